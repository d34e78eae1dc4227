/*
 * Handles the page's insur.syncCookie login notice. It rewrites the server URL's cookie and sets
 * the global login flags. It then saves the user number, notifies LiveData and EventBus listeners,
 * binds push to the server, and closes the top activity when the type is page.
 */
package com.obroto.plugins;

import com.alibaba.fastjson.JSONObject;
import com.obroto.DollyApplication;
import com.obroto.JPush.DollyPushManager;
import com.obroto.bean.BaseEvent;
import com.obroto.utils.DollyUtils;
import com.obroto.utils.LiveDataBus;
import com.obroto.utils.SPUtils;
import com.garralia.HyActivityManager;
import com.hy.contacts.EnvUtils;
import com.hy.plugin.ContextParam;
import com.hy.plugin.HyPlugin;
import com.hy.plugin.JSResponse;
import com.hy.plugin.PluginAnnotation;
import com.hy.util.HyWebSynCookieUtil;

import org.greenrobot.eventbus.EventBus;

/**
 * 特殊处理 insur.syncCookie 逻辑：
 *  1.登录成功后设置cookie
 *  2.type为page时关闭activity
 */

public class SyncCookiePlugin implements HyPlugin {

    @Override
    public void onCreate() {

    }

    @Override
    @PluginAnnotation(name = "insur.syncCookie")
    public void receiveJsMsg(JSResponse jsResponse, String name) {
        // If the response, its context or its data is missing, the call ends silently before any
        // login state changes.
        if (jsResponse == null) return;
        ContextParam contextParam = jsResponse.getContextParam();
        if (contextParam == null) return;
        JSONObject body = contextParam.data;
        if (body == null) return;
        String type = body.getString("type");
        String userNo = body.getString("userNo");
        //同步cookie到url
        String cookie = HyWebSynCookieUtil.getCookie(EnvUtils.getServerUrl());
        HyWebSynCookieUtil.setCookie(EnvUtils.getServerUrl(), cookie);
        // The static flags are set before the tag_login_in post and the key_reconnect and
        // key_login events, so listeners that read them see the logged-in state.
        DollyApplication.isLogin = true;
        DollyUtils.isMustLogin = false;
        LiveDataBus.get().with("tag_login_in").postValue(null);
        // userNo is saved as read, so a body without the key passes null on to save.
        SPUtils.getInstance().save("KEY_USER_NO", userNo);
        EventBus.getDefault().post(new BaseEvent("key_reconnect", null));
        EventBus.getDefault().post(new BaseEvent("key_login", null));
        DollyPushManager.getInstance().bindServer();
        if ("page".equals(type)) {
            HyActivityManager.getInstance().finishTopActivity();
        }
    }

    @Override
    public void onDestroy() {

    }
}
