/*
 * Registers with Huawei push. register starts a background thread that reads the app id from the
 * AGConnect config and asks HmsInstanceId for an "HCM" token. A non-empty token is stored under
 * key_push_token in SPUtils, and bindServer then reads it back and hands it to
 * DollyPushManager.sendTokenServer. In non-release builds the outcome is posted on the LiveDataBus
 * channel tag_push_register. The alias, tag and unregister methods have empty bodies, and
 * getPushToken returns null.
 */
package com.obroto.JPush.client;

import android.content.Context;
import android.text.TextUtils;

import com.obroto.DollyApplication;
import com.obroto.JPush.DollyPushManager;
import com.obroto.utils.LiveDataBus;
import com.obroto.utils.SPUtils;
import com.huawei.agconnect.config.AGConnectServicesConfig;
import com.huawei.hms.aaid.HmsInstanceId;
import com.huawei.hms.common.ApiException;

/**
 * @description: 华为推送
 */
public class HuaWeiPushClient implements IPushClient {

    private Context mContext;

    public static final String TAG = "===>push";
    public static final String PLATFORM_NAME = "HuaWeiPush";

    @Override
    public void init(Context context) {
        // getToken reads mContext on its own thread, so init must be called before register.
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
        getToken();
    }


    private void getToken() {
        // The token fetch runs on a new thread, so register returns at once; the outcome is seen
        // only through SPUtils, bindServer and the LiveDataBus post.
        new Thread() {
            @Override
            public void run() {

                try {
                    //从agconnect-services.json文件中读取appId
                    String appId = AGConnectServicesConfig.fromContext(mContext).getString("client/app_id");
                    //输入token标识"HCM"
                    String tokenScope = "HCM";
                    String token = HmsInstanceId.getInstance(mContext).getToken(appId, tokenScope);
                    //判断token是否为空
                    if (!TextUtils.isEmpty(token)) {
                        // The token is saved before bindServer because bindServer reads it back
                        // from key_push_token instead of taking it as an argument.
                        SPUtils.getInstance().save("key_push_token", token);
                        bindServer();
                        if (!DollyApplication.isRelease()) {
                            LiveDataBus.get().with("tag_push_register").postValue("华为推送注册成功");
                        }
                    } else {
                        if (!DollyApplication.isRelease()) {
                            LiveDataBus.get().with("tag_push_register").postValue("华为推送注册失败");
                        }
                    }
                } catch (ApiException e) {
                    // An ApiException is only printed: nothing is stored, and unlike the
                    // empty-token case no failure message is posted.
                    e.printStackTrace();
                }
            }
        }.start();
    }

    @Override
    public void unregister() {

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
    public String getPushToken() {
        return null;
    }

    @Override
    public void getAlias() {

    }

    @Override
    public void getTags() {

    }

    @Override
    public String getBrandType() {
        return "HUAWEI";
    }
}
