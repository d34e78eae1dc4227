/*
 * Serializable holder for one conversation entry: the chat id, a user's number, name, role and
 * avatar, the last message text and time, an unread count, and the chat's type and validity. Most
 * fields are plain getters and setters. Two methods derive a value: getChatType prefers the type
 * name over the stored int, and isChatClosed reads chatValid.
 */
package com.obroto.bean;

import android.text.TextUtils;

import com.im.state.ChatType;

import java.io.Serializable;
import java.util.List;

public class ContactBean implements Serializable {

    /**
     * Both role fields are public and have no accessors, so callers read and write them directly.
     */
    public String fromUserRole;
    public String toUserRole;
    private String chatId;
    private String userNo;
    private String userName;
    private String roleName;
    private String msgType;
    private String workPlace;
    private String headImgUrl;
    private String title;
    /**
     * setLabel keeps the caller's list itself and getLabel returns that same list, so a change
     * through either reference shows here. Java serialization of the bean fails if the list's
     * class is not Serializable.
     */
    private List<String> label;
    private String lastContent;
    private String chatValid;
    private String chatTypeName;
    /**
     * Stays 0 until setLastContentTime is called.
     */
    private long lastContentTime;
    private int noRead;
    private int chatType;

    public String getChatTypeName() {
        return chatTypeName;
    }

    public void setChatTypeName(String chatTypeName) {
        this.chatTypeName = chatTypeName;
    }

    public String getUserNo() {
        return userNo;
    }

    public void setUserNo(String userNo) {
        this.userNo = userNo;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getHeadImgUrl() {
        return headImgUrl;
    }

    public void setHeadImgUrl(String headImgUrl) {
        this.headImgUrl = headImgUrl;
    }

    public String getChatId() {
        return chatId;
    }

    public void setChatId(String chatId) {
        this.chatId = chatId;
    }

    public int getNoRead() {
        return noRead;
    }

    public void setNoRead(int noRead) {
        this.noRead = noRead;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public List<String> getLabel() {
        return label;
    }

    public void setLabel(List<String> label) {
        this.label = label;
    }

    public String getWorkPlace() {
        return workPlace;
    }

    public void setWorkPlace(String workPlace) {
        this.workPlace = workPlace;
    }

    public String getLastContent() {
        return lastContent;
    }

    public void setLastContent(String lastContent) {
        this.lastContent = lastContent;
    }

    public long getLastContentTime() {
        return lastContentTime;
    }

    public void setLastContentTime(long lastContentTime) {
        this.lastContentTime = lastContentTime;
    }


    public String getChatValid() {
        return chatValid;
    }

    public void setChatValid(String chatValid) {
        this.chatValid = chatValid;
    }

    /**
     * A non-empty chatTypeName wins: ChatType.getChatType maps it, and the int from setChatType is
     * ignored. Only a null or empty name (TextUtils.isEmpty) falls back to that int; for example,
     * a null name with chatType 3 returns 3.
     */
    public int getChatType() {
        if (!TextUtils.isEmpty(chatTypeName)) {
            return ChatType.getChatType(chatTypeName);
        }

        return chatType;
    }

    public void setChatType(int chatType) {
        this.chatType = chatType;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getMsgType() {
        return msgType;
    }

    public void setMsgType(String msgType) {
        this.msgType = msgType;
    }

    /**
     * True only for the exact, case-sensitive chatValid value inValid; null or any other value
     * reads as open.
     */
    public boolean isChatClosed() {
        return "inValid".equals(chatValid);
    }
}
