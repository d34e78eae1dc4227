/*
 * Names the share channel strings used in share payloads and works as a singleton entry point for
 * sharing, passing each request on to the share object from ShareControler.
 */
package com.hy.plugin.share;

import android.content.Context;
import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ShareUtil {

    /**
     * 微信小程序
     */
    public static final String  TYPE_MINIPROGRAM = "wechat_miniProgram";
    /**
     * 微信好友
     */
    public static final String 	WechatFriends   = "WechatFriends";
    /**
     * 微信朋友圈
     */
    public static final String 	WechatTimeline	= "WechatTimeline";
    /**
     * 新浪微博
     */
    public static final String	SinaWeibo		= "SinaWeibo";
    /**
     * QQ
     */
    public static final String 	QQ     			= "QQ";
    /**
     * QQ空间
     */
    public static final String 	QQZone  		= "QQZone";
    /**
     * 腾讯微博
     */
    public static final String	TencentWeibo	= "tencentWeibo";
    /**
     * 短信
     */
    public static final String	SMS				= "SMS";
    /**
     * email
     */
    public static final String	Email			= "Email";
    /**
     * Default
     */
    public static final String	Default			= "Default";



    /**
     * Created when the class loads; the private constructor keeps it the only instance.
     */
    private static final ShareUtil INSTANCE = new ShareUtil();
    /**
     * Lists seven channels in a fixed order; TencentWeibo, Default and TYPE_MINIPROGRAM are not
     * included.
     */
    private static final List<String> shareTypeList = new ArrayList<String>();

    static {
        shareTypeList.add(WechatFriends);
        shareTypeList.add(WechatTimeline);
        shareTypeList.add(SinaWeibo);
        shareTypeList.add(QQ);
        shareTypeList.add(QQZone);
        shareTypeList.add(SMS);
        shareTypeList.add(Email);
    }

    private ShareUtil() {
    }

    public static ShareUtil getInstance(){
        return INSTANCE;
    }
    /**
     * Returns a read-only view of the list, so callers cannot add or remove channels.
     */
    public List<String> getShareTypeList(){
        return Collections.unmodifiableList(shareTypeList);
    }

    /**
     * Passes every argument on unchanged; NewHyShareDialog sends "standard_share" as url, no
     * bitmap, and the shareInfos JSON as shareData.
     */
    public void share(Context context, String url, Bitmap bitmap, String shareData, IShareCallback callback){
        ShareControler.getInstance().getShare().share(context, url, bitmap, shareData,callback);
    }
}
