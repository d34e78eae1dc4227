package com.hy.plugin.share;

import com.hy.plugin.HyPlugin;
import com.hy.plugin.JSResponse;
import com.hy.plugin.PluginAnnotation;

/**
 * onMenuShare* {title, desc, link, imgUrl}: the page sets what its share button shares on each
 * channel (read back by NewHyShareDialog from the page's HyWebViewInfo user data).
 */
public class StandardSharePlugin implements HyPlugin {

    @Override
    public void onCreate() {
    }

    @Override
    public void onDestroy() {
    }

    @Override
    @PluginAnnotation(name = "onMenuShareTimeline|onMenuShareAppMessage|onMenuShareEmail|onMenuShareQQ|onMenuShareSMS|onMenuShareWeibo|onMenuShareWeiboApp|onMenuShare")
    public void receiveJsMsg(JSResponse resp, String handlerName) {
        resp.getContextParam().hyView.getHyWebViewInfo().setUserData(handlerName, resp.getContextParam().data.toJSONString());
        resp.success(null);
    }
}
