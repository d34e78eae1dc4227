/*
 * Bridges JavaScript calls from a hybrid web view to Android services. It reports which bridge
 * APIs the current page may call, opens a map app at given coordinates, and writes or reads the
 * plain-text clipboard. receiveJsMsg routes each action string to one handler, and every handler
 * reads its input from the response's ContextParam and answers through resp.success or resp.error.
 * openLocation stores the web view's Context in a field before calling dispatch, because
 * isAppInstalled reads that field to query the package manager.
 */
package com.hy.plugin.common;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.hy.constants.Hosts;
import com.hy.context.IHyWebView;
import com.hy.plugin.ContextParam;
import com.hy.plugin.HyPlugin;
import com.hy.plugin.JSResponse;
import com.hy.plugin.PluginAnnotation;
import com.hy.plugin.PluginManager;
import com.hy.util.AdAllowHandlerName;
import com.hy.util.LogUtil;

import java.util.List;

public class CommPlugin implements HyPlugin {
    private static String CLIPBOARD_LABEL = "hy_clipboard_label";
    /**
     * Set only by openLocation, and isAppInstalled depends on it, so dispatch must not run before
     * openLocation has assigned it.
     */
    private Context context;

    public void checkJsApi(JSResponse resp) {
        ContextParam cp = resp.getContextParam();

        // With no ContextParam the call returns without sending any response to the page.
        if (cp == null) {
            return;
        }

        LogUtil.i("checkJsApi", " params" + cp.data.toString());

        try {

            // fastjson returns null when jsApiList is absent, so the loop below then throws and
            // the catch answers with error 10011.
            JSONArray jsArray = cp.data.getJSONArray("jsApiList");

            JSONObject jObject = new JSONObject();
            String str = cp.hyView.getUrl();
            // An empty page URL or host ends the call with neither success nor error sent to the
            // page.
            if (TextUtils.isEmpty(str)) {
                return;
            }

            Uri uri = Uri.parse(str);
            String host = uri.getHost();
            if (TextUtils.isEmpty(host)) {
                return;
            }

            List<String> list = getAllowHandlerNameList(cp.hyView, host);

            // Each non-empty name maps to true or false, so ["openLocation", ""] with openLocation
            // allowed yields {"openLocation": true} and the empty entry is skipped. Duplicate
            // names collapse into one key.
            for (int i = 0; i < jsArray.size(); i++) {
                String apiName = jsArray.getString(i);
                if (!TextUtils.isEmpty(apiName)) {
                    if (list.contains(apiName)) {
                        jObject.put(apiName, true);
                    } else {
                        jObject.put(apiName, false);
                    }
                }
            }

            resp.success(jObject);
        } catch (Exception e) {
            resp.error(10011, "发生异常", null);
            LogUtil.e(e);
        }
    }

    /**
     * Picks the base allow list by host, then strips the reject list for the browser kind. Pages
     * on a host known to Hosts get every handler name the project's PluginManager reports, and
     * other hosts get the AdAllowHandlerName list.
     */
    private List<String> getAllowHandlerNameList(IHyWebView webView, String host) {
        PluginManager pluginManager = webView.getProject().getPluginManager();
        List<String> list;
        if (Hosts.hasHost(host)) {
            list = pluginManager.getHandlerNameInfo();
        } else {
            list = AdAllowHandlerName.getInstance().getList();
        }

        // Ad browsers lose the names in getRejectList, and all other views lose those in
        // getNormalRejectList.
        if (webView.getHyWebViewInfo().isADBrowser()) {
            list.removeAll(AdAllowHandlerName.getInstance().getRejectList());
        } else {
            list.removeAll(AdAllowHandlerName.getInstance().getNormalRejectList());
        }

        return list;
    }

    public void openLocation(JSResponse resp) {
        ContextParam cp = resp.getContextParam();

        if (cp == null) {
            return;
        }

        // Must precede dispatch, which reaches isAppInstalled through this field.
        context = cp.hyView.getContext();

        try {
            dispatch(cp.data, resp);
        } catch (Exception e) {
            resp.error(10011, "打开手机地图失败！", null);
            LogUtil.e(e);
        }
    }

    /**
     * Routes by exact action string, and an action with no matching branch gets no response.
     */
    @Override
    @PluginAnnotation(name = "checkJsApi|openLocation|getIDs|tool.setClipboard|tool.getClipboard")
    public void receiveJsMsg(JSResponse resp, String action) {

        if ("checkJsApi".equals(action)) {
            this.checkJsApi(resp);
        } else if ("openLocation".equals(action)) {
            this.openLocation(resp);
        } else if ("tool.setClipboard".equals(action)) {
            this.copyToClipboard(resp);
        } else if ("tool.getClipboard".equals(action)) {
            this.getClipboard(resp);
        }
    }

    @Override
    public void onDestroy() {

    }

    @Override
    public void onCreate() {
    }

    private void copyToClipboard(JSResponse resp) {
        ContextParam cp = resp.getContextParam();

        if (cp == null) {
            return;
        }

        try {
            JSONObject param = cp.data;
            // Missing or empty data, or no content key, returns error 10004 without touching the
            // clipboard.
            if (param == null || param.isEmpty() || !param.containsKey("content")) {
                resp.error(10004, "参数错误", null);
                return;
            }

            String content = param.getString("content");

            Context context = cp.hyView.getContext();
            ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            // The label is a fixed constant, so only the text carries the page's content.
            ClipData clipData = ClipData.newPlainText(CLIPBOARD_LABEL, content);
            cm.setPrimaryClip(clipData);

            resp.success(null);
        } catch (Exception e) {
            resp.error(10011, "复制到剪切板失败", null);
            LogUtil.e(e);
        }
    }

    private void getClipboard(JSResponse resp) {
        ContextParam cp = resp.getContextParam();

        if (cp == null) {
            return;
        }

        try {
            Context context = cp.hyView.getContext();

            ClipboardManager clipboardManager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            // When the clipboard is empty or its first item has no text, the null dereference is
            // caught below and reported as error 10011.
            ClipData clipData = clipboardManager.getPrimaryClip();
            ClipData.Item item = clipData.getItemAt(0);
            String clipboardText = item.getText().toString();

            JSONObject result = new JSONObject();
            result.put("content", clipboardText);

            resp.success(result);
        } catch (Exception e) {
            resp.error(10011, "获取剪切板内容失败", null);
            LogUtil.e(e);
        }
    }

    private boolean isAppInstalled(String packageName) {
        try {
            // Empty names count as not installed, and NameNotFoundException from the package
            // manager also yields false.
            if (TextUtils.isEmpty(packageName)) {
                return false;
            }
            PackageInfo pkgInfo = context.getPackageManager().getPackageInfo(packageName, 0);
            if (pkgInfo != null) {
                return true;
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return false;
    }

    private void dispatch(JSONObject param, JSResponse resp) {
        /**
         * 百度Scheme: "baidumap://map/marker?location=%1$s,%2$s&title=%3$s&content=%4$s&traffic=on"
         * 腾讯Scheme: "qqmap://map/marker?marker=coord:%1$s,%2$s;title:%3$s;addr:%4$s"
         */
        String QQ_SCHEME = "qqmap://map/marker?marker=coord:%1$s,%2$s;title:%3$s;addr:%4$s";
        String BAIDU_SCHEME = "baidumap://map/marker?location=%1$s,%2$s&title=%3$s&content=%4$s&traffic=on";
        String GEO_SCHEME = "geo:0,0?q=%1$s,%2$s(%3$s)";
        String uriStr;
        String uriFormat;
        // Preference order is the first map package if installed, else the second, else the
        // generic geo: URI that any map handler may claim.
        if (isAppInstalled("com.baidu.BaiduMap")) {
            uriFormat = BAIDU_SCHEME;
        } else if (isAppInstalled("com.tencent.map")) {
            uriFormat = QQ_SCHEME;
        } else {
            uriFormat = GEO_SCHEME;
        }
        String name = param.getString("name");
        String latitude = param.getString("latitude");
        String longitude = param.getString("longitude");
        uriStr = "geo:";
        // A format is applied only when both coordinates are present. With latitude 39.9,
        // longitude 116.4 and no name the URI is geo:0,0?q=39.9,116.4, and the extra arguments are
        // ignored. With name Park, no address and no map package it is geo:0,0?q=39.9,116.4(Park).
        // A blank name or address becomes a single space, and a missing coordinate leaves the bare
        // geo: URI.
        if (!TextUtils.isEmpty(latitude) && !TextUtils.isEmpty(longitude)) {
            uriStr = TextUtils.isEmpty(name) ? "geo:0,0?q=%1$s,%2$s" : uriFormat;
            uriStr = String.format(uriStr, latitude, longitude, TextUtils.isEmpty(name) ? " " : name, TextUtils.isEmpty(param.getString("address")) ? " " : param.getString("address"));
        }
        Uri uri = Uri.parse(uriStr);
        Intent it = new Intent(Intent.ACTION_VIEW, uri);
        // NEW_TASK lets startActivity work from a Context that may not be an Activity. If no app
        // handles the URI, startActivity throws and openLocation reports error 10011.
        it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Context context = resp.getContextParam().hyView.getContext();
        context.startActivity(it);
        resp.success(null);
    }
}
