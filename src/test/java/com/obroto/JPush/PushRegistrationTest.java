/*
 * Runs push registration against a replaced JPushInterface and a local backend. The client picks
 * its platform through the callback and asks for permissions through PermissionActivity. It then
 * sets the JPush alias to the logged-in user number and posts the registration id to
 * api/client/newAppBind. The user number comes from a userNo cookie on the server URL, so with no
 * cookie nothing is bound until bindServer is called after login.
 */
package com.obroto.JPush;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.webkit.CookieManager;

import backend.BackendServer;
import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.hy.contacts.EnvUtils;
import com.obroto.JPush.client.IPushPlatformCallback;
import com.obroto.config.HttpConfig;
import com.obroto.utils.permission.PermissionActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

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
        /**
         * Static so that the shadow's static methods can record into it. setUp clears it because
         * it outlives each test.
         */
        static final List<String> aliases = new ArrayList<>();

        @Implementation
        protected static String getRegistrationID(Context context) {
            // A fixed id lets the bind call's registrationId be compared exactly.
            return "1a0018970b8c1e2d3f4";
        }

        @Implementation
        protected static void setAliasAndTags(Context context, String alias, Set<String> tags, TagAliasCallback callback) {
            aliases.add(alias);
            // Answers the callback at once with code 0 on the caller's thread, so binding goes on
            // without waiting for a network reply.
            callback.gotResult(0, alias, tags);
        }
    }

    private final BackendServer backend = new BackendServer(new File("stubs/backend/data"));
    private Application app;

    /** HomeActivity.initPush's choice: the platform named for this phone's ROM. */
    private final IPushPlatformCallback homeCallback = new IPushPlatformCallback() {
        @Override
        public boolean isPlatform(String name) {
            // The first matching ROM decides. The Robolectric device matches none of them, so only
            // JPush is accepted.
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
        HttpConfig.BASE_URL = backend.start();
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        ReachableJPush.aliases.clear();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    /** The system opens the permission screen the client asked for. */
    private void openStartedPermissionScreen() {
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(PermissionActivity.class.getName(), started.getComponent().getClassName());
        // setup runs PermissionActivity through create, start and resume, as the system would when
        // showing it.
        Robolectric.buildActivity(PermissionActivity.class, started).setup();
    }

    /**
     * Idles the main looper on each of up to 50 rounds, 100 ms apart, because the bind may need
     * main-thread work before its HTTP call goes out. It returns null if the call never appears.
     */
    private BackendServer.Call bindCall() throws InterruptedException {
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            for (BackendServer.Call call : backend.calls()) {
                if (call.path.equals("api/client/newAppBind")) {
                    return call;
                }
            }
            Thread.sleep(100);
        }
        return null;
    }

    private void login(String userNo) {
        // The user number is read from this userNo cookie on the server URL, the way a logged-in
        // page leaves it.
        CookieManager.getInstance().setCookie(EnvUtils.getServerUrl(), "userNo=" + userNo);
    }

    @Test
    public void registrationOnThisPhoneUsesJPushAndSendsItsRegistrationIdToTheServer() throws Exception {
        login("U20230001");
        DollyPushManager.getInstance().init(app, homeCallback);
        DollyPushManager.getInstance().register();
        openStartedPermissionScreen();

        BackendServer.Call call = bindCall();
        // The alias is the cookie's user number, and brandType names the chosen JPush platform.
        assertEquals("U20230001", ReachableJPush.aliases.get(0));
        assertEquals("1a0018970b8c1e2d3f4", call.params.get("registrationId"));
        assertEquals("JIGUANG", call.params.get("brandType"));
    }

    @Test
    public void aliasBindsOnlyOnceTheUserHasLoggedIn() throws Exception {
        // Removing all cookies leaves no user number to bind.
        CookieManager.getInstance().removeAllCookies(null);
        DollyPushManager.getInstance().init(app, homeCallback);
        DollyPushManager.getInstance().register();
        openStartedPermissionScreen();
        shadowOf(Looper.getMainLooper()).idle();
        // The fixed sleep gives any background bind time to happen before the test asserts that
        // none did.
        Thread.sleep(300);
        assertTrue(ReachableJPush.aliases.isEmpty());
        assertTrue(backend.calls().stream().noneMatch(call -> call.path.equals("api/client/newAppBind")));

        // after login the app binds the push to the user (SyncCookiePlugin, RootFragment)
        login("U20230002");
        // Now that a user number exists, bindServer sets the alias and posts the bind without
        // running register again.
        DollyPushManager.getInstance().bindServer();
        BackendServer.Call call = bindCall();
        assertEquals("U20230002", ReachableJPush.aliases.get(0));
        assertEquals("1a0018970b8c1e2d3f4", call.params.get("registrationId"));
    }
}
