/*
 * Formats and parses date text, and does calendar-day arithmetic in the device's default time
 * zone. The methods build a new SimpleDateFormat on each call, because that class is not safe to
 * share between threads. Day comparisons reduce each time to its local midnight before comparing.
 */
package com.obroto.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Date text and day arithmetic. The default pattern is "yyyy-MM-dd"; text that does not parse
 * gives 0.
 */
public class DateTimeUtil {

    private static final String DEFAULT_PATTERN = "yyyy-MM-dd";
    private static final long DAY = 24 * 60 * 60 * 1000L;
    private static final DateTimeUtil INSTANCE = new DateTimeUtil();

    public static DateTimeUtil getInstance() {
        return INSTANCE;
    }

    public String transform(long time) {
        return transform(DEFAULT_PATTERN, time);
    }

    /**
     * Returns 0 for null or unparseable text. 0 is also the epoch, so a caller cannot tell a
     * failed parse from a real epoch value.
     */
    public long transform(String text) {
        return transform(DEFAULT_PATTERN, text);
    }

    public String transform(String pattern, long time) {
        // The pattern must be valid SimpleDateFormat syntax. Otherwise the constructor throws
        // IllegalArgumentException.
        return new SimpleDateFormat(pattern).format(new Date(time));
    }

    public long transform(String pattern, String text) {
        if (text == null) {
            return 0;
        }
        try {
            return new SimpleDateFormat(pattern).parse(text).getTime();
        } catch (ParseException e) {
            return 0;
        }
    }

    /**
     * Today's date in the default pattern.
     */
    public String current() {
        return transform(System.currentTimeMillis());
    }

    /**
     * Two times on the same local calendar day give the same midnight value, whatever their hours.
     */
    public boolean isSameDay(Date date1, Date date2) {
        return startOfDay(date1.getTime()) == startOfDay(date2.getTime());
    }

    /**
     * Exactly 24 hours from now, keeping the current time of day, not midnight.
     */
    public Date getTomorrow() {
        return new Date(System.currentTimeMillis() + DAY);
    }

    /**
     * How many calendar days lie between the day of the given time and today (1 for any time
     * yesterday).
     */
    public long getDaysBefore(Long time) {
        // A null time counts as 0, the epoch, so it produces a large day count.
        long today = startOfDay(System.currentTimeMillis());
        long day = startOfDay(time == null ? 0 : time);
        // Rounding absorbs days that are shorter or longer than 24 hours. A 23-hour gap gives
        // 0.958, which rounds to 1. For example, a time late yesterday compared with this morning
        // gives exactly one day between the two midnights, so the result is 1.
        return Math.round((today - day) / (double) DAY);
    }

    /**
     * Parses "yyyy-MM-dd HH:mm:ss" to milliseconds, as text (the paging cursor callers send).
     */
    public static String dateToStamp(String text) throws ParseException {
        // Unlike transform, this throws ParseException instead of returning 0, and the caller must
        // handle it.
        return String.valueOf(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(text).getTime());
    }

    /**
     * Clears the hour, minute, second and millisecond in the default time zone. Any time during a
     * day maps to that day's midnight.
     */
    private static long startOfDay(long time) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }
}
