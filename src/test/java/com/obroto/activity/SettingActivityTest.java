package com.obroto.activity;

import android.app.Dialog;
import android.view.View;

import com.obroto.DollyApplication;
import com.obroto.dolly.R;
import com.obroto.utils.SPUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    private BackendServer backend;

    @Before
    public void setUp() throws Exception {
        DollyApplication.isLogin = true;
        SPUtils.getInstance().save(SPUtils.KEY_USER_NO, "U10086");
        backend = AccountBackend.start(AccountBackend.DATA);
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    @Test
    public void loggingOutConfirmedForgetsTheUserAndClosesSettings() throws Exception {
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        View logout = setting.findViewById(R.id.tv_logout);
        assertEquals(View.VISIBLE, logout.getVisibility());

        logout.performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("确认退出登录？", ((android.widget.TextView) confirm.findViewById(R.id.tv_common_content)).getText().toString());
        confirm.findViewById(R.id.tv_common_confirm).performClick();
        AccountBackend.until(setting::isFinishing);

        assertFalse(DollyApplication.isLogin);
        assertEquals("", SPUtils.getInstance().getUserNo());
        assertEquals("api/logout", backend.calls().get(backend.calls().size() - 1).path);
    }
}
