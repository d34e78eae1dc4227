/*
 * Logged in, opens the room history list, checks that the list request asks for this user's rooms,
 * and waits for the room names. It then taps one room and checks that the started intent targets
 * AudioRoomActivity, with AudioRoomData's room number and role set by the tap. setUp resets the
 * join flag and the room number so the asserted values can only come from the tap; tearDown logs
 * out again.
 */
package com.obroto.activity;

import static com.obroto.activity.LiveScreens.ancestor;
import static com.obroto.activity.LiveScreens.waitForCall;
import static com.obroto.activity.LiveScreens.waitForText;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.obroto.DollyApplication;
import com.obroto.dolly.R;
import com.obroto.live.AudioRoomData;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import backend.BackendServer;

/** The signed-in user's rooms: the list shows the server's rooms; tapping one opens it as a signed-in member. */
@RunWith(RobolectricTestRunner.class)
public class AudioRoomHistoryActivityTest {

    private BackendServer backend;

    @Before
    public void setUp() throws Exception {
        backend = LiveScreens.backend("stubs/backend/data");
        DollyApplication.isLogin = true;
        AudioRoomData.sJoinRoomSuccess = false;
        AudioRoomData.sRoomNo = "";
    }

    @After
    public void tearDown() {
        DollyApplication.isLogin = false;
        LiveScreens.closeAll();
        backend.stop();
    }

    @Test
    public void myRoomsAreListedAndATapOpensOne() throws Exception {
        Activity activity = LiveScreens.show(AudioRoomHistoryActivity.class, null);
        assertEquals("myCreatedAndHeard", waitForCall(backend, "api/roomTypeList").get("type"));
        waitForText(activity, "理赔问题答疑");
        // ancestor climbs from the title text to the row root that receives the click.
        ancestor(waitForText(activity, "怎样选医疗险"), R.id.ll_hearing_root_view).performClick();
        // Idling runs the work the click posted to the main looper before the started intent is
        // read.
        shadowOf(Looper.getMainLooper()).idle();

        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(AudioRoomActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("R1002", AudioRoomData.sRoomNo);
        assertEquals("NONE", AudioRoomData.sRoleType);
    }
}
