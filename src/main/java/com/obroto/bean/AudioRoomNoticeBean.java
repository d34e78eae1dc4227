/*
 * Mutable holder of one calendar activity. Besides plain accessors, getShowDateString turns the
 * locally set flags and startTimeLong into header text. The flags are checked in a fixed order, so
 * showToday wins over showTomorrow. Only when both are false is the start date formatted.
 */
package com.obroto.bean;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * An activity of the audio room calendar. showDate, showToday, showTomorrow and startTimeLong are set locally.
 */
public class AudioRoomNoticeBean {

    private String activityName;
    private String activityDesc;
    private String activityNo;
    /**
     * startTime and endTime stay as received strings; only startTimeLong feeds the date text.
     */
    private String startTime;
    private String endTime;
    /**
     * Epoch milliseconds passed straight to new Date. It is 0 until set, so the header shows the
     * epoch's date unless a value is stored first.
     */
    private long startTimeLong;
    private List<MemberListBean> memberList;
    /**
     * Only stored here; getShowDateString does not read it.
     */
    private boolean showDate;
    private boolean showToday;
    private boolean showTomorrow;
    private boolean subscribeStatus;

    /**
     * The date header: 今天, 明天 or the start date.
     */
    public String getShowDateString() {
        if (showToday) {
            return "今天";
        }
        if (showTomorrow) {
            return "明天";
        }
        // Formats the month and day with two digits each, in the default time zone; for example, a
        // start on March 5 gives 03月05日. A new formatter is created on each call, so no formatter
        // instance is shared between calls.
        return new SimpleDateFormat("MM月dd日").format(new Date(startTimeLong));
    }

    public String getActivityName() {
        return activityName;
    }

    public void setActivityName(String activityName) {
        this.activityName = activityName;
    }

    public String getActivityDesc() {
        return activityDesc;
    }

    public void setActivityDesc(String activityDesc) {
        this.activityDesc = activityDesc;
    }

    public String getActivityNo() {
        return activityNo;
    }

    public void setActivityNo(String activityNo) {
        this.activityNo = activityNo;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public long getStartTimeLong() {
        return startTimeLong;
    }

    public void setStartTimeLong(long startTimeLong) {
        this.startTimeLong = startTimeLong;
    }

    public List<MemberListBean> getMemberList() {
        return memberList;
    }

    public void setMemberList(List<MemberListBean> memberList) {
        this.memberList = memberList;
    }

    public boolean isShowDate() {
        return showDate;
    }

    public void setShowDate(boolean showDate) {
        this.showDate = showDate;
    }

    public boolean isShowToday() {
        return showToday;
    }

    public void setShowToday(boolean showToday) {
        this.showToday = showToday;
    }

    public boolean isShowTomorrow() {
        return showTomorrow;
    }

    public void setShowTomorrow(boolean showTomorrow) {
        this.showTomorrow = showTomorrow;
    }

    public boolean isSubscribeStatus() {
        return subscribeStatus;
    }

    public void setSubscribeStatus(boolean subscribeStatus) {
        this.subscribeStatus = subscribeStatus;
    }
}
