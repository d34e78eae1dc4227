/*
 * Handles the JS call insur.userLogin, whose data field selects "login" or "logout", and brings
 * native state in line with it. Login notifies screens, closes the top activity, saves the user
 * number, sets the push tag to it, re-sets the server cookie and sets DollyApplication.isLogin.
 * Logout notifies screens, clears cookies, destroys all activities and clears the flag. Both
 * paths, and any other non-null value, end by asking the risk page and fragments to refresh.
 */
package com.obroto.plugins;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import com.obroto.DollyApplication;
import com.obroto.log.DLog;
import com.obroto.utils.DollyUtils;
import com.obroto.utils.JPushUtil;
import com.obroto.utils.LiveDataBus;
import com.garralia.HyActivityManager;
import com.hy.contacts.EnvUtils;
import com.hy.contacts.HyUtils;
import com.hy.plugin.ContextParam;
import com.hy.plugin.HyPlugin;
import com.hy.plugin.JSResponse;
import com.hy.plugin.PluginAnnotation;
import com.hy.util.HyWebSynCookieUtil;
import com.obroto.basectx.QApplication;

public class UserLogInPlugin implements HyPlugin {
    //存放登录用户pushId的键
    public static final String LOGIN_PUSH_ID = "login.pushid";

    @Override
    public void onCreate() {

    }

    @Override
    public void onDestroy() {

    }

    @PluginAnnotation(name = "insur.userLogin")
    @Override
    public void receiveJsMsg(JSResponse jsResponse, String plugin) {
        // The toast is shown on every call, before the data is checked.
        DollyUtils.CToast("调用插件成功 插件名：" + plugin);
        Log.d("LogInPlugin", "insur.userLogin success receiveJsMsg");
        ContextParam contextParam = jsResponse.getContextParam();
        String data = contextParam.data.getString("data");
        // A missing data field returns before any state change or refresh broadcast.
        if (data == null) {
            return;
        }
        // The preferences file is named after the package, so other code reading LOGIN_PUSH_ID
        // must open the same name.
        SharedPreferences sharedPreferences = QApplication.getContext().getSharedPreferences(QApplication.getContext().getPackageName(), Context.MODE_PRIVATE);
        // Read once before branching, so login and logout both use the value current at this call.
        String userNo = HyUtils.getUserNo();
        DLog.d("===>login-change", userNo);
        if (data.equals("login")) {
            //发广播,通知界面用户已登录
            Context context = QApplication.getContext();
            Intent intent = new Intent("user_log_in");
            context.sendBroadcast(intent);
            //1、当前页面关闭自己
            HyActivityManager.getInstance().finishTopActivity();
            //存储当前用户的pushId
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putString(LOGIN_PUSH_ID, userNo);
            // commit writes synchronously, so the user number is stored before the push tag is
            // set.
            editor.commit();
            //2、注册极光推送
            JPushUtil.setPushTag(DollyApplication.getContext(), userNo);
            //同步cookie
            String oldCookie = HyWebSynCookieUtil.getCookie(EnvUtils.getServerUrl());
            HyWebSynCookieUtil.setCookie(EnvUtils.getServerUrl(), oldCookie);
            DollyApplication.isLogin = true;
            LiveDataBus.get().with("tag_login_in").postValue(null);
        } else if (data.equals("logout")) {
            //发广播,通知界面用户已登出
            Context context = QApplication.getContext();
            Intent intent = new Intent("user_log_out");
            context.sendBroadcast(intent);
            //清除cookie
            HyWebSynCookieUtil.removeAllCookie();
            HyActivityManager.getInstance().destroyAllActivity();
            // Logout passes the same userNo to the push tag as login does.
            JPushUtil.setPushTag(DollyApplication.getContext(), userNo);
            DollyApplication.isLogin = false;
            LiveDataBus.get().with("tag_login_out").postValue(null);
        }
        //无论是登录还是登出，都刷新风险页面
        LiveDataBus.get().with("tag_refresh_risk_page").postValue(null);
        Context context = QApplication.getContext();
        Intent intent = new Intent("refresh_fragment");
        context.sendBroadcast(intent);
    }
}
