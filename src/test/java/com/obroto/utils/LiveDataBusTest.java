/*
 * Checks two event paths. LiveDataBus hands a posted value only to observers of the same key, and
 * EventBus delivers a BaseEvent with its key and data to a subscriber registered on the default
 * bus.
 */
package com.obroto.utils;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.activity.ComponentActivity;
import androidx.lifecycle.Observer;

import com.obroto.bean.BaseEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LiveDataBusTest {

    @Test
    public void postedValuesReachTheObserversOfTheirKey() {
        // the bus is static: a key posted by an earlier test would hand its last value to a new observer
        LiveDataBus.get().release();
        // setup drives the activity to resumed, so the observers below count as active and receive
        // values.
        ComponentActivity activity = Robolectric.buildActivity(ComponentActivity.class).setup().get();
        final List<Object> refreshes = new ArrayList<>();
        final List<Object> others = new ArrayList<>();
        LiveDataBus.get().with("tag.home.refresh").observe(activity, new Observer<Object>() {
            @Override
            public void onChanged(Object o) {
                refreshes.add(o);
            }
        });
        LiveDataBus.get().with("tag_set_home_page").observe(activity, new Observer<Object>() {
            @Override
            public void onChanged(Object o) {
                others.add(o);
            }
        });

        LiveDataBus.get().with("tag.home.refresh").postValue("basic_knowledge");
        // postValue only schedules delivery on the main looper. Without idling it, the lists would
        // still be empty at the asserts.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, refreshes.size());
        assertEquals("basic_knowledge", refreshes.get(0));
        // An observer of another key gets nothing, so keys are kept apart.
        assertEquals(0, others.size());
    }

    public static class Receiver {
        final List<BaseEvent> events = new ArrayList<>();

        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onEvent(BaseEvent event) {
            events.add(event);
        }
    }

    @Test
    public void baseEventsReachEventBusSubscribers() {
        Receiver receiver = new Receiver();
        EventBus.getDefault().register(receiver);
        try {
            Object data = new Object();
            // The test thread is Robolectric's main thread. ThreadMode.MAIN therefore delivers
            // during post itself, and the asserts need no looper idle.
            EventBus.getDefault().post(new BaseEvent("key_text_room_headset", data));
            assertEquals(1, receiver.events.size());
            assertEquals("key_text_room_headset", receiver.events.get(0).getKey());
            assertEquals(data, receiver.events.get(0).getData());
        } finally {
            // The default bus is static, so unregistering in finally keeps a failed assertion from
            // leaving this receiver subscribed in later tests.
            EventBus.getDefault().unregister(receiver);
        }
    }
}
