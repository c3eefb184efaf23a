package com.ralvano.flexiclient.support;

import android.os.Environment;

import java.io.File;

public class LoggerFactory {

    public static org.apache.b.l createLogger(Class setOfClass) {
        b.a.a.a.a.b_2 config = new b.a.a.a.a.b_2();
        // The log path is the external storage root followed by log/FlexiClient.log.
        config.b(Environment.getExternalStorageDirectory().toString() + File.separator + "log/FlexiClient.log");
        config.a(org.apache.b.j.h);
        config.a("org.apache", org.apache.b.j.h);
        config.b(true);
        config.a("%d %-5p [%c{2}]-[%L] %m%n");
        // 5 * 1024 * 1024L is 5,242,880. The L keeps the product a long.
        config.a(5 * 1024 * 1024L);
        config.a(true);
        config.a();
        return org.apache.b.l.a(setOfClass);
    }
}
