/*
 * Exposes the debug host-override table in DebugSettingHelper.hostMap to pages outside release
 * builds. Query returns the whole map, set merges entries, remove deletes keys and clear empties
 * it. Only set also calls setCacheZip(false) and persists the settings through saveData. Remove
 * and clear change only the in-memory map here.
 */
package com.hy.plugin.debug;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.hy.debug.DebugSettingHelper;
import com.hy.env.HyEnvManager;
import com.hy.plugin.HyPlugin;
import com.hy.plugin.JSResponse;
import com.hy.plugin.PluginAnnotation;

import java.util.Iterator;
import java.util.Map;

public class HostPlugin implements HyPlugin {

    @Override
    @PluginAnnotation(name = "debug.host.query | debug.host.clear | debug.host.set | debug.host.remove")
    public void receiveJsMsg(JSResponse resp, String action) {

        // Release builds get error -1 and no further work.
        if (HyEnvManager.getInstance().getHyEnv().isRelease()) {
            if (resp != null)
                resp.error(-1, "Online invode refused!", null);
            return;
        }

        if ("debug.host.query".equals(action)) {
            resp.success(getHosts());
        } else if ("debug.host.clear".equals(action)) {
            DebugSettingHelper.hostMap.clear();
            resp.success(new JSONObject());
        } else if ("debug.host.set".equals(action)) {
            // Success is sent even when setHosts or removeHosts returned early because the hosts
            // key was missing.
            setHosts(resp);
            resp.success(new JSONObject());
        } else if ("debug.host.remove".equals(action)) {
            removeHosts(resp);
            resp.success(new JSONObject());
        }
    }


    private JSONObject getHosts() {
        JSONObject hosts = new JSONObject();
        for (Iterator<Map.Entry<String, String>> it = DebugSettingHelper.hostMap.entrySet().iterator(); it.hasNext(); ) {
            Map.Entry<String, String> entry = it.next();
            hosts.put(entry.getKey(), entry.getValue());
        }
        JSONObject object = new JSONObject();
        object.put("hosts", hosts);
        return object;
    }

    private void setHosts(JSResponse resp) {
        JSONObject param = resp.getContextParam().data;

        if (!param.containsKey("hosts")) {
            return;
        }

        JSONObject hosts = param.getJSONObject("hosts");

        // Existing keys are overwritten and other keys are kept. Values are expected as strings,
        // since each one is cast to String.
        for (Iterator<Map.Entry<String, Object>> it = hosts.entrySet().iterator(); it.hasNext(); ) {
            Map.Entry<String, Object> entry = it.next();
            DebugSettingHelper.hostMap.put(entry.getKey(), (String) entry.getValue());
        }
        DebugSettingHelper.setCacheZip(false);
        DebugSettingHelper.saveData();
    }

    private void removeHosts(JSResponse resp) {
        JSONObject param = resp.getContextParam().data;

        if (!param.containsKey("hosts")) {
            return;
        }

        JSONArray hosts = param.getJSONArray("hosts");
        // Names that are not in the map are simply ignored by remove.
        for (int i = 0; i < hosts.size(); i++) {
            DebugSettingHelper.hostMap.remove(hosts.get(i));
        }
    }

    @Override
    public void onDestroy() {

    }

    @Override
    public void onCreate() {

    }
}
