/*
 * Routes a room link as a logged-out visitor and launches the AudioRoomActivity that the router
 * started. It then waits, through the LiveScreens helpers, for the server calls and screen texts.
 * It checks the enter request, the title, the seat names and AudioRoomData's join flag, then
 * leaves through the confirm dialog. Finally it checks the quit request and that the page
 * finishes. setUp clears AudioRoomData so that no earlier room counts, and tearDown closes the
 * screens before stopping the server.
 */
package com.obroto.activity;

import static com.obroto.activity.LiveScreens.click;
import static com.obroto.activity.LiveScreens.texts;
import static com.obroto.activity.LiveScreens.waitForCall;
import static com.obroto.activity.LiveScreens.waitForText;
import static com.obroto.activity.LiveScreens.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.obroto.DollyApplication;
import com.obroto.dolly.R;
import com.obroto.live.AudioRoomData;
import com.obroto.router.DollyRouter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.Map;

import backend.BackendServer;

/** A room opened by a visitor from a room link shows the server's room and enters it; leaving it tells the server. */
@RunWith(RobolectricTestRunner.class)
public class AudioRoomActivityTest {

    private BackendServer backend;

    @Before
    public void setUp() throws Exception {
        backend = LiveScreens.backend("stubs/backend/data");
        // With isLogin false, the enter call checked below is made for a visitor.
        DollyApplication.isLogin = false;
        AudioRoomData.clear();
    }

    @After
    public void tearDown() {
        LiveScreens.closeAll();
        backend.stop();
    }

    @Test
    public void roomLinkShowsNameSeatsAndChatAndLeavingQuitsOnTheServer() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // route returns true when it handled the link; the intent it started is read from the
        // application's shadow.
        assertTrue(DollyRouter.route(app, "xiaobei://talDetail?roomNo=R1001"));
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(AudioRoomActivity.class.getName(), intent.getComponent().getClassName());
        Activity activity = LiveScreens.show(AudioRoomActivity.class, intent);

        Map<String, String> enter = waitForCall(backend, "api/enterRoom");
        assertEquals("R1001", enter.get("roomNo"));
        assertEquals("v900", enter.get("userNo"));
        waitForText(activity, "请友善交流，不要偏离话题");
        assertEquals("理赔问题答疑", ((TextView) activity.findViewById(R.id.tv_audio_room_title)).getText().toString());
        List<String> seats = texts(activity.findViewById(R.id.audio_special_view));
        assertTrue(seats.toString(), seats.contains("主持人安安") && seats.contains("嘉宾阿博") && seats.contains("嘉宾小慈"));
        // The join flag is awaited before leaving, so the quit follows a room that was actually
        // entered.
        waitUntil("the entered room", () -> AudioRoomData.sJoinRoomSuccess);

        activity.findViewById(R.id.iv_audio_room_leave).performClick();
        // The leave icon opens a confirm dialog; click finds the view with that text inside the
        // dialog's decor view and clicks it.
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "离开");
        assertEquals("R1001", waitForCall(backend, "api/quitRoom").get("roomNo"));
        waitUntil("the page to close", activity::isFinishing);
    }
}
