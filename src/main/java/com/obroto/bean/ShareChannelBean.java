/*
 * Describes one share channel by code, display name, share flag, fan count and icon URL. The
 * CHANNEL_CODE_ constants hold codes and CHANNEL_POSTER, CHANNEL_LINK and CHANNEL_SAVE hold
 * display names. The three factories pair each of those names with its code.
 */
package com.obroto.bean;

public class ShareChannelBean {
    public static final String CHANNEL_CODE_STATION_FRIENDS = "Website_Friends";
    public static final String CHANNEL_CODE_LINK = "Copy_Link";
    public static final String CHANNEL_CODE_SAVE = "Save";
    public static final String CHANNEL_CODE_POSTER = "Share_poster";
    public static final String CHANNEL_CODE_ACTIVITY = "XiaoBei_Share";
    /**
     * A code-style value outside the CHANNEL_CODE_ prefix, and no factory uses it.
     */
    public static final String CHANNEL_SMS = "Text";
    public static final String CHANNEL_POSTER = "分享海报";
    public static final String CHANNEL_LINK = "复制链接";
    public static final String CHANNEL_SAVE = "保存到相册";

    private String channelCode;
    private String channelName;
    /**
     * whetherShare and reachFanSum are kept as strings; nothing here parses them into a boolean or
     * number.
     */
    private String whetherShare;
    private String reachFanSum;
    private String iconUrl;

    public ShareChannelBean() { }
    /**
     * Takes the name first and the code second; the factories pass arguments in this order.
     */
    public ShareChannelBean(String name, String code) {
        channelName = name;
        channelCode = code;
    }

    public String getChannelCode() {
        return channelCode;
    }

    public void setChannelCode(String channelCode) {
        this.channelCode = channelCode;
    }

    public String getChannelName() {
        return channelName;
    }

    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }

    public String getWhetherShare() {
        return whetherShare;
    }

    public void setWhetherShare(String whetherShare) {
        this.whetherShare = whetherShare;
    }

    public String getReachFanSum() {
        return reachFanSum;
    }

    public void setReachFanSum(String reachFanSum) {
        this.reachFanSum = reachFanSum;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    /**
     * Each call builds a new instance, e.g. name 分享海报 with code Share_poster; the other three
     * fields stay null.
     */
    public static ShareChannelBean createPoster() {
        return new ShareChannelBean(CHANNEL_POSTER, CHANNEL_CODE_POSTER);
    }

    public static ShareChannelBean createLinker() {
        return new ShareChannelBean(CHANNEL_LINK, CHANNEL_CODE_LINK);
    }

    public static ShareChannelBean createSaver() {
        return new ShareChannelBean(CHANNEL_SAVE, CHANNEL_CODE_SAVE);
    }

}
