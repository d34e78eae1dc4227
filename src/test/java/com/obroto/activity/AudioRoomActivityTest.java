package com.obroto.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.obroto.bean.BaseEvent;
import com.obroto.config.HttpConfig;
import com.obroto.dolly.R;
import com.obroto.http.core.HttpHelper;
import com.obroto.http.core.OkHttp3Processor;
import com.obroto.live.AudioRoomData;
import com.obroto.live.TextRoomMessage;
import com.obroto.router.DollyRouter;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/** A room opened from a room link shows the server's room; leaving it tells the server. */
@RunWith(RobolectricTestRunner.class)
public class AudioRoomActivityTest {

    private static final String DETAIL = "{\"status\":0,\"data\":{\"roomNo\":\"R1\",\"roomName\":\"Health talk\","
            + "\"roomType\":\"OPEN\",\"audienceCount\":1,\"janusRoomNo\":\"1234\",\"groupId\":\"G1\",\"activityNo\":\"A1\","
            + "\"virtualUserNo\":\"u9\",\"currentMember\":{\"userNo\":\"u9\",\"nickname\":\"Me\",\"joinType\":\"AUDIENCE\",\"status\":\"ONLINE\"},"
            + "\"host\":{\"userNo\":\"h1\",\"nickname\":\"Host Ann\",\"joinType\":\"HOST\",\"position\":1},"
            + "\"guests\":[{\"userNo\":\"g1\",\"nickname\":\"Guest Bo\",\"joinType\":\"HONOURED_GUEST\",\"position\":2}],"
            + "\"audience\":[{\"userNo\":\"u9\",\"nickname\":\"Me\",\"joinType\":\"AUDIENCE\"}],\"liveInfos\":[]}}";

    private MockWebServer server;
    private final List<String> paths = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = new MockWebServer();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                String path = request.getPath();
                synchronized (paths) {
                    paths.add(path);
                }
                if (path.endsWith("api/roomChatDetail")) {
                    return new MockResponse().setBody(DETAIL);
                } else if (path.endsWith("api/enterRoom")) {
                    return new MockResponse().setBody("{\"status\":0,\"data\":{\"ret\":true,\"currentGroupId\":\"G1\"}}");
                } else if (path.endsWith("api/queryVoiceConfig")) {
                    return new MockResponse().setBody("{\"status\":0,\"data\":{\"systemRoomRule\":\"Be kind to each other\","
                            + "\"hostWelcomeSpeech\":\"Welcome\",\"shareInfoList\":[],\"quickCommentList\":[]}}");
                }
                return new MockResponse().setBody("{\"status\":0,\"data\":{}}");
            }
        });
        server.start(InetAddress.getByName("127.0.0.1"), 0);
        HttpConfig.BASE_URL = server.url("/").toString();
        HttpHelper.getInstance().init(new OkHttp3Processor());
        AudioRoomData.sJoinRoomSuccess = false;
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    private Activity enterFromRoomLink() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(DollyRouter.route(app, "xiaobei://talDetail?roomNo=R1"));
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(AudioRoomActivity.class.getName(), intent.getComponent().getClassName());

        ActivityController<AudioRoomActivity> controller = Robolectric.buildActivity(AudioRoomActivity.class, intent).setup();
        Activity activity = controller.get();
        assertNotNull(waitForRequest("api/enterRoom"));
        waitFor(activity, "Health talk");
        return activity;
    }

    @Test
    public void aMemberTakingASeatShowsOnTheSeats() throws Exception {
        Activity activity = enterFromRoomLink();
        TextRoomMessage message = new TextRoomMessage();
        message.msgType = "18";
        message.fromUserId = "h1";
        message.contentText = JSON.parseObject("{\"userNo\":\"a2\",\"nickname\":\"Dee\",\"joinType\":\"HONOURED_GUEST\",\"position\":3}");
        EventBus.getDefault().post(new BaseEvent("key_text_room_upgrade_guest", message));
        shadowOf(Looper.getMainLooper()).idle();
        List<String> seats = texts(activity.findViewById(R.id.audio_special_view));
        assertTrue(seats.toString(), seats.contains("Dee"));
        assertTrue(seats.toString(), seats.contains("Guest Bo"));
    }

    @Test
    public void roomLinkShowsNameSeatsAndChatAndLeavingQuitsOnTheServer() throws Exception {
        Activity activity = enterFromRoomLink();

        assertEquals("Health talk", ((TextView) activity.findViewById(R.id.tv_audio_room_title)).getText().toString());
        List<String> seats = texts(activity.findViewById(R.id.audio_special_view));
        assertTrue(seats.toString(), seats.contains("Host Ann"));
        assertTrue(seats.toString(), seats.contains("Guest Bo"));
        waitFor(activity, "Be kind to each other");
        assertTrue(AudioRoomData.sJoinRoomSuccess);

        activity.findViewById(R.id.iv_audio_room_leave).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        click(dialog.getWindow().getDecorView(), "离开");
        assertNotNull(waitForRequest("api/quitRoom"));
    }

    private void waitFor(Activity activity, String text) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            View root = activity.getWindow().getDecorView();
            if (texts(root).contains(text)) {
                return;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("never reached: " + text + " " + texts(activity.getWindow().getDecorView()));
    }

    private boolean seen(String path) {
        synchronized (paths) {
            for (String p : paths) {
                if (p.endsWith(path)) {
                    return true;
                }
            }
        }
        return false;
    }

    private String waitForRequest(String path) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (seen(path)) {
                return path;
            }
            Thread.sleep(50);
        }
        return null;
    }

    private static void click(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            root.performClick();
            shadowOf(Looper.getMainLooper()).idle();
            return;
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                click(group.getChildAt(i), text);
            }
        }
    }

    private static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        if (root instanceof TextView) {
            out.add(((TextView) root).getText().toString());
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                out.addAll(texts(group.getChildAt(i)));
            }
        }
        return out;
    }
}
