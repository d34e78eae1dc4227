package com.jzxiang.pickerview.data;

import java.util.Calendar;

/**
 * Small working replacement for the jzxiang time picker (no registry serves it): a moment split
 * into the fields the wheels show (month 1 to 12).
 */
public class WheelCalendar {

    public final int year;
    public final int month;
    public final int day;
    public final int hour;
    public final int minute;

    public WheelCalendar(long millis) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(millis);
        year = calendar.get(Calendar.YEAR);
        month = calendar.get(Calendar.MONTH) + 1;
        day = calendar.get(Calendar.DAY_OF_MONTH);
        hour = calendar.get(Calendar.HOUR_OF_DAY);
        minute = calendar.get(Calendar.MINUTE);
    }
}
