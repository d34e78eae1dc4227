/*
 * Calls AskRedDotNotificationFilter directly and records the EventBus events it posts. Only the
 * immessage type is taken and raises the ask red dot event. Another type or a null type returns
 * false and posts nothing.
 */
package com.obroto.JPush;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import com.obroto.JPush.filter.AskRedDotNotificationFilter;
import com.obroto.bean.BaseEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PushFilterTest {

    private final List<String> events = new ArrayList<>();

    @Subscribe
    public void onEvent(BaseEvent event) {
        events.add(event.getKey());
    }

    @Before
    public void register() {
        EventBus.getDefault().register(this);
    }

    @After
    public void unregister() {
        EventBus.getDefault().unregister(this);
    }

    @Test
    public void imMessageNotificationRaisesTheAskRedDotAndOthersPassOn() {
        Context context = RuntimeEnvironment.getApplication();
        AskRedDotNotificationFilter filter = new AskRedDotNotificationFilter();

        assertFalse(filter.filter(context, "shareScreen", "{\"pushType\":\"shareScreen\"}"));
        assertFalse(filter.filter(context, null, "{}"));
        // The event list is checked empty before the matching call, so the single event counted
        // afterwards can only come from the immessage call.
        assertTrue(events.isEmpty());

        assertTrue(filter.filter(context, "immessage", "{\"pushType\":\"immessage\"}"));
        assertEquals(1, events.size());
        assertEquals("key_show_ask_red_dot", events.get(0));
    }
}
