package com.obroto.JPush;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.os.Looper;
import android.webkit.CookieManager;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.hy.contacts.EnvUtils;
import com.obroto.JPush.client.IPushPlatformCallback;
import com.obroto.config.HttpConfig;
import com.obroto.http.core.HttpHelper;
import com.obroto.http.core.OkHttp3Processor;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * Push registration as HomeActivity.initPush starts it, on this device (a phone that is none of the
 * brands with their own push service), with the JPush service answering as a reachable one does.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PushRegistrationTest.ReachableJPush.class, instrumentedPackages = "cn.jpush.android.api")
public class PushRegistrationTest {

    /** The JPush service: the registration id it gave this device, and each alias it accepted. */
    @Implements(JPushInterface.class)
    public static class ReachableJPush {
        static final List<String> aliases = new ArrayList<>();

        @Implementation
        protected static String getRegistrationID(Context context) {
            return "1a0018970b8c1e2d3f4";
        }

        @Implementation
        protected static void setAliasAndTags(Context context, String alias, Set<String> tags, TagAliasCallback callback) {
            aliases.add(alias);
            callback.gotResult(0, alias, tags);
        }
    }

    private final MockWebServer server = new MockWebServer();
    private Application app;

    /** HomeActivity.initPush's choice: the platform named for this phone's ROM. */
    private final IPushPlatformCallback homeCallback = new IPushPlatformCallback() {
        @Override
        public boolean isPlatform(String name) {
            ROMUtils.RomBean rom = ROMUtils.getRom();
            if (rom.isMIUI()) return "MiPush".equals(name);
            if (rom.isEMUI()) return "HuaWeiPush".equals(name);
            if (rom.isMEIZU()) return "MeizuPush".equals(name);
            if (rom.isOPPO()) return "OppoPush".equals(name);
            if (rom.isVIVO()) return "VivoPush".equals(name);
            return "JPush".equals(name);
        }
    };

    @Before
    public void setUp() throws Exception {
        server.start(InetAddress.getByName("127.0.0.1"), 0);
        for (int i = 0; i < 4; i++) {
            server.enqueue(new MockResponse().setBody("{\"status\":0,\"data\":null}"));
        }
        HttpConfig.BASE_URL = server.url("/").toString();
        HttpHelper.getInstance().init(new OkHttp3Processor());
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        ReachableJPush.aliases.clear();
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    private RecordedRequest nextRequest() throws InterruptedException {
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            RecordedRequest request = server.takeRequest(100, TimeUnit.MILLISECONDS);
            if (request != null) {
                return request;
            }
        }
        return null;
    }

    private void login(String userNo) {
        CookieManager.getInstance().setCookie(EnvUtils.getServerUrl(), "userNo=" + userNo);
    }

    @Test
    public void registrationOnThisPhoneUsesJPushAndSendsItsRegistrationIdToTheServer() throws Exception {
        login("U20230001");
        DollyPushManager.getInstance().init(app, homeCallback);
        DollyPushManager.getInstance().register();

        RecordedRequest request = nextRequest();
        assertEquals("U20230001", ReachableJPush.aliases.get(0));
        assertEquals("/api/client/newAppBind", request.getPath());
        String body = request.getBody().readUtf8();
        assertTrue(body, body.contains("registrationId=1a0018970b8c1e2d3f4"));
        assertTrue(body, body.contains("brandType=JIGUANG"));
    }

    @Test
    public void aliasBindsOnlyOnceTheUserHasLoggedIn() throws Exception {
        CookieManager.getInstance().removeAllCookies(null);
        DollyPushManager.getInstance().init(app, homeCallback);
        DollyPushManager.getInstance().register();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ReachableJPush.aliases.isEmpty());
        assertNull(server.takeRequest(300, TimeUnit.MILLISECONDS));

        // after login the app binds the push to the user (SyncCookiePlugin, RootFragment)
        login("U20230002");
        DollyPushManager.getInstance().bindServer();
        RecordedRequest request = nextRequest();
        assertEquals("U20230002", ReachableJPush.aliases.get(0));
        assertEquals("/api/client/newAppBind", request.getPath());
    }
}
