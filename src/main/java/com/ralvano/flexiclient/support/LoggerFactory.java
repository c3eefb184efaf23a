/*
 * Configures log4j to write every level to log/FlexiClient.log under external storage, flushing
 * each line and capping the file at 5 MB (5,242,880 bytes), then returns the logger named after
 * the given class; each call reconfigures the root.
 */
package com.ralvano.flexiclient.support;

import android.os.Environment;

import java.io.File;

public class LoggerFactory {

    public static org.apache.log4j.Logger createLogger(Class type) {
        de.mindpipe.android.logging.log4j.LogConfigurator config = new de.mindpipe.android.logging.log4j.LogConfigurator();
        config.setFileName(Environment.getExternalStorageDirectory().toString() + File.separator + "log/FlexiClient.log");
        config.setRootLevel(org.apache.log4j.Level.ALL);
        config.setLevel("org.apache", org.apache.log4j.Level.ALL);
        config.setUseFileAppender(true);
        config.setFilePattern("%d %-5p [%c{2}]-[%L] %m%n");
        config.setMaxFileSize(5 * 1024 * 1024L);
        config.setImmediateFlush(true);
        config.configure();
        return org.apache.log4j.Logger.getLogger(type);
    }
}
