/*
 * Holds a process-wide in-memory map from string keys to string values, reached through a lazily
 * created singleton. get returns null for any key that was never cached.
 */
package com.obroto.utils;

import android.text.TextUtils;

import java.util.HashMap;

public class MemberCacheUtil {

    private static MemberCacheUtil instance;
    private HashMap<String, String> memberMap;

    public static MemberCacheUtil getInstance() {
        if (instance == null) {
            synchronized (MemberCacheUtil.class) {
                if (instance == null) {
                    instance = new MemberCacheUtil();
                }
            }
        }
        return instance;
    }

    private MemberCacheUtil() {
        memberMap = new HashMap<>();
    }

    public void cache(String key, String value) {
        // Null or empty values are dropped, so an entry already under the key keeps its old value.
        if (TextUtils.isEmpty(value)) {
            return;
        }
        memberMap.put(key, value);
    }

    public String get(String key) {
        return memberMap.get(key);
    }
}
