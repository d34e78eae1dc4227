/*
 * Checks a share to each channel the way a page sends one: ShareData.share(activity) finds the
 * channel's plugin, the plugin hands a request to that channel's SDK, and the answer comes back
 * through PlatformSharePlugin.sharePluginCallback. Shadows play the QQ, Weibo and Douyin apps, and
 * a dynamic proxy plays WeChat's IWXAPI. Each shadow keeps what it was handed in a static list
 * that setUp clears. QQ and Weibo shares go through an entry activity that the test starts from
 * the intent the share started.
 */
package com.obroto.dolly.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Bundle;

import com.bytedance.sdk.open.aweme.common.handler.IApiEventHandler;
import com.bytedance.sdk.open.aweme.share.Share;
import com.bytedance.sdk.open.douyin.api.DouYinOpenApi;
import com.obroto.dolly.douyinapi.DouYinEntryActivity;
import com.obroto.dolly.share.constant.ShareChannel;
import com.obroto.dolly.share.constant.ShareType;
import com.obroto.dolly.share.entry.QqEntryActivity;
import com.obroto.dolly.share.entry.WeiBoEntryActivity;
import com.obroto.plugins.PlatformSharePlugin;
import com.sina.weibo.sdk.api.BaseMediaObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.share.WbShareHandler;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

/**
 * A share to each channel as a page sends it (ShareData.share with the plugins DollyApplication
 * registers): the request each SDK is handed, and its answer back through
 * PlatformSharePlugin.sharePluginCallback. The QQ, Weibo and Douyin apps are played by shadows of
 * their SDKs, WeChat by the IWXAPI that the real WeChat SDK's factory hands out. (The SDK's own
 * sendReq refuses the thumbnail here: Robolectric's PNG encoder stores it uncompressed, over 64 KB.)
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShareChannelsTest.QqApp.class, ShareChannelsTest.WechatApp.class, ShareChannelsTest.WeiboApp.class, ShareChannelsTest.DouYinApp.class},
        instrumentedPackages = {"com.tencent.tauth", "com.tencent.mm.opensdk.openapi.WXAPIFactory", "com.sina.weibo.sdk.share", "com.bytedance.sdk.open.douyin.api"})
public class ShareChannelsTest {

    /** QQ takes the share and reports it done. */
    @Implements(Tencent.class)
    public static class QqApp {
        /**
         * Static, because Robolectric creates the shadow instances; setUp clears it before each
         * test.
         */
        static final List<Bundle> shares = new ArrayList<>();

        @Implementation
        protected void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
            // Keeps the Bundle exactly as the share built it, so its keys can be checked
            // afterwards.
            shares.add(params);
            // Answers at once with onComplete, which the share reports as success.
            listener.onComplete(null);
        }
    }

    /** WeChat, installed, takes each request the app's IWXAPI sends (its answer: WXEntryActivityTest). */
    @Implements(WXAPIFactory.class)
    public static class WechatApp {
        /**
         * Every request the app's IWXAPI sends, in order; setUp clears it.
         */
        static final List<BaseReq> requests = new ArrayList<>();

        @Implementation
        protected static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
            // Each createWXAPI call returns a new proxy that answers the IWXAPI methods the share
            // uses.
            return (IWXAPI) Proxy.newProxyInstance(IWXAPI.class.getClassLoader(), new Class<?>[]{IWXAPI.class},
                    (proxy, method, args) -> {
                        switch (method.getName()) {
                            case "isWXAppInstalled":
                                return true;
                            case "sendReq":
                                // Records the request and returns true, as a successful send
                                // would.
                                return requests.add((BaseReq) args[0]);
                            case "getWXAppSupportAPI":
                                return 0;
                            default:
                                // Any other method returns false when it returns boolean and null
                                // otherwise; a method returning another primitive would fail to
                                // unbox null.
                                return method.getReturnType() == boolean.class ? false : null;
                        }
                    });
        }
    }

    /** Weibo takes the message; its answer comes back as an intent. */
    @Implements(WbShareHandler.class)
    public static class WeiboApp {
        /**
         * Keeps the message; nothing answers here, because Weibo's answer arrives later as an
         * intent to the entry screen.
         */
        static final List<WeiboMultiMessage> messages = new ArrayList<>();

        @Implementation
        protected void shareMessage(WeiboMultiMessage message, boolean clientOnly) {
            messages.add(message);
        }
    }

    /** Douyin comes back to its entry screen with a share answer. */
    @Implements(DouYinOpenApi.class)
    public static class DouYinApp {
        /**
         * Set by a test before the entry screen opens, since handleIntent passes whatever is
         * stored here.
         */
        static Share.Response answer;

        @Implementation
        protected boolean handleIntent(Intent intent, IApiEventHandler handler) {
            // Passes the stored answer to the handler at once, however the entry screen was
            // started.
            handler.onResp(answer);
            return true;
        }
    }

    // The share outcomes in the order they arrive: success, failed or cancel.
    private final List<String> results = new ArrayList<>();
    // The callback in place when this instance is built, put back in tearDown so other tests see
    // it.
    private final SharePluginCallback previous = PlatformSharePlugin.sharePluginCallback;
    private Activity activity;

    @Before
    public void setUp() {
        QqApp.shares.clear();
        WeiboApp.messages.clear();
        WechatApp.requests.clear();
        // The static callback is replaced before any share, so every answer in the test lands in
        // results.
        PlatformSharePlugin.sharePluginCallback = new SharePluginCallback() {
            @Override
            public void shareSuccess() {
                results.add("success");
            }

            @Override
            public void shareFailed() {
                results.add("failed");
            }

            @Override
            public void shareCancel() {
                results.add("cancel");
            }
        };
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        PlatformSharePlugin.sharePluginCallback = previous;
    }

    // Adds a package to Robolectric's package manager, so the app's installed check finds it.
    private void install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        shadowOf(activity.getPackageManager()).installPackage(info);
    }

    // A link share with title, description, link and cover image; tests change fields on the
    // result before sharing.
    private ShareData link(int channel) {
        return ShareData.builder()
                .shareChannel(channel)
                .shareType(ShareType.getShareType(2))
                .title("保险课堂")
                .description("三分钟看懂重疾险")
                .linkUrl("https://m.insure-portal.example/article?id=7")
                .imageUrl("https://img.insure-portal.example/cover.jpg")
                .build();
    }

    /** The entry screen the share started, opened as the system opens it. */
    private <T extends Activity> ActivityController<T> openStarted(Class<T> entry) {
        // Removes the next started intent, checks it targets the expected entry screen, and builds
        // that screen with the same intent.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(entry.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(entry, started).setup();
    }

    @Test
    public void qqShareHandsTheLinkToQqAndReportsItsAnswer() {
        // QQ must be installed first, or the entry screen shows the not-installed message and
        // shares nothing.
        install(Tencent.QQ_PACKAGE);
        link(ShareChannel.QQ).share(activity);
        ActivityController<QqEntryActivity> entry = openStarted(QqEntryActivity.class);

        Bundle sent = QqApp.shares.get(0);
        // The share sends req_type 1 and cflag 2 in the Bundle.
        assertEquals(1, sent.getInt("req_type"));
        assertEquals("保险课堂", sent.getString("title"));
        assertEquals("三分钟看懂重疾险", sent.getString("summary"));
        assertEquals("https://m.insure-portal.example/article?id=7", sent.getString("targetUrl"));
        assertEquals("https://img.insure-portal.example/cover.jpg", sent.getString("imageUrl"));
        assertEquals(2, sent.getInt("cflag"));
        assertEquals("[success]", results.toString());
        // After the answer the entry screen finishes itself.
        assertTrue(entry.get().isFinishing());
    }

    @Test
    public void wechatShareHandsTheLinkToWechatForAFriendOrTheMoments() {
        // Both WeChat channels go through the same plugin; only the scene differs.
        for (int channel : new int[]{ShareChannel.WECHAT, ShareChannel.WECHAT_FRIENDS}) {
            ShareData page = link(channel);
            // With no image URL the thumbnail comes from the app icon, so nothing is fetched from
            // the web.
            page.setImageUrl(null); // the thumbnail is then the app's icon (a web image is downloaded first)
            page.share(activity);
        }

        SendMessageToWX.Req friend = (SendMessageToWX.Req) WechatApp.requests.get(0);
        WXWebpageObject page = (WXWebpageObject) friend.message.mediaObject;
        assertEquals("https://m.insure-portal.example/article?id=7", page.webpageUrl);
        assertEquals("保险课堂", friend.message.title);
        assertEquals("三分钟看懂重疾险", friend.message.description);
        // A thumbnail was built and attached.
        assertTrue(friend.message.thumbData.length > 0);
        // WECHAT sends to a single chat, and WECHAT_FRIENDS to the timeline.
        assertEquals(SendMessageToWX.Req.WXSceneSession, friend.scene);
        assertEquals(SendMessageToWX.Req.WXSceneTimeline, ((SendMessageToWX.Req) WechatApp.requests.get(1)).scene);
    }

    @Test
    public void weiboShareHandsTheWebPageToWeiboAndReportsItsAnswer() {
        install("com.sina.weibo");
        ShareData page = link(ShareChannel.WEIBO);
        page.setImageUrl(null);
        page.share(activity);
        ActivityController<WeiBoEntryActivity> entry = openStarted(WeiBoEntryActivity.class);

        BaseMediaObject sent = WeiboApp.messages.get(0).mediaObject;
        assertEquals("保险课堂", sent.title);
        assertEquals("三分钟看懂重疾险", sent.description);
        assertEquals("https://m.insure-portal.example/article?id=7", sent.actionUrl);
        // The app icon is scaled to a 150-pixel-wide thumbnail.
        assertEquals(150, sent.thumbImage.getWidth());
        // An empty intent carries no Weibo answer, and the share reports it as failed.
        entry.newIntent(new Intent());
        assertEquals("[failed]", results.toString());
        assertTrue(entry.get().isFinishing());
    }

    @Test
    public void douyinShareAnswerComesBackThroughItsEntryScreen() {
        DouYinApp.answer = new Share.Response();
        // An answer with errorCode -2 is reported as failed.
        DouYinApp.answer.errorCode = -2;
        ActivityController<DouYinEntryActivity> entry =
                Robolectric.buildActivity(DouYinEntryActivity.class, new Intent()).setup();

        assertEquals("[failed]", results.toString());
        assertTrue(entry.get().isFinishing());
    }

    @Test
    public void qqAndWeiboNotInstalledSaySoAndShareNothing() {
        // Without QQ installed the entry screen still opens, shows the not-installed message and
        // finishes.
        link(ShareChannel.QQ).share(activity);
        assertTrue(openStarted(QqEntryActivity.class).get().isFinishing());
        assertEquals("QQ平台未安装", ShadowToast.getTextOfLatestToast());

        link(ShareChannel.WEIBO).share(activity);
        assertTrue(openStarted(WeiBoEntryActivity.class).get().isFinishing());
        assertEquals("微博平台未安装", ShadowToast.getTextOfLatestToast());
        // Neither SDK received anything, and no outcome was reported.
        assertTrue(QqApp.shares.isEmpty());
        assertTrue(WeiboApp.messages.isEmpty());
        assertTrue(results.isEmpty());
    }
}
