/*
 * Sends JPush-shaped broadcasts to the app's manifest receiver and checks what the registered
 * filters produce: EventBus events, started activities and feedback calls to a local backend. The
 * test object subscribes to EventBus itself to record event keys. The backend records each HTTP
 * call so the tests can poll for the report a push should trigger.
 */
package com.obroto.JPush;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import backend.BackendServer;

import com.obroto.JPush.filter.AskRedDotNotificationClickFilter;
import com.obroto.JPush.filter.AskRedDotNotificationFilter;
import com.obroto.JPush.filter.JumpUrlNotificationClickFilter;
import com.obroto.JPush.filter.ShareScreenClickFilter;
import com.obroto.activity.HomeActivity;
import com.obroto.bean.BaseEvent;
import com.obroto.config.HttpConfig;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Push messages as the JPush service delivers them: broadcasts to the receiver the manifest
 * registers, with the filters HomeActivity.initPush adds.
 */
@RunWith(RobolectricTestRunner.class)
public class PushBroadcastTest {

    private final BackendServer backend = new BackendServer(new File("stubs/backend/data"));
    /**
     * Keys of every BaseEvent posted while this test is registered, in arrival order.
     */
    private final List<String> events = new ArrayList<>();
    private Application app;

    @Subscribe
    public void onEvent(BaseEvent event) {
        events.add(event.getKey());
    }

    @Before
    public void setUp() throws Exception {
        HttpConfig.BASE_URL = backend.start();
        app = RuntimeEnvironment.getApplication();
        // Arrival and click are filtered separately. Only AskRedDot handles a received
        // notification, while three filters get a chance at an opened one.
        DollyPushManager.getInstance().addNotificationFilters(AskRedDotNotificationFilter.class.getName());
        DollyPushManager.getInstance().addNotificationClickFilters(AskRedDotNotificationClickFilter.class.getName());
        DollyPushManager.getInstance().addNotificationClickFilters(JumpUrlNotificationClickFilter.class.getName());
        DollyPushManager.getInstance().addNotificationClickFilters(ShareScreenClickFilter.class.getName());
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
        backend.stop();
    }

    private void deliver(String action, String extras) {
        Intent intent = new Intent(action);
        // The app's package goes in as a category, as JPush broadcasts carry it, and the push
        // extras travel as JSON text under the EXTRA key.
        intent.addCategory(app.getPackageName());
        intent.putExtra("cn.jpush.android.NOTIFICATION_CONTENT_TITLE", "小贝保险");
        intent.putExtra("cn.jpush.android.ALERT", "您有一条新消息");
        intent.putExtra("cn.jpush.android.EXTRA", extras);
        app.sendBroadcast(intent);
        // Idling the main looper runs the receiver and whatever it posts, so events and started
        // activities are in place by the time deliver returns.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private BackendServer.Call call(String path) throws InterruptedException {
        // Polls for about five seconds, 50 rounds of 100 ms, because the report can reach the
        // backend after deliver returns. It returns null if the path never appears.
        for (int i = 0; i < 50; i++) {
            for (BackendServer.Call call : backend.calls()) {
                if (call.path.equals(path)) {
                    return call;
                }
            }
            Thread.sleep(100);
        }
        return null;
    }

    @Test
    public void imMessageNotificationRaisesTheAskRedDotAndReportsItsArrival() throws Exception {
        deliver("cn.jpush.android.intent.NOTIFICATION_RECEIVED",
                "{\"pushType\":\"immessage\",\"TC_APP_PUSH_MESSAGE_TASK_ID\":\"task-81\"}");

        // The immessage push type raises the ask red dot, and the push's task id is reported as
        // touch feedback.
        assertEquals("key_show_ask_red_dot", events.get(0));
        assertEquals("task-81", call("api/client/touchFeedBack").params.get("taskId"));
    }

    @Test
    public void openingANotificationWithAJumpLinkOpensHomeWithThatLinkAndReportsTheClick() throws Exception {
        deliver("cn.jpush.android.intent.NOTIFICATION_OPENED",
                "{\"pushType\":\"activity\",\"TC_APP_PUSH_MESSAGE_TASK_ID\":\"task-82\","
                        + "\"jumpUrl\":\"https://m.insure-portal.example/act?id=3\",\"titleName\":\"春季活动\"}");

        Intent started = shadowOf(app).getNextStartedActivity();
        // Opening starts HomeActivity with a bundle holding the jump link percent-encoded after
        // hy?url= plus its title, and the click is reported with the task id.
        assertEquals(HomeActivity.class.getName(), started.getComponent().getClassName());
        Bundle bundle = started.getBundleExtra(HomeActivity.BUNDLE);
        assertTrue(bundle.getString(HomeActivity.SCHEMA_URL).endsWith("hy?url=https%3A%2F%2Fm.insure-portal.example%2Fact%3Fid%3D3"));
        assertEquals("春季活动", bundle.getString("titleName"));
        assertEquals("task-82", call("api/client/clickFeedBack").params.get("taskId"));
    }
}
