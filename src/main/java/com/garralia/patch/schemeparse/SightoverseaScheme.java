/*
 * Writes a JSON string under "params" into the Bundle, naming the page "bnb". It always points at
 * the fixed overseas URL and adds a navigation object with a left icon and the TITLE text.
 */
package com.garralia.patch.schemeparse;

import android.net.Uri;
import android.os.Bundle;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;

public class SightoverseaScheme {

    private final static String TITLE = "海外游";
    private static String SIGHT_MAIN_URL = "http://piao.qunar.com/touch/oversea.htm";

    public SightoverseaScheme(Uri uri, Bundle bundle) {
        // The incoming uri is not read, so every call produces the same url whatever query it
        // carries.
        String params = SIGHT_MAIN_URL;

        JSONObject json = new JSONObject();

        json.put("name", "bnb");
        json.put("url", params);

        JSONObject title = getFirstTitleInfo(params);
        json.put("navigation", title);

        bundle.putString("params", json.toString());
    }

    /**
     * Returns left and title objects built only from constants. The url argument does not change
     * the result.
     */
    public JSONObject getFirstTitleInfo(String url) {
        try {
            JSONObject left = new JSONObject();
            left.put("style", "icon");
            left.put("icon", "\uf07d");

            JSONObject titleText = new JSONObject();
            titleText.put("style", "text");
            titleText.put("text", TITLE);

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
