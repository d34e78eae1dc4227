package com.obroto.activity;

import static com.obroto.activity.LiveScreens.click;
import static com.obroto.activity.LiveScreens.receive;
import static com.obroto.activity.LiveScreens.waitForCall;
import static com.obroto.activity.LiveScreens.waitForText;
import static com.obroto.activity.LiveScreens.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.obroto.dolly.R;
import com.obroto.sync.SyncData;
import com.obroto.utils.SPUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSettings;

import java.text.SimpleDateFormat;
import java.util.Map;

import backend.BackendServer;

/**
 * A screen-sync call request from the IM shows the incoming call (mode 201) with the adviser;
 * accepting and rejecting tell the server; after a reject the chosen booking time is sent and the
 * page closes.
 */
@RunWith(RobolectricTestRunner.class)
public class SyncDialogActivityTest {

    private BackendServer backend;

    @Before
    public void setUp() throws Exception {
        backend = LiveScreens.backend("stubs/backend/data");
        SPUtils.getInstance().save(SPUtils.KEY_USER_NO, "u900");
        SyncData.sInviteJoinTokenSets.clear();
    }

    @After
    public void tearDown() {
        SPUtils.getInstance().remove(SPUtils.KEY_USER_NO);
        LiveScreens.closeAll();
        backend.stop();
    }

    private Activity incomingCall() throws Exception {
        receive("{\"eventType\":\"RECEIVE\",\"msgType\":\"2\",\"tokenId\":\"T1\",\"fromUserId\":\"P1001\",\"deviceCode\":\"D1\","
                + "\"context\":\"{\\\"imMsgType\\\":\\\"invite_join\\\",\\\"sessionId\\\":\\\"S1\\\",\\\"roomId\\\":1234,"
                + "\\\"janusUserId\\\":55,\\\"janusRegisterName\\\":\\\"p1001\\\",\\\"pageUrl\\\":\\\"\\\",\\\"audioVideoType\\\":\\\"audio\\\"}\"}");
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(SyncDialogActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(SyncDialogActivity.MODE_CALL_IN, intent.getIntExtra(SyncDialogActivity.PARAM_CALL_MODE, 0));
        Activity activity = LiveScreens.show(SyncDialogActivity.class, intent);
        waitForText(activity, "Li Ming");
        return activity;
    }

    @Test
    public void acceptingACallRequestTellsTheServer() throws Exception {
        ShadowSettings.setCanDrawOverlays(true);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        Activity activity = incomingCall();

        activity.findViewById(R.id.tv_sync_accept).performClick();
        assertTrue(activity.isFinishing());
        Map<String, String> accept = waitForCall(backend, "api/client/vrAccept");
        assertEquals("S1", accept.get("sessionId"));
        assertEquals("u900", accept.get("acceptUserNo"));
    }

    @Test
    public void rejectingTellsTheServerAndBookingSendsTheChosenTime() throws Exception {
        Activity activity = incomingCall();

        activity.findViewById(R.id.tv_sync_reject).performClick();
        Map<String, String> reject = waitForCall(backend, "api/client/vrReject");
        assertEquals("S1", reject.get("sessionId"));
        assertEquals("u900", reject.get("rejectUserNo"));

        click(activity.getWindow().getDecorView(), "14:30");
        activity.findViewById(R.id.tv_order_submit).performClick();
        long chosen = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse("2026-12-15 14:30:00").getTime();
        Map<String, String> booking = waitForCall(backend, "api/submitAppointment");
        assertEquals(String.valueOf(chosen), booking.get("appointmentTime"));
        assertEquals("P1001", booking.get("professorUserNo"));
        waitUntil("the page to close", activity::isFinishing);
    }
}
