/*
 * String values for a message's eventType field. In the shown tasks, group and sync-screen sends
 * use SEND and the acknowledgement task uses ACK_SEND.
 */
package com.im.state;

/**
 * @desc 消息事件类型
 */
public class MsgEventType {
    // 普通消息
    public static final String SEND = "SEND";
    public static final String RECEIVE = "RECEIVE";
    public static final String ACK_RECEIVE = "ACK_RECEIVE";
    public static final String ACK_RECEIVE_SUCCESS = "ACK_RECEIVE_SUCCESS";
    public static final String ACK_SEND = "ACK_SEND";//收到非回执消息，通知发送端，消息已经被接收
    public static final String READ = "READ";

    // 转发消息
    public static final String SEND_TRANSFER = "SEND_TRANSFER";
    /**
     * The transfer events are separate strings, so a check against SEND or RECEIVE does not match
     * them.
     */
    public static final String RECEIVE_TRANSFER = "RECEIVE_TRANSFER";

    // 离线消息推送
    public static final String OFFLINE_MESSAGE = "OFFLINE_MSG_PUSH";

    // 站内推送消息
    public static final String INNER_PUSH = "BEE_PUSH";
}
