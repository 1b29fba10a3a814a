/*
 * Checks that RetentionUtil.calculate counts calendar-day boundaries between two local times
 * rather than whole elapsed 24-hour periods.
 */
package com.garvira.commonlibrary.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.util.Calendar;

/** Retention counts calendar days, not 24-hour periods. */
public class RetentionUtilTest {
    private static long at(int day, int hour, int minute) {
        Calendar c = Calendar.getInstance();
        // clear() drops the current time's seconds and milliseconds, so each value lies exactly on
        // the given minute.
        c.clear();
        c.set(2024, Calendar.MARCH, day, hour, minute);
        return c.getTimeInMillis();
    }

    @Test
    public void countsCalendarDaysSinceFirstRun() {
        assertEquals(0, RetentionUtil.calculate(at(10, 0, 10), at(10, 23, 50)));
        // One hour across midnight counts as one day, while 23 h 40 min inside a single day counts
        // as none.
        assertEquals(1, RetentionUtil.calculate(at(10, 23, 30), at(11, 0, 30)));
        // A second time earlier than the first still gives 0, not a negative count.
        assertEquals(0, RetentionUtil.calculate(at(11, 8, 0), at(10, 8, 0)));
    }
}
