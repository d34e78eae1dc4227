/*
 * Pins down how DateTimeUtil counts calendar days, spots the same day and tomorrow, and turns date
 * text into epoch millis and back. Every case is built from todayAt, so the expectations hold
 * whatever time of day the tests run.
 */
package com.obroto.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.Calendar;
import java.util.Date;

public class DateTimeUtilTest {

    private final DateTimeUtil util = DateTimeUtil.getInstance();

    /**
     * Gives the current local day at hour:minute with seconds and millis zeroed, in the JVM's
     * default time zone. For example, todayAt(0, 0) is today's midnight.
     */
    private static long todayAt(int hour, int minute) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, minute);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    @Test
    public void daysBeforeCountsCalendarDays() {
        long day = 24 * 60 * 60 * 1000L;
        assertEquals(0, util.getDaysBefore(todayAt(0, 0)));
        // any time yesterday is one day back, however few hours ago it was
        assertEquals(1, util.getDaysBefore(todayAt(23, 59) - day));
        // Yesterday's midnight is a full 24 hours back, but it still counts as exactly 1 day, not
        // 2.
        assertEquals(1, util.getDaysBefore(todayAt(0, 0) - day));
        // Noon three days back counts as 3, so the time of day does not round the count.
        assertEquals(3, util.getDaysBefore(todayAt(12, 0) - 3 * day));
        // a date never saved (0) is long ago
        assertTrue(util.getDaysBefore(0L) > 10000);
    }

    @Test
    public void sameDayAndTomorrow() {
        long day = 24 * 60 * 60 * 1000L;
        assertTrue(util.isSameDay(new Date(todayAt(0, 0)), new Date(todayAt(23, 59))));
        // 23:59 today and 0:00 tomorrow are one minute apart yet fall on different days, so
        // isSameDay compares calendar dates, not the distance between times.
        assertFalse(util.isSameDay(new Date(todayAt(23, 59)), new Date(todayAt(0, 0) + day)));
        // Only the date of getTomorrow is checked, so its time of day may be anything.
        assertTrue(util.isSameDay(util.getTomorrow(), new Date(todayAt(12, 0) + day)));
    }

    @Test
    public void textAndTimeTurnIntoEachOther() {
        // A date-only text survives the round trip through millis, so parsing and formatting use
        // the same pattern and zone.
        long birthday = util.transform("1990-05-20");
        assertEquals("1990-05-20", util.transform(birthday));
        assertEquals("1990-05-20 08:30:00",
                util.transform("yyyy-MM-dd HH:mm:ss", util.transform("yyyy-MM-dd HH:mm:ss", "1990-05-20 08:30:00")));
        // text that does not parse is 0, which callers treat as "not set"
        assertEquals(0, util.transform(""));
        assertEquals(0, util.transform("yyyy-MM-dd HH:mm:ss", (String) null));
    }
}
