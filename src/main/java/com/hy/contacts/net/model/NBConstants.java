/*
 * Shared string constants: a key for where the call screen was entered from, its three source
 * values (outgoing call, incoming call, notification), and keys for the call task number, incoming
 * call id and phone number, and a debug main URL.
 */
package com.hy.contacts.net.model;

public class NBConstants {
    public static final String CALL_TASK_NO = "call_task_no";

    /**
     * 聊天界面进入来源Flag key
     */
    public static final String FLAG_INTO_CALL_ACT_FROM = "into_call_act_from_flag";
    /**
     * 外呼
     */
    public static final String FROM_OUTGOING_CALL = "into_call_act_from_outgoing_call";
    /**
     * 来电
     */
    public static final String FROM_INCOMING_CALL = "into_call_act_from_incoming_call";
    /**
     * 打招呼url来源notification
     */
    public static final String FROM_NOTIFICATION = "into_call_act_from_notification";

    public static final String CALLIN_CALL_ID = "call_in_call_id";
    public static final String CALLIN_PHONE_NUMBER = "call_in_phone_number";

    public static final String DEBUG_MAIN_URL = "debug_main_url";
}
