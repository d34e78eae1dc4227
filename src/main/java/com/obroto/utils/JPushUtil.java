/*
 * Sets a non-empty tag as the JPush alias, passing null for the tag set. When the JPush callback
 * reports success, it hands the device's JPush registration ID to DollyPushManager to send to the
 * server.
 */
package com.obroto.utils;

import android.content.Context;
import android.text.TextUtils;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.obroto.JPush.DollyPushManager;

import java.util.Set;

public class JPushUtil {

    public static void setPushTag(Context mContext, String tag) {
        if (!TextUtils.isEmpty(tag)){
            JPushInterface.setAliasAndTags(mContext, tag, null, new TagAliasCallback() {
            @Override
            public void gotResult(int code, String alias, Set<String> tags) {
                // Only code 0 counts as success; any other code sends nothing.
                if (code == 0) {
                    DollyPushManager.getInstance().sendTokenServer(JPushInterface.getRegistrationID(mContext));
                }

            }
        });}
    }

    public static void removeTag(Context mContext) {
        //先不实现
    }

}
