package com.hy.plugin.share;

import com.alibaba.fastjson.JSONObject;
import com.hy.plugin.HyPlugin;
import com.hy.plugin.JSResponse;
import com.hy.plugin.PluginAnnotation;

/**
 * share.shareToPlatform {shareType (WechatFriends / WechatTimeline), title, desc, link, imgUrl,
 * dataType}: shares through the app's IShare; the reply comes when the share ends
 * ({shareType} on success, error 10012 otherwise).
 */
public class ShareCQPlugin implements HyPlugin {

    @Override
    public void onCreate() {
    }

    @Override
    public void onDestroy() {
    }

    @Override
    @PluginAnnotation(name = "share.shareToPlatform")
    public void receiveJsMsg(final JSResponse resp, String handlerName) {
        IShare share = ShareControler.getInstance().getShare();
        if (share == null) {
            resp.error(10005, "分享不可用", null);
            return;
        }
        share.share(resp.getContextParam().hyView.getContext(), handlerName, null, resp.getContextParam().data.toJSONString(),
                new IShareCallback() {
                    @Override
                    public void success(String type) {
                        resp.success(JSONObject.parseObject(type));
                    }

                    @Override
                    public void fail(String message) {
                        resp.error(10012, "分享失败", JSONObject.parseObject(message));
                    }
                });
    }
}
