/*
 * String constants for how a room is entered: by invitation, open, or with a password.
 */
package com.obroto.live;

public class RoomType {
    // 邀请进房间
    public static final String INVITE = "INVITE";
    // 开放
    public static final String OPEN = "OPEN";
    // 私密，需要输入密码，
    public static final String KEY = "KEY";

}
