/*
 * Lets the user request closing the account tied to the phone number passed to start, or revoke a
 * request that is already pending. On launch, getDestroyTips asks the server for the notice text
 * and the account's level, and shows or hides three sections from that level. The confirm button
 * stays disabled until the agreement checkbox is selected. Confirm then opens a dialog in which a
 * verification code is requested for the phone and submitted together with it. After either
 * applying or revoking, the success dialog fetches the tips again so the sections follow the new
 * state.
 */
package com.obroto.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.obroto.dolly.R;
import com.obroto.http.core.HttpHelper;
import com.obroto.http.core.ICallback;
import com.obroto.log.DLog;
import com.obroto.utils.DialogProxy;
import com.obroto.utils.DollyToast;
import com.obroto.utils.SPUtils;
import com.obroto.utils.dialog.DialogUtil;
import com.obroto.utils.dialog.IDialog;
import com.obroto.utils.dialog.OnDialogClickListener;
import com.obroto.utils.dialog.SimpleDialog;

import java.util.HashMap;
import java.util.Map;

public class AccountDestroyActivity extends BaseActivity {

    private LinearLayout llWarningLabel;
    private LinearLayout llApplyDestroyLabel;
    private LinearLayout llBackDestroyLabel;
    private TextView tvNoticeTips;
    private TextView tvAccountConfirm;
    private ImageView ivAccountChecker;
    private TextView tvPhoneTips;
    /**
     * Holds the most recently built verification dialog so it can be closed from its close icon
     * and after a successful submit; it is null until the first dialog is shown.
     */
    private Dialog securityDialog;
    private EditText etSecurityInput;
    private TextView tvSecuritySend;
    /**
     * Redraws the resend label from the deadline stored under code_time instead of counting on its
     * own. Each message works out the deadline minus now: with 59,500 ms left the label shows 59
     * with the retry suffix, and the handler reschedules itself after 900 ms so no whole second is
     * skipped. Once the deadline has passed, the label is re-enabled and its text reset. It is
     * created without a looper argument, so it binds to the thread that constructs the activity.
     */
    private @SuppressLint("HandlerLeak") Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            long sendTime = SPUtils.getInstance().getLong("code_time");
            long remainTime = sendTime - System.currentTimeMillis();
            if (remainTime > 0){
                tvSecuritySend.setText(String.format("%ss后重试", remainTime / 1000));
                tvSecuritySend.setEnabled(false);
                tvSecuritySend.setTextColor(Color.parseColor("#999999"));
                mHandler.sendEmptyMessageDelayed(0, 900);
            } else {
                tvSecuritySend.setText("重新发送");
                tvSecuritySend.setEnabled(true);
                tvSecuritySend.setTextColor(Color.parseColor("#00A9FF"));
            }
        }
    };
    /**
     * Full number from the start extra. It is masked for display, and it is sent unmasked as
     * mobile to both the code request and the close request.
     */
    private String phone;

    public static void start(Context context, String phone) {
        Intent intent = new Intent(context, AccountDestroyActivity.class);
        intent.putExtra("phone", phone);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_destroy);
        Intent intent = getIntent();
        // Without the phone extra no listeners are attached and no tips are requested, so the
        // screen stays inert.
        if (intent != null && intent.hasExtra("phone")) {
            phone = intent.getStringExtra("phone");
            initView();
        }
    }

    /**
     * The checkbox image and its label share this listener, so tapping either one toggles the
     * selection, and the confirm button's enabled state always follows the selection.
     */
    private View.OnClickListener readAgreeListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            ivAccountChecker.setSelected(!ivAccountChecker.isSelected());
            tvAccountConfirm.setEnabled(ivAccountChecker.isSelected());
        }
    };

    private View.OnClickListener readNoticeListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
        }
    };
    private void initView() {
        ivAccountChecker = findViewById(R.id.iv_account_checker);
        ivAccountChecker.setOnClickListener(readAgreeListener);
        ((TextView) findViewById(R.id.tv_account_agree)).setOnClickListener(readAgreeListener);
        ((TextView) findViewById(R.id.tv_account_notice)).setOnClickListener(readNoticeListener);
        tvAccountConfirm = findViewById(R.id.tv_account_confirm);
        tvAccountConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSecurityCodeDialog();
            }
        });
        // Starts unchecked with confirm disabled, so the code dialog cannot open until the user
        // ticks the agreement.
        ivAccountChecker.setSelected(false);
        tvAccountConfirm.setEnabled(false);
        llWarningLabel = findViewById(R.id.ll_warning_label);
        llApplyDestroyLabel = findViewById(R.id.ll_apply_destroy_label);
        llBackDestroyLabel = findViewById(R.id.ll_back_destroy_label);
        tvPhoneTips = findViewById(R.id.tv_phone_tips);
        // Keeps the first three characters and those at indices 8 to 10; for example 12345678901
        // becomes 123*****901. A number shorter than 11 characters throws here, and the label
        // keeps its layout text.
        try {
            tvPhoneTips.setText(String.format("将%s所绑定的账户注销", phone.substring(0,3)+"*****"+phone.substring(8, 11)));
        }catch (Exception ignore){}
        tvNoticeTips = findViewById(R.id.tv_notice_tips);
        getDestroyTips();
        findViewById(R.id.tv_back_destroy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backDestroyAccount();
            }
        });
    }

    /**
     * Sends the revoke request with no parameters. The success dialog appears only when status is
     * 0 and data is true; status 0 with data false does nothing, and any other status toasts the
     * server message. A response that parses to null is dropped silently.
     */
    private void backDestroyAccount() {
        HttpHelper.getInstance().post("api/revokeLogout", null, new ICallback() {
            @Override
            public void onSuccess(String response) {
                JSONObject modelJson = JSONObject.parseObject(response);
                if (modelJson == null) {
                    return;
                }
                int status = modelJson.getIntValue("status");
                if (status == 0) {
                    boolean revoked = modelJson.getBooleanValue("data");
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (revoked){
                                showBackSuccessDialog();
                            }
                        }
                    });
                } else {
                    DollyToast.showToast(modelJson.getString("message"));
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                DollyToast.showToast(msg);
            }
        });
    }

    /**
     * With userLevel 3000 the warning and revoke sections are shown and the apply section is
     * hidden; with 1000 it is the reverse; any other value leaves visibility as it was. Only
     * status 400 toasts the server message, and other non-zero statuses are ignored. A null
     * response or a missing data object ends the callback without any change.
     */
    private void getDestroyTips() {
        HttpHelper.getInstance().post("api/logoutTip", null, new ICallback() {
            @Override
            public void onSuccess(String response) {
                JSONObject modelJson = JSONObject.parseObject(response);
                if (modelJson == null) {
                    return;
                }
                int status = modelJson.getIntValue("status");
                if (status == 0) {
                    JSONObject dataJson = modelJson.getJSONObject("data");
                    if (dataJson == null){
                        return;
                    }
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            tvNoticeTips.setText(dataJson.getString("tip"));
                            int level = dataJson.getIntValue("userLevel");
                            if (level == 3000){
                                llWarningLabel.setVisibility(View.VISIBLE);
                                llBackDestroyLabel.setVisibility(View.VISIBLE);
                                llApplyDestroyLabel.setVisibility(View.GONE);
                            } else if (level == 1000) {
                                llWarningLabel.setVisibility(View.GONE);
                                llBackDestroyLabel.setVisibility(View.GONE);
                                llApplyDestroyLabel.setVisibility(View.VISIBLE);
                            }
                        }
                    });
                } else if (status == 400){
                    DollyToast.showToast(modelJson.getString("message"));
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                DollyToast.showToast(msg);
            }
        });
    }

    /**
     * When which is BUTTON_CONFIRM, the tips are fetched again so the sections match the new
     * state. The dialog is dismissed on any click.
     */
    private void showBackSuccessDialog() {
        DialogUtil.show(mContext, "成功撤回注销", "您的注销申请已撤回","","我知道了",false, new OnDialogClickListener() {
            @Override
            public void onDialogClick(IDialog dialog, int which) {
                if (which == SimpleDialog.BUTTON_CONFIRM){
                    getDestroyTips();
                }
                dialog.dismiss();
            }
        });
    }

    /**
     * Same refresh rule as the revoke dialog: BUTTON_CONFIRM refetches the tips, and every click
     * dismisses.
     */
    private void showApplySuccessDialog() {
        DialogUtil.show(mContext, "申请成功", "注销申请已发送，请耐心等待10个工作日，期间您可以撤回申请","","我知道了",false, new OnDialogClickListener() {
            @Override
            public void onDialogClick(IDialog dialog, int which) {
                if (which == SimpleDialog.BUTTON_CONFIRM){
                    getDestroyTips();
                }
                dialog.dismiss();
            }
        });
    }

    /**
     * Builds a fresh view and dialog on every confirm tap, so etSecurityInput and tvSecuritySend
     * always point at the newest dialog's views, and so does the countdown that mHandler draws.
     */
    private void showSecurityCodeDialog() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_security_code, null);
        initSecurityView(view);
        securityDialog = DialogProxy.builder().context(mContext).layout(view).build().show();
    }

    private void initSecurityView(View parent) {
        parent.findViewById(R.id.iv_security_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissSecurityDialog();
            }
        });
        // A code that is blank after trimming is rejected with a toast; otherwise it is submitted
        // with phone. The dialog stays open until the request succeeds, so the user can retry with
        // a corrected code.
        parent.findViewById(R.id.tv_security_next).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String code = etSecurityInput.getText().toString().trim();
                if (TextUtils.isEmpty(code)) { //验证码为空
                    Toast.makeText(mContext, "请填写验证码", Toast.LENGTH_SHORT).show();
                    return;
                }
                destroyAccount(phone, code);
            }
        });
        etSecurityInput = parent.findViewById(R.id.et_security_input);
        tvSecuritySend = parent.findViewById(R.id.tv_security_send);
        tvSecuritySend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Focus moves to the input before the request goes out, so the user can type as
                // soon as the code arrives.
                etSecurityInput.requestFocus();
                getLoginCode();
            }
        });
    }

    /**
     * Sends vcode and mobile. On status 0 the server's data string is toasted, then the code
     * dialog is closed before the apply success dialog opens, so the two do not stack. Any other
     * status toasts the server message, and a transport failure toasts its message.
     */
    private void destroyAccount(String phone, String code) {
        Map<String, String> params = new HashMap<>();
        params.put("vcode", code);
        params.put("mobile", phone);
        HttpHelper.getInstance().post("api/accountAbolish", params, new ICallback() {
            @Override
            public void onSuccess(String response) {
                DLog.d("===>", response);
                JSONObject modelJson = JSONObject.parseObject(response);
                if (modelJson == null) {
                    return;
                }
                int status = modelJson.getIntValue("status");
                if (status == 0) {
                    DollyToast.showToast(modelJson.getString("data"));
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            dismissSecurityDialog();
                            showApplySuccessDialog();
                        }
                    });
                } else {
                    DollyToast.showToast(modelJson.getString("message"));
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                DLog.d("===>", msg);
                DollyToast.showToast(msg);
            }
        });
    }
    /**
     * Requests a code for phone. On success it stores a deadline 60,000 ms ahead under code_time
     * and starts mHandler, which keeps the resend label disabled until that deadline. A failure or
     * a non-zero status leaves the label clickable.
     */
    private void getLoginCode() {
        Map<String, String> params = new HashMap<>();
        params.put("mobile", phone);
        HttpHelper.getInstance().post("api/user/captcha", params, new ICallback() {
            @Override
            public void onSuccess(String response) {
                DLog.d("===>", response);
                JSONObject modelJson = JSONObject.parseObject(response);
                if (modelJson == null) {
                    return;
                }
                int status = modelJson.getIntValue("status");
                if (status == 0) {
                    SPUtils.getInstance().save("code_time", System.currentTimeMillis() + 60000);
                    mHandler.sendEmptyMessage(0);
                } else {
                    DollyToast.showToast(modelJson.getString("message"));
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                DLog.d("===>", msg);
                DollyToast.showToast(msg);
            }
        });
    }

    /**
     * Does nothing when no code dialog has been built yet.
     */
    private void dismissSecurityDialog() {
        if (securityDialog != null) {
            securityDialog.dismiss();
        }
    }
}
