package com.obroto.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.obroto.DollyApplication;
import com.obroto.dolly.R;
import com.obroto.utils.OneKeyLoginUtil;
import com.obroto.utils.SPUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    private BackendServer backend;

    @Before
    public void setUp() throws Exception {
        DollyApplication.isLogin = false;
        SPUtils.getInstance().save(SPUtils.KEY_USER_NO, "");
        SPUtils.getInstance().save(LoginProxy.CODE_TIME, 0L);
        backend = AccountBackend.start(AccountBackend.DATA);
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    /** Opens the login page the way a caller does: OneKeyLoginUtil.loginPage from a page. */
    static LoginActivity openLogin(List<String> loggedIn) {
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        OneKeyLoginUtil.getInstance().loginPage(page, "mine", loggedIn::add);
        Intent intent = shadowOf(page).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
    }

    @Test
    public void aPhoneAndTheCodeTheServerSentLogInAndCloseThePage() throws Exception {
        List<String> loggedIn = new ArrayList<>();
        LoginActivity login = openLogin(loggedIn);
        ((EditText) login.findViewById(R.id.et_login_phone)).setText("13812345678");
        TextView getCode = login.findViewById(R.id.tv_get_code);
        getCode.performClick();
        AccountBackend.until(() -> getCode.getText().toString().endsWith("s后重试"));
        assertFalse(getCode.isEnabled());

        ((EditText) login.findViewById(R.id.et_login_code)).setText("246810");
        login.findViewById(R.id.tv_login_button).performClick();
        AccountBackend.until(login::isFinishing);

        assertTrue(DollyApplication.isLogin);
        assertEquals("U10086", SPUtils.getInstance().getUserNo());
        assertEquals("[U10086]", loggedIn.toString());
        Map<String, String> sent = backend.calls().get(backend.calls().size() - 1).params;
        assertEquals("13812345678", sent.get("mobile"));
        assertEquals("246810", sent.get("code"));
    }

    @Test
    public void anEmptyOrMalformedPhoneOrCodeIsRefusedBeforeAnyRequest() {
        LoginActivity login = openLogin(new ArrayList<>());
        EditText phone = login.findViewById(R.id.et_login_phone);
        EditText code = login.findViewById(R.id.et_login_code);
        TextView phoneError = login.findViewById(R.id.tv_phone_error);
        TextView codeError = login.findViewById(R.id.tv_code_error);
        String[][] cases = {
                {"", "123456", "*请填写手机号", ""},
                {"2381234567", "123456", "*请输入正确的手机号", ""},
                {"1381234567", "123456", "*请输入正确的手机号", ""},
                {"13812345678", "", "", "*请填写手机验证码"},
                {"13812345678", "12345", "", "*验证码错误"},
        };
        for (String[] c : cases) {
            phone.setText(c[0]);
            code.setText(c[1]);
            phoneError.setText("");
            codeError.setText("");
            login.findViewById(R.id.tv_login_button).performClick();
            assertEquals(c[0] + "/" + c[1], c[2], phoneError.getText().toString());
            assertEquals(c[0] + "/" + c[1], c[3], codeError.getText().toString());
        }
        phone.setText("");
        login.findViewById(R.id.tv_get_code).performClick();
        assertEquals("*请填写手机号", phoneError.getText().toString());

        assertTrue(backend.calls().isEmpty());
        assertFalse(DollyApplication.isLogin);
        assertFalse(login.isFinishing());
    }

    @Test
    public void aCodeTheServerRefusesShowsItsMessageAndKeepsThePageOpen() throws Exception {
        backend.stop();
        backend = AccountBackend.start("src/test/resources/backend/login-code-refused");
        LoginActivity login = openLogin(new ArrayList<>());
        ((EditText) login.findViewById(R.id.et_login_phone)).setText("13812345678");
        ((EditText) login.findViewById(R.id.et_login_code)).setText("000000");
        login.findViewById(R.id.tv_login_button).performClick();
        AccountBackend.until(() -> "验证码错误或已失效".equals(ShadowToast.getTextOfLatestToast()));

        assertFalse(DollyApplication.isLogin);
        assertEquals("", SPUtils.getInstance().getUserNo());
        assertFalse(login.isFinishing());
    }

    @Test
    public void closingALoginPageOpenedFromTheSplashGoesHomeAndFinishesIt() {
        Intent fromSplash = new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class)
                .putExtra("url", SplashActivity.SPLASH_CONTEXT);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, fromSplash).setup().get();
        login.findViewById(R.id.iv_login_delete).performClick();
        assertEquals(HomeActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        assertTrue(login.isFinishing());
    }

    @Test
    public void aGiftPictureArrivingAfterThePageClosedIsDropped() throws Exception {
        backend.stop();
        backend = AccountBackend.start("src/test/resources/backend/login-picture");
        Intent withGift = new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class)
                .putExtra("url", "mine").putExtra("showActive", true);
        Robolectric.buildActivity(LoginActivity.class, withGift).create().destroy();
        AccountBackend.until(() -> !backend.calls().isEmpty());
        for (int i = 0; i < 10; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
