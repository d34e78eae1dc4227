/*
 * Lifecycle hooks: a creation callback, plus start and destroy callbacks that receive the web
 * view.
 */
package com.hy.context;

public interface IWebViewLifecycle {
	public void onCreate();
	public void onStart(IHyWebView webView);
	public void onDestroy(IHyWebView webView);
}
