/*
 * Opens the account security screen as a logged-in user against a BackendServer started through
 * AccountBackend. The screens it launches are then built from the intents it started, which keeps
 * their extras. Each test acts through clicks and dialogs and then checks the server's recorded
 * calls by path and parameters, in the order they were sent. Every test calls openSecurity, which
 * assigns the server that tearDown stops.
 */
package com.obroto.activity;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.obroto.DollyApplication;
import com.obroto.dolly.R;
import com.obroto.view.SettingView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Account security (reached from settings when logged in): change the phone number, apply to
 * delete the account, and revoke a pending deletion.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountSecurityActivityTest {

    /**
     * Assigned in openSecurity; each test gets its own server, and tearDown stops it.
     */
    private BackendServer backend;

    @After
    public void tearDown() {
        backend.stop();
    }

    /**
     * isLogin is set before the screen is built so that it loads the account. The method returns
     * only once the phone row shows the masked number, that is, once the account request has been
     * answered and recorded as the first call.
     */
    private AccountSecurityActivity openSecurity(String dataDir) throws Exception {
        DollyApplication.isLogin = true;
        backend = AccountBackend.start(dataDir);
        AccountSecurityActivity security = Robolectric.buildActivity(AccountSecurityActivity.class).setup().get();
        SettingView phone = security.findViewById(R.id.sv_phone);
        AccountBackend.until(() -> "138*****678".equals(phone.getTailView().getText().toString()));
        return security;
    }

    /**
     * Paths of all recorded calls in the order they were sent; index 0 is the account load from
     * openSecurity.
     */
    private List<String> paths() {
        List<String> paths = new ArrayList<>();
        for (BackendServer.Call call : backend.calls()) {
            paths.add(call.path);
        }
        return paths;
    }

    /**
     * Parameters of the most recent call. On an empty call list, get(-1) throws
     * IndexOutOfBoundsException, so use this only after a request has been awaited.
     */
    private Map<String, String> lastParams() {
        List<BackendServer.Call> calls = backend.calls();
        return calls.get(calls.size() - 1).params;
    }

    @Test
    public void aNewPhoneWithItsCodeIsSentAndTheAccountRefreshed() throws Exception {
        AccountSecurityActivity security = openSecurity(AccountBackend.DATA);
        security.findViewById(R.id.sv_phone).performClick();
        // The click starts the change screen only through an intent; building it from that intent
        // gives it the same extras the app passed.
        Intent intent = shadowOf(security).getNextStartedActivity();
        ChangeMobileActivity change = Robolectric.buildActivity(ChangeMobileActivity.class, intent).setup().get();

        ((EditText) change.findViewById(R.id.et_login_phone)).setText("13900001111");
        change.findViewById(R.id.tv_get_code).performClick();
        // The code button turns disabled and its label ends with the countdown suffix only after
        // the code request has come back.
        AccountBackend.until(() -> !change.findViewById(R.id.tv_get_code).isEnabled()
                && ((TextView) change.findViewById(R.id.tv_get_code)).getText().toString().endsWith("s后重试"));
        ((EditText) change.findViewById(R.id.et_login_code)).setText("135790");
        change.findViewById(R.id.tv_change_mobile).performClick();
        // The change screen finishes once the submit has been answered, so the calls checked below
        // are already recorded.
        AccountBackend.until(change::isFinishing);

        // The third recorded call (index 2) must be the phone change, carrying the typed number
        // and code.
        assertEquals("api/changePhone", paths().get(2));
        assertEquals("13900001111", backend.calls().get(2).params.get("mobile"));
        assertEquals("135790", backend.calls().get(2).params.get("vcode"));
        // key_change_mobile_success makes the security page ask for the account again
        AccountBackend.until(() -> paths().size() == 4);
        assertEquals("api/userIphone", paths().get(3));
    }

    @Test
    public void deletingTheAccountNeedsTheAgreementAndACode() throws Exception {
        AccountSecurityActivity security = openSecurity(AccountBackend.DATA);
        security.findViewById(R.id.sv_account_destroy).performClick();
        Intent intent = shadowOf(security).getNextStartedActivity();
        // The extra carries the full number, while the page below shows the masked form.
        assertEquals("13812345678", intent.getStringExtra("phone"));
        AccountDestroyActivity destroy = Robolectric.buildActivity(AccountDestroyActivity.class, intent).setup().get();
        // The notice tips are filled from the server, so non-empty text marks the page as loaded.
        AccountBackend.until(() -> ((TextView) destroy.findViewById(R.id.tv_notice_tips)).length() > 0);
        assertEquals("将138*****678所绑定的账户注销", ((TextView) destroy.findViewById(R.id.tv_phone_tips)).getText().toString());
        assertEquals(View.VISIBLE, destroy.findViewById(R.id.ll_apply_destroy_label).getVisibility());

        View confirm = destroy.findViewById(R.id.tv_account_confirm);
        // Confirm stays disabled until the agreement is tapped.
        assertFalse(confirm.isEnabled());
        destroy.findViewById(R.id.tv_account_agree).performClick();
        assertTrue(confirm.isEnabled());
        confirm.performClick();

        // The confirm click opens the code dialog, which is then the latest dialog.
        Dialog codeDialog = ShadowDialog.getLatestDialog();
        codeDialog.findViewById(R.id.tv_security_send).performClick();
        // The send button is disabled only after the code request is answered, so lastParams below
        // reads that request.
        AccountBackend.until(() -> !codeDialog.findViewById(R.id.tv_security_send).isEnabled());
        assertEquals("13812345678", lastParams().get("mobile"));
        ((EditText) codeDialog.findViewById(R.id.et_security_input)).setText("112233");
        codeDialog.findViewById(R.id.tv_security_next).performClick();
        // The dialog closes after the deletion request completes; after that, the latest dialog is
        // the result dialog.
        AccountBackend.until(() -> !codeDialog.isShowing());

        assertEquals("api/accountAbolish", backend.calls().get(backend.calls().size() - 1).path);
        assertEquals("112233", lastParams().get("vcode"));
        assertEquals("13812345678", lastParams().get("mobile"));
        Dialog applied = ShadowDialog.getLatestDialog();
        assertEquals("申请成功", ((TextView) applied.findViewById(R.id.tv_common_title)).getText().toString());
    }

    @Test
    public void aPendingDeletionIsRevoked() throws Exception {
        // This data directory holds an account whose deletion is already pending, so the destroy
        // page shows the revoke row in place of the apply row.
        AccountSecurityActivity security = openSecurity("src/test/resources/backend/login-destroy-pending");
        security.findViewById(R.id.sv_account_destroy).performClick();
        Intent intent = shadowOf(security).getNextStartedActivity();
        AccountDestroyActivity destroy = Robolectric.buildActivity(AccountDestroyActivity.class, intent).setup().get();
        View back = destroy.findViewById(R.id.ll_back_destroy_label);
        AccountBackend.until(() -> back.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, destroy.findViewById(R.id.ll_apply_destroy_label).getVisibility());

        destroy.findViewById(R.id.tv_back_destroy).performClick();
        // The result dialog appears only after the revoke call returns, so the test waits for one
        // to be showing before it reads the title.
        AccountBackend.until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog revoked = ShadowDialog.getLatestDialog();
        assertEquals("成功撤回注销", ((TextView) revoked.findViewById(R.id.tv_common_title)).getText().toString());
        assertEquals("api/revokeLogout", paths().get(paths().size() - 1));
    }
}
