/*
 * Lets the user replace the account's mobile number: it checks the number's format, requests an
 * SMS code from "api/user/captcha", then posts the number and a 6-character code to
 * "api/changePhone". The get-code button is governed by a countdown whose expiry time is saved in
 * SPUtils under "code_time", so a running countdown resumes when the screen is reopened. The phone
 * and code fields each have an inline error view, which their text watchers blank as soon as the
 * user types. On success the screen finishes and broadcasts "key_change_mobile_success" on
 * EventBus.
 */
package com.obroto.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.obroto.bean.BaseEvent;
import com.obroto.dolly.R;
import com.obroto.http.core.HttpHelper;
import com.obroto.http.core.ICallback;
import com.obroto.log.DLog;
import com.obroto.utils.DollyToast;
import com.obroto.utils.SPUtils;

import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;

public class ChangeMobileActivity extends BaseActivity {

    private TextView tvPhoneError;
    private EditText etPhone;
    private EditText etCode;
    private TextView tvCodeError;
    private TextView tvGetCode;
    private TextView tvChangeMobile;
    /**
     * Drives the get-code countdown. Each message recomputes the remaining time from the saved
     * expiry instead of counting ticks, so late messages or a reopened screen still show the right
     * value. While time remains it shows whole seconds and reschedules itself; once expired it
     * restores the retry label, the blue colour and the enabled state.
     */
    private Handler ownerHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            long difference = SPUtils.getInstance().getLong("code_time") - System.currentTimeMillis();
            if (difference > 0) {
                // Integer division truncates: 45,300 ms left shows "45s后重试", and 800 ms left shows
                // "0s后重试" until the next tick.
                tvGetCode.setText(String.format("%ss后重试", difference / 1000));
                tvGetCode.setEnabled(false);
                tvGetCode.setTextColor(Color.parseColor("#999999"));
                // A 900 ms delay, just under a second, keeps the shown seconds from skipping a
                // value; the loop stops only when difference is no longer positive or onDestroy
                // clears the queue.
                ownerHandler.sendEmptyMessageDelayed(0, 900);
            } else {
                tvGetCode.setText("重新获取");
                tvGetCode.setEnabled(true);
                tvGetCode.setTextColor(Color.parseColor("#00A9FF"));
            }
        }
    };

    public static void start(Context context) {
        Intent intent = new Intent(context, ChangeMobileActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_mobile);
        initView();
        initInputCombine();
        initChangeButton();
        // If the saved expiry is still in the future, a countdown started earlier, possibly on a
        // previous visit, is resumed.
        if (SPUtils.getInstance().getLong("code_time") > System.currentTimeMillis()) {
            ownerHandler.sendEmptyMessage(0);
        }
    }

    private void initChangeButton() {
        // Checks run in the order phone empty, phone format, code empty, code length, and stop at
        // the first failure so only one message is shown; the request is sent only when all four
        // pass.
        tvChangeMobile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //检查手机号
                String phone = getInputPhone();
                if (TextUtils.isEmpty(phone)) {
                    inputPhoneError("*请填写手机号");
                    return;
                }
                if (!validatePhone(phone)) {
                    inputPhoneError("*请输入正确的手机号");
                    return;
                }
                String code = getInputCode();
                if (TextUtils.isEmpty(code)) {
                    inputCodeError("*请填写手机验证码");
                    return;
                }
                if (!validateCode(code)) {
                    inputCodeError("*验证码错误");
                    return;
                }
                requestChangeMobile(phone, code);
            }
        });
    }

    private void requestChangeMobile(String phone, String code) {
        HashMap<String, String> params = new HashMap<>();
        params.put("vcode", code);
        params.put("mobile", phone);

        // Status 0 means success; any other status shows the server's "message" text, and
        // transport failures show errorMsg, leaving the screen open for another try.
        HttpHelper.getInstance().post("api/changePhone", params, new ICallback() {
            @Override
            public void onSuccess(String response) {
                JSONObject jsonObject = JSONObject.parseObject(response);
                if (jsonObject.getIntValue("status") == 0) {
                    // finish() is called before the event is posted; listeners receive
                    // "key_change_mobile_success" with a null payload.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            DollyToast.showToast("更换手机号成功");
                            finish();
                            EventBus.getDefault().post(new BaseEvent("key_change_mobile_success", null));
                        }
                    });
                } else {
                    DollyToast.showToast(jsonObject.getString(("message")));
                }
            }

            @Override
            public void onFailure(int errorCode, String errorMsg) {
                DollyToast.showToast(errorMsg);
            }
        });

    }

    private String getInputCode() {
        return etCode.getText().toString().trim();
    }

    private void initView() {
        tvPhoneError = findViewById(R.id.tv_phone_error);
        etPhone = findViewById(R.id.et_login_phone);
        etCode = findViewById(R.id.et_login_code);
        tvCodeError = findViewById(R.id.tv_code_error);
        tvGetCode = findViewById(R.id.tv_get_code);
        tvChangeMobile = findViewById(R.id.tv_change_mobile);
    }

    private void initInputCombine() {
        etPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // An empty string is written instead of hiding the view, so the error row stays
                // visible but blank; clearing happens only when the field is non-empty, so
                // deleting all text keeps an earlier message.
                if (!TextUtils.isEmpty(s)) {
                    inputPhoneError("");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        etCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!TextUtils.isEmpty(s)) {
                    inputCodeError("");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        //获取验证码
        tvGetCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String phone = getInputPhone();
                if (TextUtils.isEmpty(phone)) {
                    inputPhoneError("*请填写手机号");
                    return;
                }
                if (!validatePhone(phone)) {
                    inputPhoneError("*请输入正确的手机号");
                    return;
                }
                // Focus moves to the code field and the button is disabled before the request, so
                // a second tap cannot start another one; it stays disabled until the countdown
                // expires or setGetCodeButtonEnable runs after a failure.
                etCode.requestFocus();
                tvGetCode.setEnabled(false);
                getLoginCode(phone);

            }
        });
    }

    private void getLoginCode(String phone) {
        HashMap<String, String> params = new HashMap<>();
        params.put("mobile", phone);
        HttpHelper.getInstance().post("api/user/captcha", params, new ICallback() {
            @Override
            public void onSuccess(String response) {
                DLog.d("===>", response);
                JSONObject jsonObject = JSONObject.parseObject(response);
                // If the body does not parse to an object, the button is re-enabled without
                // starting the countdown.
                if (jsonObject == null) {
                    setGetCodeButtonEnable();
                    return;
                }
                if (jsonObject.getIntValue("status") == 0) {

                    // Saves an absolute expiry 60,000 ms from now; the handler derives the
                    // remaining seconds from it, so the first tick usually shows 59s because a few
                    // milliseconds have passed, and "重新获取" appears once the saved time is reached.
                    SPUtils.getInstance().save("code_time", System.currentTimeMillis() + (1000 * 60));
                    ownerHandler.sendEmptyMessage(0);
                } else {
                    DollyToast.showToast(jsonObject.getString("message"));
                    setGetCodeButtonEnable();
                }
            }

            @Override
            public void onFailure(int errorCode, String errorMsg) {
                DLog.d("===>", errorMsg);
                DollyToast.showToast(errorMsg);
                setGetCodeButtonEnable();
            }
        });

    }

    /**
     * Re-enables the button through the inherited handler; used by all three failure paths in
     * getLoginCode.
     */
    private void setGetCodeButtonEnable() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                tvGetCode.setEnabled(true);
            }
        });
    }


    private boolean validatePhone(String phone) {
        //手机号正则
        Pattern pattern = Pattern.compile("1(\\d){10}");
        Matcher matcher = pattern.matcher(phone);
        return matcher.matches();
    }

    private void inputPhoneError(String value) {
        tvPhoneError.setText(value);
        tvPhoneError.setVisibility(View.VISIBLE);
    }

    private String getInputPhone() {
        return etPhone.getText().toString().trim();
    }

    private boolean validateCode(String code) {

        // Only the length is checked: any six characters pass, such as "12a45b", while "12345"
        // fails.
        return code.length() == 6;

    }

    private void inputCodeError(String value) {
        tvCodeError.setText(value);
        tvCodeError.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops pending countdown messages so the handler stops rescheduling after the activity is
        // gone; the saved expiry stays for the next visit.
        ownerHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public String recordPageName() {
        return "change_phone";
    }
}
