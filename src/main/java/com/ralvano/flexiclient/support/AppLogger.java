package com.ralvano.flexiclient.support;

import android.content.Context;

/**
 * Debug output is written only while auto-save is enabled. Info and error output is always
 * written.
 */
public class AppLogger {
    private final org.apache.log4j.Logger logger;
    private AppPreferences settings;

    public AppLogger(Context context, org.apache.log4j.Logger logger) {
        this.logger = logger;
        this.settings = new AppPreferences(context);
    }

    /**
     * Logs the debug string to the logger
     *
     * @param text The debug string
     */
    public void logDebug(String text) {
        if (settings.isLoggingEnabled()) {
            logger.debug(text);
        }
    }

    /**
     * Logs the exception to the logger
     *
     * @param text      The error text
     * @param throwable The exception
     */
    public void logDebugError(String text, Throwable throwable) {
        if (settings.isLoggingEnabled()) {
            logger.debug(text, throwable);
        }
    }

    /**
     * Logs the text to the logger
     *
     * @param message The info message
     */
    public void logInfo(String message) {
        // Written regardless of the auto-save setting.
        logger.info(message);
    }

    /**
     * Logs the error with exception to the logger
     *
     * @param text      The error string.
     * @param throwable The exception.
     */
    public void logError(String text, Throwable throwable) {
        logger.error(text, throwable);
    }
}
