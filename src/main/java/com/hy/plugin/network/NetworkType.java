/*
 * Answers the JS calls network.getType and app.getNetworkType with the device network type
 * description from NetworkUtil; both names share one handler and differ only in the JSON key they
 * fill.
 */
package com.hy.plugin.network;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.hy.ProjectManager;
import com.hy.plugin.HyPlugin;
import com.hy.plugin.JSResponse;
import com.hy.plugin.PluginAnnotation;
import com.hy.util.LogUtil;
import com.hy.util.NetworkUtil;

public class NetworkType implements HyPlugin {

	@Override
	@PluginAnnotation(name = "network.getType|app.getNetworkType")
	public void receiveJsMsg(JSResponse jsResponse, String name) {

		String networkTypes = NetworkUtil.getNetworkTypeDescription(ProjectManager.getInstance()
				.getContext());

		JSONObject json = new JSONObject();
		try {
			// Any other name leaves the object empty, and success is still sent even if the put
			// throws.
			if ("network.getType".equals(name)) {
				json.put("networkType", networkTypes);
			} else if ("app.getNetworkType".equals(name)) {
				json.put("type", networkTypes);
			}

		} catch (JSONException e) {
			LogUtil.e("TEST", e.getMessage());
		}
		jsResponse.success(json);
	}

	@Override
	public void onCreate() {
	}

	@Override
	public void onDestroy() {
	}

}
