/*
 * Describes one slot of a day's timetable, with hour and minute kept as strings and three
 * independent boolean states.
 */
package com.obroto.bean;

/**
 * A time slot of a day: flag means selectable, busy means taken, full is set on future slots that are not selectable.
 */
public class OrderHourBean {

    /**
     * hour and minute are strings, so comparing slots means parsing them or relying on one fixed
     * two-digit form.
     */
    private String hour;
    private String minute;
    /**
     * All three flags start false, and nothing here stops a slot from being both busy and flagged.
     */
    private boolean flag;
    private boolean busy;
    private boolean full;

    public String getHour() {
        return hour;
    }

    public void setHour(String hour) {
        this.hour = hour;
    }

    public String getMinute() {
        return minute;
    }

    public void setMinute(String minute) {
        this.minute = minute;
    }

    public boolean isFlag() {
        return flag;
    }

    public void setFlag(boolean flag) {
        this.flag = flag;
    }

    public boolean isBusy() {
        return busy;
    }

    public void setBusy(boolean busy) {
        this.busy = busy;
    }

    public boolean isFull() {
        return full;
    }

    public void setFull(boolean full) {
        this.full = full;
    }
}
