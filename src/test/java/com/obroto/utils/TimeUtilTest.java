/*
 * Checks TimeUtil's recording-length format and its naming of today and yesterday, working
 * relative to the local midnight of the day the test runs.
 */
package com.obroto.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.util.Calendar;

public class TimeUtilTest {

    @Test
    public void recordTimeShowsHoursFromOneHourOn() {
        // 125 000 ms is 125 s, that is 2 min 5 s, giving 02:05 with no hour part.
        assertEquals("02:05", TimeUtil.recordTime(125_000));
        assertEquals("59:59", TimeUtil.recordTime(3_599_000));
        // At exactly 3 600 000 ms (one hour) an hour field appears, and 3 725 000 ms splits into 1
        // h 2 min 5 s.
        assertEquals("01:00:00", TimeUtil.recordTime(3_600_000));
        assertEquals("01:02:05", TimeUtil.recordTime(3_725_000));
    }

    /**
     * On the first day of a year, yesterday falls in the year before, where formatTime shows the
     * full date instead of 昨天. This helper picks whichever case applies today.
     */
    private static String expectedYesterday(long time) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        boolean thisYear = calendar.get(Calendar.YEAR) == Calendar.getInstance().get(Calendar.YEAR);
        return thisYear ? "昨天" : DateTimeUtil.getInstance().transform(time);
    }

    @Test
    public void formatTimeNamesTodayAndYesterday() {
        Calendar today = Calendar.getInstance();
        today.set(Calendar.HOUR_OF_DAY, 0);
        today.set(Calendar.MINUTE, 0);
        today.set(Calendar.SECOND, 0);
        today.set(Calendar.MILLISECOND, 0);
        long midnight = today.getTimeInMillis();
        long hour = 60 * 60 * 1000L;

        // Midnight counts as today and is shown as morning with the clock 00:00.
        assertEquals("上午 00:00", TimeUtil.formatTime(midnight));
        // any time yesterday is 昨天, also when it is more than 24 hours ago (a date of last year
        // is shown in full first)
        assertEquals(expectedYesterday(midnight - hour), TimeUtil.formatTime(midnight - hour));
        assertEquals(expectedYesterday(midnight - 24 * hour), TimeUtil.formatTime(midnight - 24 * hour));
    }
}
