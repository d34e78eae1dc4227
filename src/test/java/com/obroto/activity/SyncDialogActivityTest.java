/*
 * Exercises the screen-sync call screen. A simulated IM invite starts SyncDialogActivity in
 * call-in mode, and accepting or rejecting the call sends vrAccept or vrReject. Accepting while no
 * working hours are set turns into a reject followed by a booking panel, and a reject followed by
 * picking a time submits an appointment. Two more tests open the screen in call-out mode and from
 * a hybrid page's insur.screenSync call, then tap its entries and check which requests follow.
 * LiveScreens starts the backend, delivers IM messages, waits for views and recorded calls, and
 * closes screens, while the static SyncData and AudioRoomData fields are reset around each test
 * because they persist in the JVM.
 */
package com.obroto.activity;

import static com.obroto.activity.LiveScreens.click;
import static com.obroto.activity.LiveScreens.receive;
import static com.obroto.activity.LiveScreens.tap;
import static com.obroto.activity.LiveScreens.waitForCall;
import static com.obroto.activity.LiveScreens.waitForText;
import static com.obroto.activity.LiveScreens.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.hy.HyTestPage;
import com.hy.contacts.ActivityUtils;
import com.obroto.DollyApplication;
import com.obroto.dolly.R;
import com.obroto.live.AudioRoomData;
import com.obroto.sync.SyncData;
import com.obroto.utils.SPUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Map;

import backend.BackendServer;

/**
 * A screen-sync call request from the IM shows the incoming call (mode 201) with the adviser;
 * accepting and rejecting tell the server; after a reject the chosen booking time is sent and the
 * page closes. Calling out (mode 101) and a page's call panel offer their entries alone.
 */
@RunWith(RobolectricTestRunner.class)
public class SyncDialogActivityTest {

    /**
     * Holds a per-test copy of the stub data for the test that edits one response; JUnit deletes
     * it after that test.
     */
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    private BackendServer backend;

    @Before
    public void setUp() throws Exception {
        backend = LiveScreens.backend("stubs/backend/data");
        // The stored user number is what accept and reject requests send as acceptUserNo and
        // rejectUserNo.
        SPUtils.getInstance().save(SPUtils.KEY_USER_NO, "u900");
        // Empties the invite tokens remembered by earlier tests, so the T1 invite below starts
        // from a clean set.
        SyncData.sInviteJoinTokenSets.clear();
    }

    @After
    public void tearDown() {
        // Static call state survives between tests in one JVM, so it is reset here.
        SyncData.sSyncLinking = false;
        SyncData.sIsCaller = false;
        SPUtils.getInstance().remove(SPUtils.KEY_USER_NO);
        // Closes the screens opened through LiveScreens.show before the backend goes away.
        LiveScreens.closeAll();
        backend.stop();
    }

    /**
     * Delivers an IM RECEIVE message whose context field is itself a JSON string, hence the
     * doubled escaping, carrying invite_join for session S1 from P1001. The app must start
     * SyncDialogActivity in call-in mode, which this helper then shows, waiting until the
     * adviser's name from the backend is on screen.
     */
    private Activity incomingCall() throws Exception {
        receive("{\"eventType\":\"RECEIVE\",\"msgType\":\"2\",\"tokenId\":\"T1\",\"fromUserId\":\"P1001\",\"deviceCode\":\"D1\","
                + "\"context\":\"{\\\"imMsgType\\\":\\\"invite_join\\\",\\\"sessionId\\\":\\\"S1\\\",\\\"roomId\\\":1234,"
                + "\\\"janusUserId\\\":55,\\\"janusRegisterName\\\":\\\"p1001\\\",\\\"pageUrl\\\":\\\"\\\",\\\"audioVideoType\\\":\\\"audio\\\"}\"}");
        Application app = RuntimeEnvironment.getApplication();
        // The start is requested from the application context, so the intent is read from the
        // application's shadow rather than from an activity's.
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(SyncDialogActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(SyncDialogActivity.MODE_CALL_IN, intent.getIntExtra(SyncDialogActivity.PARAM_CALL_MODE, 0));
        Activity activity = LiveScreens.show(SyncDialogActivity.class, intent);
        waitForText(activity, "李明");
        return activity;
    }

    @Test
    public void acceptingACallRequestTellsTheServer() throws Exception {
        // Grants overlay drawing and RECORD_AUDIO before accepting, the state in which this test
        // expects the accept to reach the server.
        ShadowSettings.setCanDrawOverlays(true);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        Activity activity = incomingCall();

        activity.findViewById(R.id.tv_sync_accept).performClick();
        Map<String, String> accept = waitForCall(backend, "api/client/vrAccept");
        // Checked after the accept call is seen, since the page finishes once it has sent it.
        assertTrue(activity.isFinishing());
        assertEquals("S1", accept.get("sessionId"));
        assertEquals("u900", accept.get("acceptUserNo"));
    }

    @Test
    public void acceptingWhileTheAdviserIsOfflineRejectsTheCallAndOffersABooking() throws Exception {
        // Stops the default backend so it can restart from a modified copy of the data.
        backend.stop();
        File data = temp.newFolder("data");
        LiveScreens.copyStubData(data);
        // no working hours today
        Files.write(data.toPath().resolve("api/queryPartnerWorkTime.json"), "{\"status\":0,\"data\":{}}".getBytes(StandardCharsets.UTF_8));
        // The new backend serves the copied files, with the empty work-time reply in place of the
        // default one.
        backend = LiveScreens.backend(data.getPath());
        ShadowSettings.setCanDrawOverlays(true);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        Activity activity = incomingCall();

        activity.findViewById(R.id.tv_sync_accept).performClick();
        // With no working hours, accepting is turned into a server-side reject of session S1.
        assertEquals("S1", waitForCall(backend, "api/client/vrReject").get("sessionId"));
        waitUntil("the booking panel", () -> activity.findViewById(R.id.tv_order_submit).isShown());
        // Unlike a plain accept, the page stays open to show the booking panel.
        assertFalse(activity.isFinishing());
    }

    @Test
    public void rejectingTellsTheServerAndBookingSendsTheChosenTime() throws Exception {
        Activity activity = incomingCall();

        activity.findViewById(R.id.tv_sync_reject).performClick();
        Map<String, String> reject = waitForCall(backend, "api/client/vrReject");
        assertEquals("S1", reject.get("sessionId"));
        assertEquals("u900", reject.get("rejectUserNo"));

        // Picks the 14:30 slot by its visible text in the booking panel that follows the reject.
        click(activity.getWindow().getDecorView(), "14:30");
        activity.findViewById(R.id.tv_order_submit).performClick();
        // Parsed in the JVM's default time zone, so the check holds only if the app builds the
        // timestamp the same way; the value is sent as decimal epoch milliseconds.
        long chosen = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse("2026-12-15 14:30:00").getTime();
        Map<String, String> booking = waitForCall(backend, "api/submitAppointment");
        assertEquals(String.valueOf(chosen), booking.get("appointmentTime"));
        assertEquals("P1001", booking.get("professorUserNo"));
        waitUntil("the page to close", activity::isFinishing);
    }

    @Test
    public void callingOutShowsTheAdviserAloneAndItsChatAndCallEntriesAnswer() throws Exception {
        ShadowSettings.setCanDrawOverlays(true);
        // Built directly rather than from an IM invite, so no session or token is involved.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SyncDialogActivity.class)
                .putExtra(SyncDialogActivity.PARAM_CALL_MODE, SyncDialogActivity.MODE_CALL_OUT);
        Activity activity = LiveScreens.show(SyncDialogActivity.class, intent);
        waitForText(activity, "李明");
        // In call-out mode neither the booking submit nor the accept button is shown.
        assertFalse(activity.findViewById(R.id.tv_order_submit).isShown());
        assertFalse(activity.findViewById(R.id.tv_sync_accept).isShown());

        // tap acts on the view that waitForText returns once the text appears.
        tap(waitForText(activity, "聊天"));
        assertEquals(ChatActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        tap(waitForText(activity, "在线讲解"));
        // The online-explanation entry first asks for the partner's work time, then prepares a
        // call to P1001.
        waitForCall(backend, "api/queryPartnerWorkTime");
        assertEquals("P1001", waitForCall(backend, "api/client/vrPrepare").get("receiveUserNo"));
    }

    @Test
    public void aPagesCallOpensThePanelWhoseAudioAndBookingEntriesAnswer() throws Exception {
        ShadowSettings.setCanDrawOverlays(true);
        // Login flag set for the page's call and cleared again in finally.
        DollyApplication.isLogin = true;
        // not in an audio room, which would be asked to be left first
        AudioRoomData.sJoinRoomSuccess = false;
        HyTestPage page = new HyTestPage("dialogs", "https://m.host-one.example/page.html");
        // Registers the test page as a running activity so the bridge call has a host for its
        // panel; it is removed in finally.
        ActivityUtils.addToRunningActivity(page.activity);
        try {
            // Invokes the page's bridge method with callback id c1 and type call.
            page.call("insur.screenSync", "c1", JSONObject.parseObject("{\"type\":\"call\"}"));
            // The panel is a dialog rather than an activity, so the test polls the static showing
            // flag.
            waitUntil("the panel", () -> SyncData.sSyncDialogShowing);
            Dialog panel = ShadowDialog.getLatestDialog();
            View root = panel.getWindow().getDecorView();
            waitForText(root, "李明");
            // A panel opened from a page hides both accept and cancel.
            assertFalse(panel.findViewById(R.id.tv_sync_accept).isShown());
            assertFalse(panel.findViewById(R.id.tv_sync_cancel).isShown());

            tap(waitForText(root, "音视频讲解"));
            waitForCall(backend, "api/queryPartnerWorkTime");
            tap(waitForText(root, "预约时间"));
            // The booking entry asks for appointment slots over 7 days and dismisses the panel.
            assertEquals("7", waitForCall(backend, "api/client/queryAppAppointment").get("days"));
            assertFalse(panel.isShowing());
        } finally {
            ActivityUtils.removeFromRunningActivity(page.activity);
            DollyApplication.isLogin = false;
            // Drops the static dialog reference so the next test does not see this panel.
            SyncData.sCurrentDialog = null;
        }
    }
}
