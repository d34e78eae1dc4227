/*
 * Splash screen that starts the logging service, applies saved HTTP settings, then waits for the
 * "tag_start_init" event on LiveDataBus before leaving. When that event arrives it records a
 * launch mark, fires the "client/pioneer" request whose response headers are handed to
 * HyWebSynCookieUtil, opens HomeActivity with a fade and finishes. The back key is swallowed so
 * the user cannot leave mid-start.
 */
package com.obroto.activity;

import android.app.Activity;
import androidx.lifecycle.Observer;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import androidx.annotation.Nullable;
import android.util.Log;
import android.view.KeyEvent;

import com.obroto.aop.TimeLog;
import com.obroto.config.HttpConfig;
import com.obroto.dolly.R;
import com.obroto.http.DollyNetworkManager;
import com.obroto.log.BehaviorLog;
import com.obroto.log.LogService;
import com.obroto.utils.LiveDataBus;
import com.obroto.utils.SPUtils;
import com.hy.util.HyWebSynCookieUtil;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class StartActivity extends BaseActivity {
    /**
     * Kept so the anonymous observer can build its Intent, since "this" inside it is the Observer,
     * not the activity.
     */
    public Activity instance = null;

    @Override
    @TimeLog
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_start);
        instance = this;
        startLogService();
        initHttpConfig();

        //监听app初始化完成
        LiveDataBus.get().with("tag_start_init").observe(this, new Observer<Object>() {
            @Override
            public void onChanged(@Nullable Object o) {
                recordUserInfo();
                startApp();
                //进入首页
                Intent intent = new Intent(instance, HomeActivity.class);
                startActivity(intent);
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                finish();
            }
        });
    }

    private void initHttpConfig() {
        // Overrides happen only when a base URL was saved; otherwise the HttpConfig defaults stay
        // untouched, including the toast and Flurry values.
        if (SPUtils.getInstance().contain("key_base_url")) {
            HttpConfig.BASE_URL = SPUtils.getInstance().getString("key_base_url");
            HttpConfig.SHOW_TOAST = SPUtils.getInstance().getBoolean("key_config_toast");
            HttpConfig.FLURRY_ACCOUNT_KEY = SPUtils.getInstance().getString("key_config_flurry");
        }
    }

    @TimeLog
    private void startLogService() {
        startService(new Intent(this, LogService.class));
    }

    /**
     * 记录启动app行为（区分首次启动）
     */
    @TimeLog
    private void recordUserInfo() {
        String contextName = "StartActivity";
        if (isFirstLogIn()) {
            BehaviorLog.doMark("adr_behavior", contextName, "首次启动app");
        } else {
            BehaviorLog.doMark("adr_behavior", contextName, "启动app");
        }
    }

    @TimeLog
    private void startApp() {
        DollyNetworkManager.startRequest("client/pioneer", new Callback() {
            @Override
            public void onResponse(Call call, Response response) {
                try {
                    // Exceptions from copying the cookies are logged rather than thrown, and a
                    // failed request is ignored, so neither blocks the move to HomeActivity.
                    HyWebSynCookieUtil.setCookie(response.headers());
                } catch (Exception e) {
                    Log.e("BASE_START_APP", String.valueOf(e.getMessage()), e);
                }
            }

            @Override
            public void onFailure(Call call, IOException e) {
            }
        });
    }

    /**
     * 禁用返回键
     **/
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back event is consumed; auto-repeated events from a held key (repeat
        // count 1, 2, …) fall through to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * 判断是否是首次启动app
     */
    private boolean isFirstLogIn() {
        SharedPreferences sharedPreferences = this.getSharedPreferences(getPackageName(),
                Context.MODE_PRIVATE);
        // Reads the stored flag, defaulting to true when absent; nothing in this class ever writes
        // it.
        boolean isFirstLogIn = sharedPreferences.getBoolean("isFirstStartAPP", true);
        if (isFirstLogIn) {

            return true;
        } else {
            return false;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}
