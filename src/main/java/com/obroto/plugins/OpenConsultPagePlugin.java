/*
 * Opens a native chat for "insur.openConsultPage". The payload is bound into DoctorFromWebBean and
 * mapped onto a ContactBean for an online inquiry with that doctor. ChatActivity.start then opens
 * the chat using the calling view's context. A null response, context or data ends the call
 * silently.
 */
package com.obroto.plugins;

import com.alibaba.fastjson.JSONObject;
import com.obroto.activity.ChatActivity;
import com.obroto.bean.ContactBean;
import com.obroto.bean.DoctorFromWebBean;
import com.hy.plugin.ContextParam;
import com.hy.plugin.HyPlugin;
import com.hy.plugin.JSResponse;
import com.hy.plugin.PluginAnnotation;

/**
 * @Description 打开问诊页
 */
public class OpenConsultPagePlugin implements HyPlugin {

    @Override
    public void onCreate() {

    }

    @Override
    public void onDestroy() {

    }

    @PluginAnnotation(name = "insur.openConsultPage")
    @Override
    public void receiveJsMsg(JSResponse jsResponse, String pluginName) {
        if (jsResponse == null) {
            return;
        }
        ContextParam pluginParam = jsResponse.getContextParam();
        if (pluginParam == null) {
            return;
        }

        JSONObject params = pluginParam.data;
        if (params == null) {
            return;
        }

        // The data is serialized and parsed again so fastjson can bind its fields onto the bean.
        DoctorFromWebBean doctorFromWebBean = JSONObject.parseObject(params.toJSONString(), DoctorFromWebBean.class);

        ContactBean contactBean = new ContactBean();
        contactBean.setUserNo(doctorFromWebBean.getDoctorUserNo());
        contactBean.setUserName(doctorFromWebBean.getDoctorUserName());
        // The doctor's user name also serves as the role name.
        contactBean.setRoleName(doctorFromWebBean.getDoctorUserName());
        contactBean.setChatType(1);
        contactBean.setChatTypeName("online_inquiry");
        // A closed question gives "inValid"; otherwise the chat is "valid".
        contactBean.setChatValid(doctorFromWebBean.isQuestionClosed() ? "inValid" : "valid");
        ChatActivity.start(jsResponse.getContextParam().hyView.getContext(), contactBean);
    }
}
