/*
 * Carries everything one share request needs and sends it to the matching IShare plugin. Instances
 * come only from builder(), whose build() copies the fields and fills defaults for title,
 * description, app name and default text. share() asks SharePluginsManager for the plugin that
 * accepts shareChannel and passes it this object. getContentUrl turns a local image path into a
 * FileProvider content URI the receiving app can read. The class is Serializable, so an instance
 * can be put in an Intent extra.
 */
package com.obroto.dolly.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.Serializable;
import java.util.List;

/**
 * 分享的数据实体
 */
public class ShareData implements Serializable {

    /**
     * 分享的文件uri
     */
    private List<String> uris;
    /**
     * 分享的标题
     */
    private String title = "标题";
    /**
     * 分享的描述
     */
    private String description = "描述";
    /**
     * 分享的链接地址
     */
    private String linkUrl;
    /**
     * 分享的图片
     */
    private String imageUrl;
    /**
     * 缩略图地址
     */
    private String thumbUrl;
    /**
     * 视频地址
     */
    private String videoUrl;

    /**
     * H5视频播放地址
     */
    private String videoPageUrl;
    /**
     * 音乐地址
     */
    private String musicUrl;
    /**
     * 应用名称
     */
    private String appName = "小贝保险";
    /**
     * 默认的文案描述
     */
    private String defaultText;
    /**
     * 分享的渠道,
     * {@link ShareChannel}
     */
    private int shareChannel;
    /**
     * 分享文件的类型
     * {@link ShareType}
     */
    private int shareType;

    /**
     * The constructor is private, so objects come only from Builder.build(), which always
     * overwrites the initial values of title, description and appName.
     */
    private ShareData() {

    }

    public static Builder builder() {
        return new Builder();
    }

    public List<String> getUris() {
        return uris;
    }

    /**
     * Setters called after build() store values as given, without the fallbacks build() applies.
     */
    public void setUris(List<String> uris) {
        this.uris = uris;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public void setLinkUrl(String linkUrl) {
        this.linkUrl = linkUrl;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getMusicUrl() {
        return musicUrl;
    }

    public void setMusicUrl(String musicUrl) {
        this.musicUrl = musicUrl;
    }

    public int getShareChannel() {
        return shareChannel;
    }

    public void setShareChannel(int shareChannel) {
        this.shareChannel = shareChannel;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public String getDefaultText() {
        return defaultText;
    }

    public void setDefaultText(String defaultText) {
        this.defaultText = defaultText;
    }

    public int getShareType() {
        return shareType;
    }

    public void setShareType(int shareType) {
        this.shareType = shareType;
    }

    public String getThumbUrl() {
        return thumbUrl;
    }

    public void setThumbUrl(String thumbUrl) {
        this.thumbUrl = thumbUrl;
    }

    public String getVideoPageUrl() {
        return videoPageUrl;
    }

    public void setVideoPageUrl(String videoPageUrl) {
        this.videoPageUrl = videoPageUrl;
    }

    /**
     * 获取contentProvider地址
     *
     * @param context 上下文
     * @return 应用内的URI地址
     */
    public String getContentUrl(Context context) {
        // Returns "" rather than null when there is no image or the local file is missing, so
        // callers should treat an empty result as no image.
        if (TextUtils.isEmpty(imageUrl)) {
            return "";
        }
        // Any value starting with "http", including https, counts as a remote URL and is returned
        // unchanged.
        if (imageUrl.startsWith("http")) {
            return imageUrl;
        }
        // Anything else is taken as a local filesystem path.
        File file = new File(imageUrl);
        if (!file.exists()) {
            return "";
        }
        // The authority must match a FileProvider declared for the app and the file must lie under
        // one of its configured paths, or getUriForFile throws IllegalArgumentException.
        Uri contentUri = FileProvider.getUriForFile(context, "com.obroto.dolly.fileprovider", file);
        // Read access is granted to a single fixed package, so other receivers get no grant from
        // this method.
        context.grantUriPermission("com.tencent.mm", contentUri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
        return contentUri.toString();
    }

    /**
     * Looks up the plugin by shareChannel only. If no registered plugin accepts the channel, or
     * loading plugins failed, a toast is shown and nothing is shared.
     */
    public void share(Activity activity) {
        IShare iShare = SharePluginsManager.getInstance().getShareEntity(shareChannel);
        if (null != iShare) {
            iShare.share(activity, this);
            return;
        }
        Toast.makeText(activity, "没有找到分享渠道", Toast.LENGTH_SHORT).show();
    }

    /**
     * Unset builder fields stay null or 0 until build() applies its fallbacks.
     */
    public static class Builder {
        private List<String> uris;
        private int shareType;
        private String musicUrl;
        private String videoUrl;
        private String videoPageUrl;
        private String defaultText;
        private String title;
        private String description;
        private String linkUrl;
        private String imageUrl;
        private String thumbUrl;
        private String appName;
        private int shareChannel;

        public Builder uris(List<String> uris) {
            this.uris = uris;
            return this;
        }

        public Builder videoPageUrl(String videoPageUrl){
            this.videoPageUrl = videoPageUrl;
            return this;
        }

        public Builder title(String title) {
            this.title = title;
            return this;
        }

        public Builder description(String description) {
            this.description = description;
            return this;
        }

        public Builder thumbUrl(String thumbUrl) {
            this.thumbUrl = thumbUrl;
            return this;
        }

        public Builder linkUrl(String linkUrl) {
            this.linkUrl = linkUrl;
            return this;

        }

        public Builder imageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
            return this;
        }

        public Builder videoUrl(String videoUrl) {
            this.videoUrl = videoUrl;
            return this;
        }

        public Builder musicUrl(String musicUrl) {
            this.musicUrl = musicUrl;
            return this;
        }

        public Builder appName(String appName) {
            this.appName = appName;
            return this;
        }

        public Builder defaultText(String defaultText) {
            this.defaultText = defaultText;
            return this;
        }

        public Builder shareChannel(int shareChannel) {
            this.shareChannel = shareChannel;
            return this;
        }

        public Builder shareType(int shareType) {
            this.shareType = shareType;
            return this;
        }

        /**
         * A null or empty title becomes the default app name text, description and defaultText
         * become "", and appName falls back to the same default. The URLs, uris, channel and type
         * are copied as given, so an unset shareChannel stays 0, which equals no ShareChannel
         * constant.
         */
        public ShareData build() {
            ShareData shareData = new ShareData();
            shareData.setUris(uris);
            shareData.setTitle(TextUtils.isEmpty(title) ? "小贝保险": title);
            shareData.setDescription(TextUtils.isEmpty(description) ? "": description);
            shareData.setLinkUrl(linkUrl);
            shareData.setImageUrl(imageUrl);
            shareData.setVideoUrl(videoUrl);
            shareData.setMusicUrl(musicUrl);
            shareData.setThumbUrl(thumbUrl);
            shareData.setAppName(!TextUtils.isEmpty(appName) ? appName : "小贝保险");
            shareData.setDefaultText(!TextUtils.isEmpty(defaultText) ? defaultText : "");
            shareData.setShareChannel(shareChannel);
            shareData.setShareType(shareType);
            shareData.setVideoPageUrl(videoPageUrl);

            return shareData;
        }
    }
}
