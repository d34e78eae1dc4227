/*
 * Both entry points turn their input into one JSONObject of attributes and pass it to apply, which
 * copies each key that is present onto its setter. In a scheme, each query parameter becomes one
 * entry; a JSON string is parsed as it is. Parse failures are logged and leave info untouched.
 * Because apply checks containsKey, a key that is present with a null or empty value still
 * overwrites the field.
 */
package com.hy.util;

import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.hy.hywebview.HyWebViewInfo;

/**
 * Fills a HyWebViewInfo from the attributes a page is opened with: the query of a hy scheme
 * (scheme://hy?url=...&type=...) or the JSON of webview.open / webview.push. Attribute names:
 * url, type (navibar type), name, navigation, animate, method, postData, orientation, rmenu,
 * mixedMode, loadview, data (init data), title, hybridId; absent ones leave the field as it is.
 */
public class WebViewAttributeParseUtil {

    public static void parseHyScheme(HyWebViewInfo info, String scheme) {
        if (info == null || TextUtils.isEmpty(scheme)) {
            return;
        }
        JSONObject attrs = new JSONObject();
        try {
            Uri uri = Uri.parse(scheme);
            // Opaque uris such as "mailto:a" have no query, so they give an empty object and
            // change nothing.
            if (uri.isHierarchical()) {
                for (String key : uri.getQueryParameterNames()) {
                    // getQueryParameter decodes the value and returns only the first one, so
                    // "?url=a%3Fb&url=c" sets url to "a?b".
                    attrs.put(key, uri.getQueryParameter(key));
                }
            }
        } catch (Exception e) {
            LogUtil.e("WebViewAttributeParseUtil", scheme, e);
            return;
        }
        apply(info, attrs);
    }

    public static void parseWebViewAttributeJson(HyWebViewInfo info, String json) {
        if (info == null || TextUtils.isEmpty(json)) {
            return;
        }
        try {
            // parseObject can return null, which apply ignores. A JSON array or malformed text
            // throws and is logged.
            apply(info, JSONObject.parseObject(json));
        } catch (Exception e) {
            LogUtil.e("WebViewAttributeParseUtil", json, e);
        }
    }

    private static void apply(HyWebViewInfo info, JSONObject attrs) {
        if (attrs == null) {
            return;
        }
        // getString turns non-string JSON values into text, so "animate":true becomes "true".
        if (attrs.containsKey("url")) info.setUrl(attrs.getString("url"));
        if (attrs.containsKey("type")) info.setNavibarType(attrs.getString("type"));
        if (attrs.containsKey("name")) info.setName(attrs.getString("name"));
        if (attrs.containsKey("navigation")) info.setNavigation(attrs.getString("navigation"));
        if (attrs.containsKey("animate")) info.setAnimate(attrs.getString("animate"));
        if (attrs.containsKey("method")) info.setMethod(attrs.getString("method"));
        if (attrs.containsKey("postData")) info.setPostData(attrs.getString("postData"));
        if (attrs.containsKey("orientation")) info.setOrientation(attrs.getString("orientation"));
        if (attrs.containsKey("rmenu")) info.setRmenu(attrs.getString("rmenu"));
        if (attrs.containsKey("mixedMode")) info.setMixedMode(attrs.getString("mixedMode"));
        if (attrs.containsKey("loadview")) info.setLoadViewModule(attrs.getString("loadview"));
        if (attrs.containsKey("data")) info.setInitData(attrs.getString("data"));
        if (attrs.containsKey("title")) info.setTitle(attrs.getString("title"));
        // Only the camel-case key is read here, whereas URLHelper.getHybridId also accepts
        // "hybridid".
        if (attrs.containsKey("hybridId")) info.setHybridId(attrs.getString("hybridId"));
    }
}
