/*
 * Answers tool.checkInstalledApp by checking which requested apps are installed on the device.
 * Each entry in the apps array gives either a friendly name, resolved through a fixed
 * name-to-package table, or a raw Android package id. The result object maps whichever key was
 * given to a boolean. A missing apps array gets error -1, while a missing context or data object
 * ends the call with no reply.
 */
package com.hy.plugin.appinfo;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.hy.ProjectManager;
import com.hy.plugin.ContextParam;
import com.hy.plugin.HyPlugin;
import com.hy.plugin.JSResponse;
import com.hy.plugin.PluginAnnotation;

import java.util.HashMap;
import java.util.Map;

/**
 * H5提供APP包的ID（Android平台为包名，IOS平台为 Bundle Identifier），
 * 插件反馈判断结果给H5 String 插件名 tool.checkInstalledApp
 */
public class CheckInstalledApp implements HyPlugin {
    /**
     * Maps the friendly names accepted in the name field to their Android package ids. A name not
     * listed here resolves to null and is reported as not installed.
     */
    private static final Map<String, String> pkgIdMap = new HashMap<String, String>();

    static {
        pkgIdMap.put("Wechat", "com.tencent.mm");
        pkgIdMap.put("SinaWeibo", "com.sina.weibo");
        pkgIdMap.put("BaiduMap", "com.baidu.BaiduMap");
        pkgIdMap.put("AMap", "com.autonavi.minimap");
        pkgIdMap.put("QQ", "com.tencent.mobileqq");
        pkgIdMap.put("CTripTravel", "ctrip.android.view");
        pkgIdMap.put("QunarTravel", "com.Qunar");
        pkgIdMap.put("GoogleMaps", "com.google.android.apps.maps");
        pkgIdMap.put("Alipay", "com.eg.android.AlipayGphone");
    }

    /**
     * @see HyPlugin#onCreate()
     */
    @Override
    public void onCreate() {

    }

    /**
     * @see HyPlugin#onDestroy()
     */
    @Override
    public void onDestroy() {

    }

    @Override
    @PluginAnnotation(name = "tool.checkInstalledApp")
    public void receiveJsMsg(JSResponse param, String handlerName) {
        ContextParam contextParam = param.getContextParam();
        if (contextParam == null) {
            return;
        }

        JSONObject data = contextParam.data;
        if (data == null) {
            return;
        }

        JSONArray jsonArray = data.getJSONArray("apps");
        if (jsonArray != null) {
            boolean isInstalled = false;
            JSONObject result = new JSONObject();

            for (int i = 0; i < jsonArray.size(); i++) {
                JSONObject app = jsonArray.getJSONObject(i);
                // The name key takes precedence: an entry carrying both keys is checked only by
                // name and reported under that name.
                if (app.containsKey("name")) {
                    String appName = app.getString("name");
                    if (!TextUtils.isEmpty(appName)) {
                        String pkgId = pkgIdMap.get(appName);
                        // Example: {"name":"Unknown"} finds no package, so isAppInstalled receives
                        // null and the result holds Unknown: false.
                        isInstalled = isAppInstalled(ProjectManager.getInstance().getContext(), pkgId);
                        result.put(appName, isInstalled);
                    }
                } else if (app.containsKey("androidPkgId")) {
                    String pkgId = app.getString("androidPkgId");
                    if (!TextUtils.isEmpty(pkgId)) {
                        isInstalled = isAppInstalled(ProjectManager.getInstance().getContext(), pkgId);
                        // The entry is reported under the package id itself, so one result may mix
                        // name keys and package keys.
                        result.put(pkgId, isInstalled);
                    }
                }

            }
            // Entries lacking both keys, or with empty values, are skipped, so an empty result
            // still counts as a success.
            param.success(result);
        } else { // param error
            param.error(-1, "参数异常：需要apps参数。", null);
        }
    }

    /**
     * 只返回安装的状态值，判断时需要APP包的ID，即AndroidPkgId
     *
     * @param context
     * @param packageName APP的包名
     * @return true：已安装，false：未安装
     */
    private boolean isAppInstalled(Context context, String packageName) {
        // Asks PackageManager for the package with no extra flags. A NameNotFoundException means
        // the app is not installed; it is logged, not rethrown.
        try {
            if (TextUtils.isEmpty(packageName)) {
                return false;
            }

            PackageInfo packageInfo;
            packageInfo = context.getPackageManager().getPackageInfo(packageName, 0);
            if (packageInfo == null) {
                return false;
            } else {
                return true;
            }

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return false;
    }


}
