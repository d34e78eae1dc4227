/*
 * Maps chat types between int codes and string names. Most codes have a name constant. getChatType
 * turns a name into its code, and getChatTypeEnglish turns a code back into a name, but only for
 * the notice-style types. The two methods are therefore not inverses for every code.
 */
package com.im.state;

import android.text.TextUtils;

public class ChatType {

    public static final int ONLINE_INQUIRY = 1;
    public static final String ONLINE_INQUIRY_NAME = "online_inquiry";

    public static final int WECHAT_ACCOUNTS = 2;
    public static final String WECHAT_ACCOUNTS_NAME = "weChat_official_Accounts";

    public static final int POLICY_NOTICE = 3;
    public static final String POLICY_NOTICE_NAME = "policy_notice";

    public static final int SERVICE_NOTICE = 4;
    public static final String SERVICE_NOTICE_NAME = "service_notice";

    public static final int POPULAR_ACTIVITY= 5;
    public static final String POPULAR_ACTIVITY_NAME = "popular_activity";

    public static final int SYSTEM_NOTICE= 6;
    public static final String SYSTEM_NOTICE_NAME = "system_notice";

    public static final int INTELLIGENT_CONSULT = 7;
    public static final String INTELLIGENT_CONSULT_NAME = "intelligent_consult";

    public static final int PRIVATE_CONSULT = 8;
    public static final String PRIVATE_CONSULT_NAME = "private_consult";

    public static final int SPOKES_MAN = 9;
    public static final String SPOKES_MAN_NAME = "spokesman";

    /**
     * ONLINE_EXPLAIN has no name constant, so neither mapping method handles 10.
     */
    public static final int ONLINE_EXPLAIN = 10;

    public static final int PRIVATE_TSR = 11;
    public static final String PRIVATE_TSR_NAME = "private_tsr";

    public static final int NORMAL_CHAT = 12;
    public static final String NORMAL_CHAT_NAME = "normal_chat";


    /**
     * Only 3, 4, 5 and 6 map to names. Any other code, such as 1 for ONLINE_INQUIRY, returns an
     * empty string rather than null.
     */
    public  static String getChatTypeEnglish(int type){
        switch (type){
            case SERVICE_NOTICE:
                return SERVICE_NOTICE_NAME;
            case POPULAR_ACTIVITY:
                return POPULAR_ACTIVITY_NAME;
            case SYSTEM_NOTICE:
                return SYSTEM_NOTICE_NAME;
            case POLICY_NOTICE:
                return POLICY_NOTICE_NAME;
            default:
                return "";
        }
    }

    /**
     * Matching is exact and case-sensitive: "weChat_official_Accounts" gives 2 but
     * "wechat_official_accounts" gives 0. The isEmpty check comes first because a switch on a null
     * String throws. Null, empty and unknown names all return 0, which no constant uses.
     */
    public static  int getChatType(String name){
        if(TextUtils.isEmpty(name)){
            return 0;
        }
        switch (name){
            case ONLINE_INQUIRY_NAME:
                return ONLINE_INQUIRY;
            case POLICY_NOTICE_NAME:
                return POLICY_NOTICE;
            case SERVICE_NOTICE_NAME:
                return SERVICE_NOTICE;
            case POPULAR_ACTIVITY_NAME:
                return POPULAR_ACTIVITY;
            case SYSTEM_NOTICE_NAME:
                return SYSTEM_NOTICE;
            case WECHAT_ACCOUNTS_NAME:
                return WECHAT_ACCOUNTS;
            case INTELLIGENT_CONSULT_NAME:
                return INTELLIGENT_CONSULT;
            case PRIVATE_CONSULT_NAME:
                return PRIVATE_CONSULT;
            case SPOKES_MAN_NAME:
                return SPOKES_MAN;
            case PRIVATE_TSR_NAME:
                return PRIVATE_TSR;
            case NORMAL_CHAT_NAME:
                return NORMAL_CHAT;
            default:
                return 0;
        }
    }
}
