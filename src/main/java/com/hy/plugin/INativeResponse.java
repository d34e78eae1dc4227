package com.hy.plugin;

import com.alibaba.fastjson.JSONObject;

/**
 * 接收app通过认证信息
 * 应用通过认证之后才能使用webview
 */

public interface INativeResponse {
    /**
     * 接收到app返回的内容并且webView可以加载了
     */
    public void start();

    /**
     * 接收到app返回的消息
     *
     * @param jsonObject
     */
    public void receive(JSONObject jsonObject);
}
