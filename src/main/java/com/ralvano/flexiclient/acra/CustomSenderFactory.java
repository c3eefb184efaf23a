/*
 * Gives ACRA a sender that writes each crash report, as JSON text, to the app's log as an error
 * entry. ACRA gets the sender from create and then calls send for each report.
 */
package com.ralvano.flexiclient.acra;

import android.content.Context;

import com.ralvano.flexiclient.support.LoggerFactory;

import org.acra.config.CoreConfiguration;
import org.acra.data.CrashReportData;
import org.acra.sender.ReportSender;
import org.acra.sender.ReportSenderException;
import org.acra.sender.ReportSenderFactory;
import org.json.JSONException;

/**
 * Crash reports go to the app's log file, since no crash server is named.
 */
public class CustomSenderFactory implements ReportSenderFactory {
    @Override
    public ReportSender create(Context context, CoreConfiguration config) {
        return new ReportSender() {
            // Writing to the log needs no background service, so the report is sent at once.
            @Override
            public boolean requiresForeground() {
                return true;
            }

            @Override
            public void send(Context context, CrashReportData report) throws ReportSenderException {
                try {
                    // toJSON can throw JSONException; it is rethrown as ReportSenderException so
                    // ACRA sees a failed send instead of an unexpected exception.
                    LoggerFactory.createLogger(CustomSenderFactory.class).error("Crash report: " + report.toJSON());
                } catch (JSONException e) {
                    throw new ReportSenderException("Crash report not readable", e);
                }
            }
        };
    }
}
