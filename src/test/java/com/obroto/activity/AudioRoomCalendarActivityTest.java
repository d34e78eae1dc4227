/*
 * Lists room R1001's coming activities, with the room number preset in AudioRoomData. The test
 * checks the list request and the rows, subscribes to one row, and then checks the subscribe
 * request, the disabled subscribe icon, and the calendar event inserted through the content
 * resolver. Calendar permissions and a one-row calendar cursor are prepared so that the reminder
 * write has a calendar to go into.
 */
package com.obroto.activity;

import static com.obroto.activity.LiveScreens.waitForCall;
import static com.obroto.activity.LiveScreens.waitForText;
import static com.obroto.activity.LiveScreens.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentValues;
import android.provider.CalendarContract;
import android.view.View;

import com.obroto.dolly.R;
import com.obroto.live.AudioRoomData;
import com.obroto.utils.permission.PermissionActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboCursor;

import java.text.SimpleDateFormat;
import java.util.Collections;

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
        // Both permissions are granted before the screen opens, so its calendar reads and writes
        // are allowed.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR);
        Activity activity = LiveScreens.show(AudioRoomCalendarActivity.class, null);
        // the phone's calendar, which the reminder goes into
        RoboCursor calendars = new RoboCursor();
        calendars.setColumnNames(Collections.singletonList("_id"));
        calendars.setResults(new Object[][]{{1L}});
        shadowOf(activity.getContentResolver()).setCursor(CalendarContract.Calendars.CONTENT_URI, calendars);
        assertEquals("R1001", waitForCall(backend, "api/queryActivityToStartList").get("roomNo"));
        waitForText(activity, "理赔是怎样赔付的");
        // The row is the title's parent, and the 20:00 time must be found within that same row
        // rather than anywhere on the page.
        View row = (View) waitForText(activity, "孩子的保障").getParent();
        waitForText(row, "20:00");

        row.findViewById(R.id.iv_audio_room_subscribe).performClick();
        assertEquals("A2002", waitForCall(backend, "api/subscribeActivity").get("activityNo"));
        // The disabled subscribe icon in the subscribed row is the mark awaited here.
        waitUntil("the subscribed mark", () -> !((View) LiveScreens.find(activity.getWindow().getDecorView(), "孩子的保障")
                .getParent()).findViewById(R.id.iv_audio_room_subscribe).isEnabled());

        // the reminder, ten minutes before this activity's own start (its day is the row above's)
        Robolectric.buildActivity(PermissionActivity.class, shadowOf(activity).getNextStartedActivity()).setup();
        ContentValues event = shadowOf(activity.getContentResolver()).getInsertStatements().stream()
                .filter(s -> s.getUri().equals(CalendarContract.Events.CONTENT_URI)).findFirst().get().getContentValues();
        long start = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse("2026-12-20 20:00:00").getTime();
        // The expected start is the parsed time, in the default time zone, minus 10 * 60 * 1000 =
        // 600000 ms.
        assertEquals(start - 10 * 60 * 1000, (long) event.getAsLong(CalendarContract.Events.DTSTART));
    }
}
