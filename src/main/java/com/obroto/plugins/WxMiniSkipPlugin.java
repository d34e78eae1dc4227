/*
 * Opens a WeChat mini program page from the web layer. It builds an SDK API object for the app id
 * and fills a launch request with the fixed origin id and the page path from the JS data. It then
 * sends that request.
 */
package com.obroto.plugins;

import com.hy.plugin.HyPlugin;
import com.hy.plugin.JSResponse;
import com.hy.plugin.PluginAnnotation;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * desc   : 跳转微信小程序
 */
public class WxMiniSkipPlugin implements HyPlugin {

    public static final String ORIGIN_MINI_ID = "YOUR_MINI_PROGRAM_ORIGIN_ID";

    /**
     * The callback is never answered, and the result of sendReq is ignored.
     */
    @PluginAnnotation(name = "insur.openWXMiniProgram")
    @Override
    public void receiveJsMsg(JSResponse callback, String handlerName) {
        // A new API object is created on each call from the view's context.
        final IWXAPI api = WXAPIFactory.createWXAPI(callback.getContextParam().hyView.getContext(),
                "YOUR_WECHAT_APP_ID");

        // The path is passed on as given and is null when the data has no "path" key.
        String path = callback.getContextParam().data.getString("path");
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = ORIGIN_MINI_ID;   // 填小程序原始id
        //拉起小程序页面的可带参路径
        req.path = path;
        req.miniprogramType = 0;// 正式版
        //将创建的Req对象通过微信SDK的sendReq方法发送给微信终端程序
        api.sendReq(req);
    }

    @Override
    public void onCreate() {

    }

    @Override
    public void onDestroy() {

    }
}
