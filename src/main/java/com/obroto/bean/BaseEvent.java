/*
 * Immutable pair of a key string and an Object payload. K and V appear in no field or method, so
 * getData always returns Object and callers must cast it.
 */
package com.obroto.bean;

/**
 * The EventBus payload: a key naming the event and its data. The type parameters are only
 * named by callers that spell out the key and data types.
 */
public class BaseEvent<K, V> {

    private String key;
    private Object data;

    public BaseEvent(String key, Object data) {
        this.key = key;
        this.data = data;
    }

    public String getKey() {
        return key;
    }

    public Object getData() {
        return data;
    }
}
