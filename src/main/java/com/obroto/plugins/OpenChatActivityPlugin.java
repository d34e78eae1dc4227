/*
 * Opens the chat screen from a JS call. The call's data either becomes a ContactBean for a chat
 * with that user, or is ignored in favour of the default chat.
 */
package com.obroto.plugins;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.obroto.activity.ChatActivity;
import com.obroto.bean.ContactBean;
import com.hy.plugin.HyPlugin;
import com.hy.plugin.JSResponse;
import com.hy.plugin.PluginAnnotation;

/**
 * @Description 打开聊天页：带 userNo 时打开与该用户的会话（参数即 ContactBean 的字段），否则打开私人顾问会话
 */
public class OpenChatActivityPlugin implements HyPlugin {

    /**
     * The plugin holds no state, so creating and destroying it need no work.
     */
    @Override
    public void onCreate() {

    }

    @Override
    public void onDestroy() {

    }

    @PluginAnnotation(name = "insur.openChatPage")
    @Override
    public void receiveJsMsg(JSResponse jsResponse, String pluginName) {
        // A call with no response or no context parameters is dropped without any reply.
        if (jsResponse == null || jsResponse.getContextParam() == null) {
            return;
        }
        Context context = jsResponse.getContextParam().hyView.getContext();
        JSONObject params = jsResponse.getContextParam().data;
        // A missing or empty userNo falls back to the default chat. Otherwise, every field in the
        // data is mapped onto ContactBean by name.
        if (params != null && !TextUtils.isEmpty(params.getString("userNo"))) {
            ChatActivity.start(context, params.toJavaObject(ContactBean.class));
        } else {
            ChatActivity.start(context);
        }
    }
}
