/*
 * Holds string keys, one public static final constant each, named after events; the class has no
 * state or behavior. Each value is a distinct snake-case string, mostly the constant name in lower
 * case, so no two constants compare equal. Because these are compile-time constants, Java copies
 * the values into every class that reads them. Changing a value therefore needs those classes to
 * be recompiled.
 */
package com.obroto.bean;

public class EventKey {
    /**
     * The value is key_reconnect, which drops the _im part of the constant's name, so searching
     * the code for key_reconnect_im finds nothing.
     */
    public static final String KEY_RECONNECT_IM = "key_reconnect";
    /**
     * This value keeps MESSAGE in upper case. String.equals and a switch on strings are
     * case-sensitive, so key_receive_message would not match it.
     */
    public static final String KEY_RECEIVE_MESSAGE = "key_receive_MESSAGE";
    public static final String KEY_SCROLL_BOTTOM = "key_scroll_bottom";
    public static final String KEY_READ = "key_read";
    public static final String KEY_REQUEST_UNREAD = "key_request_unread";
    public static final String KEY_DISMISS_CONTACT_RED_DOT = "key_dismiss_contact_red_dot";
    public static final String KEY_HOME_RED_DOT = "key_home_red_dot";
    /**
     * key_login and key_logout differ only in their suffix. Keep every new key a distinct value,
     * since two constants with equal strings could not be told apart by equals.
     */
    public static final String KEY_LOGIN = "key_login";
    public static final String KEY_LOGOUT = "key_logout";
    public static final String KEY_IM_SOCKET_OPEN = "key_im_socket_open";
    public static final String KEY_IM_ACTIVE = "key_im_active";
    public static final String KEY_EXTERNAL_SUCCESS = "key_external_success";
    public static final String KEY_DISMISS_OPTIONS = "key_dismiss_options";

    /**
     * As constant expressions, these keys can stand as case labels in a switch on a String; a
     * duplicate label there fails to compile.
     */
    public static final String KEY_DISMISS_SHARE_ARRAY = "key_dismiss_share_array";
    public static final String KEY_DISMISS_COVER = "key_dismiss_cover";

    public static final String KEY_INNER_PUSH = "key_inner_push";
    /**
     * The value matches its constant name in lower case, like most keys here; keeping that pattern
     * lets a value search lead back to the constant.
     */
    public static final String KEY_RECONNECT_JANUS = "key_reconnect_janus";

    //软键盘刷新
    public static final String KEY_REFRESH_SOFT = "key_refresh_soft";
    public static final String KEY_INPUT_SCROLL_MESSAGE_RECYCLE = "key_input_scroll_message_recycle";

    //修改手机号成功
    public static final String KEY_CHANGE_MOBILE_SUCCESS = "key_change_mobile_success";
    /**
     * The show and hide online icon keys differ only in their verb, as do the play and pause keys
     * further down.
     */
    public static final String KEY_HIDE_ONLINE_ICON = "key_hide_online_icon";
    public static final String KEY_SHOW_ONLINE_ICON = "key_show_online_icon";

    /**
     * key_bind_chat_bean and key_modify_last_content are plain strings with no payload type
     * attached to them.
     */
    public static final String KEY_BIND_CHAT_BEAN = "key_bind_chat_bean";
    public static final String KEY_MODIFY_LAST_CONTENT = "key_modify_last_content";

    public static final String KEY_REQUEST_PHONE_STATE = "key_request_phone_state";

    //接收到分享屏幕消息
    public static final String KEY_RECEIVE_SHARE_SCREEN = "key_receive_share_screen";

    /**
     * The two send keys share the key_send_im_ prefix and differ only in their endings, so a
     * prefix test such as startsWith matches both.
     */
    public static final String KEY_SEND_IM_TEXT_MESSAGE = "key_send_im_text_message";
    public static final String KEY_SEND_IM_WORD_CARD_MESSAGE = "key_send_im_word_card_message";

    public static final String KEY_PLAY_IJK = "key_play_ijk";
    public static final String KEY_PAUSE_IJK = "key_pause_ijk";
    public static final String KEY_HIDE_AUDIO_FLOAT = "key_hide_audio_float";

    //分享跳转动画
    public static final String KEY_SHARE_WX_ANIM = "key_share_wx_anim";
    public static final String KEY_WX_CODE = "key_wx_code";

    public static final String KEY_LINKME_REFRESH_LOGIN_VIEW = "key_linkme_refresh_login_view";
    public static final String KEY_CONFIG_REFRESH_LOGIN_VIEW = "key_config_refresh_login_view";

    public static final String KEY_LINKME_SPECIAL_DIALOG = "key_linkme_special_dialog";

    //刷新首页主题内容
    public static final String KEY_REFRESH_HOME = "key_refresh_home";
    /**
     * key_refresh_home is a prefix of key_refresh_home_child and key_refresh_home_content, so only
     * a full equals test tells these three apart.
     */
    public static final String KEY_REFRESH_HOME_CHILD = "key_refresh_home_child";
    public static final String KEY_REFRESH_HOME_CONTENT = "key_refresh_home_content";
    public static final String KEY_RENDER_HOME_CONTENT = "key_render_home_content";
    public static final String KEY_REMOVE_HOME_CONTENT = "key_remove_home_content";

    //刷新首页悬浮入口图片位置
    public static final String KEY_REFRESH_ICON_LOCATION = "key_refresh_icon_location";

    //刷新首页智能科室样式
    public static final String KEY_REFRESH_DOCTOR_LAYOUT = "key_refresh_doctor_layout";

    public static final String KEY_BACK_PRESS = "key_back_press";

    //注销页面销毁，关闭弹窗
    public static final String KEY_LOGIN_PAGE_DESTROY_DIALOG = "key_login_page_destroy_dialog";
    /**
     * key_home_page_destroy_dialog mirrors the login page key above, with only its first word
     * changed.
     */
    public static final String KEY_HOME_PAGE_DESTROY_DIALOG = "key_home_page_destroy_dialog";

    //切换底部TabBar
    public static final String KEY_SWITCH_BOTTOM_TAB = "key_switch_bottom_tab";

    public static final String KEY_REPLY_QUESTION = "key_reply_question";

    /**
     * Keys starting with key_text_room_ form the largest group from here on. Others without that
     * prefix, such as key_sync_show_linking and key_quit_app, sit among them.
     */
    public static final String KEY_TEXT_ROOM_REFRESH_EDITLIST = "key_text_room_refresh_editlist";
    public static final String KEY_TEXT_ROOM_APPEND_CHAT = "key_text_room_append_chat";
    public static final String KEY_TEXT_ROOM_SHARE_CARD = "key_text_room_share_card";
    public static final String KEY_TEXT_ROOM_REFRESH_SHARE_CARD = "key_text_room_refresh_share_card";
    public static final String KEY_TEXT_ROOM_APPLY_MICROPHONE = "key_text_room_apply_microphone";
    public static final String KEY_TEXT_ROOM_UPGRADE_GUEST = "key_text_room_upgrade_guest";
    public static final String KEY_TEXT_ROOM_DEMOTE_AUDIENCE = "key_text_room_demote_audience";
    public static final String KEY_TEXT_ROOM_INTERACTIVE_MSG = "key_text_room_interactive_msg";
    public static final String KEY_TEXT_ROOM_DESTROY_BEFORE = "key_text_room_destroy_before";
    public static final String KEY_TEXT_ROOM_SEAT_STOP_TALKING = "key_text_room_seat_stop_talking";
    public static final String KEY_TEXT_ROOM_SEAT_TALKING = "key_text_room_seat_talking";
    public static final String KEY_TEXT_ROOM_HEADSET = "key_text_room_headset";
    public static final String KEY_TEXT_ROOM_PERSON_CARD = "key_text_room_person_card";
    public static final String KEY_SYNC_SHOW_LINKING = "key_sync_show_linking";
    public static final String KEY_SYNC_SCREEN_HANGUP = "key_sync_screen_hangup";
    public static final String KEY_CLICK_SMS_CHANNEL = "key_click_sms_channel";
    public static final String KEY_RESET_RECYCLER_VIEW_OFFSET = "key_reset_recycler_view_offset";
    public static final String KEY_RESIZE_IMAGE_VIEW = "key_resize_image_view";
    public static final String KEY_QUIT_APP = "key_quit_app";
    public static final String KEY_CHANGE_INPUT_VISIBLE = "key_change_input_visible";
    public static final String KEY_TEXT_ROOM_LOGIN_CHANGE= "key_text_room_login_change";
    public static final String KEY_TEXT_ROOM_USER_TAKEN = "key_text_room_user_taken";
    public static final String KEY_TEXT_ROOM_INVITE_ADD = "key_text_room_invite_add";
    public static final String KEY_TEXT_ROOM_APPLY_ADD = "key_text_room_apply_add";
    public static final String KEY_TEXT_ROOM_INVITE_REMOVE = "key_text_room_invite_remove";
    public static final String KEY_TEXT_ROOM_MANAGER_ADD = "key_text_room_manager_add";
    public static final String KEY_TEXT_ROOM_MANAGER_REMOVE= "key_text_room_manager_remove";
    public static final String KEY_TEXT_ROOM_MUTE= "key_text_room_mute";
    public static final String KEY_TEXT_ROOM_CANCEL_MUTE = "key_text_room_cancel_mute";
    public static final String KEY_TEXT_ROOM_CANCEL_MICROPHONE = "key_text_room_cancel_microphone";
    public static final String KEY_TEXT_ROOM_REFRESH_MANAGER = "key_text_room_refresh_manager";
    public static final String KEY_TEXT_ROOM_REFRESH_CHAT_LIST = "key_text_room_refresh_chat_list";
    public static final String KEY_TEXT_ROOM_REBUILD = "key_text_room_rebuild";
    public static final String KEY_CHECK_APPOINTMENT_TIME_AGREE = "key_check_appointment_time_agree";
    public static final String KEY_CHECK_APPOINTMENT_TIME_DISAGREE = "key_check_appointment_time_disagree";
    public static final String KEY_NOTIFY_HOME_PK_CARD = "key_notify_home_pk_card";
    public static final String KEY_TEXT_ROOM_MANAGER_SWITCH_TAB= "key_text_room_manager_switch_tab";
    public static final String KEY_REFRESH_DOCTOR_ANIM = "key_refresh_doctor_anim";
    public static final String KEY_TEXT_ROOM_RECEIVE_INVITE = "key_text_room_receive_invite";//主持人接受邀请
    public static final String KEY_TEXT_ROOM_REFUSE_INVITE = "key_text_room_refuse_invite";//主持人拒接邀请
    public static final String KEY_TEXT_ROOM_RECEIVE_PRIVACY_NOTE = "key_text_room_receive_privacy_note";//选择私密或公开
    public static final String KEY_TEXT_ROOM_PICK_PK = "key_text_room_pick_pk";
    public static final String KEY_ASK_LOAD_OVER = "key_ask_load_over";
    public static final String KEY_SHOW_ASK_RED_DOT = "key_show_ask_red_dot";
    /**
     * key_ask_switch_bottom_tab differs from key_switch_bottom_tab only by the ask_ segment, so
     * the two must not be mixed up when matching.
     */
    public static final String KEY_ASK_SWITCH_BOTTOM_TAB = "key_ask_switch_bottom_tab";
    public static final String KEY_REFRESH_SYNC_HEADER = "key_refresh_sync_header";
    public static final String KEY_NOTIFY_CONVERSATION_LIST = "key_notify_conversation_list";

    public static final String KEY_SYNC_ACTIVITY_FINISH = "key_sync_activity_finish";

    public static final String KEY_TEXT_ROOM_NOTE_ANIM = "key_text_room_note_anim";

    public static final String KEY_TEXT_ROOM_SHOW_SHARE_DIALOG = "key_text_room_show_share_dialog";

    public static final String KEY_TEXT_ROOM_RECEIVE_OPEN_NOTE = "key_text_room_receive_open_note";
    public static final String KEY_TEXT_ROOM_NOTIFY_INVITE = "key_text_room_notify_invite";//来宾通知主持人
    public static final String KEY_TEXT_ROOM_ENTER_LIVING_ROOM = "key_text_room_enter_living_room";

    public static final String KEY_TEXT_ROOM_NOTIFY_MANAGER = "key_text_room_notify_manager";
    public static final String KEY_TEXT_ROOM_ENTER_AUDIO_ROOM = "key_text_room_enter_audio_room";
    public static final String KEY_TEXT_ROOM_ACTIVITY_SWITCH = "key_text_room_activity_switch";//直播间活动开关
    /**
     * key_text_room_exit, key_text_room_join and key_text_room_leave_room are separate values, so
     * matching one of them does not match the others.
     */
    public static final String KEY_TEXT_ROOM_EXIT = "key_text_room_exit";
    public static final String KEY_TEXT_ROOM_JOIN = "key_text_room_join";

    public static final String KEY_TEXT_ROOM_LEAVE_ROOM = "key_text_room_leave_room";

    public static final String KEY_TEXT_ROOM_DISMISS_INTERACTIVE = "key_text_room_dismiss_interactive";

    /**
     * The network keys form an opposite pair, like the show and hide keys and the login and logout
     * keys above.
     */
    public static final String KEY_NETWORK_DISCONNECTED = "key_network_disconnected";
    public static final String KEY_NETWORK_CONNECTED = "key_network_connected";

    public static final String KEY_LOGIN_SHADOW_FINISH = "key_login_shadow_finish";

    public static final String KEY_CLOSE_SPLASH = "key_close_splash";

    public static final String KEY_HIDE_HOME_DIALOG = "key_hide_home_dialog";
    /**
     * Declaration order carries no meaning for these static constants, so a new key can go
     * anywhere in the class.
     */
    public static final String KEY_REQUEST_HOME_DIALOG = "key_request_home_dialog";
}
