/*
 * Holds one day of bookable time slots keyed by a date string in year-month-day form. getWeek
 * computes the weekday text from that date and does not return the stored week.
 * getWorkTimeDetailVos marks slots as full before handing back the list.
 */
package com.obroto.bean;

import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class OrderWeekBean {
    private String date;
    private String week;
    private List<OrderHourBean> workTimeDetailVos;

    public String getWeek() {
        if (TextUtils.isEmpty(date)) {
            return "";
        }
        try {
            // Any parse failure, such as a missing part or a non-number, falls through to the
            // empty string below.
            String[] split = date.split("-");
            Calendar calendar = Calendar.getInstance();
            calendar.set(Calendar.YEAR, Integer.parseInt(split[0]));
            calendar.set(Calendar.MONTH, Integer.parseInt(split[1]) - 1);
            // 取前一天，其星期值正好对应当天的周一..周日
            calendar.set(Calendar.DAY_OF_MONTH, Integer.parseInt(split[2]) - 1);
            int day = calendar.get(Calendar.DAY_OF_WEEK);
            switch (day) {
                case Calendar.SUNDAY:
                    return "周一";
                case Calendar.MONDAY:
                    return "周二";
                case Calendar.TUESDAY:
                    return "周三";
                case Calendar.WEDNESDAY:
                    return "周四";
                case Calendar.THURSDAY:
                    return "周五";
                case Calendar.FRIDAY:
                    return "周六";
                case Calendar.SATURDAY:
                    return "周日";
            }
        } catch (Exception e) {
        }
        return "";
    }

    public void setWeek(String week) {
        this.week = week;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public List<OrderHourBean> getWorkTimeDetailVos() {
        // Each call rewrites the slots in place. A slot's time is built from the date and the
        // slot's hour and minute, and for every slot with flag false whose time is later than now,
        // full is set true.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            if (workTimeDetailVos != null) {
                int size = workTimeDetailVos.size();
                for (int i = 0; i < size; i++) {
                    OrderHourBean orderHourBean = workTimeDetailVos.get(i);
                    String format = String.format("%s %s:%s:00", getDate(), orderHourBean.getHour(), orderHourBean.getMinute());
                    // If one slot's time fails to parse, the loop stops there, later slots stay
                    // unchecked, and the list is still returned. A null list is returned as null.
                    Date parse = simpleDateFormat.parse(format);
                    long time = parse.getTime();
                    if (!orderHourBean.isFlag() && time > System.currentTimeMillis()) {
                        // 已满
                        orderHourBean.setFull(true);
                    }

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return workTimeDetailVos;
    }

    public void setWorkTimeDetailVos(List<OrderHourBean> workTimeDetailVos) {
        this.workTimeDetailVos = workTimeDetailVos;
    }
}
