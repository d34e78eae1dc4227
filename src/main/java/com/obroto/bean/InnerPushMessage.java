/*
 * Holds one in-app push from the IM socket as plain mutable fields, each with a getter and setter
 * and no checks, so a field stays null until it is set. The class is Serializable but declares no
 * serialVersionUID, so the JVM derives one from the class shape. Adding, removing or renaming a
 * field therefore changes that id, and forms serialized before the change can no longer be read.
 */
package com.obroto.bean;

import java.io.Serializable;

/**
 * An in-app push from the IM socket (eventType BEE_PUSH); context is the message text.
 */
public class InnerPushMessage implements Serializable {

    private String eventType;
    /**
     * Every field is a String, so ids and urls are kept as text exactly as given; nothing here
     * parses or validates them.
     */
    private String chatId;
    private String context;
    private String fromUserId;
    private String toUserId;
    private String headUrl;
    private String nickName;
    private String jumpUrl;
    private String title;

    public String getEventType() {
        return eventType;
    }

    public void setEventType(String eventType) {
        this.eventType = eventType;
    }

    public String getChatId() {
        return chatId;
    }

    public void setChatId(String chatId) {
        this.chatId = chatId;
    }

    public String getContext() {
        return context;
    }

    public void setContext(String context) {
        this.context = context;
    }

    public String getFromUserId() {
        return fromUserId;
    }

    public void setFromUserId(String fromUserId) {
        this.fromUserId = fromUserId;
    }

    public String getToUserId() {
        return toUserId;
    }

    public void setToUserId(String toUserId) {
        this.toUserId = toUserId;
    }

    public String getHeadUrl() {
        return headUrl;
    }

    public void setHeadUrl(String headUrl) {
        this.headUrl = headUrl;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getJumpUrl() {
        return jumpUrl;
    }

    public void setJumpUrl(String jumpUrl) {
        this.jumpUrl = jumpUrl;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
