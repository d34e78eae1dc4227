package com.hy.util;

import android.webkit.CookieManager;

import com.hy.ProjectManager;
import com.hy.contacts.EnvUtils;

import java.util.List;

import okhttp3.Headers;

/**
 * Cookies shared between the app's HTTP calls and its web pages (the WebView CookieManager).
 */
public class HyWebSynCookieUtil {

    /** The app's hook to put its own cookies in place before a page loads. */
    public interface ISyncCookie {
        void syncCookie();
    }

    /** Runs the app's hook (if HyInit was given one) and writes the cookies through. */
    public static void synCookie() {
        ISyncCookie callback = ProjectManager.getInstanceNoCheck().getSyncCookieCallback();
        if (callback != null) {
            callback.syncCookie();
        }
        CookieManager.getInstance().flush();
    }

    public static String getCookie(String url) {
        return CookieManager.getInstance().getCookie(url);
    }

    /** cookie may hold several "name=value" pairs separated by ';'. */
    public static void setCookie(String url, String cookie) {
        if (url == null || cookie == null) {
            return;
        }
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        for (String pair : cookie.split(";")) {
            if (pair.trim().length() > 0) {
                cookieManager.setCookie(url, pair.trim());
            }
        }
        cookieManager.flush();
    }

    /** Stores the Set-Cookie headers of a response from the app's server for its pages. */
    public static void setCookie(Headers headers) {
        List<String> cookies = headers.values("Set-Cookie");
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        for (String cookie : cookies) {
            cookieManager.setCookie(EnvUtils.getServerUrl(), cookie);
        }
        cookieManager.flush();
    }

    public static void removeAllCookie() {
        CookieManager.getInstance().removeAllCookies(null);
        CookieManager.getInstance().flush();
    }
}
