/*
 * Defines the channel codes that plugins match on and converts outside input into them, from a
 * numeric index in getChannel or a name in getShareChannelByCode. Both fall back to WECHAT for
 * anything unmapped.
 */
package com.obroto.dolly.share.constant;

import android.text.TextUtils;

/**
 * 用于定义分享渠道
 */
public class ShareChannel {
    public static final int WECHAT = 0x0200;
    public static final int WECHAT_FRIENDS = 0x0201;
    public static final int QQ = 0x0300;
    public static final int QQ_ZONE = 0x0301;
    public static final int WEIBO = 0x0400;
    public static final int DOUYIN = 0x0100;

    public static final int KUAISHOU = 0x0500;

    /**
     * 将传入的channel序号转成Android原生的渠道码
     */
    public static int getChannel(int shareType) {
        // Indexes 0 to 5 map in order, so 5 gives DOUYIN, while 6 or -1 give WECHAT; KUAISHOU is
        // never returned.
        switch (shareType) {
            case 0:
                return WECHAT;
            case 1:
                return WECHAT_FRIENDS;
            case 2:
                return QQ;
            case 3:
                return QQ_ZONE;
            case 4:
                return WEIBO;
            case 5:
                return DOUYIN;
            default:
                return WECHAT;
        }
    }

    /**
     * 根据字符串获取分享渠道
     * @param channel 分享渠道
     */
    public static int getShareChannelByCode(String channel) {
        // Null and empty names default to WECHAT.
        if (TextUtils.isEmpty(channel)) {
            return WECHAT;
        }

        // Names must match exactly and case-sensitively: "QQ" gives QQ, but "qq" falls to the
        // default WECHAT.
        switch (channel) {
            case "WeChat": {
                return WECHAT;
            }

            case "WeChat_Moments": {
                return WECHAT_FRIENDS;
            }

            case "QQ": {
                return QQ;
            }

            case "Q_Zone": {
                return QQ_ZONE;
            }

            case "Wei_bo": {
                return WEIBO;
            }

            case "Dou_Yin": {
                return DOUYIN;
            }

            default:
                return WECHAT;
        }
    }
}
