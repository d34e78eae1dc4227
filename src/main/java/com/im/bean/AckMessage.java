/*
 * Holds the seven string fields of an acknowledgement message as a plain bean, with one getter and
 * one setter per field and no other logic.
 */
package com.im.bean;

public class AckMessage {
    /**
     * No field has a default value, so each getter returns null until its setter is called.
     */
    private String eventType;
    private String toUserId;
    private String fromUserId;
    private String msgType;
    private String toUserDeviceCode;
    private String fromUserDeviceCode;
    private String tokenId;
    
    public String getEventType() {
        return eventType;
    }
    
    public void setEventType(String eventType) {
        this.eventType = eventType;
    }
    
    public String getToUserId() {
        return toUserId;
    }
    
    public void setToUserId(String toUserId) {
        this.toUserId = toUserId;
    }
    
    public String getFromUserId() {
        return fromUserId;
    }
    
    public void setFromUserId(String fromUserId) {
        this.fromUserId = fromUserId;
    }
    
    public String getTokenId() {
        return tokenId;
    }
    
    public void setTokenId(String tokenId) {
        this.tokenId = tokenId;
    }
    
    public String getMsgType() {
        return msgType;
    }
    
    public void setMsgType(String msgType) {
        this.msgType = msgType;
    }
    
    public String getFromUserDeviceCode() {
        return fromUserDeviceCode;
    }
    
    public void setFromUserDeviceCode(String fromUserDeviceCode) {
        this.fromUserDeviceCode = fromUserDeviceCode;
    }
    
    public String getToUserDeviceCode() {
        return toUserDeviceCode;
    }
    
    public void setToUserDeviceCode(String toUserDeviceCode) {
        this.toUserDeviceCode = toUserDeviceCode;
    }
}
