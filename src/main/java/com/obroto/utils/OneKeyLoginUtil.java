/*
 * Drives login. The page, dialog and special-dialog entries all go through open, which either
 * answers at once when already logged in or stores the caller's listener and starts LoginActivity.
 * Phone login sends the phone and code. WeChat login sends an auth request whose code reaches
 * checkWxLogin, which may store bindWxCode and open the binding page so that the following phone
 * login carries it. Both requests answer through LoginCallback, which moves to the main thread
 * before onLoginSuccess updates state, calls and drops the listener, and posts login events.
 */
package com.obroto.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.obroto.DollyApplication;
import com.obroto.JPush.DollyPushManager;
import com.obroto.activity.BindWxActivity;
import com.obroto.activity.HomeActivity;
import com.obroto.activity.LoginActivity;
import com.obroto.activity.LoginProxy;
import com.obroto.activity.OnLoginPluginListener;
import com.obroto.bean.BaseEvent;
import com.obroto.bean.EventKey;
import com.obroto.bean.HomeSpecialDialogBean;
import com.obroto.http.core.HttpHelper;
import com.obroto.http.core.ICallback;
import com.obroto.live.AudioRoomData;
import com.hy.share.WeChatUtil;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.greenrobot.eventbus.EventBus;

import java.util.HashMap;

/**
 * 登录入口：打开登录页，完成手机号验证码登录和微信登录，登录成功后回调调用方。
 * No carrier one-key login SDK is available here, so the one-key page, the half-screen dialog and
 * the special dialog all open the app's own phone + SMS code page (LoginActivity).
 */
public class OneKeyLoginUtil {

    private static final OneKeyLoginUtil INSTANCE = new OneKeyLoginUtil();

    /**
     * Server answers may arrive on another thread, so the login outcome is posted to the main
     * thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * The caller waiting for the current login; called once on success, then dropped.
     */
    private OnLoginPluginListener loginListener;
    /**
     * The WeChat code of a WeChat account without a bound phone, sent with the phone login that
     * binds it (BindWxActivity).
     */
    private String bindWxCode;

    public static OneKeyLoginUtil getInstance() {
        return INSTANCE;
    }

    /**
     * 全屏登录页。Already logged in: the listener runs at once.
     */
    public void loginPage(Context context, String from, OnLoginPluginListener listener) {
        open(context, from, false, listener);
    }

    /**
     * 半屏登录弹窗
     */
    public void loginDialog(Context context, String from, OnLoginPluginListener listener) {
        open(context, from, false, listener);
    }

    /**
     * @param showActive whether the page shows the activity picture
     */
    public void loginDialog(Context context, boolean showActive, String from, OnLoginPluginListener listener) {
        open(context, from, showActive, listener);
    }

    /**
     * 首页定制化弹窗登录: the page shows the activity picture.
     */
    public void loginHomeSpecial(Context context, HomeSpecialDialogBean bean, String from, OnLoginPluginListener listener) {
        open(context, from, bean != null, listener);
    }

    private void open(Context context, String from, boolean showActive, OnLoginPluginListener listener) {
        // Already logged in: the listener runs with the saved user number and no page opens.
        if (DollyApplication.isLogin) {
            if (listener != null) {
                listener.onLoginSuccess(SPUtils.getInstance().getUserNo());
            }
            return;
        }
        // Replaces any caller still waiting. It stays stored even when no Activity is found below.
        loginListener = listener;
        // LoginActivity.start needs an Activity for its transition.
        Context page = context instanceof Activity ? context : HomeActivity.sContext;
        // When neither the given context nor HomeActivity.sContext is an Activity, nothing opens,
        // and the stored listener waits for a later login or for clearListener.
        if (!(page instanceof Activity)) {
            return;
        }
        LoginActivity.start(page, from, showActive, false);
    }

    /**
     * 手机号 + 验证码登录
     */
    public void login(Context context, String fromWhere, String url, String phone, String code) {
        HashMap<String, String> params = new HashMap<>();
        params.put("mobile", phone);
        params.put("code", code);
        // The WeChat code is sent only on the binding flow, and only while one is stored from
        // checkWxLogin.
        if (LoginProxy.FROM_BIND_WX.equals(fromWhere) && !TextUtils.isEmpty(bindWxCode)) {
            params.put("wxCode", bindWxCode);
        }
        HttpHelper.getInstance().post("api/user/login", params, new LoginCallback());
    }

    /**
     * 微信授权后用 code 登录；微信未绑定手机号时打开绑定页
     */
    public void checkWxLogin(Context context, String wxCode) {
        HashMap<String, String> params = new HashMap<>();
        params.put("code", wxCode);
        HttpHelper.getInstance().post("api/user/wxLogin", params, new LoginCallback() {
            @Override
            void onNoUser() {
                // Remembered so that the phone login started from BindWxActivity can send it
                // along.
                bindWxCode = wxCode;
                BindWxActivity.start(context, HomeActivity.sWxSource);
            }
        });
    }

    /**
     * 微信登录: the code comes back through WXEntryActivity as the "key_wx_code" event.
     */
    public void wxLogin(Context context) {
        SendAuth.Req req = new SendAuth.Req();
        // The state string is returned unchanged with the authorization response.
        req.scope = "snsapi_userinfo";
        req.state = "wechat_sdk_dolly";
        try {
            WeChatUtil.makeIWXAP(context).sendReq(req);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void clearListener() {
        loginListener = null;
    }

    /**
     * 关闭登录页面: the login pages close themselves on "key_login"; this closes LoginShadowActivity.
     */
    public void quitActivity() {
        EventBus.getDefault().post(new BaseEvent(EventKey.KEY_LOGIN_SHADOW_FINISH, null));
    }

    /**
     * Runs on the main thread through handler. State and the user number are saved first, so the
     * listener and the event receivers already see a logged-in app.
     */
    private void onLoginSuccess(String userNo) {
        DollyApplication.isLogin = true;
        DollyUtils.isMustLogin = false;
        bindWxCode = null;
        SPUtils.getInstance().save(SPUtils.KEY_USER_NO, userNo);
        LiveDataBus.get().with("tag_login_in").postValue(null);
        // Cleared before the call, so a listener that starts another login keeps its new listener.
        OnLoginPluginListener listener = loginListener;
        loginListener = null;
        if (listener != null) {
            listener.onLoginSuccess(userNo);
        }
        EventBus.getDefault().post(new BaseEvent(EventKey.KEY_RECONNECT_IM, null));
        EventBus.getDefault().post(new BaseEvent(EventKey.KEY_LOGIN, null));
        DollyPushManager.getInstance().bindServer();
        // 语音房内登录：以新身份重新进入房间
        if (AudioRoomData.sJoinRoomSuccess) {
            EventBus.getDefault().post(new BaseEvent(EventKey.KEY_TEXT_ROOM_LOGIN_CHANGE, null));
        }
    }

    /**
     * Answers {status, message, data: {userNo}}; status 0 without a userNo means no account is
     * bound to the WeChat code.
     */
    private class LoginCallback implements ICallback {

        void onNoUser() {
            DollyToast.showToast("登录失败");
        }

        @Override
        public void onSuccess(String response) {
            // A body that parses to null is treated as a failure with code -1.
            JSONObject json = JSONObject.parseObject(response);
            if (json == null) {
                onFailure(-1, "登录失败");
                return;
            }
            // Any non-zero status shows the server's message and stops here; the listener stays
            // set.
            if (json.getIntValue("status") != 0) {
                DollyToast.showToast(json.getString("message"));
                return;
            }
            JSONObject data = json.getJSONObject("data");
            // A missing data object counts the same as a missing userNo.
            String userNo = data == null ? null : data.getString("userNo");
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (TextUtils.isEmpty(userNo)) {
                        // For a phone login, onNoUser only shows a toast; checkWxLogin overrides
                        // it to start binding.
                        onNoUser();
                    } else {
                        onLoginSuccess(userNo);
                    }
                }
            });
        }

        @Override
        public void onFailure(int code, String msg) {
            // Only the message is shown: the code is ignored and the listener stays set.
            DollyToast.showToast(msg);
        }
    }
}
