/*
 * Turns two epoch-millisecond instants into the number of local calendar days between them.
 */
package com.garvira.commonlibrary.util;

import java.util.TimeZone;

public final class RetentionUtil {
    private static final long DAY = 24L * 60 * 60 * 1000;

    private RetentionUtil() {
    }

    /**
     * Days retained: calendar days in the device's time zone from the first run to now, 0 on the
     * day of the first run.
     *
     * @param firstRunTime the first run's time in ms (AppPrefs.getInstallTime() gives it)
     */
    public static int calculate(long firstRunTime, long now) {
        TimeZone zone = TimeZone.getDefault();
        // Adding each instant's own zone offset, daylight saving included, before dividing by DAY
        // gives local day numbers. A first run at 23:30 and a now of 00:30 the next day give 1.
        long firstDay = (firstRunTime + zone.getOffset(firstRunTime)) / DAY;
        long today = (now + zone.getOffset(now)) / DAY;
        // A now earlier than the first run, as after a clock change, clamps to 0.
        return (int) Math.max(0, today - firstDay);
    }
}
