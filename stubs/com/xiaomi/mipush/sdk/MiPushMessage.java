package com.xiaomi.mipush.sdk;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the Xiaomi push SDK (no registry serves it): a push message and its extras.
 */
public class MiPushMessage {

    private final Map<String, String> extra = new HashMap<>();

    public Map<String, String> getExtra() {
        return extra;
    }
}
