package com.obroto.live;

/**
 * 语聊房指令类型
 */
public class CommandType {

    // 切换活动
    public static final String ACTIVITIES_SWITCH = "activities_switch";

    // 卡片更新
    public static final String CARD = "card";

    // 互动消息
    public static final String INTERACTIVE_MSG = "interactive_msg";

    // 旁听用户申请上麦
    public static final String APPLY_MICROPHONE = "apply_microphone_request";

    // 旁听用户撤回上麦申请
    public static final String WITHDRAWAL_MICROPHONE = "withdrawal_microphone_request";

    // 主持人同意旁听用户上麦申请
    public static final String APPROVAL_MICROPHONE = "apply_microphone_approval";

    // 主持人邀请旁听用户上麦
    public static final String INVITE_MICROPHONE = "invite_microphone_request";

    // 旁听用户拒绝主持人上麦邀请
    public static final String REFUSE_INVITE_MICROPHONE = "invite_microphone_refuse";

    // 主持人闭麦
    public static final String MUTE = "mute";

    // 主持人解麦
    public static final String CANCEL_MUTE = "cancel_mute";

    // 主持人将用户降为旁听
    public static final String DEMOTE_AUDIENCE = "demote_audience";

    // 交接笔记_私聊模式
    public static final String HAND_OVER_NOTE_PRIVACY = "hand_over_note_privacy";

    // 交接笔记_公聊模式
    public static final String HAND_OVER_NOTE_PUBLIC = "hand_over_note_public";

    // 进入语聊房
    public static final String ENTER_AUDIO_ROOM = "enter_audio_room";

    // 进入直播房间
    public static final String ENTER_LIVING_ROOM = "enter_living_room";

    // 离开房间
    public static final String LEAVE_ROOM = "leave_room";

    // 模拟系统消息
    public static final String MOCK_SYSTEM_MESSAGE = "mock_system_message";

    // 用户升级嘉宾
    public static final String UPGRADE_GUEST = "upgrade_guest";
}
