/*
 * Process-wide singleton list of IWebViewLifecycle listeners. The copy-on-write list gives each
 * iteration a snapshot, so add and remove may run while readers iterate. getLifecycles returns a
 * read-only view, so the list changes only through add and remove.
 */
package com.hy.context;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Process-wide list of web view lifecycle listeners, read by HyWebViewLifecycleProxy.
 */
public class WebViewLifecycleControler {
    private static final WebViewLifecycleControler INSTANCE = new WebViewLifecycleControler();
    private List<IWebViewLifecycle> lifecycles = new CopyOnWriteArrayList<IWebViewLifecycle>();

    private WebViewLifecycleControler() {
    }

    public static WebViewLifecycleControler getInstance() {
        return INSTANCE;
    }

    public void add(IWebViewLifecycle lifecycle) {
        // Duplicates are not filtered; a listener added twice is called twice.
        lifecycles.add(lifecycle);
    }

    public void remove(IWebViewLifecycle lifecycle) {
        lifecycles.remove(lifecycle);
    }

    public Iterable<IWebViewLifecycle> getLifecycles() {
        return Collections.unmodifiableList(lifecycles);
    }
}
