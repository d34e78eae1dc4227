/*
 * Wraps a Bridge built from the given PluginManager and forwards each call to it unchanged. When
 * the debug setting is on, it first records the traffic: each incoming JavaScript message and each
 * outgoing native message, reply or request is time-stamped with HHmmssSSS and passed to
 * DebugInfoActivity.addString. When message printing is also enabled, the same text is toasted on
 * the web view's context. The logging always happens before delegation, so a message appears in
 * the debug list before the wrapped bridge acts on it.
 */
package com.hy.debug;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.hy.Project;
import com.hy.bridge.Bridge;
import com.hy.bridge.IBridge;
import com.hy.context.IHyWebView;
import com.hy.debug.fragment.DebugInfoActivity;
import com.hy.debug.fragment.util.DateUtil;
import com.hy.debug.fragment.util.ToastUtil;
import com.hy.plugin.INativeResponse;
import com.hy.plugin.PluginManager;
import com.hy.util.LogUtil;

public class DebugBridge implements IBridge {

    /**
     * The wrapped bridge that does the real work; it is set once in the constructor and every
     * method delegates to it.
     */
    private IBridge bridge = null;

    public DebugBridge(PluginManager pm) {
        bridge = new Bridge(pm);
    }

    @Override
    public void receive(IHyWebView webView, String json) {
        if (DebugSettingHelper.isDebugOpen()) {
            // Messages are logged by default. Only a parsed message that carries a responseId but
            // no handlerName is left out. If parsing throws JSONException, the error is logged and
            // the message is still logged as a call.
            boolean isCallBack = true;
            try {
                JSONObject jsonObj = (JSONObject) JSONObject.parse(json);
                String responseId = jsonObj.getString("responseId");
                String handlerName = jsonObj.getString("handlerName");
                if (!TextUtils.isEmpty(responseId) && TextUtils.isEmpty(handlerName)) {
                    isCallBack = false;
                }

            } catch (JSONException e) {
                LogUtil.e("TEST", e.getMessage());
            }

            if (isCallBack) {
                // Parses the JSON a second time to read the handler. Any failure leaves the
                // handler as the empty string, so such a message is still logged.
                String handleName = "";
                try {
                    JSONObject jsonObj = (JSONObject) JSONObject.parse(json);
                    handleName = jsonObj.getString("handlerName");
                } catch (Throwable e) {
                }
                // Messages for the debug.log handler are neither added to the debug list nor
                // toasted.
                if (!"debug.log".equals(handleName)) {
                    DebugInfoActivity.addString(1, DateUtil.HHmmssSSS(System.currentTimeMillis()) + "| javascript | json=" + json);
                    if (DebugSettingHelper.isPrintMsg()) {
                        ToastUtil.toastSth(webView.getContext(), DateUtil.HHmmssSSS(System.currentTimeMillis()) + "| javascript | json=" + json);
                    }
                }
            }
        }

        // Delegation runs after the logging block whatever the debug settings are, so turning
        // debug off changes only what gets recorded.
        bridge.receive(webView, json);
    }

    @Override
    public void sendTo(IHyWebView webView, String handlerName, JSONObject jsonObj) {
        if (DebugSettingHelper.isDebugOpen()) {
            DebugInfoActivity.addString(1, DateUtil.HHmmssSSS(System.currentTimeMillis()) + "| native | handleName=" + handlerName + "; json=" + jsonObj);
            if (DebugSettingHelper.isPrintMsg()) {
                ToastUtil.toastSth(webView.getContext(), DateUtil.HHmmssSSS(System.currentTimeMillis()) + "| native | handleName=" + handlerName + "; json=" + jsonObj);
            }
        }

        bridge.sendTo(webView, handlerName, jsonObj);
    }

    @Override
    public void sendTo(IHyWebView webView, String handlerName, JSONObject jsonObj, String responseId) {
        if (DebugSettingHelper.isDebugOpen()) {
            DebugInfoActivity.addString(1, DateUtil.HHmmssSSS(System.currentTimeMillis()) + "| native | handleName=" + handlerName + "; json=" + jsonObj);
            if (DebugSettingHelper.isPrintMsg()) {
                ToastUtil.toastSth(webView.getContext(), DateUtil.HHmmssSSS(System.currentTimeMillis()) + "| native | handleName=" + handlerName + "; json=" + jsonObj);
            }
        }

        bridge.sendTo(webView, handlerName, jsonObj, responseId);
    }

    @Override
    public void sendAll(Project project, String handlerName, JSONObject jsonObj) {
        // Records to the debug list only, with no toast, because a broadcast to a Project has no
        // single web view whose context could show one.
        if (DebugSettingHelper.isDebugOpen()) {
            DebugInfoActivity.addString(1, DateUtil.HHmmssSSS(System.currentTimeMillis()) + "| native | handleName=" + handlerName + "; json=" + jsonObj);
        }

        bridge.sendAll(project, handlerName, jsonObj);
    }

    @Override
    public void response(IHyWebView webView, String responseId, boolean ret, int errorCode, String msg, JSONObject jsonObj) {
        // Logs the outcome fields of the reply; the responseId is forwarded but is not part of the
        // logged text.
        if (DebugSettingHelper.isDebugOpen()) {
            DebugInfoActivity.addString(1, DateUtil.HHmmssSSS(System.currentTimeMillis()) + "| native | ret=" + ret + "; code=" + errorCode + "; msg=" + msg + "; data=" + jsonObj);
            if (DebugSettingHelper.isPrintMsg()) {
                ToastUtil.toastSth(webView.getContext(), DateUtil.HHmmssSSS(System.currentTimeMillis()) + "| native | ret=" + ret + "; code=" + errorCode + "; msg=" + msg + "; data=" + jsonObj);
            }
        }

        bridge.response(webView, responseId, ret, errorCode, msg, jsonObj);
    }

    @Override
    public void requestTo(IHyWebView webView, String handleName, INativeResponse response, JSONObject jsonObj) {
        if (DebugSettingHelper.isDebugOpen()) {
            DebugInfoActivity.addString(1, DateUtil.HHmmssSSS(System.currentTimeMillis()) + "| native | handleName=" + handleName + "; data=" + jsonObj);
            if (DebugSettingHelper.isPrintMsg()) {
                ToastUtil.toastSth(webView.getContext(), DateUtil.HHmmssSSS(System.currentTimeMillis()) + "| native | handleName=" + handleName + "; data=" + jsonObj);
            }
        }

        bridge.requestTo(webView, handleName, response, jsonObj);
    }

    @Override
    public void requestTo(IHyWebView webView, String handleName, INativeResponse response, JSONObject jsonObj, String responseId) {
        if (DebugSettingHelper.isDebugOpen()) {
            DebugInfoActivity.addString(1, DateUtil.HHmmssSSS(System.currentTimeMillis()) + "| native | handleName=" + handleName + "; data=" + jsonObj);
            if (DebugSettingHelper.isPrintMsg()) {
                ToastUtil.toastSth(webView.getContext(), DateUtil.HHmmssSSS(System.currentTimeMillis()) + "| native | handleName=" + handleName + "; data=" + jsonObj);
            }
        }

        bridge.requestTo(webView, handleName, response, jsonObj, responseId);
    }

    @Override
    public void destory() {
        bridge.destory();
    }

}
