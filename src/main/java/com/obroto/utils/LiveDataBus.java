/*
 * Keeps one process-wide map from key to MutableLiveData. with creates the entry on first use from
 * either side, so a sender and an observer of the same key share it whichever comes first.
 */
package com.obroto.utils;

import androidx.lifecycle.MutableLiveData;

import java.util.HashMap;
import java.util.Map;

/**
 * A message bus over LiveData: each key has one MutableLiveData that senders post to and
 * lifecycle owners observe.
 */
public class LiveDataBus {

    private static final LiveDataBus INSTANCE = new LiveDataBus();

    private final Map<String, MutableLiveData<Object>> bus = new HashMap<>();

    public static LiveDataBus get() {
        return INSTANCE;
    }

    /**
     * synchronized, so two threads asking for a new key get the same instance. A late observer
     * still receives the last posted value, because LiveData keeps it.
     */
    public synchronized MutableLiveData<Object> with(String key) {
        MutableLiveData<Object> liveData = bus.get(key);
        if (liveData == null) {
            liveData = new MutableLiveData<>();
            bus.put(key, liveData);
        }
        return liveData;
    }

    /**
     * Forgets every key, with its last value and observers.
     */
    public synchronized void release() {
        bus.clear();
    }
}
