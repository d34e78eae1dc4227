package com.obroto.dolly.share;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.obroto.dolly.share.constant.ShareChannel;
import com.obroto.dolly.share.constant.ShareType;
import com.obroto.dolly.share.plugins.WechatSharePlugin;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * Shares go the way the app sends them: a page builds ShareData and calls share(activity), which
 * finds the plugin registered for the channel (DollyApplication registers them by class name).
 */
@RunWith(RobolectricTestRunner.class)
public class ShareTest {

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
        SharePluginsManager.getInstance().addSharePlugin(WechatSharePlugin.class.getName());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        link(ShareChannel.getShareChannelByCode("WeChat")).build().share(activity);
        assertEquals("微信平台未安装", ShadowToast.getTextOfLatestToast());

        ShadowToast.reset();
        link(ShareChannel.getShareChannelByCode("WeChat_Moments")).build().share(activity);
        assertEquals("微信平台未安装", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void channelWithNoPluginSharesNothing() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        link(ShareChannel.KUAISHOU).build().share(activity);
        assertEquals("没有找到分享渠道", ShadowToast.getTextOfLatestToast());
    }
}
