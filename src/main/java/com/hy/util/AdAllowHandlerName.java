package com.hy.util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Which handler names pages on hosts outside com.hy.constants.Hosts may call (allowed), and
 * which ones ad-browser pages (reject) or normal pages (normal reject) may never call.
 */
public class AdAllowHandlerName {
    private static final AdAllowHandlerName INSTANCE = new AdAllowHandlerName();

    private final List<String> allow = Collections.unmodifiableList(Arrays.asList(
            "checkJsApi", "webview.back", "webview.hideLoadView", "webview.showLoading",
            "navigation.display", "navigation.displayStatus", "showOptionMenu", "hideOptionMenu",
            "network.getType", "app.getNetworkType"));
    private final List<String> reject = Collections.unmodifiableList(Arrays.asList(
            "sendScheme", "sendSchemeForResult", "qunarjs", "tool.getClipboard",
            "debug.host.query", "debug.host.clear", "debug.host.set", "debug.host.remove", "debug.log"));
    private final List<String> normalReject = Collections.<String>emptyList();

    private AdAllowHandlerName() {
    }

    public static AdAllowHandlerName getInstance() {
        return INSTANCE;
    }

    /** A new list each call, so callers may change it. */
    public List<String> getList() {
        return new ArrayList<String>(allow);
    }

    public List<String> getRejectList() {
        return reject;
    }

    public List<String> getNormalRejectList() {
        return normalReject;
    }

    public boolean isAllow(String handlerName) {
        return allow.contains(handlerName);
    }

    public boolean isReject(String handlerName) {
        return reject.contains(handlerName);
    }

    public boolean isNormalReject(String handlerName) {
        return normalReject.contains(handlerName);
    }
}
