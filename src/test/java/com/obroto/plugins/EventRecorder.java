/*
 * Collects every BaseEvent posted on the default EventBus between construction and stop, so a test
 * can ask for the first one posted under a key. Delivery and lookup share the instance lock. stop
 * must be called, or the recorder stays subscribed and keeps collecting in later tests.
 */
package com.obroto.plugins;

import com.obroto.bean.BaseEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.util.ArrayList;
import java.util.List;

/** Test helper: the app's EventBus events, as a screen that subscribes to them gets them. */
public class EventRecorder {
    private final List<BaseEvent> events = new ArrayList<>();

    public EventRecorder() {
        EventBus.getDefault().register(this);
    }

    @Subscribe
    public synchronized void onEvent(BaseEvent event) {
        events.add(event);
    }

    /** The data of the first event of key, or null. */
    public synchronized BaseEvent first(String key) {
        // The scan runs in posting order, so a key posted twice yields its earliest event. A null
        // key throws here.
        for (BaseEvent event : events) {
            if (key.equals(event.getKey())) {
                return event;
            }
        }
        return null;
    }

    public void stop() {
        EventBus.getDefault().unregister(this);
    }
}
