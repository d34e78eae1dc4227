/*
 * Formats epoch milliseconds in the default time zone using three shared SimpleDateFormat
 * instances: month-day with time and milliseconds, month-day with time, and time only. Every
 * method shares a formatter, so the thread caveat below applies to all of them.
 */
package com.garralia.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 日期工具
 */
public class DateUtil {
    //注意SimpleDateFormat在多线程中工作会出错，jdk1.8中 使用 LocalDateTime代替
    private static final SimpleDateFormat MMDDHHmmssSSS = new SimpleDateFormat("MM-dd HH:mm:ss SSS", Locale.CHINESE);
    private static final SimpleDateFormat MMDDHHmmss = new SimpleDateFormat("MM-dd HH:mm:ss", Locale.CHINESE);
    private static final SimpleDateFormat HHmmss = new SimpleDateFormat("HH:mm:ss", Locale.CHINESE);

    public static String MMddHHmmssSSS(long time) {
        return MMDDHHmmssSSS.format(new Date(time));
    }
    public static String MMddHHmmss(long time) {
        return MMDDHHmmss.format(new Date(time));
    }
    public static String HHmmss(long time) {
        return HHmmss.format(new Date(time));
    }
}
