package com.obroto.activity;

import static com.obroto.activity.LiveScreens.waitForCall;
import static com.obroto.activity.LiveScreens.waitForText;
import static com.obroto.activity.LiveScreens.waitUntil;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;

import com.obroto.dolly.R;
import com.obroto.live.AudioRoomData;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import backend.BackendServer;

/** The room's coming activities are listed; subscribing to one sends it to the server and marks it. */
@RunWith(RobolectricTestRunner.class)
public class AudioRoomCalendarActivityTest {

    private BackendServer backend;

    @Before
    public void setUp() throws Exception {
        backend = LiveScreens.backend("stubs/backend/data");
        AudioRoomData.sRoomNo = "R1001";
    }

    @After
    public void tearDown() {
        LiveScreens.closeAll();
        backend.stop();
    }

    @Test
    public void comingActivitiesAreListedAndOneIsSubscribed() throws Exception {
        Activity activity = LiveScreens.show(AudioRoomCalendarActivity.class, null);
        assertEquals("R1001", waitForCall(backend, "api/queryActivityToStartList").get("roomNo"));
        waitForText(activity, "How claims are paid");
        View row = (View) waitForText(activity, "Cover for children").getParent();
        waitForText(row, "20:00");

        row.findViewById(R.id.iv_audio_room_subscribe).performClick();
        assertEquals("A2002", waitForCall(backend, "api/subscribeActivity").get("activityNo"));
        waitUntil("the subscribed mark", () -> !((View) LiveScreens.find(activity.getWindow().getDecorView(), "Cover for children")
                .getParent()).findViewById(R.id.iv_audio_room_subscribe).isEnabled());
    }
}
