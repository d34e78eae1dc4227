/*
 * Answers the JavaScript call native.getDeviceInfo with a JSON object holding the device model, OS
 * release, and the app's version name and code. When the request data names a hybridId, the reply
 * also carries that hybrid package's version and info. Any exception while assembling the reply
 * sends error 10005 instead of success.
 */
package com.selleren.plugin.deviceinfo;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.alibaba.fastjson.JSONObject;
import com.obroto.hyres.HybridManager;
import com.obroto.hyres.model.HybridInfo;
import com.hy.plugin.HyPlugin;
import com.hy.plugin.JSResponse;
import com.hy.plugin.PluginAnnotation;
import com.hy.util.LogUtil;

public class DeviceInfoPlugin implements HyPlugin {
    private static final String TAG = HyPlugin.class.getName();

    @Override
    public void onCreate() {
    }

    @Override
    public void onDestroy() {
    }

    @PluginAnnotation(name = "native.getDeviceInfo")
    @Override
    public void receiveJsMsg(JSResponse res, String handlerName) {
        JSONObject json = new JSONObject();
        try {
            json.put("model", Build.MODEL);
            json.put("osVersion", Build.VERSION.RELEASE);
            json.put("versionName", getVersionName(res.getContextParam().hyView.getContext()));
            json.put("versionCode", getVersionCode(res.getContextParam().hyView.getContext()));
            // If the request carries no data object, containsKey throws and the catch turns it
            // into the 10005 error.
            JSONObject dataJson = res.getContextParam().data;
            JSONObject qpInfo = new JSONObject();
            if (dataJson.containsKey("hybridId")) {
                // Both keys appear only when a hybridId is given. An unknown id still yields an
                // empty qpVersion and an empty qpInfo object, while a known one with version 3
                // gives "3".
                String qpVersion = "";
                HybridInfo qpVersionInfo = HybridManager.getInstance().getHybridInfoById(dataJson.getString("hybridId"));
                if (qpVersionInfo != null) {
                    qpVersion = qpVersionInfo.version + "";
                    qpInfo = qpVersionInfo.toJsonObj();
                }
                json.put("qpVersion", qpVersion);
                json.put("qpInfo", qpInfo);
            }
        } catch (Exception e) {
            res.error(10005, "数据获取失败", null);
            LogUtil.e(TAG, "获取信息失败", e);
            return;
        }
        res.success(json);
    }

    /**
     * Returns an empty string if the package can't be found, though packInfo.versionName itself
     * may still be null.
     */
    private String getVersionName(Context context) {
        PackageManager packageManager = context.getPackageManager();
        PackageInfo packInfo = null;
        try {
            packInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        String version = "";
        if (packInfo != null) {
            version = packInfo.versionName;
        }
        return version;
    }

    /**
     * Same lookup as getVersionName, giving 0 when the package is not found.
     */
    private int getVersionCode(Context context) {
        PackageManager packageManager = context.getPackageManager();
        PackageInfo packInfo = null;
        try {
            packInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        int version = 0;
        if (packInfo != null) {
            version = packInfo.versionCode;
        }
        return version;
    }
}
