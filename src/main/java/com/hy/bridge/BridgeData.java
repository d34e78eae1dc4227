/*
 * Builds the JSON envelopes passed between native and JavaScript. requestJson makes a native-to-JS
 * call from handlerName, an optional callbackId and optional data. responseSuccess and
 * responseFail wrap a result as responseId plus responseData holding ret, the same
 * responseId/responseData keys that Bridge.receive reads from JavaScript replies.
 */
package com.hy.bridge;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.hy.util.LogUtil;

/***
 *
 * 此类作为统一的传参、通讯格式 相关类
 *
 */
public class BridgeData {

    /***
     *   native 发给 js 的请求数据格式
     * @param handlerName : 执行动作，即插件名称
     * @param callbackId ： 此为 native 给予的识别标识
     * @param data ： 相应数据，满足native需求可自有定义和扩展
     * @return
     */
    public static JSONObject requestJson(String handlerName, String callbackId, JSONObject data) {
        JSONObject dataJson = new JSONObject();
        try {
            // callbackId is omitted when null or empty, and data is omitted when null.
            if (!TextUtils.isEmpty(callbackId)) {
                dataJson.put("callbackId", callbackId);
            }
            if (data != null) {
                dataJson.put("data", data);
            }
            dataJson.put("handlerName", handlerName);
        } catch (JSONException e) {
            LogUtil.e("TEST", e.getMessage());
        }
        return dataJson;
    }


    /***
     *    native 给到 js端数据格式
     * @param responseId  ：  此为 js 给予的识别标识
     * @param data ：  相应数据，满足js端需求可自有定义和扩展
     * @return
     */
    public static JSONObject responseSuccess(String responseId, JSONObject data) {
    	// Example: responseSuccess("r1", {}) yields responseId "r1" and responseData {ret:true,
    	// data:{}}.
    	JSONObject dataJson = new JSONObject();
        JSONObject response = new JSONObject();
        try {
        	dataJson.put("ret", true);
            dataJson.put("data", data);
            response.put("responseData", dataJson);
            response.put("responseId", responseId);
        } catch (JSONException e) {
            LogUtil.e("TEST", e.getMessage());
        }
        return response;
    }


    /**
     * Same shape as responseSuccess, but ret is false and errcode and errmsg sit beside data
     * inside responseData.
     */
    public static JSONObject responseFail(String responseId, int errcode, String errmsg, JSONObject data) {
    	JSONObject dataJson = new JSONObject();
        JSONObject response = new JSONObject();
        try {
        	dataJson.put("ret", false);
        	dataJson.put("errcode", errcode);
        	dataJson.put("errmsg", errmsg);
            dataJson.put("data", data);
            

            response.put("responseData", dataJson);
            response.put("responseId", responseId);
        } catch (JSONException e) {
            LogUtil.e("TEST", e.getMessage());
        }
        return response;
    }
}
