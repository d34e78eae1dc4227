/*
 * Handles "insur.loginOut": NBBasePlugin handles the message first, and then a request is posted
 * to api/logout. Only a response status of 0 clears local login state and announces the logout to
 * the rest of the app. A request failure or a nonzero status leaves the app logged in.
 */
package com.obroto.plugins;

import com.alibaba.fastjson.JSONObject;
import com.obroto.DollyApplication;
import com.obroto.JPush.DollyPushManager;
import com.obroto.bean.BaseEvent;
import com.obroto.http.core.HttpHelper;
import com.obroto.http.core.ICallback;
import com.obroto.live.AudioRoomData;
import com.obroto.sync.JanusManager;
import com.obroto.utils.LiveDataBus;
import com.obroto.utils.SPUtils;
import com.hy.contacts.NBBasePlugin;
import com.hy.plugin.JSResponse;
import com.hy.plugin.PluginAnnotation;

import org.greenrobot.eventbus.EventBus;

/**
 * @Description H5： 退出登录
 */
public class LoginOutPlugin extends NBBasePlugin {


    @Override
    public void onCreate() {

    }

    @Override
    public void onDestroy() {

    }


    @PluginAnnotation(name = "insur.loginOut")
    @Override
    public void receiveJsMsg(JSResponse jsResponse, String pluginName) {
        // The base class processes the message before the logout request starts.
        super.receiveJsMsg(jsResponse, pluginName);
        requestLogout();
    }

    private void requestLogout() {
        HttpHelper.getInstance().post("api/logout", null, new ICallback() {
            @Override
            public void onSuccess(String response) {
                JSONObject jsonObject = JSONObject.parseObject(response);
                // getIntValue returns 0 when status is missing, so a body without it is treated as
                // success.
                int status = jsonObject.getIntValue("status");
                if (status == 0) {
                    // The login flag and stored user number are cleared first. Push rebinding, the
                    // LiveData and EventBus logout notices, and a Janus hang-up tagged
                    // "requestLogout" follow in that order.
                    DollyApplication.isLogin = false;
                    SPUtils.getInstance().save("KEY_USER_NO", "");
                    DollyPushManager.getInstance().bindServer();
                    LiveDataBus.get().with("tag_login_out").postValue(null);
                    EventBus.getDefault().post(new BaseEvent("key_logout", null));
                    JanusManager.getInstance().oneKeyHangup("requestLogout");
                    // The room-destroy event is posted only when a room join has succeeded.
                    if (AudioRoomData.sJoinRoomSuccess) {
                        EventBus.getDefault().post(new BaseEvent("key_text_room_destroy_before", null));
                    }
                }
            }

            @Override
            public void onFailure(int code, String error) {
            }
        });
    }

}
