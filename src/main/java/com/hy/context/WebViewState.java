/*
 * Callbacks for page load events of an IHyWebView; HyAndroidWebView calls every registered state
 * from its WebViewClient and WebChromeClient.
 */
package com.hy.context;

/**
 * Page load events of a web view; registered with IHyWebView.addWebViewState.
 */
public interface WebViewState {

    void onPageStarted(IHyWebView view, String url);

    /**
     * Called when loading finishes (onPageFinished in HyAndroidWebView).
     */
    void onPageStopped(IHyWebView view, String url);

    void onProgressChanged(IHyWebView view, int newProgress);

    void onReceivedError(IHyWebView view, int errorCode, String description, String failingUrl);

    void onReceivedTitle(IHyWebView view, String title);
}
