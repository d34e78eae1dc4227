package com.hy.share;

import android.content.Context;
import android.graphics.Bitmap;

import com.hy.view.share.QShareConstent;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.ByteArrayOutputStream;

/**
 * The WeChat SDK calls of the app: its IWXAPI, whether WeChat is installed, sharing a web page.
 */
public class WeChatUtil {
    private static final int THUMB_SIZE = 150;

    public static IWXAPI makeIWXAP(Context context) {
        IWXAPI api = WXAPIFactory.createWXAPI(context.getApplicationContext(), QShareConstent.WEIXIN_APP_ID, true);
        api.registerApp(QShareConstent.WEIXIN_APP_ID);
        return api;
    }

    public static boolean hasInstallWeixin(Context context) {
        return makeIWXAP(context).isWXAppInstalled();
    }

    /**
     * @param scene 0 a chat (friend), 1 the moments timeline
     * @return whether the request reached WeChat
     */
    public static boolean sendWebPage(Context context, String url, String title, String desc, Bitmap bitmap, int scene) {
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = url;
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = title;
        msg.description = desc;
        if (bitmap != null) {
            Bitmap thumb = Bitmap.createScaledBitmap(bitmap, THUMB_SIZE, THUMB_SIZE, true);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            thumb.compress(Bitmap.CompressFormat.JPEG, 80, out);
            msg.thumbData = out.toByteArray();
        }
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = "webpage" + System.currentTimeMillis();
        req.message = msg;
        req.scene = scene == 1 ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
        return makeIWXAP(context).sendReq(req);
    }
}
