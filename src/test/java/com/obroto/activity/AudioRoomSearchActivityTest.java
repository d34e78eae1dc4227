/*
 * Opens the room search and searches through the keyboard's search action. It checks that the list
 * request carries the typed term with type search and waits for the rooms found. It then taps one
 * room and checks that the started intent targets AudioRoomActivity, with AudioRoomData's room
 * number set by the tap. setUp resets the join flag and the room number, so R1002 can only come
 * from that tap.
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
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.obroto.dolly.R;
import com.obroto.live.AudioRoomData;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

import backend.BackendServer;

/** Searching rooms lists what the server found; tapping one opens that room. */
@RunWith(RobolectricTestRunner.class)
public class AudioRoomSearchActivityTest {

    private BackendServer backend;

    @Before
    public void setUp() throws Exception {
        backend = LiveScreens.backend("stubs/backend/data");
        AudioRoomData.sJoinRoomSuccess = false;
        AudioRoomData.sRoomNo = "";
    }

    @After
    public void tearDown() {
        LiveScreens.closeAll();
        backend.stop();
    }

    @Test
    public void foundRoomsAreListedAndATapOpensThatRoom() throws Exception {
        Activity activity = LiveScreens.show(AudioRoomSearchActivity.class, null);
        EditText search = activity.findViewById(R.id.et_audio_room_search);
        search.setText("cover");
        // The editor action stands in for the keyboard's search key; nothing else starts the
        // search.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);

        Map<String, String> params = waitForCall(backend, "api/roomTypeList");
        // The typed text goes to the server as roomNameLike.
        assertEquals("cover", params.get("roomNameLike"));
        assertEquals("search", params.get("type"));
        waitForText(activity, "理赔问题答疑");
        // ancestor climbs from the room's title text to the row root that takes the click.
        ancestor(waitForText(activity, "怎样选医疗险"), R.id.ll_hearing_root_view).performClick();
        // Idling runs the click's posted work before the started intent is read.
        shadowOf(Looper.getMainLooper()).idle();

        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(AudioRoomActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("R1002", AudioRoomData.sRoomNo);
    }
}
