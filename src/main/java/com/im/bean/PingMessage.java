/*
 * Mutable holder of the four heartbeat fields, converted to JSON by the sender. Every field starts
 * as null and nothing here fills in defaults, so any code that builds a ping must set the event
 * type, context, device code and user id itself.
 */
package com.im.bean;

/**
 * Heartbeat frame sent by PingMessageTask: {eventType:"PING", context:"", deviceCode, fromUserId}.
 */
public class PingMessage {
    private String eventType;
    private String context;
    private String deviceCode;
    private String fromUserId;

    public String getEventType() {
        return eventType;
    }

    public void setEventType(String eventType) {
        this.eventType = eventType;
    }

    public String getContext() {
        return context;
    }

    public void setContext(String context) {
        this.context = context;
    }

    public String getDeviceCode() {
        return deviceCode;
    }

    public void setDeviceCode(String deviceCode) {
        this.deviceCode = deviceCode;
    }

    public String getFromUserId() {
        return fromUserId;
    }

    public void setFromUserId(String fromUserId) {
        this.fromUserId = fromUserId;
    }
}
