package com.vivo.push.model;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the vivo push SDK (no registry serves it): a notification and its parameters.
 */
public class UPSNotificationMessage {

    private final Map<String, String> params = new HashMap<>();

    public Map<String, String> getParams() {
        return params;
    }
}
