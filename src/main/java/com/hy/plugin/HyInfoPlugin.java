/*
 * Answers app.getAppInfo with the version, scheme and release flags read from the current IHyEnv
 * each time it is called, plus the hybridId of the calling page's project. The reply is sent as a
 * single success.
 */
package com.hy.plugin;

import com.alibaba.fastjson.JSONObject;
import com.hy.constants.PluginNames;
import com.hy.env.HyEnvManager;
import com.hy.env.IHyEnv;

/**
 * app.getAppInfo: the app's environment as HyInit was given it, and the page's hybrid id.
 */
public class HyInfoPlugin implements HyPlugin {

    @Override
    public void onCreate() {
    }

    @Override
    public void onDestroy() {
    }

    @Override
    @PluginAnnotation(name = PluginNames.APP_GET_APP_INFO)
    public void receiveJsMsg(JSResponse resp, String handlerName) {
        IHyEnv env = HyEnvManager.getInstance().getHyEnv();
        JSONObject info = new JSONObject();
        info.put("versionCode", env.getVersionCode());
        info.put("versionName", env.getVersionName());
        info.put("scheme", env.getScheme());
        info.put("atomVersion", env.getAtomVersion());
        info.put("isRelease", env.isRelease());
        info.put("isBeta", env.isBeta());
        info.put("isDev", env.isDev());
        ContextParam param = resp.getContextParam();
        // The hybridId is null when no project has been set on the calling web view, so a page
        // outside a project still gets an answer.
        info.put("hybridId", param.hyView.getProject() == null ? null : param.hyView.getProject().getHybridId());
        resp.success(info);
    }
}
