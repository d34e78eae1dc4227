/*
 * Formats millisecond values for display. recordTime turns a duration into mm:ss, or HH:mm:ss from
 * one hour on. formatTime turns an epoch timestamp into a label: a full date if it is in another
 * year, MM-dd if it is before yesterday, 昨天 for yesterday, and otherwise a morning or afternoon
 * prefix with HH:mm.
 */
package com.obroto.utils;

import java.util.Calendar;

/*时间工具类*/
public class TimeUtil {

    /**
     * 获取已录制时间
     *
     * @param time
     * @return
     */
    public static String recordTime(long time) {
        // Integer division drops the sub-second part. For example, 3725000 ms gives 3725 s, which
        // is at least 3600, so the hour is 1, then 125 s gives minute 2 and second 5, printed as
        // 01:02:05.
        long second = time / 1000;
        int hour = -1;
        // The hour field is shown from 3600 seconds on.
        if (second >= 3600) {
            hour = (int) (second / 3600);
        }
        second = second % 3600;
        long minute = second / 60;
        second = second % 60;
        // The hour stays -1 below 3600 s, so 65000 ms prints as 01:05 with no hour field.
        if (hour == -1) {
            return String.format("%02d:%02d", minute, second);
        } else {
            return String.format("%02d:%02d:%02d", hour, minute, second);
        }
    }

    /**
     * 格式化展示时间
     *
     * @param updateTime
     * @return
     */
    public static String formatTime(long updateTime) {
        try {
            Calendar selectCalendar = Calendar.getInstance();
            selectCalendar.setTimeInMillis(updateTime);
            //今日
            Calendar calendar1 = Calendar.getInstance();
            calendar1.setTimeInMillis(System.currentTimeMillis());
            // Clearing the time fields of the current instant gives today's midnight; calendar2 is
            // then moved back one day to yesterday's midnight.
            calendar1.set(Calendar.HOUR_OF_DAY, 0);
            calendar1.set(Calendar.MINUTE, 0);
            calendar1.set(Calendar.SECOND, 0);
            calendar1.set(Calendar.MILLISECOND, 0);
            //昨日
            Calendar calendar2 = Calendar.getInstance();
            calendar2.setTimeInMillis(calendar1.getTimeInMillis());
            calendar2.add(Calendar.DAY_OF_MONTH, -1);
            // Check order matters: a different year wins first, then anything before yesterday's
            // midnight, then anything before today's midnight.
            if (selectCalendar.get(Calendar.YEAR) != calendar1.get(Calendar.YEAR)) {// 非本年
                return DateTimeUtil.getInstance().transform(updateTime);
            } else if (selectCalendar.before(calendar2)) {// 昨天之前，不显示上午下午
                return DateTimeUtil.getInstance().transform("MM-dd", updateTime);
            } else if (selectCalendar.before(calendar1)) {
                return "昨天";
            }
            // Any timestamp from today's midnight onward reaches this point, including later times
            // in the same year. Hours 12 to 23 get 下午 and hours 0 to 11 get 上午.
            if (selectCalendar.get(Calendar.HOUR_OF_DAY) > 11) {
                return "下午" + " " + DateTimeUtil.getInstance().transform("HH:mm", updateTime);
            } else {
                return "上午" + " " + DateTimeUtil.getInstance().transform("HH:mm", updateTime);
            }
        } catch (Exception e) {
            return "--";
        }
    }
}
