package com.sina.weibo.sdk.utils;

import java.util.UUID;

/**
 * Stand-in for the Weibo SDK (no registry serves this API): a unique id for a shared object.
 */
public class Utility {

    public static String generateGUID() {
        return UUID.randomUUID().toString();
    }
}
