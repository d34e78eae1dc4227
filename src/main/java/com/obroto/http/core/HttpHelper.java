package com.obroto.http.core;

import java.util.HashMap;
import java.util.Map;

/**
 * 网络请求入口：持有应用注入的IHttpProcessor（DollyApplication中为OkHttp3Processor），并把post转交给它
 */
public class HttpHelper implements IHttpProcessor {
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

    @Override
    public void post(String endUrl, Map<String, String> params, ICallback callBack) {
        mProcessor.post(endUrl, params, callBack);
    }

    /** Parameters built as objects go out as their text. */
    public void post(String endUrl, HashMap<String, Object> params, ICallback callBack) {
        Map<String, String> texts = new HashMap<>();
        if (params != null) {
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                texts.put(entry.getKey(), entry.getValue() == null ? null : String.valueOf(entry.getValue()));
            }
        }
        post(endUrl, params == null ? null : texts, callBack);
    }
}
