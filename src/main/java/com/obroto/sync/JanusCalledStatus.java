/*
 * Integer status codes for the receiving side of a Janus session, from registration through
 * linking to hangup; every code here starts with 2, so none overlaps the caller's 1xx codes.
 */
package com.obroto.sync;

public class JanusCalledStatus {
    // =========接收方===========

    // 可以开始注册janus
    public static final int CALLED_REGISTER_PREPARE = 211;

    // 开始注册
    public static final int CALLED_REGISTER_ING = 221;

    // 注册成功
    public static final int CALLED_REGISTER_SUCCESS = 231;

    // 注册失败
    public static final int CALLED_REGISTER_FAILED = 241;

    /**
     * Keeps the ten-step numbering after 241; CALLED_SHOW_DIALOG below uses 215 instead, so no two
     * codes here are equal.
     */
    public static final int CALLED_SEND_REGISTER_SUCCESS = 251;

    // 开始连接
    public static final int CALLED_JANUS_LINKED = 261;

    // 开始挂断
    public static final int CALLED_JANUS_HANGUP = 271;

    // 准备开始同屏
    public static final int CALLED_SHOW_DIALOG = 215;
}
