/*
 * Drives a phone-number and SMS-code login form whose views a screen hands in: it checks the
 * input, requests a code, and then passes the phone and code to OneKeyLoginUtil.login. Call one of
 * the two bind methods first. It stores the views in fields that every listener and the handler
 * then share. A successful code request saves a deadline sixty seconds ahead under CODE_TIME in
 * SPUtils, and the handler keeps re-reading it to run the countdown on the get-code button, so a
 * countdown carries over into a later binding. Get-code and login taps are also logged to three
 * analytics loggers, with full-screen or half-screen labels chosen from fromWhere.
 */
package com.obroto.activity;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.obroto.dolly.R;
import com.obroto.http.core.HttpHelper;
import com.obroto.http.core.ICallback;
import com.obroto.log.DLog;
import com.obroto.log.EsLog;
import com.obroto.monitor.umeng.UMAgent;
import com.obroto.point.PointManager;
import com.obroto.point.StandardLog;
import com.obroto.utils.DollyToast;
import com.obroto.utils.OneKeyLoginUtil;
import com.obroto.utils.SPUtils;

import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 登录校验相关的输入合并，具体业务的处理由包装器自行处理
 */
public class LoginProxy {

    /**
     * Values for fromWhere: FROM_PAGE and FROM_BIND_WX select the full-screen analytics labels,
     * and any other value, including null, selects the half-screen ones.
     */
    public static final String FROM_PAGE = "from_page";
    public static final String FROM_DIALOG = "from_dialog";
    public static final String FROM_BIND_WX = "from_bind_wx";
    /**
     * SPUtils key for the epoch time in milliseconds at which the resend countdown ends.
     */
    public static final String CODE_TIME = "code_time";

    private Context mContext;

    private EditText etPhone;
    private EditText etCode;
    private TextView tvPhoneError;
    private TextView tvCodeError;
    private TextView tvGetCode;
    private TextView tvLoginButton;
    private ImageView ivProtocolCheck;
    private ImageView ivProtocolCheckShake;
    /**
     * Starts true, so a form bound without a checkbox never blocks login; initLoginButtons
     * overwrites it only when ivProtocolCheck has been bound.
     */
    private boolean isChecked = true;
    /**
     * Chooses the analytics labels and is also passed on to OneKeyLoginUtil.login.
     */
    private String fromWhere;
    /**
     * Sent with every analytics event and passed on to login.
     */
    private String url = "";

    /**
     * Binds a form with no protocol checkbox, so ivProtocolCheck stays null and the protocol check
     * never blocks login.
     */
    public void bindView(Context context, String url,EditText etPhone,
                         TextView tvPhoneError, EditText etCode, TextView tvCodeError,
                         TextView tvGetCode, TextView tvLoginButton) {
        this.url = url;
        this.mContext = context;
        this.etPhone = etPhone;
        this.tvPhoneError = tvPhoneError;

        this.etCode = etCode;
        this.tvCodeError = tvCodeError;

        this.tvGetCode = tvGetCode;
        this.tvLoginButton = tvLoginButton;

        initInputCombine();
        initLoginButtons();
        // Resumes a countdown left from an earlier binding: if the saved deadline is still 40
        // seconds away, the button shows the remaining seconds and stays disabled instead of
        // offering a new code.
        if (SPUtils.getInstance().getLong(CODE_TIME) > System.currentTimeMillis()) {
            handler.sendEmptyMessage(0);
        }
    }

    /**
     * 选择是否勾选协议
     */
    public void bindViewWithCheck(Context context,String url, EditText etPhone,
                         TextView tvPhoneError, EditText etCode, TextView tvCodeError,
                         TextView tvGetCode, TextView tvLoginButton,
                                  ImageView ivProtocolCheck,
                                  ImageView ivProtocolCheckShake) {
        // Same as bindView, but also takes the protocol checkbox and the shake hint view; once a
        // checkbox is bound, login needs it ticked.
        this.url = url;
        this.mContext = context;
        this.etPhone = etPhone;
        this.tvPhoneError = tvPhoneError;

        this.etCode = etCode;
        this.tvCodeError = tvCodeError;

        this.tvGetCode = tvGetCode;
        this.tvLoginButton = tvLoginButton;

        this.ivProtocolCheck = ivProtocolCheck;
        this.ivProtocolCheckShake = ivProtocolCheckShake;

        initInputCombine();
        initLoginButtons();
        if (SPUtils.getInstance().getLong(CODE_TIME) > System.currentTimeMillis()) {
            handler.sendEmptyMessage(0);
        }
    }

    public void setFromWhere(String fromWhere) {
        this.fromWhere = fromWhere;
    }

    /**
     * Makes each field clear its own error message once it holds text, and sets the get-code click
     * handler.
     */
    private void initInputCombine() {
        etPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // An empty message blanks the error text but leaves its view VISIBLE, so the space
                // it takes stays reserved.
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

        // The analytics calls run before validation, so taps with an empty or malformed phone are
        // counted too.
        tvGetCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 获取验证码埋点
                UMAgent.builder()
                        .context(mContext)
                        .eventId(getCodeButtonEventId())
                        .put("url", url)
                        .sendMap();
                EsLog.builder()
                        .target(isFromPage() ? "login_fullScreen_verification_CLICK" : "login_halfScreen_verification_CLICK")
                        .eventTypeName(isFromPage() ? "登录_全屏登录_获取验证码_点击" : "登录_半窗登录_获取验证码_点击")
                        .previousPage(url)
                        .click()
                        .save();

                StandardLog.click().setRefer(PointManager.previousPage).setUrl(PointManager.currentPage)
                        .target(isFromPage() ? "login_fullScreen_verification_CLICK" : "login_halfScreen_verification_CLICK")
                        .eventTypeName(isFromPage() ? "登录_全屏登录_获取验证码_点击" : "登录_半窗登录_获取验证码_点击")
                        .save();

                String phone = getInputPhone();
                if (TextUtils.isEmpty(phone)) {
                    inputPhoneError("*请填写手机号");
                    return;
                }

                if (!validatePhone(phone)) {
                    inputPhoneError("*请输入正确的手机号");
                    return;
                }

                // Disabling the button before the request stops repeated taps from sending several
                // requests. Every failure path in getLoginCode turns it back on, while on success
                // the countdown keeps it off.
                etCode.requestFocus();
                tvGetCode.setEnabled(false);
                getLoginCode(phone);
            }
        });
    }

    /**
     * Null or any unlisted value gives false, which is the half-screen case.
     */
    private boolean isFromPage() {
        //登录埋点
        return FROM_PAGE.equals(fromWhere) || FROM_BIND_WX.equals(fromWhere);
    }

    /**
     * Posts the phone to the captcha endpoint. A "status" of 0 in the JSON reply means the code
     * was sent; any other status shows the reply's "message" as a toast.
     */
    private void getLoginCode(String phone) {
        HashMap<String, String> params = new HashMap<>();
        params.put("mobile", phone);
        HttpHelper.getInstance().post("api/user/captcha", params, new ICallback() {
            @Override
            public void onSuccess(String response) {
                DLog.d("===>", response);
                JSONObject jsonObject = JSONObject.parseObject(response);
                // A reply that parses to null re-enables the button so the user can try again.
                if (jsonObject == null) {
                    setGetCodeButtonEnable();
                    return;
                }
                int status = jsonObject.getIntValue("status");
                // The deadline is saved before the message is sent because handleMessage reads it
                // back from SPUtils rather than from the message.
                if (status == 0) {
                    // 验证码获取成功
                    // 重新设置 code_time
                    SPUtils.getInstance().save(CODE_TIME, System.currentTimeMillis() + 60 * 1000);
                    //发消息，更新按钮状态
                    handler.sendEmptyMessage(0);
                } else {
                    DollyToast.showToast(jsonObject.getString("message"));
                    setGetCodeButtonEnable();
                }
            }

            @Override
            public void onFailure(int code, String errMsg) {
                DLog.d("===>", errMsg);
                DollyToast.showToast("");
                setGetCodeButtonEnable();
            }
        });
    }

    /**
     * Posts through the handler, so the button changes on the handler's thread rather than on
     * whatever thread runs the HTTP callback.
     */
    private void setGetCodeButtonEnable() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                tvGetCode.setEnabled(true);
            }
        });
    }

    private boolean validatePhone(String mobile) {
        // The whole string must be a 1 followed by exactly ten digits, eleven characters in all:
        // "12345678901" passes, while "1234567890" and "+8612345678901" fail.
        Pattern p = Pattern.compile("1(\\d){10}");
        Matcher m = p.matcher(mobile);
        return m.matches();
    }

    private void inputPhoneError(String msg) {
        tvPhoneError.setText(msg);
        tvPhoneError.setVisibility(View.VISIBLE);
    }

    /**
     * The text is trimmed, so a number typed with spaces around it still passes validation.
     */
    private String getInputPhone() {
        return etPhone.getText().toString().trim();
    }

    /**
     * Only the length is checked: "123456" and "abcdef" both pass, and "12345" fails.
     */
    private boolean validateCode(String code) {
        return code.length() == 6;
    }

    private void inputCodeError(String msg) {
        tvCodeError.setText(msg);
        tvCodeError.setVisibility(View.VISIBLE);
    }

    /**
     * Sets the login click handler and, when a checkbox was bound, restores the checkbox state
     * from SPUtils and makes it toggle.
     */
    private void initLoginButtons() {
        tvLoginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UMAgent.builder()
                        .context(mContext)
                        .eventId(getLoginButtonEventId())
                        .put("url", url)
                        .sendMap();
                EsLog.builder()
                        .target(isFromPage() ? "login_fullScreen_verificationsuccess_CLICK" : "login_halfScreen_verificationsuccess_CLICK") //登录埋点
                        .eventTypeName(isFromPage() ? "登录_全屏登录_手机验证码登录_点击" : "登录_半窗登录_手机验证码登录_点击")
                        .previousPage(url)
                        .click()
                        .save();

                StandardLog.click().setRefer(PointManager.previousPage).setUrl(PointManager.currentPage)
                        .target(isFromPage() ? "login_fullScreen_verificationsuccess_CLICK" : "login_halfScreen_verificationsuccess_CLICK")
                        .eventTypeName(isFromPage() ? "登录_全屏登录_手机验证码登录_点击" : "登录_半窗登录_手机验证码登录_点击")
                        .save();

                // The checks run in this order and stop at the first failure, so at most one error
                // shows per tap: phone empty, phone format, code empty, code length, then the
                // protocol box.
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

                // An unticked box plays the shake hint instead of showing a text error.
                if (!isChecked) {
                    setIvProtocolCheckAnim();
                    return;
                }

                OneKeyLoginUtil.getInstance().login(mContext, fromWhere, url, phone, code);
            }
        });

        // With no checkbox bound, isChecked keeps its value and nothing about the checkbox is read
        // or saved.
        if (ivProtocolCheck == null) {
            return;
        }

        // "key_visitor" stores the inverse of the tick: true or absent means unticked and false
        // means ticked, so the first launch starts unticked.
        boolean isVisitor = SPUtils.getInstance().getBoolean("key_visitor", true);
        if (isVisitor) {
            isChecked = false;
            ivProtocolCheck.setBackgroundResource(R.drawable.icon_uncheck);
        } else {
            isChecked = true;
            ivProtocolCheck.setBackgroundResource(R.drawable.icon_checked);
        }

        ivProtocolCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each toggle writes the preference, so the choice carries over into the next
                // binding.
                if (isChecked) {
                    // 当前是勾选状态  点击后，切换为非勾选
                    ivProtocolCheck.setBackgroundResource(R.drawable.icon_uncheck);
                    SPUtils.getInstance().save("key_visitor", true);
                } else {
                    // 当前是非勾选状态  点击后，切换为勾选
                    ivProtocolCheck.setBackgroundResource(R.drawable.icon_checked);
                    SPUtils.getInstance().save("key_visitor", false);
                }
                isChecked = !isChecked;
            }
        });
    }

    /**
     * Uses the same condition as isFromPage to pick the event id for the get-code tap.
     */
    private String getCodeButtonEventId() {
        return FROM_PAGE.equals(fromWhere) || FROM_BIND_WX.equals(fromWhere)
                ? "login_fullScreen_verification_CLICK" : "login_halfScreen_verification_CLICK";
    }

    private String getLoginButtonEventId() {
        return FROM_PAGE.equals(fromWhere) || FROM_BIND_WX.equals(fromWhere)
                ? "login_fullScreen_verificationsuccess_CLICK" : "login_halfScreen_verificationsuccess_CLICK";
    }

    //输入的验证码
    private String getInputCode() {
        return etCode.getText().toString().trim();
    }

    /**
     * Replaced by a freshly loaded animation on each blocked login attempt.
     */
    Animation shakeAnim;

    /**
     * Shows the hint view, plays the shake animation on it and hides it again when the animation
     * ends; does nothing when no hint view was bound.
     */
    private void setIvProtocolCheckAnim() {
        if (ivProtocolCheckShake == null) {
            return;
        }
        ivProtocolCheckShake.setVisibility(View.VISIBLE);
        if (shakeAnim != null) {
            shakeAnim = null;
        }
        shakeAnim = AnimationUtils.loadAnimation(mContext, R.anim.anim_login_protocol_shake);
        shakeAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // INVISIBLE rather than GONE keeps the hint's layout space, so the views around it
                // don't shift.
                ivProtocolCheckShake.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        ivProtocolCheckShake.startAnimation(shakeAnim);
    }

    /**
     * 释放资源
     */
    public void release() {
        // Removes pending countdown messages and posted runnables. Without this, the handler keeps
        // re-posting itself every 900 ms and touching the views after the screen is gone.
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Built without a Looper argument, so it runs on the looper of the thread that creates
     * LoginProxy. Every message, whatever its what value, runs one countdown tick.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            long time = SPUtils.getInstance().getLong(CODE_TIME);
            long now = System.currentTimeMillis();
            // Deadline minus now, in milliseconds: with 59,950 ms left, integer division shows
            // "59s后重试".
            long result = time - now;
            if (result > 0) {
                tvGetCode.setText(String.format("%ss后重试", result / 1000));
                tvGetCode.setEnabled(false);
                tvGetCode.setTextColor(Color.parseColor("#999999"));
                // Ticks again every 900 ms, which is under one second, so the shown number never
                // skips a value.
                sendEmptyMessageDelayed(0, 900);
            } else {
                // Once the deadline has passed, the button goes back to its idle text and colour
                // and becomes clickable.
                tvGetCode.setText("免费获取");
                tvGetCode.setEnabled(true);
                tvGetCode.setTextColor(Color.parseColor("#00A9FF"));
            }
        }
    };
}
