/*
 * Passes the page's share-button choice on to native listeners. When the insur.setShareButtonType
 * body has a share key, it posts an EventBus BaseEvent keyed key_share_wx_anim that carries true
 * only if the value is exactly wxShare.
 */
package com.obroto.plugins;

import com.alibaba.fastjson.JSONObject;
import com.obroto.bean.BaseEvent;
import com.hy.plugin.HyPlugin;
import com.hy.plugin.JSResponse;
import com.hy.plugin.PluginAnnotation;

import org.greenrobot.eventbus.EventBus;

public class ShowWxAnimPlugin implements HyPlugin {
    @Override
    public void onCreate() {

    }

    @Override
    @PluginAnnotation(name = "insur.setShareButtonType")
    public void receiveJsMsg(JSResponse jsResponse, String action) {
        JSONObject body = jsResponse.getContextParam().data;
        if (body != null) {
            if (body.containsKey("share")) {
                String val = body.getString("share");
                // Any other value, including null, posts false; a missing key posts nothing.
                EventBus.getDefault().post(new BaseEvent("key_share_wx_anim", "wxShare".equals(val)));
            }
        }
    }

    @Override
    public void onDestroy() {

    }
}
