/*
 * Calls the dialog and screen-sync plugins through HyTestPage and checks what each one does.
 * Dialogs are found with ShadowDialog, and started activities are read from the shadow
 * application. Other effects show up in static fields on SyncData and AudioRoomData, or in
 * requests that a BackendServer records. Because these are statics shared across tests, tearDown
 * stops the backend and EventRecorder only when a test created them, and it clears
 * sJoinRoomSuccess. screenStatusTellsTheSyncState resets its own fields in a finally block.
 */
package com.obroto.plugins;

import static com.hy.HyTestPage.awaitCall;
import static com.hy.HyTestPage.backend;
import static com.hy.HyTestPage.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.hy.HyTestPage;
import com.hy.contacts.ActivityUtils;
import com.obroto.activity.GuideActivity;
import com.obroto.dolly.R;
import com.obroto.live.AudioRoomData;
import com.obroto.sync.SyncData;
import com.obroto.utils.SPUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import backend.BackendServer;

/** The dialog and screen-sync plugins, called through the bridge as a page calls them. */
@RunWith(RobolectricTestRunner.class)
public class DialogPluginsTest {
    static final String PAGE = "https://m.host-one.example/page.html";
    private BackendServer backend;
    private EventRecorder events;

    private static JSONObject json(String text) {
        return JSONObject.parseObject(text);
    }

    private static Intent nextStarted() {
        // Returns null once no further activity was started, which guideIsShownOnce relies on.
        return shadowOf((Application) RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @After
    public void tearDown() {
        if (backend != null) {
            backend.stop();
        }
        if (events != null) {
            events.stop();
        }
        AudioRoomData.sJoinRoomSuccess = false;
    }

    @Test
    public void alertAnswersTheTappedButton() {
        HyTestPage page = new HyTestPage("dialogs", PAGE);
        page.call("insur.showAlert", "c1", json("{\"title\":\"温馨提示\",\"msg\":\"确定退出吗？\",\"buttons\":[\"继续\",\"退出\"]}"));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // No reply exists while the dialog is open. The answer comes only when a button is tapped.
        assertNull(page.reply("c1"));
        LinearLayout buttons = dialog.findViewById(R.id.ll_button_container);
        // The last child is the second of the two buttons, and it is answered as buttonClick 1,
        // its zero-based index.
        buttons.getChildAt(buttons.getChildCount() - 1).performClick();
        assertEquals(1, page.reply("c1").getJSONObject("data").getIntValue("buttonClick"));
        // Tapping a button also dismisses the dialog.
        assertFalse(dialog.isShowing());
    }

    @Test
    public void guideIsShownOnce() {
        // Clearing the flag makes the first call show the guide. The plugin then stores true, so
        // the second call starts nothing.
        SPUtils.getInstance().save("key_health_cover", false);
        HyTestPage page = new HyTestPage("dialogs", PAGE);
        page.call("insur.showGuide", "c1", new JSONObject());
        assertEquals(GuideActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(SPUtils.getInstance().getBoolean("key_health_cover"));
        page.call("insur.showGuide", "c2", new JSONObject());
        assertNull(nextStarted());
    }

    @Test
    public void screenSyncControlRecordsWhoOperates() {
        // The static is cleared first, so only this call can make it true.
        SyncData.sServiceControl = false;
        HyTestPage page = new HyTestPage("dialogs", PAGE);
        page.call("insur.screenSync", "c1", json("{\"type\":\"control\",\"service\":true}"));
        assertTrue(SyncData.sServiceControl);
    }

    @Test
    public void screenSyncCallInAnAudioRoomAsksToLeaveItFirst() {
        // Set before the call and cleared again in tearDown.
        AudioRoomData.sJoinRoomSuccess = true;
        HyTestPage page = new HyTestPage("dialogs", PAGE);
        // AppLifecycleCallbacks keeps it so only for the first application of the test JVM
        ActivityUtils.addToRunningActivity(page.activity);
        // With a room already joined, a "call" request shows a confirm dialog asking to leave the
        // room.
        page.call("insur.screenSync", "c1", json("{\"type\":\"call\"}"));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("你有一个房间，是否要退出？", ((TextView) dialog.findViewById(R.id.tv_common_content)).getText().toString());
    }

    @Test
    public void screenStatusTellsTheSyncState() {
        SyncData.sSyncLinkSuccess = true;
        SyncData.sSyncType = "video";
        // The statics are restored in finally, so a failed assertion cannot leave a linked state
        // for other tests.
        try {
            HyTestPage page = new HyTestPage("dialogs", PAGE);
            page.call("insur.getScreenStatus", "c1", new JSONObject());
            JSONObject data = page.reply("c1").getJSONObject("data");
            assertTrue(data.getBooleanValue("linking"));
            // An sSyncType of "video" reports video as true and audio as false.
            assertTrue(data.getBooleanValue("video"));
            assertFalse(data.getBooleanValue("audio"));
        } finally {
            SyncData.sSyncLinkSuccess = false;
            SyncData.sSyncType = null;
        }
    }

    @Test
    public void actionIsReportedForTheRoomAndItsCardRefreshed() throws Exception {
        // The backend answers from the stub data under stubs/backend/data.
        backend = backend("stubs/backend/data");
        events = new EventRecorder();
        AudioRoomData.sRoomNo = "R1";
        HyTestPage page = new HyTestPage("dialogs", PAGE);
        page.call("insur.actionNotifyClient", "c1", json("{\"dataSourceId\":\"S1\",\"giftName\":\"花\"}"));
        // Waits for the request to api/interactiveNotify. Its roomNo comes from
        // AudioRoomData.sRoomNo and its dataSourceId from the page's call.
        BackendServer.Call call = awaitCall(backend, "api/interactiveNotify");
        assertEquals("R1", call.params.get("roomNo"));
        assertEquals("S1", call.params.get("dataSourceId"));
        // idleUntil keeps idling until the refresh event is recorded, and the event carries the
        // same dataSourceId as the call.
        assertTrue(idleUntil(() -> events.first("key_text_room_refresh_share_card") != null));
        assertEquals("S1", events.first("key_text_room_refresh_share_card").getData());
    }
}
