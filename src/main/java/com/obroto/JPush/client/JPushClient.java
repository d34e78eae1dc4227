/*
 * Wires the JPush SDK into IPushClient. register initialises JPush and calls bindAlias, which asks
 * for READ_PHONE_STATE and, on either answer, sets the user number from HyUtils as the alias.
 * tagAliasCallback receives the result: on code 0 it sends the JPush registration id to
 * DollyPushManager.sendTokenServer, and on 6002 it hands the alias to handler for a delayed retry
 * that reuses the same callback. bindServer instead tags the device with the user number through
 * JPushUtil.
 */
package com.obroto.JPush.client;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.obroto.JPush.DollyPushManager;
import com.obroto.utils.JPushUtil;
import com.obroto.utils.permission.PermissionCallback;
import com.obroto.utils.permission.PermissionUtil;
import com.hy.contacts.HyUtils;

import java.util.List;
import java.util.Set;

/**
 * 极光推送
 */

public class JPushClient implements IPushClient {

    private Context mContext;

    public static final String PLATFORM_NAME = "JPush";

    @Override
    public void init(Context context) {
        // register, bindAlias, both callbacks and the handler all use this context, so init must
        // come first.
        this.mContext = context;
    }

    @Override
    public String getPlatformName() {
        return null;
    }

    @Override
    public int getPlatformCode() {
        return 0;
    }

    @Override
    public void register() {
        JPushInterface.init(mContext);
        // The empty-string argument is never read, because bindAlias always takes the user number
        // from HyUtils instead of its parameter.
        bindAlias("");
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
        // allow and deny run the same code, so the permission answer never stops alias binding;
        // the alias is set only after an answer arrives.
        PermissionUtil.builder()
                .context(mContext)
                .permission("android.permission.READ_PHONE_STATE")
                .build()
                .request(new PermissionCallback() {
                    @Override
                    public void allow() {
                        String userNo = HyUtils.getUserNo();
                        // If the user number is null or empty, nothing is set, so tagAliasCallback
                        // never fires and no registration id is sent.
                        if (!TextUtils.isEmpty(userNo)) {
                            JPushInterface.setAliasAndTags(mContext, userNo, null, tagAliasCallback);
                        }
                    }

                    @Override
                    public void deny(List<String> permissions) {
                        String userNo = HyUtils.getUserNo();
                        if (!TextUtils.isEmpty(userNo)) {
                            JPushInterface.setAliasAndTags(mContext, userNo, null, tagAliasCallback);
                        }
                    }
                });
    }

    @Override
    public void bindServer() {
        JPushUtil.setPushTag(mContext, HyUtils.getUserNo());
    }

    @Override
    public void unBindAlias(String alias) {

        // The alias argument is ignored; deleteAlias acts on whatever alias is currently set, with
        // sequence 0.
        JPushInterface.deleteAlias(mContext, 0);
    }

    @Override
    public void addTags(String... tags) {

    }

    @Override
    public void deleteTags(String... tags) {

    }

    @Override
    public String getBrandType() {
        return "JIGUANG";
    }

    @Override
    public void getAlias() {

    }

    @Override
    public void getTags() {

    }

    /**
     * 极光 推送 alias 回调
     */
    private TagAliasCallback tagAliasCallback = new TagAliasCallback() {
        @Override
        public void gotResult(int code, String alias, Set<String> tags) {
            switch (code) {
                case 0:
                    // 极光推送 成功
                    DollyPushManager.getInstance().sendTokenServer(JPushInterface.getRegistrationID(mContext));
                    break;
                // Retries the same alias after 10 * 1000 = 10,000 ms. The retry uses the same
                // callback, so each further 6002 schedules another try; all other codes are
                // dropped.
                case 6002:
                    // 10 秒后重试
                    handler.sendMessageDelayed(handler.obtainMessage(0, alias), 10 * 1000);
                    break;
            }
        }
    };

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        // Runs on the Looper of the thread that created this Handler, and re-sends the alias with
        // no tags, which closes the retry loop with tagAliasCallback.
        @Override
        public void handleMessage(Message msg) {
            // msg.obj holds the alias passed to obtainMessage(0, alias).
            JPushInterface.setAliasAndTags(mContext, String.valueOf(msg.obj), null, tagAliasCallback);
        }
    };
}
