/*
 * Acts as an invisible host for a login flow. It registers on EventBus, then either completes at
 * once when the user is already logged in or opens the login page. complete passes the outcome to
 * the listener held in GlobalData, clears that shared listener before calling it, and finishes; it
 * runs at most once per activity instance. Success comes from the login callback. Failure is
 * assumed when this activity restarts without a login, or when the finish event arrives without
 * one.
 */
package com.obroto.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.obroto.DollyApplication;
import com.obroto.aop.OnLoginListener;
import com.obroto.bean.BaseEvent;
import com.obroto.bean.EventKey;
import com.obroto.db.GlobalData;
import com.obroto.utils.OneKeyLoginUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 透明的登录承载页（@NeedLogin）：打开登录页，登录成功后才执行 GlobalData 中保存的原方法；
 * 未登录就关闭登录页时回调 onLoginFailed。
 */
public class LoginShadowActivity extends AppCompatActivity {

    /**
     * Stops complete from running twice, for example when the login callback is followed by
     * onRestart or the finish event.
     */
    private boolean done;

    public static void start(Context context, String url) {
        Intent intent = new Intent(context, LoginShadowActivity.class);
        intent.putExtra("url", url);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration happens before the early complete, so the unregister in onDestroy always
        // has a matching register.
        EventBus.getDefault().register(this);
        if (DollyApplication.isLogin) {
            complete(true);
            return;
        }
        OneKeyLoginUtil.getInstance().loginPage(this, getIntent().getStringExtra("url"), new OnLoginPluginListener() {
            @Override
            public void onLoginSuccess(String userNo) {
                complete(true);
            }
        });
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Back here from the login page without a login: it was closed.
        if (!DollyApplication.isLogin) {
            complete(false);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(BaseEvent event) {
        if (EventKey.KEY_LOGIN_SHADOW_FINISH.equals(event.getKey())) {
            complete(DollyApplication.isLogin);
        }
    }

    private void complete(boolean success) {
        if (done) {
            return;
        }
        done = true;
        OnLoginListener listener = GlobalData.getInstance().globalLoginListener;
        // Cleared before the call, so a listener that starts another login keeps its new listener
        // instead of having it wiped by this one.
        GlobalData.getInstance().globalLoginListener = null;
        if (listener != null) {
            if (success) {
                listener.onLoginSuccess();
            } else {
                listener.onLoginFailed();
            }
        }
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
