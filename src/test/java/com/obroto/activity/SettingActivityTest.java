/*
 * Tests SettingActivity for a logged-in user. Feedback must open AskActivity, which shows its
 * welcome and a suggested question and sends api/imWelcome with the feedback source. An update
 * check against data reporting a newer version must show that version in a dialog. A confirmed
 * logout must clear the login flag and the stored user number, close the page and end with
 * api/logout. setUp sets the static login flag and the stored user number before the backend
 * starts, and tearDown undoes both because they outlive a single test.
 */
package com.obroto.activity;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obroto.DollyApplication;
import com.obroto.dolly.R;
import com.obroto.utils.SPUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    private BackendServer backend;

    @Before
    public void setUp() throws Exception {
        // Set before any activity is built, so the page is created in its logged-in form with the
        // logout entry visible.
        DollyApplication.isLogin = true;
        SPUtils.getInstance().save(SPUtils.KEY_USER_NO, "U10086");
        backend = AccountBackend.start(AccountBackend.DATA);
    }

    @After
    public void tearDown() {
        backend.stop();
        DollyApplication.isLogin = false;
        SPUtils.getInstance().remove(SPUtils.KEY_USER_NO);
    }

    /**
     * Depth-first search for a TextView whose text equals the given string and which is also
     * shown; a matching hidden view does not count, and a leaf that is not a TextView gives false.
     */
    private static boolean shows(View view, String text) {
        if (view instanceof TextView) {
            return text.equals(((TextView) view).getText().toString()) && view.isShown();
        }
        // The loop condition repeats the instanceof check, so a plain View runs zero iterations
        // instead of failing on the cast.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (shows(((ViewGroup) view).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void feedbackOpensTheAskPageWithItsWelcome() throws Exception {
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        setting.findViewById(R.id.sv_feed_back).performClick();
        // Under Robolectric the click only records the intent, so the Ask page is built from that
        // intent to carry its extras.
        Intent started = shadowOf(setting).getNextStartedActivity();
        ActivityController<AskActivity> ask = Robolectric.buildActivity(AskActivity.class, started).setup();
        try {
            View page = ask.get().getWindow().getDecorView();
            // The welcome comes from the backend, so the test polls until it is displayed.
            AccountBackend.until(() -> shows(page, "你好，想问些什么？"));
            assertTrue(shows(page, "怎样申请理赔？"));
            BackendServer.Call welcome = backend.calls().stream().filter(c -> c.path.equals("api/imWelcome")).findFirst().get();
            assertEquals("advice_feedback", welcome.params.get("consultSource"));
            // Opening the page from feedback must not ask for the person card.
            assertTrue(backend.calls().stream().noneMatch(c -> c.path.equals("api/queryPersonCard")));
        } finally {
            // Tearing the Ask page down in finally releases it even when an assertion fails.
            ask.pause().stop().destroy();
        }
    }

    @Test
    public void checkingForUpdatesOffersTheNewestVersion() throws Exception {
        // Swaps in a backend that serves the newer-version data; tearDown stops this replacement.
        backend.stop();
        backend = AccountBackend.start("src/test/resources/backend/newer-version");
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        setting.findViewById(R.id.sv_check_update).performClick();
        // The dialog appears only after the update response arrives, so the test polls for it.
        AccountBackend.until(() -> ShadowDialog.getLatestDialog() != null);
        TextView version = ShadowDialog.getLatestDialog().findViewById(R.id.tv_new_version);
        assertEquals("V4.3.0", version.getText().toString());
    }

    @Test
    public void loggingOutConfirmedForgetsTheUserAndClosesSettings() throws Exception {
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        View logout = setting.findViewById(R.id.tv_logout);
        assertEquals(View.VISIBLE, logout.getVisibility());

        logout.performClick();
        // The confirmation dialog exists right after the click, so the test reads it without
        // waiting.
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("确认退出登录？", ((android.widget.TextView) confirm.findViewById(R.id.tv_common_content)).getText().toString());
        confirm.findViewById(R.id.tv_common_confirm).performClick();
        // The page finishes only after the logout round trip, so the test polls isFinishing.
        AccountBackend.until(setting::isFinishing);

        assertFalse(DollyApplication.isLogin);
        assertEquals("", SPUtils.getInstance().getUserNo());
        // The logout request must be the last call the page sent.
        assertEquals("api/logout", backend.calls().get(backend.calls().size() - 1).path);
    }
}
