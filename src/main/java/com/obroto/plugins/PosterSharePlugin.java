/*
 * Opens the poster share screen from a page request. receiveJsMsg checks for a response, a context
 * and data, and requires a non-empty imageUrl field. It then maps the whole JSON onto
 * PosterShareBean and starts PosterShareActivity with the hosting view's context. Nothing is sent
 * back through responseResult.
 */
package com.obroto.plugins;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.obroto.activity.PosterShareActivity;
import com.obroto.bean.PosterShareBean;
import com.obroto.log.DLog;
import com.obroto.utils.DollyToast;
import com.hy.plugin.ContextParam;
import com.hy.plugin.HyPlugin;
import com.hy.plugin.JSResponse;
import com.hy.plugin.PluginAnnotation;

/**
 * 海报分享插件
 */
public class PosterSharePlugin implements HyPlugin {
    @Override
    public void onCreate() {

    }

    @Override
    @PluginAnnotation(name = "insur.posterShare")
    public void receiveJsMsg(JSResponse responseResult, String handlerName) {
        if (responseResult == null) {
            return;
        }
        ContextParam contextParam = responseResult.getContextParam();
        if (contextParam == null || contextParam.data == null) {
            return;
        }
        // The data is serialized to a string so it can be parsed twice: once for the imageUrl
        // check and once into the bean.
        String paramStr = contextParam.data.toJSONString();
        DLog.d("===>postershare", paramStr);
        if (!TextUtils.isEmpty(paramStr)) {
            String imageUrl = JSONObject.parseObject(paramStr).getString("imageUrl");
            // A missing or empty imageUrl shows a toast and stops before any screen opens.
            if (TextUtils.isEmpty(imageUrl)) {
                DollyToast.showToast("分享海报链接为空");
                return;
            }
            PosterShareBean posterShareBean = JSON.parseObject(paramStr, PosterShareBean.class);
            Context context = contextParam.hyView.getContext();
            PosterShareActivity.start(context, posterShareBean);
        }
    }

    @Override
    public void onDestroy() {

    }
}
