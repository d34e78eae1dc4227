package com.obroto.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.obroto.config.HttpConfig;
import com.obroto.dolly.R;
import com.obroto.http.core.HttpHelper;
import com.obroto.http.core.OkHttp3Processor;
import com.obroto.live.AudioRoomData;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/** Searching rooms lists what the server found; tapping one opens that room. */
@RunWith(RobolectricTestRunner.class)
public class AudioRoomSearchActivityTest {

    private MockWebServer server;
    private final List<String> bodies = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = new MockWebServer();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                synchronized (bodies) {
                    bodies.add(request.getPath() + "?" + request.getBody().readUtf8());
                }
                return new MockResponse().setBody("{\"status\":0,\"data\":{\"hasMore\":false,\"chatRoomVOList\":["
                        + "{\"roomNo\":\"R1\",\"roomName\":\"Pension basics\",\"memberCount\":3,\"memberList\":[]},"
                        + "{\"roomNo\":\"R2\",\"roomName\":\"Health cover\",\"memberCount\":5,\"memberList\":[]}]}}");
            }
        });
        server.start(InetAddress.getByName("127.0.0.1"), 0);
        HttpConfig.BASE_URL = server.url("/").toString();
        HttpHelper.getInstance().init(new OkHttp3Processor());
        AudioRoomData.sJoinRoomSuccess = false;
        AudioRoomData.sRoomNo = "";
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    @Test
    public void foundRoomsAreListedAndATapOpensThatRoom() throws Exception {
        Activity activity = Robolectric.buildActivity(AudioRoomSearchActivity.class).setup().get();
        EditText search = activity.findViewById(R.id.et_audio_room_search);
        search.setText("cover");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);

        View second = waitForText(activity, "Health cover");
        assertTrue(waitForText(activity, "Pension basics") != null);
        synchronized (bodies) {
            assertTrue(bodies.toString(), bodies.get(0).contains("api/roomTypeList") && bodies.get(0).contains("roomNameLike=cover"));
        }

        View row = second;
        while (row.getId() != R.id.ll_hearing_root_view) {
            row = (View) row.getParent();
        }
        row.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(AudioRoomActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("R2", AudioRoomData.sRoomNo);
    }

    private View waitForText(Activity activity, String text) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            View found = find(activity.getWindow().getDecorView(), text);
            if (found != null) {
                return found;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("not shown: " + text);
    }

    private static View find(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
