/*
 * Handles insur.share: after checking the link, it hands DollyIMManager a task that loads the
 * bitmap from imgUrl and sends the page to WeChat with the given scene. Success is replied right
 * after the hand-off, so the script never learns whether the send itself worked.
 */
package com.obroto.plugins;

import com.obroto.basectx.QApplication;
import com.obroto.utils.DollyUtils;
import com.hy.plugin.ContextParam;
import com.hy.plugin.HyPlugin;
import com.hy.plugin.JSResponse;
import com.hy.plugin.PluginAnnotation;
import com.hy.share.WeChatUtil;
import com.im.DollyIMManager;

public class OpenShareWxPlugin implements HyPlugin {


    /**
     * Overwritten on each call; the task reads it when it runs, not when it was handed over.
     */
    private ContextParam param = null;


    @PluginAnnotation(name = "insur.share")
    @Override
    public void receiveJsMsg(final JSResponse jsResponse, String name) {
        DollyUtils.CToast("调用插件成功 插件名：" + name);
        param = jsResponse.getContextParam();
        String link = param.data.getString("link");
        // An absent or empty link gets error code 0, and no task is started.
        if (link == null || link.equals("")) {
            jsResponse.error(0, "分享url不能为空", null);
            return;
        }
        DollyIMManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                WeChatUtil.sendWebPage(QApplication.getContext(),
                        param.data.getString("link")
                        , param.data.getString("title")
                        , param.data.getString("desc")
                        , DollyUtils.getBitmap(param.data.getString("imgUrl"))
                        , param.data.getIntValue("scene"));
            }
        });
        jsResponse.success(null);
    }

    @Override
    public void onCreate() {

    }

    @Override
    public void onDestroy() {

    }

}
