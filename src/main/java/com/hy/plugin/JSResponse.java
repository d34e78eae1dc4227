/*
 * Wraps the ContextParam of one JS call so a plugin can answer it through the bridge. Every reply
 * is addressed to the calling view and request id.
 */
package com.hy.plugin;

import com.alibaba.fastjson.JSONObject;

/**
 * 负责对插件返回消息进行封装
 */

public class JSResponse {
    //表示接口执行成功
    public static final int SUCCESS_CODE = -10000;
    /**
     * Both replies dereference this, so it must not be null when success or error runs.
     */
    private ContextParam contextParam = null;

    public JSResponse(ContextParam contextParam) {
        this.contextParam = contextParam;
    }

    

    public ContextParam getContextParam() {
        return this.contextParam;
    }

    /**
     * 返回成功
     *
     * @param responseInfo
     */
    public void success(JSONObject responseInfo) {
        // A success reply always carries SUCCESS_CODE and an empty message, so the caller supplies
        // only the payload.
        contextParam.bridge.response(contextParam.hyView, contextParam.id, true, SUCCESS_CODE, "",
                responseInfo);
    }

    /**
     * 返回失败
     *
     * @param errorcode    错误码
     * @param errorMsg     错误信息
     * @param responseInfo
     */
    public void error(int errorcode, String errorMsg, JSONObject responseInfo) {
        contextParam.bridge.response(contextParam.hyView, contextParam.id, false, errorcode, errorMsg,
                responseInfo);
    }
}
