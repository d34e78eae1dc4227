/*
 * Rewrites a page-open request's data in place before it is forwarded. openParamTranform makes a
 * url starting with "/" absolute and fills in the navigation settings. changeAnimationToOld maps
 * short animation names to move-prefixed ones. WebViewPlugin calls both, in that order, on the
 * same ContextParam.
 */
package com.garralia.plugin.webview;

import android.net.Uri;

import com.alibaba.fastjson.JSONObject;
import com.hy.plugin.ContextParam;

/**
 * @Description: 参数转换
 */

public class ParamTransform {
    /**
     * 打开参数转换
     * 1、url：以/开头的相对路径补全为当前页面的scheme、host和端口
     * 2、naviBar转换为navigation，缺省type为classical-blue
     */
    public static void openParamTranform(ContextParam contextParam) throws Exception {
        JSONObject data = contextParam.data;
        /**
         *url转换
         */
        String url = data.getString("url");
        // A missing url makes this throw; WebViewPlugin rejects an empty url before calling.
        if(url.startsWith("/")){
            //是相对路径
            String baseUrl = contextParam.hyView.getHyWebViewInfo().getUrl();
            Uri uri = Uri.parse(baseUrl);
            String scheme = uri.getScheme();
            String host = uri.getHost();
            int port = uri.getPort();
            data.put("url",scheme+"://"+host+(port != -1 ? ":"+port : "")+url);
        }

        /**
         * naviBar转换
         */
        data.put("type","navibar-cq");
        JSONObject navigation = data.getJSONObject("naviBar");
        if(navigation == null){
            navigation = new JSONObject();
            navigation.put("type","classical-blue");
        }else if(navigation.size() == 0 || navigation.getString("type") == null){
            navigation.put("type","classical-blue");
        }
        data.put("navigation",navigation);
    }

    /**
     * 动画转换
     * 旧值：left, right, top, bottom, none
     * 新值：moveFromLeft, moveFromRight, moveFromTop, moveFromBottom, none
     * @param contextParam
     */
    public static void changeAnimationToOld(ContextParam contextParam) {
        JSONObject data = contextParam.data;
        String animate = data.getString("animate");
        if("top".equals(animate)){
            data.put("animate","moveFromTop");
        }else if("bottom".equals(animate)){
            data.put("animate","moveFromBottom");
        }else if("left".equals(animate)){
            data.put("animate","moveFromLeft");
        }else if("none".equals(animate)){
            data.put("animate","none");
        }else{
            // Any other value becomes moveFromRight, including a missing animate or a name already
            // in the new form such as moveFromBottom.
            data.put("animate","moveFromRight");
        }
    }

}
