/*
 * Handles a URL string that the page passes through the qunarjs call. It checks, in order, for a
 * tel: dial, a map link, a view filter that takes the URL, and finally a non-http URL to launch as
 * an intent.
 */
package com.hy.plugin.scheme;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.hy.context.IHyWebView;
import com.hy.filter.IFilter;
import com.hy.plugin.HyPlugin;
import com.hy.plugin.JSResponse;
import com.hy.plugin.PluginAnnotation;
import com.hy.util.LogUtil;

public class QunarJsPlugin implements HyPlugin {

	@Override
	@PluginAnnotation(name = "qunarjs")
	public void receiveJsMsg(JSResponse jsResponse, String name) {
		JSONObject params = jsResponse.getContextParam().data;
		String schemeStr = params.getString("data");// schemeurl

		if (TextUtils.isEmpty(schemeStr)) {
			return;
		}
		IHyWebView hyWebView = jsResponse.getContextParam().hyView;
		Uri mUri = null;

		LogUtil.i("TEST", "shouldOverrideUrlLoading:" + schemeStr);

		mUri = Uri.parse(schemeStr);

		if ("tel".equalsIgnoreCase(mUri.getScheme())) {
			Intent it = new Intent(Intent.ACTION_DIAL, mUri);
			hyWebView.getContext().startActivity(it);
			return;
		}
		// Matches "ditu.google" anywhere after the first character and opens the URL with a plain
		// VIEW intent.
		if (schemeStr.indexOf("ditu.google") > 0) {
			Intent it = new Intent(Intent.ACTION_VIEW, mUri);
			hyWebView.getContext().startActivity(it);
			return;
		}

		for (IFilter filter : hyWebView.getFilters()) {
			if (filter.shouldOverrideUrlLoading(hyWebView, schemeStr)) {
				return;
			}
		}
		// An http URL that no filter takes gets no action. Other URLs are parsed as intent URIs
		// and limited to browsable activities, with component and selector cleared so the string
		// cannot name an explicit target.
		if (!schemeStr.startsWith("http")) {
			try {
				Intent intent = Intent.parseUri(schemeStr, Intent.URI_INTENT_SCHEME);
				intent.addCategory(Intent.CATEGORY_BROWSABLE);
				intent.setComponent(null);
				intent.setSelector(null);
				hyWebView.getContext().startActivity(intent);
			} catch (Exception e) {
				LogUtil.e(e);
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
