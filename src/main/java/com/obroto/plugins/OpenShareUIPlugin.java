/*
 * Handles insur.openShareUI by sending an open_share_layout broadcast through the application
 * context. The broadcast carries the link, title, desc and imgUrl fields as extras for whichever
 * receiver shows the share screen. Success is reported as soon as the broadcast is sent, not when
 * the screen appears.
 */
package com.obroto.plugins;

import android.content.Intent;

import com.obroto.basectx.QApplication;
import com.obroto.utils.DollyUtils;
import com.hy.plugin.ContextParam;
import com.hy.plugin.HyPlugin;
import com.hy.plugin.JSResponse;
import com.hy.plugin.PluginAnnotation;

/**
 * 打开分享UI页面的插件
 */
public class OpenShareUIPlugin implements HyPlugin {


    @PluginAnnotation(name = "insur.openShareUI")
    @Override
    public void receiveJsMsg(final JSResponse jsResponse, String name) {
        DollyUtils.CToast("调用插件成功 插件名：" + name);
        ContextParam contextParam = jsResponse.getContextParam();
        String link = contextParam.data.getString("link");
        // An absent or empty link gets error code 0 and no broadcast; title, desc and imgUrl may
        // still be null.
        if (link == null || link.equals("")) {
            jsResponse.error(0, "分享url不能为空", null);
            return;
        }
        Intent intent = new Intent();
        intent.setAction("open_share_layout");
        intent.putExtra("share_jumpUrl", link);
        intent.putExtra("share_title", contextParam.data.getString("title"));
        intent.putExtra("share_content", contextParam.data.getString("desc"));
        intent.putExtra("share_imgUrl", contextParam.data.getString("imgUrl"));
        QApplication.getContext().sendBroadcast(intent);
        jsResponse.success(null);
    }

    @Override
    public void onCreate() {

    }

    @Override
    public void onDestroy() {

    }
}
