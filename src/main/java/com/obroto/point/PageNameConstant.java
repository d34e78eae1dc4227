/*
 * Holds the page identifier strings for behavior tracking. Each is a plain constant with no
 * behavior, so any record built with one carries the string exactly as written, and changing a
 * value changes what later records contain.
 */
package com.obroto.point;

public class PageNameConstant {

    //消息tab
    public static final String PAGE_TAB_MESSAGE = "consult_tab";
    //聚心助听tab
    public static final String PAGE_TAB_HEAR_LIST = "hear_list";
    //首页tab
    public static final String PAGE_TAB_HOME = "index_main";

    //我的tab
    public static final String PAGE_TAB_MINE = "mine";

    //搜索
    public static final String PAGE_SEARCH = "index_search";

    //聊天模块
    public static final String PAGE_CHAT_ACTIVITY = "consult_single";

    //助听
    public static final String PAGE_HEAR_HISTORY = "hear_mine";          //我的助听
    public static final String PAGE_HEAR_CALENDAR = "hear_appointment";  //助听日历
    public static final String PAGE_HEAR_DETAIL = "hear_detail";         //我的助听详情
    public static final String PAGE_HEAR_SEARCH = "hear_search";         //连接助听搜索

    /**
     * Identifiers under the mine tab share the mine_ prefix only for about and setting; the others
     * use their own names.
     */
    public static final String PAGE_ABOUT = "mine_about";
    public static final String PAGE_SETTING = "mine_setting";  //设置
    public static final String PAGE_ACCOUNT_SECURITY = "account_safe";   //账号与安全
    public static final String PAGE_CHANGE_PHONE = "change_phone";   //换绑手机号
    public static final String PAGE_ACCOUNT_DESTROY = "account_cancel";  //注销
    public static final String PAGE_NOTICE_REMIND = "notification_alert"; //通知管理


}
