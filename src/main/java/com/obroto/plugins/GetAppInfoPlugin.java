/*
 * Answers "insur.getAppInfo" with one JSON object describing the device and app: platform, OS
 * release, model, version code and name, IMEI, channel id and an appIID field. The values come
 * from Build, the package manager and helper classes. The object goes back to JavaScript through
 * jsResponse.success, with no error path.
 */
package com.obroto.plugins;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.alibaba.fastjson.JSONObject;
import com.obroto.DollyApplication;
import com.obroto.basectx.QApplication;
import com.obroto.log.DLog;
import com.obroto.log.DollyBaseParam;
import com.obroto.utils.DollyUtils;
import com.hy.plugin.HyPlugin;
import com.hy.plugin.JSResponse;
import com.hy.plugin.PluginAnnotation;

/**
 * @Description 获取app信息
 */
public class GetAppInfoPlugin implements HyPlugin {


    public GetAppInfoPlugin() {

    }

    @Override
    public void onCreate() {

    }

    @Override
    public void onDestroy() {

    }


    @PluginAnnotation(name = "insur.getAppInfo")
    @Override
    public void receiveJsMsg(JSResponse jsResponse, String pluginName) {
        DollyUtils.CToast("调用插件成功 插件名：" + pluginName);
        DLog.d("getAppInfo", "insur.getAppInfo success receiveJsMsg");
        // 系统版本
        String systemVersion = String.valueOf(Build.VERSION.RELEASE);
        // 手机型号
        String model = String.valueOf(Build.MODEL);
        // 版本号
        int versionCode = getVersionCode(QApplication.getContext());
        // cvtid
        String cvtId = "";
        String imei = "";
        String cid = "";
        String versionName = "";
        // getPackageInfo is the call here known to throw NameNotFoundException. Because it runs
        // last, imei and cid are already set when it fails; only versionName keeps its default.
        try {
            // The IMEI uses DollyApplication's context, while the other lookups use
            // QApplication's.
            imei = DollyUtils.getIMEI(DollyApplication.getContext());
            cid = DollyBaseParam.getChannel(QApplication.getContext());
            versionName = QApplication.getContext().getPackageManager().getPackageInfo(QApplication.getContext().getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        JSONObject jsonObject = new JSONObject();
        jsonObject.put("platform", "android");
        jsonObject.put("systemVersion", systemVersion);
        jsonObject.put("versionCode", versionCode);
        jsonObject.put("model", model);
        jsonObject.put("appIID", cvtId);
        jsonObject.put("imei", imei);
        jsonObject.put("cid", cid);
        jsonObject.put("versionName", versionName);
        jsResponse.success(jsonObject);
    }

    /**
     * Reads versionCode from the app's own PackageInfo, with flags 0. It returns 0 when the
     * package cannot be found.
     */
    private int getVersionCode(Context ctx) {
        // 获取packagemanager的实例
        PackageManager packageManager = ctx.getPackageManager();
        PackageInfo packInfo = null;
        int versionCode = 0;
        try {
            packInfo = packageManager.getPackageInfo(ctx.getPackageName(), 0);
            versionCode = packInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionCode;
    }

}
