/*
 * Answers app.getDeviceInfo with the device model, OS release, MAC address, IMEI and a fixed
 * platform string, all sent back through JSResponse.success. A null MAC or IMEI becomes an empty
 * string, so every reply key is always present.
 */
package com.hy.plugin.appinfo;

import android.os.Build;

import com.alibaba.fastjson.JSONObject;
import com.hy.ProjectManager;
import com.hy.context.IHyWebView;
import com.hy.plugin.HyPlugin;
import com.hy.plugin.JSResponse;
import com.hy.plugin.PluginAnnotation;
import com.hy.util.NetworkUtil;
import com.hy.util.PhoneInfo;

/**
 * 该插件用来获取应用基本信息，比如型号，操作系统版本等
 */

public class Appinfo implements HyPlugin {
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

    /**
     * 获取手机信息,从项目中获取
     *
     * @param param
     */
    @Override
    @PluginAnnotation(name = "app.getDeviceInfo")
    public void receiveJsMsg(JSResponse param, String handlerName) {
        // The MAC lookup uses the calling view's context, while PhoneInfo below is initialised
        // with ProjectManager's context.
        IHyWebView hyView = param.getContextParam().hyView;
        JSONObject respData = new JSONObject();
        respData.put("model", Build.MODEL);
        respData.put("osVersion", Build.VERSION.RELEASE);
        String mac = NetworkUtil.getMacAddress(hyView.getContext());
        respData.put("mac", mac == null ? "" : mac);
        //传入一个非空Activity或其其他子类的Context
        PhoneInfo mPhoneInfo = PhoneInfo.getInstance();
        // init runs on every call, before getIMEI is read.
        mPhoneInfo.init(ProjectManager.getInstance().getContext());
        String imei = mPhoneInfo.getIMEI();
        respData.put("imei", imei == null ? "" : imei);

        respData.put("platform", "Android");

        param.success(respData);
    }
}
