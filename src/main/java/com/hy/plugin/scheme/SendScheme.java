/*
 * Sends a scheme URL from the page to the app's scheme dispatcher, either with no reply or with a
 * callback id so that a later result can reach the stored JS response.
 */
package com.hy.plugin.scheme;

import android.net.Uri;

import com.alibaba.fastjson.JSONObject;
import com.hy.ProjectManager;
import com.hy.context.IHyWebView;
import com.hy.plugin.HyPlugin;
import com.hy.plugin.JSResponse;
import com.hy.plugin.PluginAnnotation;
import com.hy.util.scheme.SchemeDispatcherControler;

import java.util.UUID;

public class SendScheme implements HyPlugin {

	@Override
	@PluginAnnotation(name = "sendScheme|sendSchemeForResult")
	public void receiveJsMsg(JSResponse jsResponse, String name) {
		JSONObject params = jsResponse.getContextParam().data;
		String schemeUrl = params.getString("scheme");//schemeurl
		Uri uri = Uri.parse(schemeUrl);
		String schemeStr = uri.getScheme();

		// Rejects URLs whose scheme does not end with the project scheme, e.g. project scheme "hy"
		// accepts "hy" and "myhy" but not "http".
		if (schemeStr == null
				|| !schemeStr.endsWith(ProjectManager.getInstance().getScheme())) {
			jsResponse.error(10004, "参数错误", null);
			return;
		}

		IHyWebView hyWebView = jsResponse.getContextParam().hyView;

		if ("sendScheme".equals(name)) {
			if (hyWebView != null) {
				SchemeDispatcherControler
						.getInstance()
						.getHySchemeDispatcher()
						.sendScheme(hyWebView.getContext(), schemeUrl);
			}
		} else if ("sendSchemeForResult".equals(name)) {
			// The id maps this response in ProjectManager and travels as the HyCallbackId query
			// parameter; it is stored even when there is no view.
			String callbackId = UUID.randomUUID().toString();
			ProjectManager.getInstance().setJsResponse(callbackId, jsResponse);

			if (hyWebView != null) {
				Uri.Builder builder = uri.buildUpon();
				builder.appendQueryParameter("HyCallbackId", callbackId);
				SchemeDispatcherControler
						.getInstance()
						.getHySchemeDispatcher()
						.sendScheme(hyWebView.getContext(), builder.toString());
			}
		}
	}

	@Override
	public void onCreate() {

	}

	@Override
	public void onDestroy() {

	}
}
