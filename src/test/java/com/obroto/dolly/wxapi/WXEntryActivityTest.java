/*
 * Drives WXEntryActivity with answers packaged by the WeChat SDK's own send channel, then checks
 * where each answer ends up. setUp registers this test on the default EventBus to collect every
 * BaseEvent, and replaces PlatformSharePlugin's static share callback with one that records
 * outcome names in order. tearDown undoes both, so later tests see the bus and the callback as
 * they were. answer() builds and delivers the intent, then runs the activity so it handles the
 * answer.
 */
package com.obroto.dolly.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import com.obroto.bean.BaseEvent;
import com.obroto.dolly.share.SharePluginCallback;
import com.obroto.plugins.PlatformSharePlugin;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.channel.MMessageActV2;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

/**
 * WeChat's answers as WeChat delivers them: an intent to the app's wxapi.WXEntryActivity built by
 * the WeChat SDK's own channel, which the real SDK in the app checks and parses.
 */
@RunWith(RobolectricTestRunner.class)
public class WXEntryActivityTest {

    private final List<String> results = new ArrayList<>();
    private final List<BaseEvent> events = new ArrayList<>();
    /**
     * Field initializers run before setUp, and JUnit builds a new instance for each test, so this
     * holds the callback that was installed before the test replaced it.
     */
    private final SharePluginCallback previous = PlatformSharePlugin.sharePluginCallback;

    @Subscribe
    public void onEvent(BaseEvent event) {
        events.add(event);
    }

    @Before
    public void setUp() {
        EventBus.getDefault().register(this);
        // The callback is a static field shared by all code, so each answer's outcome goes into
        // results in arrival order.
        PlatformSharePlugin.sharePluginCallback = new SharePluginCallback() {
            @Override
            public void shareSuccess() {
                results.add("success");
            }

            @Override
            public void shareFailed() {
                results.add("failed");
            }

            @Override
            public void shareCancel() {
                results.add("cancel");
            }
        };
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
        PlatformSharePlugin.sharePluginCallback = previous;
    }

    /** WeChat hands the answer to the app's entry screen (also how the share plugin's tests deliver WeChat's answer). */
    public static ActivityController<WXEntryActivity> answer(BaseResp resp) {
        Application app = RuntimeEnvironment.getApplication();
        Bundle bundle = new Bundle();
        // The response serializes its own fields into the bundle, and the SDK inside the activity
        // reads them back from the intent.
        resp.toBundle(bundle);
        bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = app.getPackageName();
        args.targetClassName = WXEntryActivity.class.getName();
        args.content = "weixin://sendresp";
        args.bundle = bundle;
        // Under Robolectric the started activity is not launched but recorded on the shadow
        // application, which is why the next line can pick up the exact intent the channel built.
        MMessageActV2.send(app, args);
        Intent delivered = shadowOf(app).getNextStartedActivity();
        // setup() runs create, start and resume, so the intent is handled before the caller
        // inspects anything.
        return Robolectric.buildActivity(WXEntryActivity.class, delivered).setup();
    }

    @Test
    public void authAnswerHandsTheCodeToTheLoginFlow() {
        SendAuth.Resp auth = new SendAuth.Resp();
        auth.errCode = BaseResp.ErrCode.ERR_OK;
        auth.code = "061Xk2ml2bbLa04d1Mnl2QaRfL1Xk2mu";
        auth.state = "login";
        ActivityController<WXEntryActivity> entry = answer(auth);

        // Only the last event is checked, so events posted earlier by other parts of the app
        // cannot break the assertion; the code must arrive unchanged as the event's data.
        assertEquals("key_wx_code", events.get(events.size() - 1).getKey());
        assertEquals("061Xk2ml2bbLa04d1Mnl2QaRfL1Xk2mu", events.get(events.size() - 1).getData());
        // The entry screen must finish itself once the answer is handled.
        assertTrue(entry.get().isFinishing());
    }

    @Test
    public void shareAnswersReachTheShareCallback() {
        SendMessageToWX.Resp sent = new SendMessageToWX.Resp();
        sent.errCode = BaseResp.ErrCode.ERR_OK;
        assertTrue(answer(sent).get().isFinishing());

        SendMessageToWX.Resp cancelled = new SendMessageToWX.Resp();
        cancelled.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
        answer(cancelled);
        // A user cancel reaches shareFailed, not shareCancel, so two answers give exactly these
        // two entries.
        assertEquals("[success, failed]", results.toString());
    }
}
