/*
 * Carries messages both ways between native code and the page's JavaScript. Outgoing calls become
 * a JSON envelope that is escaped into a single-quoted string, wrapped in a
 * WebViewJavascriptBridge._android2js call and loaded on the main thread. requestTo also stores
 * its INativeResponse in notifys under the generated callbackId. When receive later gets a message
 * whose responseId equals that id, the entry is removed and given the responseData on the main
 * thread. Messages without a responseId go to PluginManager as new calls.
 */
package com.hy.bridge;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.obroto.log.DLog;
import com.hy.Project;
import com.hy.context.IHyWebView;
import com.hy.plugin.ContextParam;
import com.hy.plugin.INativeResponse;
import com.hy.plugin.PluginManager;
import com.hy.util.LogUtil;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/***
 *
 * 此类是底层通信类，所有通讯都经过此类
 */
public class Bridge implements IBridge {

    private static final String ID_PREFIX = "native";
    private PluginManager pluginManager = null;

    /**
     * Bound to the main looper; used both to move evaluateJavascript onto the main thread and to
     * deliver replies to INativeResponse there.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Pending replies keyed by callbackId. Entries are added on the main thread but removed in
     * receive on whatever thread calls it, hence the synchronized map.
     */
    private Map<String, INativeResponse> notifys = Collections.synchronizedMap(new HashMap<String, INativeResponse>());

    public Bridge(PluginManager pluginManager) {
        this.pluginManager = pluginManager;
    }

    /***
     *   native 收到来自 js 的指令
     * @param hyView
     * @param msg
     */
    @Override
    public void receive(IHyWebView hyView, String msg) {
        DLog.d("===>Bridge",String.format("Bridge 当前线程 => %s | 收到消息 => %s",Thread.currentThread().getName(),msg));
        ContextParam param = new ContextParam();
        try {
            // A message that fails to parse or is not a JSON object ends in the catch below and is
            // only logged.
            final JSONObject dataJson = (JSONObject) JSONObject.parse(msg);
            String responseId = dataJson.getString("responseId");
            String handlerName = dataJson.getString("handlerName");
            final JSONObject responseData = dataJson.getJSONObject("responseData");
            // A non-empty responseId marks a reply to an earlier requestTo. remove makes each
            // reply fire at most once; an unknown or already used id is dropped.
            if (!TextUtils.isEmpty(responseId)) {
                final INativeResponse plugin = notifys.remove(responseId);
                LogUtil.i("TEST..........","responseId:"+responseId+".....plugin="+plugin);
                LogUtil.i("TEST","移除 INativeResponse = " + plugin);
                if(plugin != null){
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            plugin.receive(responseData);
                        }
                    });
                }
            } else {
                // Otherwise this is a new call from JavaScript; param carries its callbackId and
                // this bridge, which is what response needs to address the answer.
                param.id = dataJson.getString("callbackId");
                param.data = dataJson.getJSONObject("data");
                param.data =(param.data == null ? new JSONObject() : param.data);
                param.hyView = hyView;
                param.handlerName = handlerName;
                param.bridge= this;
                pluginManager.receiveMessage(param);
                LogUtil.i("TEST", "CALLBACK_ID");
                LogUtil.i("TEST", "CALLBACK_ID data:"+param.data);
            }
        } catch (Exception e) {
            LogUtil.e("TEST", e.getMessage());
        }
    }

    /***
     *    native 不需要等待反馈
     * @param hyView
     * @param handlerName
     * @param data
     */
    @Override
    public void sendTo(IHyWebView hyView, String handlerName, JSONObject data) {
        // No responseId or response is passed, so nothing is registered and any reply JavaScript
        // sends is ignored by receive.
        evaluateJavascript(formatSendMsg(handlerName, getCallbackId(), data), null, hyView, null);
    }
    
    /***
     *    native 不需要等待反馈
     * @param handlerName
     * @param data
     */
    @Override
    public void sendAll(Project project, String handlerName, JSONObject data) {
        // A project whose hybrid id is the literal string "HybridId" gets no broadcast.
        if ("HybridId".equals(project.getHybridId()))
        	return;
        
        for (IHyWebView hyView : project.getHyIWebViews()) {
            if (hyView != null) {
               Log.d("Bridge", "sendAll: handlerName = " + handlerName);

                evaluateJavascript(formatSendMsg(handlerName, getCallbackId(), data), null, hyView, null);
            }
        }
    }

    
    @Override
    public void response(IHyWebView hyView, String responseId, boolean isSuccess, int errcode, String errmsg, JSONObject data) {
    	// Replaced so the responseData envelope always holds a data object.
    	if (data == null){
    		data = new JSONObject();
    	}
        // errcode and errmsg are used only on failure; both branches produce the
        // responseId/responseData shape that receive also reads.
        String str2js = getInvokeJsString(isSuccess ? BridgeData.responseSuccess(responseId, data).toString() : BridgeData.responseFail(responseId, errcode, errmsg, data).toString());
        evaluateJavascript(str2js, null, hyView, null);
    }

    /***
     *   native 需要等待反馈 js给到的 data
     * @param hyView
     * @param handlerName
     * @param response
     * @param data
     */
    @Override
    public void requestTo(IHyWebView hyView, String handlerName, INativeResponse response,JSONObject data) {
        // The same id goes into the message and is the notifys key, so JavaScript must echo it
        // back as responseId for response to be called.
        String callbackId = getCallbackId();
        evaluateJavascript(formatSendMsg(handlerName, callbackId, data), callbackId, hyView, response);
    }


    @Override
    public void sendTo(IHyWebView hyView, String handlerName, JSONObject data, String sendId) {
        String jsData = formatSendMsg(handlerName, getCallbackId(), data);
        // A non-empty sendId is appended as raw text after the generated statement, so it runs as
        // script inside the same function wrapper.
        String str =  TextUtils.isEmpty(sendId) ? jsData : jsData.concat(sendId);
        evaluateJavascript(str, null, hyView, null);
    }

    @Override
    public void requestTo(IHyWebView hyView, String handlerName, INativeResponse response, JSONObject data, String sendId) {
        String callbackId = getCallbackId();
        String jsData = formatSendMsg(handlerName, callbackId, data);
        String str =  TextUtils.isEmpty(sendId) ? jsData : jsData.concat(sendId);
        evaluateJavascript(str, callbackId, hyView, response);
    }


    private String getCallbackId() {
        return ID_PREFIX + UUID.randomUUID().toString();
    }

    private String formatSendMsg(String handlerName, String id, JSONObject data) {
        return getInvokeJsString(json2String(BridgeData.requestJson(handlerName, id, data)));
    }


    private void evaluateJavascript(final String javascriptCode, final String responseId, final IHyWebView hyView, final INativeResponse response) {
        // WebView must be driven from the main thread; from any other thread the whole call is
        // reposted to the main looper with the same arguments.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            LogUtil.i("TEST", " evaluate javascript  = " + javascriptCode);
            // The response is started and registered before the script loads, so a reply arriving
            // afterwards finds its entry.
            if (response != null) {
                response.start();
                LogUtil.i("TEST..........","callbackId:"+responseId+"..res="+response);
                notifys.put(responseId, response);
            }

            if (hyView != null) {
                LogUtil.i("TEST", "添加 INativeResponse = " + response +"; callbackId" + responseId);
                // % becomes %25 because a javascript: URL is percent-decoded before it runs;
                // otherwise text such as 50%20 would turn into "50 ".
                hyView.loadUrl("javascript:void function(){" + javascriptCode.replace("%", "%25") + "}()");
            }
        } else {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    evaluateJavascript(javascriptCode, responseId, hyView, response);
                }
            });
        }
    }

    private String json2String(JSONObject data) {
        return (data != null ? data.toString() : "");
    }

    private String getInvokeJsString(String msg) {
        // The guard makes the call a silent no-op while the page has not yet defined
        // WebViewJavascriptBridge._android2js.
        return "window.WebViewJavascriptBridge&&WebViewJavascriptBridge._android2js&&WebViewJavascriptBridge._android2js"
                + String.format("('%s')", doubleEscapeString(msg))
                + ";";
    }

    /***
     * 相当于js端的encoding
     *
     */
    private String doubleEscapeString(String msg) {
        // Escapes characters that would end or break a single-quoted JavaScript literal; null or
        // empty input is returned unchanged. Example: JSON text {"k":"it's"} becomes
        // {"k":"it\'s"}, and a JSON escape \n becomes \\n, so JavaScript reads back the exact JSON
        // text.
        if (TextUtils.isEmpty(msg)) {
            return msg;
        }
        final int length = msg.length();
        StringBuilder sb = new StringBuilder(length * 2);
        for (int i = 0; i < length; i++) {
            char c_i = msg.charAt(i);
            switch (c_i) {
                case '\n':
                    sb.append("\\n");
                    break;
                case '\r':
                    sb.append("\\r");
                    break;
                case '\f':
                    sb.append("\\f");
                    break;
                case '\\':
                    sb.append("\\\\");
                    break;
                case '\'':
                    sb.append("\\'");
                    break;
                default:
                    sb.append(c_i);
                    break;
            }
        }
        return sb.toString();
    }

    @Override
    public void destory() {
        // Drops all pending replies; their INativeResponse objects are not called even if
        // JavaScript answers later.
        notifys.clear();
    }

}
