/*
 * Checks logging under Robolectric. AppLogger writes debug lines only while the logging setting is
 * on, but always writes info lines. An exception handed to ACRA's reporter ends up in the log as a
 * crash report. Both tests read the whole file log/FlexiClient.log in external storage through
 * readLog.
 */
package com.ralvano.flexiclient;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Environment;

import com.ralvano.flexiclient.prefs.PrefKeys;
import com.ralvano.flexiclient.support.AppLogger;
import com.ralvano.flexiclient.support.AppPreferences;
import com.ralvano.flexiclient.support.LoggerFactory;

import org.acra.ACRA;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class LogTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void debugLinesOnlyWhileLoggingIsOn() throws Exception {
        AppPreferences preferences = new AppPreferences(context);
        preferences.putBoolean(PrefKeys.loggingState, false);
        // One logger serves both settings, so it must read the logging setting at each call rather
        // than once when it is made.
        AppLogger logger = new AppLogger(context, LoggerFactory.createLogger(LogTest.class));
        logger.logDebug("debug while off");
        logger.logInfo("info while off");
        preferences.putBoolean(PrefKeys.loggingState, true);
        logger.logDebug("debug while on");

        String log = readLog();
        assertFalse(log.contains("debug while off"));
        assertTrue(log.contains("info while off"));
        assertTrue(log.contains("debug while on"));
    }

    @Test
    public void crashIsReportedToTheLog() throws Exception {
        LoggerFactory.createLogger(LogTest.class);
        // false asks ACRA not to end the application after reporting.
        ACRA.getErrorReporter().handleException(new IllegalStateException("boom in test"), false);

        String log = readLog();
        assertTrue(log.contains("Crash report"));
        assertTrue(log.contains("boom in test"));
    }

    private static String readLog() throws Exception {
        File file = new File(Environment.getExternalStorageDirectory(), "log/FlexiClient.log");
        // Reads the whole file as UTF-8. A missing file makes the test throw.
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }
}
