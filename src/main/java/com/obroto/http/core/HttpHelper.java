/*
 * init must run before the first post: mProcessor starts null, and post calls it without a check.
 * A later init replaces the processor for every caller at once.
 */
package com.obroto.http.core;

import java.util.HashMap;
import java.util.Map;

/**
 * 网络请求入口：持有应用注入的IHttpProcessor（DollyApplication中为OkHttp3Processor），并把post转交给它。
 * Callers hand their parameters as text or as objects; objects go out as their text.
 */
public class HttpHelper {
    private static final HttpHelper INSTANCE = new HttpHelper();
    private IHttpProcessor mProcessor;

    private HttpHelper() {
    }

    public static HttpHelper getInstance() {
        return INSTANCE;
    }

    public void init(IHttpProcessor processor) {
        mProcessor = processor;
    }

    public void post(String endUrl, Map<String, ?> params, ICallback callBack) {
        // Stays null for null params, so the processor receives null rather than an empty map.
        Map<String, String> texts = null;
        if (params != null) {
            texts = new HashMap<>();
            for (Map.Entry<String, ?> entry : params.entrySet()) {
                // String.valueOf gives the object's toString, so Integer 3 becomes "3", while a
                // null value stays null instead of becoming the text "null".
                texts.put(entry.getKey(), entry.getValue() == null ? null : String.valueOf(entry.getValue()));
            }
        }
        mProcessor.post(endUrl, texts, callBack);
    }
}
