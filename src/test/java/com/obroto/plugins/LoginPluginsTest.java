/*
 * Drives the login and account plugins through HyTestPage as a web page would, and checks their
 * effects: bridge replies, broadcasts, started activities, the login flag and stored user numbers.
 * Login state lives in static or persistent places (DollyApplication.isLogin, SPUtils), so each
 * test sets what it needs and tearDown resets them. Tests that need the network start a local
 * BackendServer in the backend field, which tearDown stops.
 */
package com.obroto.plugins;

import static com.hy.HyTestPage.awaitCall;
import static com.hy.HyTestPage.backend;
import static com.hy.HyTestPage.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.alibaba.fastjson.JSONObject;
import com.hy.HyTestPage;
import com.hy.contacts.EnvUtils;
import com.hy.util.HyWebSynCookieUtil;
import com.obroto.DollyApplication;
import com.obroto.activity.LoginActivity;
import com.obroto.utils.SPUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import backend.BackendServer;

/** The login and account plugins, called through the bridge as a page calls them. */
@RunWith(RobolectricTestRunner.class)
public class LoginPluginsTest {
    static final String PAGE = "https://m.host-one.example/page.html";
    /**
     * Set only by tests that need the local backend; null otherwise, which tearDown checks.
     */
    private BackendServer backend;

    private static JSONObject json(String text) {
        return JSONObject.parseObject(text);
    }

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * Action names of every broadcast this test's application has sent so far, so tests check
     * membership rather than position.
     */
    private static List<String> broadcasts() {
        List<String> actions = new ArrayList<>();
        for (Intent intent : shadowOf(app()).getBroadcastIntents()) {
            actions.add(intent.getAction());
        }
        return actions;
    }

    @After
    public void tearDown() {
        if (backend != null) {
            backend.stop();
        }
        DollyApplication.isLogin = false;
        // SPUtils outlives the test: a user number left there logs in the application of every later test
        SPUtils.getInstance().remove(SPUtils.KEY_USER_NO);
    }

    @Test
    public void weChatAbsentIsAnsweredAsAnError() {
        HyTestPage page = new HyTestPage("login", PAGE);
        // With no WeChat installed in the Robolectric environment, the check is answered with
        // errcode -1.
        page.call("insur.wxExist", "c1", new JSONObject());
        assertEquals(-1, page.reply("c1").getIntValue("errcode"));
    }

    @Test
    public void bindPhoneClosesTheWeChatLogin() {
        HyTestPage page = new HyTestPage("login", PAGE);
        page.call("insur.bindPhone", "c1", new JSONObject());
        assertTrue(broadcasts().contains("user_log_in_close_wx"));
    }

    @Test
    public void syncCookieLogsTheUserIn() {
        DollyApplication.isLogin = false;
        HyTestPage page = new HyTestPage("login", PAGE);
        // The plugin takes userNo from the call's arguments, sets the login flag and stores the
        // number where SPUtils.getUserNo reads it.
        page.call("insur.syncCookie", "c1", json("{\"userNo\":\"U100\"}"));
        assertTrue(DollyApplication.isLogin);
        assertEquals("U100", SPUtils.getInstance().getUserNo());
    }

    @Test
    public void loginOpensTheLoginPageOrAnswersTheLoggedInUser() throws Exception {
        DollyApplication.isLogin = false;
        HyTestPage page = new HyTestPage("login", PAGE);
        page.call("insur.login", "c1", json("{\"type\":\"page\"}"));
        // While logged out, a login call starts LoginActivity.
        Intent started = shadowOf(app()).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), started.getComponent().getClassName());

        DollyApplication.isLogin = true;
        SPUtils.getInstance().save(SPUtils.KEY_USER_NO, "U200");
        // @SingleClick: a second call within 500 ms is dropped
        page.call("insur.login", "c2", json("{\"type\":\"alert\"}"));
        assertNull(page.reply("c2"));
        // 600 ms clears the 500 ms window, so c3 is handled and, being logged in, is answered with
        // the stored user number U200.
        Thread.sleep(600);
        page.call("insur.login", "c3", json("{\"type\":\"alert\"}"));
        assertEquals("U200", page.reply("c3").getJSONObject("data").getString("userNo"));
    }

    @Test
    public void loginOutClearsTheUserOnceTheServerAgrees() throws Exception {
        // loginOut asks the server first, so the local backend must answer api/logout before the
        // user is cleared.
        backend = backend("stubs/backend/data");
        DollyApplication.isLogin = true;
        SPUtils.getInstance().save(SPUtils.KEY_USER_NO, "U300");
        HyTestPage page = new HyTestPage("login", PAGE);
        page.call("insur.loginOut", "c1", new JSONObject());
        // The clearing follows the server's answer asynchronously, so idleUntil keeps the test
        // waiting until the flag drops or it gives up.
        assertNotNull(awaitCall(backend, "api/logout"));
        assertTrue(idleUntil(() -> !DollyApplication.isLogin));
        // A cleared user number reads back as an empty string, not null.
        assertEquals("", SPUtils.getInstance().getUserNo());
    }

    @Test
    public void userLoginKeepsThePushIdOfTheCookieUserAndTellsTheScreens() {
        // userLogin takes the user from the cookie stored for the server URL, not from its
        // arguments, so the cookie is set first.
        HyWebSynCookieUtil.setCookie(EnvUtils.getServerUrl(), "userNo=U400");
        HyTestPage page = new HyTestPage("login", PAGE);
        page.call("insur.userLogin", "c1", json("{\"data\":\"login\"}"));
        assertTrue(DollyApplication.isLogin);
        // The push id is read from the preferences file named after the package, under
        // UserLogInPlugin.LOGIN_PUSH_ID.
        assertEquals("U400", app().getSharedPreferences(app().getPackageName(), Context.MODE_PRIVATE)
                .getString(UserLogInPlugin.LOGIN_PUSH_ID, null));
        assertTrue(broadcasts().contains("user_log_in"));

        // The same method with data logout clears the flag and broadcasts user_log_out. The
        // earlier user_log_in stays in the list, because broadcasts accumulate.
        page.call("insur.userLogin", "c2", json("{\"data\":\"logout\"}"));
        assertFalse(DollyApplication.isLogin);
        assertTrue(broadcasts().contains("user_log_out"));
    }
}
