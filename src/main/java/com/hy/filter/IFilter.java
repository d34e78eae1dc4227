package com.hy.filter;

import com.hy.context.IHyWebView;
import com.hy.util.QunarWebResourceResponse;

/**
 * Hook into a web view's navigation and resource loading. The first filter that handles a url
 * wins.
 */
public interface IFilter {

    /**
     * @return true when the filter took care of the url and the web view must not load it
     */
    boolean shouldOverrideUrlLoading(IHyWebView webView, String url);

    /**
     * @return the response to use for this request, or null to let the web view load it
     */
    QunarWebResourceResponse shouldInterceptRequest(IHyWebView webView, String url, String method);
}
