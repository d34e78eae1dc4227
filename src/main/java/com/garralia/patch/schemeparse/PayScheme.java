/*
 * Reads a target address from the "url" query parameter of the incoming Uri. The address must have
 * an http or https scheme and a host ending in ".qunar.com". The constructor then writes a JSON
 * string under "params" in the Bundle, holding name "bnb", that address and a navigation object
 * with an empty title. A failed check throws out of the constructor before the bundle is touched.
 */
package com.garralia.patch.schemeparse;

import android.net.Uri;
import android.os.Bundle;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;

import java.net.URI;

public class PayScheme {

    public PayScheme(Uri uri, Bundle bundle) {
        String params = getUrl(URI.create(uri.toString()));

        JSONObject json = new JSONObject();

        json.put("name", "bnb");
        json.put("url", params);

        JSONObject title = getFirstTitleInfo(params);
        json.put("navigation", title);

        bundle.putString("params", json.toString());
    }

    protected String getUrl(URI uri) {
        if (uri == null) {
            throw new NullPointerException("Uri is empty!");
        }

        // getQueryParameter returns the decoded value, or null when the parameter is absent. A
        // null value then makes URI.create throw.
        String url = Uri.parse(uri.toString()).getQueryParameter("url");
        //校验白名单域名
        URI target = URI.create(url);
        String scheme = target.getScheme();
        if(scheme == null || !("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme))){
            throw new IllegalArgumentException("scheme is not right!");
        }
        String host = target.getHost();
        // The suffix includes the leading dot, so a bare host of qunar.com fails this check while
        // sub.qunar.com passes.
        if(host == null || ! host.endsWith(".qunar.com")){
            throw new IllegalArgumentException("host is not right!");
        }

        return url;
    }

    /**
     * Same navigation layout as the other scheme builders, but the title text is an empty string.
     */
    public JSONObject getFirstTitleInfo(String url) {
        try {
            JSONObject left = new JSONObject();
            left.put("style", "icon");
            left.put("icon", "\uf07d");

            JSONObject titleText = new JSONObject();
            titleText.put("style", "text");
            titleText.put("text", "");

            JSONObject title = new JSONObject();
            title.put("left", left);
            title.put("title", titleText);
            return title;
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

}
