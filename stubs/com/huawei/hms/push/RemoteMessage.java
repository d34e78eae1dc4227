package com.huawei.hms.push;

/**
 * Stand-in for Huawei Mobile Services (no registry serves it): a push message and its data.
 */
public class RemoteMessage {

    private final String data;

    public RemoteMessage(String data) {
        this.data = data;
    }

    public String getData() {
        return data;
    }
}
