/*
 * Int codes for a message's send state: sending, sent and received, or failed.
 */
package com.im.state;

public class MsgSendState {
    public static final int STATE_SENDING = 0x0064;                 //消息发送中
    public static final int STATE_SEND_SUCCESS = 0x00c8;            //消息发送接收成功
    public static final int STATE_SEND_FAILED = 0x012c;              //消息发送失败
}
