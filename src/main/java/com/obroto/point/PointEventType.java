/*
 * Holds the event type strings that StandardLog factories stamp on a record. Each factory picks
 * one, and it is written as the record's eventType.
 */
package com.obroto.point;

/**
 * 埋点事件类型常量类
 */
public class PointEventType {

    /**
     * visit_page is used for enter, leave and timing records alike; the staytimeType entry in data
     * tells them apart.
     */
    public static final String VISIT = "visit_page";
    public static final String CLICK = "click_widget";
    public static final String CHANGE_TAB = "switch_tab";
    public static final String STAY_TIME = "page_stay";

    //聚心助听 页面焦点变化，在前台还是后台
    public static final String ON_FOCUS = "on_focus";   //获取焦点
    public static final String ON_BLUR = "on_blur";    //失去焦点

    public static final String SLIDE = "slide";//滑动

    public static final String APPLICATION_STATE = "application_state";//应用状态事件，即应用切换到前后台、程序崩溃
    public static final String USER_STATE = "user_state";//用户状态事件，即用户登录、退出
}
