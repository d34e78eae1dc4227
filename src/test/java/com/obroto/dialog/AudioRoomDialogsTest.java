/*
 * Shows two audio-room dialogs on a bare activity and inspects them through ShadowDialog.
 * AudioRoomHyViewDialog shows a title and loads a page, and it loads a webview.open URL in its own
 * view without closing. AudioRoomReceiveNoteDialog lists the notes held in the static
 * AudioRoomData.sReceiveNotes, and opening one posts api/openNote to a MockWebServer and empties
 * the list. The note test points HttpConfig.BASE_URL and HttpHelper at the mock server and
 * restores the base URL afterwards.
 */
package com.obroto.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.hy.hywebview.HyLoadingWebView;
import com.obroto.config.HttpConfig;
import com.obroto.dolly.R;
import com.obroto.http.core.HttpHelper;
import com.obroto.http.core.OkHttp3Processor;
import com.obroto.live.AudioRoomData;
import com.obroto.live.AudioRoomMemberBean;
import com.obroto.live.TextRoomMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.net.InetAddress;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/** Dialogs of the audio room screen. */
@RunWith(RobolectricTestRunner.class)
public class AudioRoomDialogsTest {

    /**
     * Measures at 800 wide with a height of at most 2000, then lays out at the measured height, so
     * that a RecyclerView binds its rows under Robolectric.
     */
    private static void layOut(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.AT_MOST));
        view.layout(0, 0, 800, view.getMeasuredHeight());
    }

    @Test
    public void hyViewDialogShowsItsPageUnderItsTitleAndOpensTheNextPageInPlace() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // as AudioRoomTopPkItem opens it for the room's PK
        new AudioRoomHyViewDialog(activity, "PK", "https://m.host-one.example/pk.html?roomNo=R1").show();

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("PK", ((TextView) dialog.findViewById(R.id.tv_hy_view_title)).getText().toString());
        // The page view is the first child of the container.
        HyLoadingWebView hyView = (HyLoadingWebView) ((android.view.ViewGroup) dialog.findViewById(R.id.fl_hy_view_container)).getChildAt(0);
        assertEquals("https://m.host-one.example/pk.html?roomNo=R1", hyView.getUrl());

        // as WebViewPlugin hands the page's webview.open to the page's plugin handler
        ((AudioRoomHyViewDialog) dialog).receive("webview.open",
                JSONObject.parseObject("{\"url\":\"https://m.host-one.example/pk-rule.html\"}"));
        // The dialog stays open, and the same view moves to the new URL.
        assertTrue(dialog.isShowing());
        assertEquals("https://m.host-one.example/pk-rule.html", hyView.getUrl());

        dialog.findViewById(R.id.iv_hy_view_close).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void receivedNotesAreListedAndOpeningOneTellsTheServerAndTakesItOff() throws Exception {
        MockWebServer server = new MockWebServer();
        // One queued reply with status 0 answers the single openNote request.
        server.enqueue(new MockResponse().setBody("{\"status\":0}"));
        // Port 0 lets the system pick a free port, and server.url then gives the address.
        server.start(InetAddress.getByName("127.0.0.1"), 0);
        String savedBaseUrl = HttpConfig.BASE_URL;
        HttpConfig.BASE_URL = server.url("/").toString();
        // Sets up the shared HttpHelper with an OkHttp3Processor before any request is made.
        HttpHelper.getInstance().init(new OkHttp3Processor());
        try {
            Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
            // These statics supply roomNo and operateUserNo in the openNote request.
            AudioRoomData.sRoomNo = "R7";
            AudioRoomData.sHost = new AudioRoomMemberBean();
            AudioRoomData.sHost.setUserNo("host-1");
            TextRoomMessage note = new TextRoomMessage();
            note.nickname = "小王";
            note.label = "嘉宾";
            note.fromUserId = "user-9";
            // The note field of contentText is both what the row shows and what is sent as
            // content.
            note.contentText = JSONObject.parseObject("{\"note\":\"重疾险怎么选？\"}");
            // Clears notes left by other tests so that the list holds exactly this one.
            AudioRoomData.sReceiveNotes.clear();
            AudioRoomData.sReceiveNotes.add(note);
            // as AudioRoomActivity opens it from the notes button
            new AudioRoomReceiveNoteDialog(activity).show();

            Dialog dialog = ShadowDialog.getLatestDialog();
            RecyclerView list = dialog.findViewById(R.id.receive_note_recycler_view);
            // Without a layout pass the list has no children to read.
            layOut(list);
            View item = list.getChildAt(0);
            assertEquals("小王", ((TextView) item.findViewById(R.id.tv_audio_room_note_from)).getText().toString());
            assertEquals("嘉宾", ((TextView) item.findViewById(R.id.tv_audio_room_note_role)).getText().toString());
            assertEquals("重疾险怎么选？", ((TextView) item.findViewById(R.id.tv_audio_room_receive_note)).getText().toString());

            item.findViewById(R.id.tv_audio_room_note_open).performClick();

            // Waits up to 10 seconds; a null result would mean no request arrived.
            RecordedRequest opened = server.takeRequest(10, TimeUnit.SECONDS);
            assertEquals("/api/openNote", opened.getPath());
            // The body is form-encoded, so it is URL-decoded as UTF-8 before the Chinese content
            // is searched for.
            String body = java.net.URLDecoder.decode(opened.getBody().readUtf8(), "UTF-8");
            // Passes the body as the failure message, so a mismatch shows what was actually sent.
            assertTrue(body, body.contains("sendUserNo=user-9") && body.contains("operateUserNo=host-1")
                    && body.contains("content=重疾险怎么选？") && body.contains("roomNo=R7"));
            // Opening a note removes it from the shared list, after which the dialog shows its
            // empty view and hides the list.
            assertTrue(AudioRoomData.sReceiveNotes.isEmpty());
            assertEquals(View.VISIBLE, dialog.findViewById(R.id.ll_receive_note_empty_view).getVisibility());
            assertEquals(View.GONE, list.getVisibility());
        } finally {
            // Restores the static base URL so later tests do not send requests to the stopped
            // server.
            HttpConfig.BASE_URL = savedBaseUrl;
            server.shutdown();
            AudioRoomData.sReceiveNotes.clear();
        }
    }
}
