package com.obroto.live;

/**
 * 静音类型
 */
public class MuteType {
    // 房主房间静音
    public static final String MUTE_HOST = "HOST";
    // 房主和我禁麦
    public static final String MUTE_HOST_NONE = "HOST_NONE";
    // 用户自己禁麦
    public static final String MUTE_SELF = "SELF";
    // 无
    public static final String MUTE_NONE = "NONE";


}
