/*
 * Registers with vivo push. init initialises PushClient, and register turns push on with a
 * listener. When the listener reports state 0, the reg id from PushClient is saved under
 * key_push_token and bindServer sends it through DollyPushManager.sendTokenServer; any other state
 * is only logged. The alias, tag and unregister methods have empty bodies, and getPushToken
 * returns null.
 */
package com.obroto.JPush.client;

import android.content.Context;

import com.obroto.JPush.DollyPushManager;
import com.obroto.log.DLog;
import com.obroto.utils.SPUtils;
import com.vivo.push.IPushActionListener;
import com.vivo.push.PushClient;

/**
 * @description: vivo推送
 */
public class VivoPushClient implements IPushClient {

    public static final String PLATFORM_NAME = "VivoPush";

    private Context mContext;

    @Override
    public void init(Context context) {
        this.mContext = context;
        DLog.d("init");
        // register looks up PushClient again with mContext, so init has to run first.
        PushClient.getInstance(mContext).initialize();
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
        DLog.d("开始注册");
        PushClient.getInstance(mContext).turnOnPush(new IPushActionListener() {
            @Override
            public void onStateChanged(int state) {
                if (state == 0) {
                    DLog.d("注册success");
                    // The reg id is stored without an emptiness check, then read back from
                    // key_push_token by bindServer.
                    SPUtils.getInstance().save("key_push_token", PushClient.getInstance(mContext).getRegId());
                    bindServer();
                } else {
                    // A non-zero state stores nothing, so the previously saved key_push_token
                    // stays in place.
                    DLog.d("注册failed" + state);
                }
            }
        });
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
        return "VIVO";
    }

    @Override
    public void getAlias() {

    }

    @Override
    public void getTags() {

    }
}
