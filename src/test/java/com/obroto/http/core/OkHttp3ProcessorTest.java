/*
 * Runs OkHttp3Processor through the HttpHelper singleton against a local MockWebServer. setUp
 * points the static HttpConfig.BASE_URL at the server, clears DollyUtils.isMustLogin and installs
 * a fresh processor. tearDown restores the URL. post() turns the asynchronous callback into a
 * string by waiting on a one-slot queue, so each test can check replies in order, including the
 * processor's numeric failure codes.
 */
package com.obroto.http.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.obroto.basectx.QApplication;
import com.obroto.config.HttpConfig;
import com.obroto.utils.DollyUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.net.InetAddress;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

@RunWith(RobolectricTestRunner.class)
@Config(application = QApplication.class)
public class OkHttp3ProcessorTest {
    private MockWebServer server;
    private String savedBaseUrl;

    @Before
    public void setUp() throws Exception {
        server = new MockWebServer();
        // Port 0 lets the system pick a free port on the loopback address.
        server.start(InetAddress.getByName("127.0.0.1"), 0);
        // BASE_URL is a static shared by every test, so it is saved here and restored in tearDown.
        savedBaseUrl = HttpConfig.BASE_URL;
        HttpConfig.BASE_URL = server.url("/").toString();
        // The second test expects this flag to become true, so it must start false.
        DollyUtils.isMustLogin = false;
        // as DollyApplication.onCreate wires it
        HttpHelper.getInstance().init(new OkHttp3Processor());
    }

    @After
    public void tearDown() throws Exception {
        HttpConfig.BASE_URL = savedBaseUrl;
        server.shutdown();
    }

    /** Posts through HttpHelper and returns "ok:<body>" or "fail:<code>". */
    private String post(String alias, Map<String, String> params) throws InterruptedException {
        // One slot for one callback per post. If both callbacks fired, add would throw on a full
        // queue.
        final BlockingQueue<String> result = new ArrayBlockingQueue<>(1);
        HttpHelper.getInstance().post(alias, params, new ICallback() {
            @Override
            public void onSuccess(String body) {
                result.add("ok:" + body);
            }

            @Override
            public void onFailure(int errorCode, String errorMsg) {
                result.add("fail:" + errorCode);
            }
        });
        // poll returns null after 20 seconds without a callback, and the assertion then fails with
        // "no callback".
        String r = result.poll(20, TimeUnit.SECONDS);
        assertTrue("no callback", r != null);
        return r;
    }

    @Test
    public void dataReachesTheCallbackAndTheServersCookieIsSentBack() throws Exception {
        server.enqueue(new MockResponse().addHeader("Set-Cookie", "sid=abc123; Path=/")
                .setBody("{\"status\":0,\"data\":{\"name\":\"dolly\"}}"));
        server.enqueue(new MockResponse().setBody("{\"status\":0}"));
        Map<String, String> params = new HashMap<>();
        params.put("roomNo", "r1");
        // A null value is still sent as a field with an empty value, which the "empty=" check
        // below confirms.
        params.put("empty", null);

        assertEquals("ok:{\"status\":0,\"data\":{\"name\":\"dolly\"}}", post("api/enterRoom", params));
        RecordedRequest first = server.takeRequest();
        assertEquals("/api/enterRoom", first.getPath());
        assertEquals("POST", first.getMethod());
        String form = first.getBody().readUtf8();
        assertTrue(form, form.contains("roomNo=r1"));
        assertTrue(form, form.contains("empty="));
        assertEquals("XMLHttpRequest", first.getHeader("X-Requested-With"));

        assertEquals("ok:{\"status\":0}", post("api/quitRoom", null));
        // The second request must carry the cookie set by the first response, so the processor
        // keeps cookies between calls.
        String cookie = server.takeRequest().getHeader("Cookie");
        assertTrue(String.valueOf(cookie), cookie != null && cookie.contains("sid=abc123"));
    }

    @Test
    public void emptyBodyMustLoginAndAFailedConnectionGiveTheProcessorsCodes() throws Exception {
        server.enqueue(new MockResponse().setBody(""));
        // An empty body is reported as failure code 120.
        assertEquals("fail:120", post("api/a", null));

        server.enqueue(new MockResponse().setBody("{\"status\":404}"));
        // A reply with status 404 gives code 140 and also sets DollyUtils.isMustLogin.
        assertEquals("fail:140", post("api/a", null));
        assertTrue(DollyUtils.isMustLogin);

        server.enqueue(new MockResponse().setBody("not json"));
        // A body that is not JSON gives code 110.
        assertEquals("fail:110", post("api/a", null));

        // With the server shut down the connection itself fails, which is reported as code 0.
        server.shutdown();
        assertEquals("fail:0", post("api/a", null));
    }
}
