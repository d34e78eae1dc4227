/*
 * Serves two web calls through one entry point. One checks whether WeChat is installed and reports
 * success or error code -1. The other starts a WeChat login by sending an authorization request
 * through the SDK.
 */
package com.obroto.plugins;

import com.obroto.basectx.QApplication;
import com.obroto.utils.DollyUtils;
import com.hy.plugin.HyPlugin;
import com.hy.plugin.JSResponse;
import com.hy.plugin.PluginAnnotation;
import com.hy.share.WeChatUtil;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

/**
 * desc   : 微信登录以及微信是否安装插件
 */
public class WxLoginPlugin implements HyPlugin {
    /**
     * One plugin handles both names. The exact handlerName value picks the branch, and any other
     * value gets no reply.
     */
    @PluginAnnotation(name = "insur.wxLogin|insur.wxExist")
    @Override
    public void receiveJsMsg(JSResponse callback, String handlerName) {
        // A toast naming the handler is shown for every call, before either branch runs.
        DollyUtils.CToast("调用插件成功 插件名：" + handlerName);

        if ("insur.wxExist".equals(handlerName)) {
            if (WeChatUtil.hasInstallWeixin(callback.getContextParam().hyView.getContext())) {
                callback.success(null);
            } else {
                callback.error(-1, "还没有安装微信或者您的微信版本不支持微信登录功能", null);
            }
        } else if ("insur.wxLogin".equals(handlerName)) {
            SendAuth.Req req = new SendAuth.Req();
            // The scope asks for user info, and the fixed state string travels with the request.
            req.scope = "snsapi_userinfo";
            req.state = "wechat_sdk_dolly";

            try {
                // Success here only means the request was handed to WeChat, and the login result
                // does not arrive through this callback. A false return or a caught exception
                // leaves the caller with no reply.
                if (WeChatUtil.makeIWXAP(QApplication.getContext()).sendReq(req)) {
                    callback.success(null);
                }
            } catch (Exception e) {
                e.printStackTrace();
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
