/*
 * Runs the steps with the default time zone set so that local time reads 15:xx, and restores the
 * previous zone in finally even when the steps throw.
 */
package com.ralvano.flexiclient;

import java.util.Calendar;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

/** Runs a test's steps in a time zone where it is now 15:xx (16:xx if the hour turns), then puts the zone back. */
public final class Afternoon {

    public interface Steps {
        void run() throws Exception;
    }

    public static void run(Steps steps) throws Exception {
        TimeZone zone = TimeZone.getDefault();
        int utcHour = Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY);
        // The offset is (15 − UTC hour) hours, so UTC hour 9 gives +6 h and UTC hour 20 gives −5
        // h, and both land on 15.
        TimeZone.setDefault(new SimpleTimeZone((15 - utcHour) * 3600000, "afternoon"));
        try {
            steps.run();
        } finally {
            TimeZone.setDefault(zone);
        }
    }
}
