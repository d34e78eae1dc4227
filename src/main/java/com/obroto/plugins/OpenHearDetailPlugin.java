package com.obroto.plugins;

import com.alibaba.fastjson.JSONObject;
import com.obroto.DollyApplication;
import com.obroto.activity.AudioRoomActivity;
import com.obroto.live.AudioRoomData;
import com.hy.plugin.HyPlugin;
import com.hy.plugin.JSResponse;
import com.hy.plugin.PluginAnnotation;

public class OpenHearDetailPlugin implements HyPlugin {

    @Override
    @PluginAnnotation(name = "insur.openTALDetailPage")
    public void receiveJsMsg(final JSResponse jsResponse, String handlerName) {
        JSONObject jsonObject = jsResponse.getContextParam().data;
        if (jsonObject != null && jsonObject.containsKey("roomNo")) {
            AudioRoomData.sRoomNo = jsonObject.getString("roomNo");

            //根据登录状态设置角色类型
            if (DollyApplication.isLogin)
                AudioRoomData.sRoleType = "NONE";
            else
                AudioRoomData.sRoleType = "NOT_LOGIN";

            AudioRoomActivity.start(jsResponse.getContextParam().hyView.getContext());
        }
    }

    @Override
    public void onCreate() {
    }

    @Override
    public void onDestroy() {
    }
}
