/*
 * Mutable data holder for one screen-sync signal, converted to and from the JSON string in the
 * message's context field. Each field has a plain getter and setter with no checks. roomId and
 * janusUserId are primitive ints, so an absent value reads as 0 and cannot be told apart from a
 * real zero. All other fields are strings that stay null when absent.
 */
package com.im.bean;

/**
 * Screen-sync signal carried as JSON in SyncScreenMessage.context. Incoming signals are told apart by imMsgType; outgoing register signals carry status.
 */
public class SyncScreenSignal {
    private String imMsgType;
    private String status;
    private String sessionId;
    private int roomId;
    private int janusUserId;
    private String url;
    private String pageUrl;
    private String pageTitle;
    private String janusRegisterName;
    private String audioVideoType;
    /**
     * Kept as text, so whatever format the sender uses passes through unchanged and no clock or
     * parsing is applied here.
     */
    private String timeStamp;
    private String callType;

    public String getImMsgType() {
        return imMsgType;
    }

    public void setImMsgType(String imMsgType) {
        this.imMsgType = imMsgType;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public int getRoomId() {
        return roomId;
    }

    public void setRoomId(int roomId) {
        this.roomId = roomId;
    }

    public int getJanusUserId() {
        return janusUserId;
    }

    public void setJanusUserId(int janusUserId) {
        this.janusUserId = janusUserId;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getPageUrl() {
        return pageUrl;
    }

    public void setPageUrl(String pageUrl) {
        this.pageUrl = pageUrl;
    }

    public String getPageTitle() {
        return pageTitle;
    }

    public void setPageTitle(String pageTitle) {
        this.pageTitle = pageTitle;
    }

    public String getJanusRegisterName() {
        return janusRegisterName;
    }

    public void setJanusRegisterName(String janusRegisterName) {
        this.janusRegisterName = janusRegisterName;
    }

    public String getAudioVideoType() {
        return audioVideoType;
    }

    public void setAudioVideoType(String audioVideoType) {
        this.audioVideoType = audioVideoType;
    }

    public String getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(String timeStamp) {
        this.timeStamp = timeStamp;
    }

    public String getCallType() {
        return callType;
    }

    public void setCallType(String callType) {
        this.callType = callType;
    }
}
