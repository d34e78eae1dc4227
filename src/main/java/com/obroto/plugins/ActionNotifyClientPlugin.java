/*
 * Handles the H5 "insur.actionNotifyClient" call: it reads four strings from the JS payload and
 * posts them to api/interactiveNotify, together with the current room and activity numbers.
 * Whether the request succeeds or fails, it posts the same EventBus event carrying dataSourceId,
 * so subscribers refresh the share card either way. Nothing is sent back to JavaScript.
 */
package com.obroto.plugins;

import com.obroto.bean.BaseEvent;
import com.obroto.http.core.HttpHelper;
import com.obroto.http.core.ICallback;
import com.obroto.live.AudioRoomData;
import com.hy.plugin.ContextParam;
import com.hy.plugin.HyPlugin;
import com.hy.plugin.JSResponse;
import com.hy.plugin.PluginAnnotation;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;

/**
 * @Description H5： 互动操作通知后台
 */
public class ActionNotifyClientPlugin implements HyPlugin {

    @Override
    public void onCreate() {

    }

    @Override
    public void onDestroy() {

    }

    @PluginAnnotation(name = "insur.actionNotifyClient")
    @Override
    public void receiveJsMsg(JSResponse jsResponse, String pluginName) {
        ContextParam param = jsResponse.getContextParam();
        // Without a context param the call ends and no request is made.
        if (param != null) {
            String dataSourceId = param.data.getString("dataSourceId");
            String contentType = param.data.getString("contentType");
            String giftName = param.data.getString("giftName");
            String chooseDesc = param.data.getString("chooseDesc");

            //回调后台
            requestNotify(dataSourceId, chooseDesc, contentType, giftName);
        }
    }

    /**
     * 回调后台
     */
    private void requestNotify(String dataSourceId, String chooseDesc, String contentType, String giftName) {
        HashMap<String, String> params = new HashMap<>();
        //房间id拼接参数
        params.put("roomNo", AudioRoomData.sRoomNo);
        params.put("activityNo", AudioRoomData.sActivityNo);
        params.put("contentType", contentType);
        params.put("dataSourceId", dataSourceId);
        params.put("giftName", giftName);
        params.put("chooseDesc", chooseDesc);
        // The interface version is the fixed value "im" on every request.
        params.put("interfaceVersion", "im");
        HttpHelper.getInstance().post("api/interactiveNotify", params, new ICallback() {
            @Override
            public void onSuccess(String res) {
                EventBus.getDefault().post(new BaseEvent("key_text_room_refresh_share_card", dataSourceId));

            }

            @Override
            public void onFailure(int code, String error) {
                // The failure path posts the same key and id as onSuccess, so listeners cannot
                // tell the two outcomes apart.
                EventBus.getDefault().post(new BaseEvent("key_text_room_refresh_share_card", dataSourceId));

            }
        });
    }
}
