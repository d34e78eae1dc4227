package com.obroto.activity;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obroto.config.HttpConfig;
import com.obroto.dolly.R;
import com.obroto.http.core.HttpHelper;
import com.obroto.http.core.OkHttp3Processor;
import com.obroto.sync.SyncData;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.InetAddress;
import java.text.SimpleDateFormat;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/** An incoming screen-sync call (mode 201): rejecting tells the server and offers a booking; the booked time is sent. */
@RunWith(RobolectricTestRunner.class)
public class SyncDialogActivityTest {

    private MockWebServer server;
    private final Map<String, String> bodies = new LinkedHashMap<>();

    @Before
    public void setUp() throws Exception {
        server = new MockWebServer();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                String path = request.getPath();
                synchronized (bodies) {
                    bodies.put(path.substring(path.indexOf("api/")), request.getBody().readUtf8());
                }
                if (path.endsWith("api/client/queryAppAppointment")) {
                    return new MockResponse().setBody("{\"status\":0,\"data\":{\"busyText\":\"\",\"timeList\":[{\"date\":\"2026-12-15\","
                            + "\"week\":\"Tue\",\"workTimeDetailVos\":[{\"hour\":\"14\",\"minute\":\"30\",\"flag\":true,\"busy\":false}]}]}}");
                }
                return new MockResponse().setBody("{\"status\":0,\"data\":{}}");
            }
        });
        server.start(InetAddress.getByName("127.0.0.1"), 0);
        HttpConfig.BASE_URL = server.url("/").toString();
        HttpHelper.getInstance().init(new OkHttp3Processor());
        SyncData.sSessionId = "S1";
        SyncData.sMyUserNo = "u9";
        SyncData.sCallDropTime = System.currentTimeMillis() + 30000;
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    @Test
    public void rejectingAnIncomingCallTellsTheServerAndBookingSendsTheChosenTime() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SyncDialogActivity.class)
                .putExtra(SyncDialogActivity.PARAM_CALL_MODE, SyncDialogActivity.MODE_CALL_IN);
        Activity activity = Robolectric.buildActivity(SyncDialogActivity.class, intent).setup().get();

        activity.findViewById(R.id.tv_sync_reject).performClick();
        String reject = waitForBody("api/client/vrReject");
        assertTrue(reject, reject.contains("sessionId=S1") && reject.contains("rejectUserNo=u9"));

        click(activity, "14:30");
        activity.findViewById(R.id.tv_order_submit).performClick();
        String booking = waitForBody("api/submitAppointment");
        long chosen = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse("2026-12-15 14:30:00").getTime();
        assertTrue(booking, booking.contains("appointmentTime=" + chosen));
        for (int i = 0; i < 100 && !activity.isFinishing(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertTrue(activity.isFinishing());
    }

    private String waitForBody(String path) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            synchronized (bodies) {
                if (bodies.containsKey(path)) {
                    return bodies.get(path);
                }
            }
            Thread.sleep(50);
        }
        throw new AssertionError("no request " + path + " among " + bodies.keySet());
    }

    private void click(Activity activity, String text) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            View view = find(activity.getWindow().getDecorView(), text);
            if (view != null) {
                view.performClick();
                shadowOf(Looper.getMainLooper()).idle();
                return;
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
