/*
 * Integer status codes for the calling side, stepping by ten from 111 to 191 in declared order:
 * registration, waiting for the receiver's registration, calling, linking and hangup. Every code
 * starts with 1, so none overlaps the receiver's 2xx codes.
 */
package com.obroto.sync;

public class JanusCallerStatus {
    // 拨打公共状态
    // 可以开始注册janus
    public static final int CALLER_REGISTER_PREPARE = 111;

    // 开始注册
    public static final int CALLER_REGISTER_ING = 121;

    // 注册成功
    public static final int CALLER_REGISTER_SUCCESS = 131;

    // 注册失败
    public static final int CALLER_REGISTER_FAILED = 141;

    // 等待接收方注册
    public static final int CALLER_WAIT_REMOTE = 151;
    // 接收方注册成功
    public static final int CALLER_REMOTE_SUCCESS = 161;

    // 开始拨打
    public static final int CALLER_JANUS_CALL_REMOTE = 171;

    // 开始连接
    public static final int CALLER_JANUS_LINKED = 181;

    // 开始挂断
    public static final int CALLER_JANUS_HANGUP = 191;

}
