/*
 * Fills the IPushClient slot for Meizu. init stores the Context, register only writes a debug log,
 * and bindServer sends whatever is stored under key_push_token in SPUtils to
 * DollyPushManager.sendTokenServer. Nothing in this class writes that key, so bindServer sends a
 * value saved by other code. The alias, tag and unregister methods have empty bodies, and
 * getPushToken returns null.
 */
package com.obroto.JPush.client;

import android.content.Context;

import com.obroto.JPush.DollyPushManager;
import com.obroto.log.DLog;
import com.obroto.utils.SPUtils;

/**
 * @description: 魅族推送
 */
public class MeizuPushClient implements IPushClient{

    private Context mContext;

    public static final String PLATFORM_NAME = "MeizuPush";

    public static final String MEIZU_APP_ID = "YOUR_MEIZU_APP_ID";
    public static final String MEIZU_APP_KEY = "YOUR_MEIZU_APP_KEY";

    @Override
    public void init(Context context) {
        this.mContext = context;
    }

    @Override
    public String getPlatformName() {
        return PLATFORM_NAME;
    }

    @Override
    public int getPlatformCode() {
        return 0;
    }

    @Override
    public void register() {
        DLog.d("===>meizu","魅族注册");
    }

    @Override
    public void unregister() {

    }

    @Override
    public String getPushToken() {
        return null;
    }

    @Override
    public void bindAlias(String alias) {

    }

    @Override
    public void bindServer() {
        // The token comes from SPUtils rather than the SDK, so the result depends on what another
        // client last saved under key_push_token.
        DollyPushManager.getInstance().sendTokenServer(SPUtils.getInstance().getString("key_push_token"));
    }

    @Override
    public void unBindAlias(String alias) {

    }

    @Override
    public void addTags(String... tags) {

    }

    @Override
    public void deleteTags(String... tags) {

    }

    @Override
    public String getBrandType() {
        return "MEIZU";
    }

    @Override
    public void getAlias() {

    }

    @Override
    public void getTags() {

    }
}
