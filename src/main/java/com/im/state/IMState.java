/*
 * Int codes for the IM connection state, with getStateName giving a Chinese text label for each.
 */
package com.im.state;

public class IMState {
    public static final int STATE_READY = 0x0100;
    public static final int STATE_CONNECTING = 0x0200;
    public static final int STATE_CONNECTED = 0x0300;
    public static final int STATE_DISCONNECTED = 0x0400;
    public static final int STATE_RECONNECTING = 0x0500;

    /**
     * Any code other than the five constants returns an empty string, not null.
     */
    public static String getStateName(int state){
        switch (state){
            case STATE_READY:
                return "准备...";
            case STATE_CONNECTED:
                return "已连接！！！";
            case STATE_CONNECTING:
                return "连接中...";
            case STATE_DISCONNECTED:
                return "断开连接！！！";
            case STATE_RECONNECTING:
                return "重连...";
            default:
                return "";
        }
    }
}
