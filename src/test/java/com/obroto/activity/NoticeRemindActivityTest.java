/*
 * Checks the reminder settings screen against the account backend. On start it makes three checks,
 * one per channel, which leave all three switches on. Each tap then sends api/updateBlackList with
 * action "close" for that channel, and only then clears its switch.
 */
package com.obroto.activity;

import android.view.View;

import com.obroto.dolly.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

import backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class NoticeRemindActivityTest {

    private BackendServer backend;

    @Before
    public void setUp() throws Exception {
        backend = AccountBackend.start(AccountBackend.DATA);
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    @Test
    public void eachChannelIsSwitchedOffOnTheServerAndThenOnScreen() throws Exception {
        NoticeRemindActivity notice = Robolectric.buildActivity(NoticeRemindActivity.class).setup().get();
        // three checks for the three channels, none blacklisted
        AccountBackend.until(() -> backend.calls().size() == 3);
        // switches and channels are parallel arrays: index i pairs a switch view with the channel
        // name its tap must send.
        int[] switches = {R.id.iv_wechat_notice, R.id.iv_sms_notice, R.id.iv_inner_push_notice};
        String[] channels = {"wxTemp", "sms", "stationBanner"};
        for (int i = 0; i < switches.length; i++) {
            View channel = notice.findViewById(switches[i]);
            assertTrue(channel.isSelected());
            channel.performClick();
            // The switch is deselected only after the request is handled, so the wait also waits
            // for the call to be recorded.
            AccountBackend.until(() -> !channel.isSelected());

            // The offset 3 skips the three start-up checks, and each tap adds one call. The sms
            // tap, at i = 1, is therefore call 4.
            Map<String, String> sent = backend.calls().get(3 + i).params;
            assertEquals("api/updateBlackList", backend.calls().get(3 + i).path);
            assertEquals(channels[i], sent.get("channel"));
            assertEquals("close", sent.get("action"));
        }
        // The first switch is still off after the later taps, so each tap changes only its own
        // channel.
        assertFalse(notice.findViewById(R.id.iv_wechat_notice).isSelected());
    }
}
