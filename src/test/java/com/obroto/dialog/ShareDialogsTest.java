/*
 * Checks the share sheet against a local BackendServer that answers from recorded files. Setting
 * the share info makes the sheet query its channels; the sheet shows once the answer arrives and
 * lists one row per channel. A tap on a row traces the link on the server and then copies it or
 * opens the in-app friends screen. Because the calls run off the main thread, each check polls
 * while it drains the main looper. BaseEvent keys posted during the flow are recorded as key=data
 * strings.
 */
package com.obroto.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obroto.activity.StationFriendsActivity;
import com.obroto.bean.BaseEvent;
import com.obroto.bean.ShareInfoBean;
import com.obroto.config.HttpConfig;
import com.obroto.dolly.R;
import com.obroto.http.core.HttpHelper;
import com.obroto.http.core.OkHttp3Processor;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import backend.BackendServer;

/** The share sheet: its channels come from the server, and each channel button does its share. */
@RunWith(RobolectricTestRunner.class)
public class ShareDialogsTest {

    /**
     * Serves the responses stored under the dialogs-share resource folder and records each call it
     * receives.
     */
    private BackendServer backend;
    /**
     * HttpConfig.BASE_URL is static, so it is saved here and restored in tearDown.
     */
    private String savedBaseUrl;
    private final List<String> events = new ArrayList<>();
    private Activity activity;

    /**
     * Records each event as key=data; an event with no data shows up as =null.
     */
    @Subscribe
    public void onEvent(BaseEvent event) {
        events.add(event.getKey() + "=" + event.getData());
    }

    @Before
    public void setUp() throws Exception {
        backend = new BackendServer(new File("src/test/resources/backend/dialogs-share"));
        savedBaseUrl = HttpConfig.BASE_URL;
        // start() returns the address the HTTP layer must use, so it becomes the base URL before
        // any request is built.
        HttpConfig.BASE_URL = backend.start();
        // The HTTP helper is set up with the OkHttp processor before the sheet makes its first
        // call.
        HttpHelper.getInstance().init(new OkHttp3Processor());
        EventBus.getDefault().register(this);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
        HttpConfig.BASE_URL = savedBaseUrl;
        backend.stop();
        // sShareCardInfo is static, so it is cleared, or a later test could see this room's card.
        StationFriendsActivity.sShareCardInfo = "";
    }

    /**
     * Tries up to 200 times with 50 ms between tries, about 10 seconds, and throws an
     * AssertionError naming what never arrived.
     */
    private static void waitUntil(String what, BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            // Runs the main-thread tasks the network answers have posted before checking, or the
            // UI would never update.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("never came: " + what);
    }

    /**
     * Returns the parameters of the first recorded call to the path, in the order the backend
     * lists its calls.
     */
    private Map<String, String> waitForCall(String path) throws InterruptedException {
        List<Map<String, String>> found = new ArrayList<>();
        waitUntil("a call of " + path, () -> {
            for (BackendServer.Call call : backend.calls()) {
                if (call.path.equals(path)) {
                    found.add(call.params);
                    return true;
                }
            }
            return false;
        });
        // The wait only returns once a match is added, so index 0 is always present here.
        return found.get(0);
    }

    /** Opens the sheet as AudioRoomActivity does for the room's share button, and taps one channel. */
    private Dialog openAndTap(String channelName) throws InterruptedException {
        ShareInfoBean info = new ShareInfoBean();
        info.setTitle("Claims talk");
        info.setLink("https://m.host-one.example/room/R1001");
        info.setContentId("R1001");
        info.setShareContext("{\"roomNo\":\"R1001\"}");
        // The sheet is never shown by the test; it shows itself after the channel query answers.
        NewShareDialog sheet = new NewShareDialog(activity);
        sheet.setSource("VOICE_CHAT");
        sheet.setShareInfoBean(info);

        // The source set on the sheet is sent as queryChannelSource in the channel query.
        assertEquals("VOICE_CHAT", waitForCall("api/queryShareChannel").get("queryChannelSource"));
        waitUntil("the sheet shown", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        // the server shows no commission rule for this source: its "查看规则" goes with it
        assertFalse(dialog.findViewById(R.id.tv_common_share_see_rule).isShown());
        ViewGroup channels = dialog.findViewById(R.id.rv_common_share);
        channels.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.AT_MOST));
        // The rows exist only after measure and layout, as with any RecyclerView.
        channels.layout(0, 0, 800, channels.getMeasuredHeight());
        List<String> names = new ArrayList<>();
        View tapped = null;
        for (int i = 0; i < channels.getChildCount(); i++) {
            View item = channels.getChildAt(i);
            String name = ((TextView) item.findViewById(R.id.tv_share_name)).getText().toString();
            names.add(name);
            if (name.equals(channelName)) {
                tapped = item.findViewById(R.id.ll_share_label);
            }
        }
        // The channel names and their order come from the recorded server answer.
        assertEquals("[复制链接, 站内好友]", names.toString());
        // If no row matches channelName, tapped stays null and this line throws.
        tapped.performClick();
        return dialog;
    }

    @Test
    public void copyLinkCopiesTheTracedLinkAndCloses() throws Exception {
        Dialog dialog = openAndTap("复制链接");

        // The tap first traces the room link with the channel code, before it copies anything.
        Map<String, String> trace = waitForCall("api/traceUrl");
        assertEquals("Copy_Link", trace.get("shareChannel"));
        assertEquals("https://m.host-one.example/room/R1001", trace.get("pageUrl"));
        waitUntil("the sheet closed", () -> !dialog.isShowing());
        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CLIPBOARD_SERVICE);
        // The clipboard gets the link the trace call returned, not the room link itself.
        assertEquals("https://m.host-one.example/s/T1", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        // The copy posts the channel code and then an event that closes the share sheet.
        assertTrue(events.toString(), events.contains("key_click_sms_channel=Copy_Link"));
        assertTrue(events.toString(), events.contains("key_dismiss_share_array=null"));
    }

    @Test
    public void friendsInTheAppGetTheRoomCardOnTheStationFriendsScreen() throws Exception {
        Dialog dialog = openAndTap("站内好友");

        assertEquals("Website_Friends", waitForCall("api/traceUrl").get("shareChannel"));
        waitUntil("the friends screen opened", () -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(StationFriendsActivity.class.getName(), started.getComponent().getClassName());
        // The share context JSON is handed to the friends screen through the static
        // sShareCardInfo, not through the intent.
        assertEquals("{\"roomNo\":\"R1001\"}", StationFriendsActivity.sShareCardInfo);
        assertFalse(dialog.isShowing());
    }
}
