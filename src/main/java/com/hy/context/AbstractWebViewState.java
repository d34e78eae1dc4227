/*
 * No-op adapter of WebViewState: every load callback does nothing, so a subclass registered with
 * addWebViewState overrides only the events it needs, such as page started or title received.
 */
package com.hy.context;

/**
 * WebViewState that ignores every event; subclasses override what they need.
 */
public abstract class AbstractWebViewState implements WebViewState {

    @Override
    public void onPageStarted(IHyWebView view, String url) {
    }

    @Override
    public void onPageStopped(IHyWebView view, String url) {
    }

    @Override
    public void onProgressChanged(IHyWebView view, int newProgress) {
    }

    @Override
    public void onReceivedError(IHyWebView view, int errorCode, String description, String failingUrl) {
    }

    @Override
    public void onReceivedTitle(IHyWebView view, String title) {
    }
}
