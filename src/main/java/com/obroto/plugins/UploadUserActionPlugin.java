/*
 * Forwards a page-tracking event from the web layer to UMAgent. The JS message carries an event id
 * and an optional param object. Each entry of the param object becomes a key-value pair on the
 * event before it is sent, and the caller is then answered.
 */
package com.obroto.plugins;

import com.alibaba.fastjson.JSONObject;
import com.obroto.monitor.umeng.UMAgent;
import com.hy.plugin.ContextParam;
import com.hy.plugin.HyPlugin;
import com.hy.plugin.JSResponse;
import com.hy.plugin.PluginAnnotation;

import java.util.Map;

/**
 * desc   : 上传页面埋点数据
 */
public class UploadUserActionPlugin implements HyPlugin {
    @PluginAnnotation(name = "insur.userActionLog")
    @Override
    public void receiveJsMsg(JSResponse callback, String handlerName) {
        ContextParam contextParam = callback.getContextParam();
        String event = contextParam.data.getString("event");
        JSONObject param = contextParam.data.getJSONObject("param");

        UMAgent.Builder builder = UMAgent.builder().context(contextParam.hyView.getContext())
                .eventId(event);

        // When a param object is present, the event is sent with its attributes through sendMap.
        // When it is missing, only the event id is sent, through send.
        if (param != null) {
            for (Map.Entry<String, Object> item : param.entrySet()) {
                builder.put(item.getKey(), item.getValue());
            }
            builder.sendMap();
        } else {
            builder.send();
        }
        // Success with no data is reported once either send call returns.
        callback.success(null);


    }

    @Override
    public void onCreate() {

    }

    @Override
    public void onDestroy() {

    }
}
