/*
 * Handles web view navigation JS calls: opening, pushing and going back from pages, listing open
 * pages and toggling loading views. Most actions check the request data, forward the action and
 * data to the current web view's PluginHandler, and answer success. view.list instead builds its
 * answer from HyActivityManager's activity list. webview.push first rewrites the data through
 * ParamTransform and accepts only hosts known to Hosts.
 */
package com.garralia.plugin.webview;

import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.garralia.HyActivityManager;
import com.hy.constants.Hosts;
import com.hy.context.PluginHandler;
import com.hy.hywebview.HyWebViewInfo;
import com.hy.plugin.ContextParam;
import com.hy.plugin.HyPlugin;
import com.hy.plugin.JSResponse;
import com.hy.plugin.PluginAnnotation;
import com.hy.util.LogUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

public class WebViewPlugin implements HyPlugin {
    /**
     * The log tag is the name of the HyPlugin interface, not of this class.
     */
    private static final String TAG = HyPlugin.class.getName();

    @Override
    public void onCreate() {

    }

    @Override
    public void onDestroy() {

    }

    @PluginAnnotation(name = "webview.open|webview.back|view.list|webview.hideLoadView|webview.push|webview.pop|webview.showLoading")
    @Override
    public void receiveJsMsg(JSResponse jsResponse, String action) {
        ContextParam contextParam = jsResponse.getContextParam();
        if ("webview.open".equals(action)) {
            // When data is null, the open and push branches send no answer at all.
            if (contextParam.data != null) {
                if (TextUtils.isEmpty(contextParam.data.getString("url"))) {
                    jsResponse.error(10004, "URL不能为空", null);
                } else {
                    PluginHandler pluginHandler = contextParam.hyView.getPluginHandler();
                    pluginHandler.receive("webview.open", contextParam.data);
                    jsResponse.success(null);
                }
            }
        } else if ("webview.back".equals(action) || "webview.pop".equals(action)) {
            //后退事件，pop与back处理相同
            if (contextParam.data == null) {
                jsResponse.error(10003, "参数不能为空", null);
            } else {
                String webViewName = contextParam.data.getString("name");

                //指定了名称但找不到对应页面
                if (HyActivityManager.getInstance().hasWebView(webViewName) == null && !TextUtils.isEmpty(webViewName)) {
                    jsResponse.error(20401, "指定页面不存在", null);
                    return;
                }
            }

            LogUtil.i("TEST", "webview.back");
            // Success is answered before the back is forwarded. webview.pop is forwarded as
            // webview.back, so the handler only ever sees the one action.
            jsResponse.success(null);
            PluginHandler pluginHandler = contextParam.hyView.getPluginHandler();
            pluginHandler.receive("webview.back", contextParam.data);

        } else if ("view.list".equals(action)) {
            List<HyActivityManager.ActivityItem> data = HyActivityManager.getInstance().getActivityItems();
            JSONArray items = new JSONArray();
            // The activity list is walked from its last entry to its first, so pages are listed in
            // reverse order. A null activity or view ends its loop instead of being skipped.
            for (int i = data.size() - 1; i >= 0; i--) {
                HyActivityManager.ActivityItem activityItem = data.get(i);
                if (activityItem == null) {
                    break;
                }
                for (int j = 0; j < activityItem.getHyWebViews().size(); j++) {
                    HyWebViewInfo info = activityItem.getHyWebViews().get(j);
                    if (info == null) {
                        break;
                    }
                    // Only web views with frame type 1 are listed.
                    if (info.getFrameType() != 1) {
                        continue;
                    }
                    JSONObject item = new JSONObject();
                    String hybridId = info.getHybridId();
                    // A missing id or name becomes an empty string, so every item has both keys.
                    item.put("hybridid", hybridId != null ? hybridId : "");
                    String name = info.getName();
                    item.put("name", name != null ? name : "");
                    String url = info.getUrl();
                    //为空时不做encode
                    if (!TextUtils.isEmpty(url)) {
                        try {
                            // The url is percent-encoded as UTF-8. An empty url, or a failed
                            // encoding, leaves the url key out, but the item is still added.
                            url = URLEncoder.encode(url, "UTF-8");
                            item.put("url", url);
                        } catch (UnsupportedEncodingException e) {
                            LogUtil.e(TAG, "url编码异常", e);
                        }
                    }
                    items.add(item);
                }
            }
            JSONObject result = new JSONObject();
            // The answer has the form {"list": [{hybridid, name, url}, ...]}, and the list is
            // empty when no page qualifies.
            result.put("list", items);
            jsResponse.success(result);
        } else if ("webview.hideLoadView".equals(action)) {
            PluginHandler pluginHandler = contextParam.hyView.getPluginHandler();
            // The handler gets no payload, and success is answered with an empty object.
            pluginHandler.receive("webview.hideLoadView", null);
            jsResponse.success(new JSONObject());
        } else if ("webview.push".equals(action)) { //窗口前进事件
            if (contextParam.data != null) {
                if (TextUtils.isEmpty(contextParam.data.getString("url"))) {
                    jsResponse.error(10004, "URL不能为空", null);
                } else {
                    try {
                        // The url is made absolute before its host is read, so a relative "/path"
                        // is checked against the current page's host.
                        ParamTransform.openParamTranform(contextParam);
                        ParamTransform.changeAnimationToOld(contextParam);
                        Uri uri = Uri.parse(contextParam.data.getString("url"));
                        String host = uri.getHost();
                        // A host outside the Hosts list is refused with -1, and nothing is
                        // forwarded.
                        if (!Hosts.hasHost(host)) {
                            //不在支持域名列表中的地址不支持push
                            jsResponse.error(-1, "不支持非Qunar域名，请使用openScheme打开", null);
                            return;
                        }
                        contextParam.hyView.getPluginHandler().receive("webview.push", contextParam.data);
                        jsResponse.success(null);
                    } catch (Exception e) {
                        e.printStackTrace();
                        // Any exception from the transforms or the handler becomes error 10004,
                        // with the exception message appended.
                        jsResponse.error(10004, "打开异常：" + e.getMessage(), null);
                    }
                }
            }
        } else if ("webview.showLoading".equals(action)) {
            // Any non-empty show value is forwarded unchanged; the handler interprets it.
            String show = contextParam.data.getString("show");
            if (TextUtils.isEmpty(show)) {
                jsResponse.error(10004, "show 不能为空", null);
            } else {
                PluginHandler pluginHandler = contextParam.hyView.getPluginHandler();
                pluginHandler.receive("webview.showLoading", contextParam.data);
                jsResponse.success(new JSONObject());
            }
        }
    }

}
