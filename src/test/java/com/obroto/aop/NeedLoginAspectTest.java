/*
 * Checks the @NeedLogin weaving on RadiusTestActivity. Tapping its text must start
 * LoginShadowActivity with url RadiusTest. That page starts LoginActivity when logged out, and
 * runs the guarded method and finishes when logged in. A run of the method is detected from a log
 * line under tag TAGTAG, so logs are cleared before each test.
 */
package com.obroto.aop;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.obroto.DollyApplication;
import com.obroto.activity.LoginActivity;
import com.obroto.activity.LoginShadowActivity;
import com.obroto.activity.RadiusTestActivity;
import com.obroto.dolly.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * RadiusTestActivity.showToast carries @NeedLogin: woven, a tap on its text goes through
 * LoginShadowActivity, which opens the login page when logged out and runs the method when
 * logged in.
 */
@RunWith(RobolectricTestRunner.class)
public class NeedLoginAspectTest {

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Without clearing, a log from an earlier test could make methodRan return true.
        ShadowLog.clear();
    }

    /** Taps the guarded text and builds the LoginShadowActivity the aspect starts. */
    private LoginShadowActivity tapGuardedMethod() {
        RadiusTestActivity page = Robolectric.buildActivity(RadiusTestActivity.class).setup().get();
        page.findViewById(R.id.tv_radius_text).performClick();
        Intent shadowIntent = shadowOf(app).getNextStartedActivity();
        assertEquals(LoginShadowActivity.class.getName(), shadowIntent.getComponent().getClassName());
        assertEquals("RadiusTest", shadowIntent.getStringExtra("url"));
        LoginShadowActivity shadow = Robolectric.buildActivity(LoginShadowActivity.class, shadowIntent).setup().get();
        // Idles the main looper so the work the shadow page posts on start runs before the caller
        // inspects it.
        shadowOf(Looper.getMainLooper()).idle();
        return shadow;
    }

    private boolean methodRan() {
        // The guarded method's effect is detected only through this log message.
        return ShadowLog.getLogsForTag("TAGTAG").stream().anyMatch(log -> "登录成功".equals(log.msg));
    }

    @Test
    public void loggedOutTheLoginPageOpensAndTheMethodWaits() {
        // Static flag set before the tap, so the shadow page sees the logged-out state.
        DollyApplication.isLogin = false;
        LoginShadowActivity shadow = tapGuardedMethod();

        Intent login = shadowOf(shadow).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // The method must not run before login.
        assertEquals(false, methodRan());
    }

    @Test
    public void loggedInTheMethodRuns() {
        DollyApplication.isLogin = true;
        LoginShadowActivity shadow = tapGuardedMethod();

        assertTrue(methodRan());
        // When logged in, the shadow page finishes after running the method.
        assertTrue(shadow.isFinishing());
    }
}
