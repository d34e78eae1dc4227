/*
 * Drives Mi push. register checks the app id and key, then calls MiPushClient.registerPush.
 * getPushToken reads the reg id back from the SDK. bindAlias and unBindAlias keep currentAlias up
 * to date, so each bindAlias first unsets the alias that this object set before. No method here
 * saves key_push_token, so bindServer only sends a value already stored there.
 */
package com.obroto.JPush.client;

import android.content.Context;
import android.text.TextUtils;

import com.obroto.JPush.DollyPushManager;
import com.obroto.log.DLog;
import com.obroto.utils.SPUtils;
import com.xiaomi.mipush.sdk.MiPushClient;

/**
 * 小米推送
 */
public class XiaoMiPushClient implements IPushClient {

    private Context mContext;

    private String mAppId = "YOUR_XIAOMI_APP_ID";

    private String mAppKey = "YOUR_XIAOMI_APP_KEY";

    private String currentAlias = "";

    public static final String PLATFORM_NAME = "MiPush";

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
        // Both values are fields set at construction, so an empty one throws
        // IllegalArgumentException before the SDK is reached.
        if (TextUtils.isEmpty(mAppId) || TextUtils.isEmpty(mAppKey)) {
            throw new IllegalArgumentException("xiaomi push appId or appKey is empty");
        }
        MiPushClient.registerPush(mContext, mAppId, mAppKey);
    }

    @Override
    public void unregister() {
        MiPushClient.unregisterPush(mContext);
    }

    @Override
    public String getPushToken() {
        return MiPushClient.getRegId(mContext);
    }

    @Override
    public void bindAlias(String alias) {
        DLog.d("===>push", alias);
        // An earlier alias is removed first: binding "A" and then "B" unsets "A" before setting
        // "B", which leaves currentAlias as "B".
        if (!TextUtils.isEmpty(currentAlias)) {
            unBindAlias(currentAlias);
        }
        MiPushClient.setAlias(mContext, alias, null);
        currentAlias = alias;
    }

    @Override
    public void bindServer() {
        DollyPushManager.getInstance().sendTokenServer(SPUtils.getInstance().getString("key_push_token"));
    }

    @Override
    public void unBindAlias(String alias) {
        // Clears currentAlias whichever alias is passed, so a later bindAlias will not try to
        // unset it again.
        MiPushClient.unsetAlias(mContext, alias, null);
        currentAlias = "";
    }

    @Override
    public void addTags(String... tags) {
        // Only tags[0] is subscribed, so any further tags are ignored, and calling with no tags
        // throws ArrayIndexOutOfBoundsException.
        MiPushClient.subscribe(mContext, tags[0], null);
    }

    @Override
    public void deleteTags(String... tags) {
        // deleteTags follows the same first-tag-only rule as addTags.
        MiPushClient.unsubscribe(mContext, tags[0], null);
    }

    @Override
    public String getBrandType() {
        return "XIAOMI";
    }

    /**
     * 别名获取
     */
    @Override
    public void getAlias() {

    }

    @Override
    public void getTags() {

    }
}
