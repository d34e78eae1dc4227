/*
 * Runs a page's first-load callback through a single shared instance. start calls the callback
 * right away, on the caller's thread, before it returns.
 */
package com.obroto.hyres.utils;

/**
 * Runs a page's first load once its offline package is ready. Packages ship inside the app and
 * are ready from the start, so the callback runs at once.
 */
public class FirstPageLoadUtil {
    private static final FirstPageLoadUtil INSTANCE = new FirstPageLoadUtil();

    public interface CallBack {
        void end();
    }

    private FirstPageLoadUtil() {
    }

    public static FirstPageLoadUtil getInstance() {
        return INSTANCE;
    }

    /**
     * A null callback makes this a no-op, and hybridId does not change what happens.
     */
    public void start(String hybridId, CallBack callBack) {
        if (callBack != null) {
            callBack.end();
        }
    }
}
