/*
 * Handles "insur.login" in one of two ways. With a phoneChargeCode it fetches a login popup from
 * api/loginPopup, stores it in GlobalData, notifies listeners and shows the popup on the main
 * thread, then asks api/pushSendMsg once per code. Without a code it opens one-key login as a
 * dialog or a full page. Both paths report the user number back to JavaScript on success. The
 * fields carry context, link and response from receiveJsMsg into later callbacks.
 */
package com.obroto.plugins;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.obroto.activity.OnLoginPluginListener;
import com.obroto.aop.SingleClick;
import com.obroto.bean.BaseEvent;
import com.obroto.bean.HomeSpecialDialogBean;
import com.obroto.db.GlobalData;
import com.obroto.http.core.HttpHelper;
import com.obroto.http.core.ICallback;
import com.obroto.utils.OneKeyLoginUtil;
import com.cydarex.debugtool.log.DebugLog;
import com.hy.plugin.ContextParam;
import com.hy.plugin.HyPlugin;
import com.hy.plugin.JSResponse;
import com.hy.plugin.PluginAnnotation;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;

public class OneKeyLoginPlugin implements HyPlugin {
    /**
     * Calling view's context, kept for showHomeSpecialDialog, which runs later from the handler.
     */
    private Context mContext;
    /**
     * Main-looper handler created in onCreate; the popup path posts through it, so onCreate must
     * run before a call that carries a code.
     */
    private Handler handler;
    /**
     * linkUrl from the latest call, copied onto the popup bean when its config arrives.
     */
    private String linkUrl;
    /**
     * Saved on every call, even calls that later return early. showHomeSpecialDialog replies
     * through it, so a newer call redirects a pending popup's reply.
     */
    private JSResponse localJsResponse;

    @Override
    public void onCreate() {
        handler = new Handler(Looper.getMainLooper());

    }

    @Override
    public void onDestroy() {

    }

    @SingleClick
    @PluginAnnotation(name = "insur.login")
    @Override
    public void receiveJsMsg(final JSResponse jsResponse, String pluginName) {
        if (jsResponse == null) {
            return;
        }
        // Stored before the context and data checks.
        localJsResponse = jsResponse;
        ContextParam pluginParam = jsResponse.getContextParam();
        if (pluginParam == null) {
            return;
        }

        JSONObject params = pluginParam.data;
        if (params == null) {
            return;
        }
        mContext = pluginParam.hyView.getContext();
        // The page URL is passed to the login utility as the referrer.
        String referrer = pluginParam.hyView.getUrl();
        //alert展示弹窗  不为alert时全页面展示
        String loginShowType = params.getString("type");
        //关联弹窗配置后的跳转链接
        linkUrl = params.getString("linkUrl");
        //邀请码
        String invitationCode = params.getString("phoneChargeCode");
        // TextUtils.isEmpty treats null and "" alike: a code such as "A1" takes the popup path,
        // and a missing or empty code logs in directly.
        if (!TextUtils.isEmpty(invitationCode)) {
            requestSpecialDialogConfig(invitationCode);
        } else {
            //透明表单暂时不使用
            params.getBooleanValue("hasActivity");

            // Only the exact value "alert" shows a dialog; any other type, or none, opens the full
            // login page.
            if ("alert".equals(loginShowType)) {
                OneKeyLoginUtil.getInstance().loginDialog(mContext, referrer, new OnLoginPluginListener() {
                    @Override
                    public void onLoginSuccess(String userNo) {
                        JSONObject callbackJson = new JSONObject();
                        callbackJson.put("userNo", userNo);
                        // This path replies through the jsResponse captured from this call, not
                        // the shared field.
                        jsResponse.success(callbackJson);
                    }
                });
            } else {
                OneKeyLoginUtil.getInstance().loginPage(mContext, referrer, new OnLoginPluginListener() {
                    @Override
                    public void onLoginSuccess(String userNo) {
                        JSONObject callbackJson = new JSONObject();
                        callbackJson.put("userNo", userNo);
                        jsResponse.success(callbackJson);
                    }
                });
            }
        }

    }

    /**
     * 获取弹窗配置信息
     *
     * @param invitationCode 活动码
     */
    private void requestSpecialDialogConfig(final String invitationCode) {
        HashMap<String, String> paramsMap = new HashMap<>();
        paramsMap.put("activityCode", invitationCode);
        HttpHelper.getInstance().post("api/loginPopup", paramsMap, new ICallback() {
            @Override
            public void onSuccess(String response) {
                // Without a data object or a loginUrl key, nothing is stored or posted and no
                // popup appears.
                JSONObject data = JSON.parseObject(response).getJSONObject("data");
                if (data == null || !data.containsKey("loginUrl")) {
                    return;
                }
                //保存返回的配置信息
                GlobalData.getInstance().homeSpecialDialogBean = JSON.parseObject(data.toJSONString(), HomeSpecialDialogBean.class);
                if (GlobalData.getInstance().homeSpecialDialogBean != null) {
                    GlobalData.getInstance().homeSpecialDialogBean.linkUrl = linkUrl;
                }
                //通知刷新登录页面
                EventBus.getDefault().post(new BaseEvent("key_linkme_refresh_login_view", GlobalData.getInstance().homeSpecialDialogBean));

                //显示弹窗
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        showHomeSpecialDialog(GlobalData.getInstance().homeSpecialDialogBean);

                        //每个活动码只请求一次发送消息
                        if (!GlobalData.getInstance().alreadyUseActivityCodes.contains(invitationCode)) {
                            GlobalData.getInstance().alreadyUseActivityCodes.add(invitationCode);
                            requestSpecialDialogMessage(invitationCode);
                        }
                    }
                });
            }

            @Override
            public void onFailure(int code, String error) {
            }
        });

    }

    /**
     * Asks the server to send the activity message for this code; a successful response is
     * ignored.
     */
    private void requestSpecialDialogMessage(final String invitationCode) {
        HashMap<String, String> paramsMap = new HashMap<>();
        paramsMap.put("activityCode", invitationCode);
        HttpHelper.getInstance().post("api/pushSendMsg", paramsMap, new ICallback() {
            @Override
            public void onSuccess(String response) {
            }

            @Override
            public void onFailure(int code, String error) {
                //请求失败时移除活动码，以便再次请求
                GlobalData.getInstance().alreadyUseActivityCodes.remove(invitationCode);
            }
        });
    }


    /**
     * 首页定制化弹窗 + 一键登录
     */
    private void showHomeSpecialDialog(HomeSpecialDialogBean oneKeyLoginBean) {
        // The fixed tag "PhoneChargeLoginPlugin" goes to the login utility. The reply goes through
        // localJsResponse, the response saved by the most recent receiveJsMsg call.
        OneKeyLoginUtil.getInstance().loginHomeSpecial(mContext, oneKeyLoginBean, "PhoneChargeLoginPlugin", new OnLoginPluginListener() {
            @Override
            public void onLoginSuccess(String userNo) {
                JSONObject callbackJson = new JSONObject();
                callbackJson.put("userNo", userNo);
                localJsResponse.success(callbackJson);
                DebugLog.dt("登录回调", String.format("登录 userno = %s", userNo));
            }
        });
    }


}
