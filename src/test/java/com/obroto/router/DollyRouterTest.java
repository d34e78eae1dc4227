/*
 * Checks how DollyRouter.start turns each link into a started activity or a dialog. The audio-room
 * statics and the login flag decide the room cases, so each test sets them first, and the second
 * test resets what it changed in a finally block. homeTab reads which tab a HomeActivity start
 * asks for.
 */
package com.obroto.router;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;

import com.obroto.DollyApplication;
import com.obroto.activity.AudioRoomActivity;
import com.obroto.activity.HomeActivity;
import com.obroto.bean.BaseEvent;
import com.obroto.dolly.R;
import com.obroto.live.AudioRoomData;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DollyRouterTest {

    private static int homeTab(Intent intent) {
        assertEquals(HomeActivity.class.getName(), intent.getComponent().getClassName());
        // The tab index sits in the HomeActivity.BUNDLE Bundle extra, under SHOW_POSITION.
        return intent.getBundleExtra(HomeActivity.BUNDLE).getInt(HomeActivity.SHOW_POSITION);
    }

    @Test
    public void linksOpenTheScreensTheyNameAndAnyOtherOpensInTheWebContainer() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Not in a room and logged out, so a room link opens directly with the guest role.
        AudioRoomData.sJoinRoomSuccess = false;
        DollyApplication.isLogin = false;

        DollyRouter.start(activity, "xiaobei://guarantee");
        assertEquals(1, homeTab(shadowOf(activity).getNextStartedActivity()));
        // Query parameters such as from=push do not change the tab: messageList is tab 3.
        DollyRouter.start(activity, "xiaobei://messageList?from=push");
        assertEquals(3, homeTab(shadowOf(activity).getNextStartedActivity()));
        DollyRouter.start(activity, "xiaobei://tab?index=2");
        assertEquals(2, homeTab(shadowOf(activity).getNextStartedActivity()));
        DollyRouter.start(activity, "xiaobei://tab");
        assertEquals("dolly://hy", shadowOf(activity).getNextStartedActivity().getData().toString().split("\\?")[0]);

        DollyRouter.start(activity, "xiaobei://talDetail?roomNo=R42");
        Intent room = shadowOf(activity).getNextStartedActivity();
        assertEquals(AudioRoomActivity.class.getName(), room.getComponent().getClassName());
        assertEquals("R42", AudioRoomData.sRoomNo);
        assertEquals("NOT_LOGIN", AudioRoomData.sRoleType);

        DollyRouter.start(activity, " https://m.host-one.example/a.html?id=1 ");
        Intent hy = shadowOf(activity).getNextStartedActivity();
        Uri link = hy.getData();
        assertEquals(Intent.ACTION_VIEW, hy.getAction());
        assertEquals("dolly://hy", link.getScheme() + "://" + link.getHost());
        assertEquals("https://m.host-one.example/a.html?id=1", link.getQueryParameter("url"));
        assertEquals("share", hy.getStringExtra("share"));
    }

    public static class Receiver {
        final List<BaseEvent> events = new ArrayList<>();

        @Subscribe
        public void onEvent(BaseEvent event) {
            events.add(event);
        }
    }

    @Test
    public void aRoomLinkWhileInAnotherRoomAsksFirstAndLeavingAsksTheOldRoomToClose() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The user is already in room R1.
        AudioRoomData.sJoinRoomSuccess = true;
        AudioRoomData.sRoomNo = "R1";
        Receiver receiver = new Receiver();
        EventBus.getDefault().register(receiver);
        try {
            DollyRouter.start(activity, "xiaobei://talDetail?roomNo=R2");

            // Being in another room, the router shows a confirm dialog and starts nothing yet.
            assertNull(shadowOf(activity).getNextStartedActivity());
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertTrue(dialog.isShowing());
            // Confirming posts a single key_text_room_destroy_before event carrying the new room
            // R2; the router itself leaves sRoomNo at R1.
            dialog.findViewById(R.id.tv_common_confirm).performClick();

            assertEquals(1, receiver.events.size());
            assertEquals("key_text_room_destroy_before", receiver.events.get(0).getKey());
            assertEquals("R2", receiver.events.get(0).getData());
            assertEquals("R1", AudioRoomData.sRoomNo);
        } finally {
            // Unregistering and switching the room flag off matter because the default EventBus
            // and these statics outlive the test.
            EventBus.getDefault().unregister(receiver);
            AudioRoomData.sJoinRoomSuccess = false;
        }
    }
}
