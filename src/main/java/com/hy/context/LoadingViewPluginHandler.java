/*
 * Handles loading-indicator plugin calls for one HyLoadingWebView. Every call is first passed to
 * an optional outer handler set with setPluginHandler. Then webview.hideLoadView and
 * webview.showLoading are acted on here, and other methods are ignored.
 */
package com.hy.context;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.hy.controller.ILoadingViewController;
import com.hy.hywebview.HyLoadingWebView;

public class LoadingViewPluginHandler implements PluginHandler { 

	private HyLoadingWebView hyLoadingView = null;
	private PluginHandler pluginHandler = null;
	
	public LoadingViewPluginHandler(HyLoadingWebView hyLoadingView) {
		this.hyLoadingView = hyLoadingView;
	}
	
	@Override
	public void receive(String method, Object handle) {
		
		if (pluginHandler != null) {
			//需要将逻辑转发给外部去处理的再暗转发一次
			pluginHandler.receive(method, handle);
		}
		
		if ("webview.hideLoadView".equals(method)) {
			ILoadingViewController controller = hyLoadingView.getILoadingViewController();
			
			controller.hideLoding();
			controller.currentLoadNotShowLoading();
		} else if ("webview.showLoading".equals(method)) {
			// handle must be a JSONObject for this method. Only the exact string "true" enables
			// custom loading; any other non-empty value disables it, and a missing or empty value
			// changes nothing.
			String show = ((JSONObject)handle).getString("show");
			if (TextUtils.isEmpty(show)) {
				return;
			}
			ILoadingViewController controller = hyLoadingView.getILoadingViewController();
			if (show.equals("true")) {
				controller.setCustomerLoading(true);
			} else {
				controller.setCustomerLoading(false);
			}
		}
		
	}
	
	public void setPluginHandler(PluginHandler pluginHandler) {
		this.pluginHandler = pluginHandler;
	}

}
