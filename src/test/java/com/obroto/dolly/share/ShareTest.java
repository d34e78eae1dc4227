package com.obroto.dolly.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import com.obroto.dolly.share.constant.ShareChannel;
import com.obroto.dolly.share.constant.ShareType;
import com.bytedance.sdk.open.aweme.base.ImageObject;
import com.bytedance.sdk.open.aweme.share.Share;
import com.bytedance.sdk.open.douyin.api.DouYinOpenApi;
import com.obroto.dolly.share.plugins.DouYinSharePlugin;
import com.obroto.dolly.share.plugins.WechatSharePlugin;
import com.obroto.utils.FileUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Shares go the way the app sends them: a page builds ShareData and calls share(activity), which
 * finds the plugin registered for the channel (DollyApplication registers them by class name).
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShareTest.DouYinClient.class, instrumentedPackages = "com.bytedance.sdk.open.douyin.api")
public class ShareTest {

    /** The Douyin app on the phone: the share requests it was handed. */
    @Implements(DouYinOpenApi.class)
    public static class DouYinClient {
        /**
         * Static, since Robolectric creates the shadow; no test clears it, and only the Douyin
         * test reads it.
         */
        static final List<Share.Request> requests = new ArrayList<>();

        @Implementation
        protected boolean share(Share.Request request) {
            // Records the request and reports it as sent.
            requests.add(request);
            return true;
        }
    }

    /**
     * Returns the builder rather than ShareData, so a caller can set more fields before build().
     */
    private ShareData.Builder link(int channel) {
        return ShareData.builder()
                .shareChannel(channel)
                .shareType(ShareType.getShareType(2))
                .title("保险课堂")
                .description("三分钟看懂重疾险")
                .linkUrl("https://m.insure-portal.example/article?id=7");
    }

    @Test
    public void wechatShareWithoutWechatInstalledSaysSo() {
        // Plugins are registered by class name, as the app does at start.
        SharePluginsManager.getInstance().addSharePlugin(WechatSharePlugin.class.getName());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        // The WeChat code maps to a channel, and without WeChat installed the plugin only shows a
        // toast.
        link(ShareChannel.getShareChannelByCode("WeChat")).build().share(activity);
        assertEquals("微信平台未安装", ShadowToast.getTextOfLatestToast());

        // Clears the earlier toast, so the next assertion can only pass on a new one.
        ShadowToast.reset();
        link(ShareChannel.getShareChannelByCode("WeChat_Moments")).build().share(activity);
        assertEquals("微信平台未安装", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void channelWithNoPluginSharesNothing() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // No plugin is registered for KUAISHOU in this test, so share shows the no-channel toast.
        link(ShareChannel.KUAISHOU).build().share(activity);
        assertEquals("没有找到分享渠道", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void douyinImageShareHandsTheImageToDouyinOnlyWhenInstalled() {
        SharePluginsManager.getInstance().addSharePlugin(DouYinSharePlugin.class.getName());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Share type 1 with a local file path.
        ShareData image = ShareData.builder()
                .shareChannel(ShareChannel.getShareChannelByCode("Dou_Yin"))
                .shareType(ShareType.getShareType(1))
                .imageUrl("/data/data/com.obroto.dolly/cache/poster.jpg")
                .build();

        // Before Douyin is installed the share stops at the installed check, so no request reaches
        // the SDK.
        image.share(activity);
        assertEquals("抖音平台未安装", ShadowToast.getTextOfLatestToast());
        assertTrue(DouYinClient.requests.isEmpty());

        PackageInfo douyin = new PackageInfo();
        douyin.packageName = DouYinOpenApi.DOUYIN_PACKAGE;
        douyin.applicationInfo = new ApplicationInfo();
        douyin.applicationInfo.packageName = douyin.packageName;
        // Installing the Douyin package lets the same ShareData go through on the second try.
        shadowOf(activity.getPackageManager()).installPackage(douyin);
        ShadowToast.reset();
        image.share(activity);
        assertEquals(1, DouYinClient.requests.size());
        // The image path is passed unchanged as the only entry of the ImageObject's path list.
        ImageObject sent = (ImageObject) DouYinClient.requests.get(0).mMediaContent.mMediaObject;
        assertEquals(Collections.singletonList("/data/data/com.obroto.dolly/cache/poster.jpg"), sent.mImagePaths);
        // A share that goes through shows no toast.
        assertEquals(0, ShadowToast.shownToastCount());

        // a link is no share type Douyin takes
        link(ShareChannel.DOUYIN).build().share(activity);
        assertEquals("抖音暂不支持此类型分享", ShadowToast.getTextOfLatestToast());
        // The unsupported link share stops before the SDK, so the count stays at 1.
        assertEquals(1, DouYinClient.requests.size());
    }

    @Test
    public void localImageIsHandedOutThroughTheAppsFileProvider() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        File image = new File(FileUtils.getAppTempPath(activity), "share.jpg");
        image.getParentFile().mkdirs();
        // Creates an empty file, because the URL is only built for a file that exists.
        new FileOutputStream(image).close();

        String url = ShareData.builder().imageUrl(image.getAbsolutePath()).build().getContentUrl(activity);
        // A local file under the app's temp path becomes a content URL from the app's file
        // provider that ends in the file's name.
        assertTrue(url, url.startsWith("content://com.obroto.dolly.fileprovider/"));
        assertTrue(url, url.endsWith("/share.jpg"));
        assertEquals("https://img.insure-portal.example/a.jpg",
                ShareData.builder().imageUrl("https://img.insure-portal.example/a.jpg").build().getContentUrl(activity));
        // A path with no file behind it gives an empty string, not null.
        assertEquals("", ShareData.builder().imageUrl(image.getAbsolutePath() + ".gone").build().getContentUrl(activity));
    }
}
