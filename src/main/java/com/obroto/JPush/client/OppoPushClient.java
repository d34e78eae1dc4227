/*
 * Registers with the Heytap push SDK. init calls HeytapPushManager.init, and register passes the
 * app key and secret along with a callback. When onRegister reports success with a non-empty
 * registerId, that id is saved under key_push_token, and bindServer sends it through
 * DollyPushManager.sendTokenServer. The other callback methods only log or do nothing, and the
 * alias, tag and unregister methods have empty bodies.
 */
package com.obroto.JPush.client;

import android.content.Context;
import android.text.TextUtils;

import com.obroto.JPush.DollyPushManager;
import com.obroto.log.DLog;
import com.obroto.utils.SPUtils;
import com.heytap.msp.push.HeytapPushManager;
import com.heytap.msp.push.callback.ICallBackResultService;

/**
 * @description: Oppo 推送
 */
public class OppoPushClient implements IPushClient {

    private Context mContext;

    public static final String PLATFORM_NAME = "OppoPush";

    public static final String OPPO_APP_KEY = "YOUR_OPPO_APP_KEY";
    public static final String OPPO_APP_SECRET = "YOUR_OPPO_APP_SECRET";

    @Override
    public void init(Context context) {
        this.mContext = context;
        // The SDK is initialised here with mContext, so init must run before register.
        HeytapPushManager.init(mContext, false);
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
        DLog.d("===>oppo","oppo注册");
        // The result arrives later through the callback below, so register returns before any
        // token is stored.
        HeytapPushManager.register(mContext,OPPO_APP_KEY,OPPO_APP_SECRET,new ICallBackResultService() {
            @Override
            public void onRegister(int responseCode, String registerId) {
                // This log runs before the success check, so failed registrations are logged too.
                DLog.d("===>oppo",registerId);
                // registerId is saved and sent only when responseCode reports success. It is stored
                // before bindServer() because bindServer() reads it back from key_push_token.
                if (responseCode != 0 || TextUtils.isEmpty(registerId)) {
                    return;
                }
                SPUtils.getInstance().save("key_push_token", registerId);
                bindServer();
            }

            @Override
            public void onUnRegister(int responseCode) {
                // This only logs; the stored key_push_token is left unchanged.
                DLog.d("===>oppo", String.valueOf(responseCode));
            }

            @Override
            public void onSetPushTime(int responseCode, String pushTime) {

            }

            @Override
            public void onGetPushStatus(int responseCode, int status) {

            }

            @Override
            public void onGetNotificationStatus(int responseCode, int status) {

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
        // bindServer reads the token from SPUtils rather than the SDK, so calling it before a
        // successful onRegister sends whatever was stored earlier.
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
        return "OPPO";
    }

    @Override
    public void getAlias() {

    }

    @Override
    public void getTags() {

    }
}
