/*
 * Fills a Bundle with a JSON string under "params" that describes a page named "bnb". The page URL
 * keeps the scheme, host, port and path of the fixed base URL and takes its query and fragment
 * from the incoming Uri. A navigation object has a left icon and a text title. The constructor
 * does all the work, so creating the object is how the bundle gets written.
 */
package com.garralia.patch.schemeparse;

import android.net.Uri;
import android.os.Bundle;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;

import java.net.URI;

public class BnbScheme {

    private final static String TITLE = "客栈民宿";
    private static String BNB_MAIN_URL = "http://bnb.qunar.com/touch/bnbtouch.jsp";

    public BnbScheme(Uri uri, Bundle bundle) {
        String url = getUrl(BNB_MAIN_URL, URI.create(uri.toString()));

        JSONObject json = new JSONObject();

        json.put("name", "bnb");
        json.put("url", url);

        JSONObject title = getFirstTitleInfo(url);
        json.put("navigation", title);

        bundle.putString("params", json.toString());
    }

    /**
     * Builds a fixed structure with no input from the url argument: left holds style icon with a
     * private-use glyph, and title holds style text with the TITLE string.
     */
    private JSONObject getFirstTitleInfo(String url) {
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

    // Scheme, host, port and path come from the base url; query and fragment from the given uri.
    private String getUrl(String url, URI uri) {
        URI rtnUri = null;
        // A null uri, or any failure while building the URI, leaves rtnUri null, so the method
        // returns null.
        if (uri != null) {
            try {
                URI pattern = new URI(url);

                String scheme = pattern.getScheme();
                String host = pattern.getHost();
                // getPort gives -1 here because the base URL has no explicit port, and -1 makes
                // the constructor below leave the port out.
                int port = pattern.getPort();
                String path = pattern.getPath();

                String fragment = uri.getFragment();
                String query = uri.getQuery();

                // The seven-argument constructor quotes characters that are illegal in each
                // component, so the decoded query and fragment are re-encoded as needed.
                rtnUri = new URI(scheme, null, host, port, path, query, fragment);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        if(null != rtnUri){
            return rtnUri.toString();
        }
        return null;
    }
}
