/*
 * Defines msgType string codes and sorts them into groups. isIMMessage accepts chat-content codes,
 * isCMDMessage accepts the room-command codes "12" to "28", and isSyncScreenMessage accepts "2".
 * getMsgTypeName gives a readable name for the command codes only. The groups do not overlap.
 * Several codes, such as "8", "10", "11", "41" and the large card codes, belong to none of them.
 */
package com.im.state;

import android.text.TextUtils;

public class MsgType {

    //IM 消息
    public static final String IM_TEXT = "1";          //文本
    public static final String IM_IMAGE = "3";          //图片
    public static final String IM_FACE_ICONS = "7";    //表情icon
    public static final String IM_SHARE_CARD = "6";    //分享卡片
    public static final String IM_AUDIO = "5";          //音频
    public static final String IM_SYSTEM = "4";          //通知
    public static final String IM_ACTIVE = "10";          // 活动
    public static final String IM_EXTERNAL_NEWS = "8";          //对外新闻
    public static final String IM_INTERNAL_NEWS = "9";          //内部新闻
    /**
     * IM_JSON "11" is not listed in isIMMessage, so that check returns false for it.
     */
    public static final String IM_JSON = "11";



    /**
     * This is the msgType value that GroupMessage and SyncScreenMessage write into every outgoing
     * JSON.
     */
    public static final String SYNC_SCREEN = "2"; //同步屏消息


    /**
     * Every code from here through AR_TALKING is checked by isCMDMessage and named by
     * getMsgTypeName, so a new AR code has to be added to both.
     */
    public static final String AR_ENTER_AUDIO_ROOM = "12";  //进入语音房间消息
    public static final String AR_ENTER_LIVING_ROOM = "13"; //进入推流房间消息
    public static final String AR_APPLY_MICROPHONE_REQUEST = "14"; //申请麦上推流消息
    public static final String AR_WITHDRAWAL_MICROPHONE_REQUEST = "15"; //撤销申请麦上推流消息
    public static final String AR_INVITE_MICROPHONE_REQUEST = "16";     //同意麦上连麦请求
    public static final String AR_INVITE_MICROPHONE_REFUSE = "17";      //拒绝麦上连麦请求
    public static final String AR_UPGRADE_GUEST = "18"; //将观众升级为嘉宾
    public static final String AR_DEMOTE_AUDIENCE = "19"; //取消嘉宾,降为观众
    public static final String AR_LEAVE_ROOM = "20"; //离开房间消息
    public static final String AR_MUTE = "21"; //禁言的消息
    public static final String AR_CANCEL_MUTE = "22"; //取消禁言的消息
    public static final String AR_ACTIVITIES_SWITCH= "23"; //活动开关
    public static final String AR_TAL_CARD = "24"; //tal卡片
    public static final String  AR_HAND_OVER_NOTE_PUBLIC = "25"; //公开交接
    public static final String  AR_HAND_OVER_NOTE_PRIVATE = "26"; //私密交接
    public static final String  AR_INTERACTIVE_MSG = "27"; //互动消息
    public static final String  AR_TALKING = "28";

    /**
     * Codes "29" to "40" count as IM messages in isIMMessage; ACTIVE_ALERT_MSG "41" does not.
     */
    public static final String APPLICABLE_ADDRESS_MSG = "29";
    public static final String APPLY_ADDRESS_MSG = "30";
    public static final String VIEWABLE_ADDRESS_MSG = "31";
    public static final String APPLICABLE_FORWARD_MAIL_MSG = "32";
    // 无权转发
    public static final String CANNOT_APPLY_FORWARD_MAIL_MSG = "33";
    public static final String RECIPIENT_APPLY_FORWARD_MAIL_MSG = "34";
    public static final String CANNOT_FORWARD_MAIL_MSG = "35";

    public static final String CARD_CONTENT_CONFIRM_MSG = "36";
    public static final String MAIL_ADDRESS_CONFIRM_MSG = "37";

    public static final String SYNC_SCREEN_APPOINTMENT_MSG = "38";
    public static final String CELL_PHONE_MSG = "39";
    public static final String CONFIRM_SYNC_SCREEN_APPOINTMENT_MSG = "40";
    public static final String ACTIVE_ALERT_MSG = "41";

    /**
     * These codes, and IM_WORD_CARD "106", fall outside all three check methods, and
     * getMsgTypeName returns "unknow" for them.
     */
    public static final String IM_DOCTOR_LINKING = "3000"; //医生连线中
    public static final String IM_MOCK_AI = "4000"; //模拟医生
    public static final String IM_DYNAMIC_CARD = "5000"; //动态卡片消息

    public static final String IM_WORD_CARD = "106"; //词条卡片消息




    /**
     * Compares with constant.equals(value), so a null value gives false rather than an exception.
     * Eighteen codes pass: "1", "3" to "7" and "29" to "40". For example, "9" (internal news) and
     * "2" (sync screen) both give false.
     */
    public static boolean isIMMessage(String value) {
        return MsgType.IM_TEXT.equals(value) ||
                MsgType.IM_IMAGE.equals(value) || MsgType.IM_FACE_ICONS.equals(value) ||
                MsgType.IM_SHARE_CARD.equals(value) ||
                MsgType.IM_AUDIO.equals(value) ||
                MsgType.IM_SYSTEM.equals(value) ||
                MsgType.APPLICABLE_ADDRESS_MSG.equals(value) ||
                MsgType.APPLY_ADDRESS_MSG.equals(value) ||
                MsgType.VIEWABLE_ADDRESS_MSG.equals(value) ||
                MsgType.APPLICABLE_FORWARD_MAIL_MSG.equals(value) ||
                MsgType.CANNOT_APPLY_FORWARD_MAIL_MSG.equals(value) ||
                MsgType.RECIPIENT_APPLY_FORWARD_MAIL_MSG.equals(value) ||
                MsgType.CANNOT_FORWARD_MAIL_MSG.equals(value) ||
                MsgType.CARD_CONTENT_CONFIRM_MSG.equals(value) ||
                MsgType.MAIL_ADDRESS_CONFIRM_MSG.equals(value) ||
                MsgType.SYNC_SCREEN_APPOINTMENT_MSG.equals(value) ||
                MsgType.CELL_PHONE_MSG.equals(value) ||
                MsgType.CONFIRM_SYNC_SCREEN_APPOINTMENT_MSG.equals(value);
    }

    /**
     * Exact string match on "2", so null or "02" gives false.
     */
    public static boolean isSyncScreenMessage(String value){
        return MsgType.SYNC_SCREEN.equals(value);
    }

    /**
     * All seventeen codes "12" through "28" pass, matched as exact strings, so "012" or a value
     * with spaces gives false. Null gives false as well.
     */
    public static boolean isCMDMessage(String value){
        return MsgType.AR_ENTER_AUDIO_ROOM.equals(value) ||  MsgType.AR_ENTER_LIVING_ROOM.equals(value)
                ||MsgType.AR_APPLY_MICROPHONE_REQUEST.equals(value) || MsgType.AR_WITHDRAWAL_MICROPHONE_REQUEST.equals(value)
                ||MsgType.AR_INVITE_MICROPHONE_REQUEST.equals(value) || MsgType.AR_INVITE_MICROPHONE_REFUSE.equals(value)
                ||MsgType.AR_UPGRADE_GUEST.equals(value) || MsgType.AR_DEMOTE_AUDIENCE.equals(value)
                ||MsgType.AR_LEAVE_ROOM.equals(value) ||MsgType.AR_MUTE.equals(value) ||MsgType.AR_CANCEL_MUTE.equals(value)
                ||MsgType.AR_ACTIVITIES_SWITCH.equals(value) || MsgType.AR_TAL_CARD.equals(value)
                ||MsgType.AR_HAND_OVER_NOTE_PUBLIC.equals(value) || MsgType.AR_HAND_OVER_NOTE_PRIVATE.equals(value)
                || MsgType.AR_INTERACTIVE_MSG.equals(value)||MsgType.AR_TALKING.equals(value);
    }

    /**
     * Returns the constant's own name for the same seventeen command codes that isCMDMessage
     * accepts; for example, "21" gives "AR_MUTE". Null and empty input are caught first, since a
     * switch on a null String throws. Every other code, including IM codes such as "1", returns
     * "unknow".
     */
    public static String getMsgTypeName(String msgType){
        if(TextUtils.isEmpty(msgType)){
            return "unknow";
        }
        switch (msgType){
            case AR_ENTER_AUDIO_ROOM:
                return "AR_ENTER_AUDIO_ROOM";
            case AR_ENTER_LIVING_ROOM:
                return "AR_ENTER_LIVING_ROOM";
            case AR_APPLY_MICROPHONE_REQUEST:
                return "AR_APPLY_MICROPHONE_REQUEST";
            case AR_WITHDRAWAL_MICROPHONE_REQUEST:
                return "AR_WITHDRAWAL_MICROPHONE_REQUEST";
            case AR_INVITE_MICROPHONE_REQUEST:
                return "AR_INVITE_MICROPHONE_REQUEST";
            case AR_INVITE_MICROPHONE_REFUSE:
                return "AR_INVITE_MICROPHONE_REFUSE";
            case AR_UPGRADE_GUEST:
                return "AR_UPGRADE_GUEST";
            case AR_DEMOTE_AUDIENCE:
                return "AR_DEMOTE_AUDIENCE";
            case AR_LEAVE_ROOM:
                return "AR_LEAVE_ROOM";
            case AR_MUTE:
                return "AR_MUTE";
            case AR_CANCEL_MUTE:
                return "AR_CANCEL_MUTE";
            case AR_ACTIVITIES_SWITCH:
                return "AR_ACTIVITIES_SWITCH";
            case AR_TAL_CARD:
                return "AR_TAL_CARD";
            case AR_HAND_OVER_NOTE_PUBLIC:
                return "AR_HAND_OVER_NOTE_PUBLIC";
            case AR_HAND_OVER_NOTE_PRIVATE:
                return "AR_HAND_OVER_NOTE_PRIVATE";
            case AR_INTERACTIVE_MSG:
                return "AR_INTERACTIVE_MSG";
            case AR_TALKING:
                return "AR_TALKING";
            default:
                return "unknow";
        }
    }
}
