/*
 * Lets JavaScript open a native screen: the native.push handler looks up the message's type in a
 * table filled by onCreate and starts that activity from the web view's context. A null response,
 * context or data, or an unknown type, ends the call silently with no reply to the script.
 */
package com.obroto.plugins;

import android.content.Context;
import android.content.Intent;

import com.alibaba.fastjson.JSONObject;
import com.obroto.activity.AskActivity;
import com.hy.plugin.ContextParam;
import com.hy.plugin.HyPlugin;
import com.hy.plugin.JSResponse;
import com.hy.plugin.PluginAnnotation;

import java.util.HashMap;
import java.util.Map;

/**
 *  打开原生页面的插件
 */
public class OpenNativePlugin implements HyPlugin {

    /**
     * Keys are the type strings sent from the script; values are the activity classes they open.
     */
    private Map<String, Class<?>> map = new HashMap<>();

    @Override
    public void onCreate() {
        map.put("consult",AskActivity.class);
    }

    @Override
    public void onDestroy() {

    }

    @PluginAnnotation(name = "native.push")
    @Override
    public void receiveJsMsg(JSResponse jsResponse, String handlerName) {
        if (jsResponse == null) {
            return;
        }
        ContextParam contextParam = jsResponse.getContextParam();
        if (contextParam == null) {
            return;
        }
        JSONObject data = contextParam.data;
        if (data == null) {
            return;
        }
        Context context = contextParam.hyView.getContext();

        String type = data.getString("type");
        JSONObject paramObject = data.getJSONObject("param");


        // Only keys added in onCreate match, so type consult starts AskActivity; a missing type
        // also ends the call here.
        Class<?> activityType = map.get(type);
        if (activityType == null) {
            return;
        }

        Intent i = new Intent(context, activityType);
        if (paramObject != null) {
            for (String key : paramObject.keySet()) {
                // Every value is put in through getString, so the started activity must read each
                // one with getStringExtra.
                i.putExtra(key,paramObject.getString(key));
            }
        }
        context.startActivity(i);

    }
}
