/*
 * Shows four message-notification switches (policy, service, popular activity, system) and keeps
 * each icon's selected state in step with a per-user setting stored on the server. On creation the
 * views are bound, click listeners are attached and the current settings are fetched with
 * requestSettingInfo. A click logs one event to three trackers and then calls updateSetting with
 * the opposite of the icon's current state. Both the query callback and a successful update go
 * through modifyButtonStatus, which is the only place a row is made visible and an icon's
 * selection changes.
 */
package com.obroto.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSONObject;
import com.obroto.dolly.R;
import com.obroto.http.core.HttpHelper;
import com.obroto.http.core.ICallback;
import com.obroto.log.DLog;
import com.obroto.log.EsLog;
import com.obroto.monitor.umeng.UMAgent;
import com.obroto.point.PointManager;
import com.obroto.point.StandardLog;
import com.obroto.utils.DollyToast;

import java.util.HashMap;

public class MessageSettingActivity extends BaseActivity {

    /**
     * Each row is made visible only by modifyButtonStatus, so a row whose setting never arrives
     * keeps the visibility given by the layout.
     */
    private LinearLayout llOrderNotice, llServiceNotice, llHotActive, llSystemNotice;
    private ImageView ivOrderNotice, ivServiceNotice, ivHotActive, ivSystemNotice;

    /**
     * These strings serve both as the configKey sent to api/updateMsgConfig and as the field names
     * read from the data object of api/queryMsgConfig, so each must match the server's key
     * exactly.
     */
    public static final String KEY_ORDER_NOTICE = "policy_notice";           //保单通知
    public static final String KEY_SERVICE_NOTICE = "service_notice";        //服务通知
    public static final String KEY_HOT_ACTIVE = "popular_activity";             //热门活动
    public static final String KEY_SYSTEM_NOTICE = "system_notice";          //系统通知

    /**
     * Starts the screen with a plain Intent; it needs no extras because every setting is loaded
     * from the server.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, MessageSettingActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_setting);
        // initView also starts the settings request, so it must run after setContentView has
        // inflated the views it looks up.
        initView();
    }

    private void initView() {
        llOrderNotice = findViewById(R.id.ll_order_notice_label);
        llServiceNotice = findViewById(R.id.ll_service_notice_label);
        llHotActive = findViewById(R.id.ll_hot_active_label);
        llSystemNotice = findViewById(R.id.ll_system_notice_label);
        ivOrderNotice = findViewById(R.id.iv_order_notice);
        ivServiceNotice = findViewById(R.id.iv_service_notice);
        ivHotActive = findViewById(R.id.iv_hot_active);
        ivSystemNotice = findViewById(R.id.iv_system_notice);

        // In each listener the selected state at click time picks which pair of event ids is
        // logged, and the request then asks for the inverse; the icon itself is not toggled here.
        ivOrderNotice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (view.isSelected()) {
                    UMAgent.builder().context(mContext)
                            .eventId("message_sysinsopen_CLICK")
                            .send();
                    EsLog.builder().target("message_sysinsopen_CLICK")
                            .eventTypeName("消息_设置保单打开_点击")
                            .click().save();
                    StandardLog.click()
                            .setRefer(PointManager.previousPage).setUrl(PointManager.currentPage)
                            .target("message_sysinsopen_CLICK")
                            .eventTypeName("消息_设置保单打开_点击")
                            .save();
                } else {
                    UMAgent.builder().context(mContext)
                            .eventId("message_sysinsclose_CLICK")
                            .send();
                    EsLog.builder().target("message_sysinsclose_CLICK")
                            .eventTypeName("消息_设置保单关闭_点击")
                            .click().save();
                    StandardLog.click()
                            .setRefer(PointManager.previousPage).setUrl(PointManager.currentPage)
                            .target("message_sysinsclose_CLICK")
                            .eventTypeName("消息_设置保单关闭_点击")
                            .save();
                }
                // For example, if the icon is selected, this sends "N" for policy_notice, and the
                // icon becomes unselected only after the server reports success.
                updateSetting(KEY_ORDER_NOTICE, !view.isSelected());
            }
        });
        ivServiceNotice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (view.isSelected()) {
                    UMAgent.builder().context(mContext)
                            .eventId("message_sysseropen_CLICK")
                            .send();
                    EsLog.builder().target("message_sysseropen_CLICK")
                            .eventTypeName("消息_设置服务通知打开_点击")
                            .click().save();
                    StandardLog.click()
                            .setRefer(PointManager.previousPage).setUrl(PointManager.currentPage)
                            .target("message_sysseropen_CLICK")
                            .eventTypeName("消息_设置服务通知打开_点击")
                            .save();
                } else {
                    UMAgent.builder().context(mContext)
                            .eventId("message_sysserclose_CLICK")
                            .send();
                    EsLog.builder().target("message_sysserclose_CLICK")
                            .eventTypeName("消息_设置服务通知关闭_点击")
                            .click().save();
                    StandardLog.click()
                            .setRefer(PointManager.previousPage).setUrl(PointManager.currentPage)
                            .target("message_sysserclose_CLICK")
                            .eventTypeName("消息_设置服务通知关闭_点击")
                            .save();
                }
                // Same flow as the policy switch: the request carries the inverse of the current
                // state for service_notice.
                updateSetting(KEY_SERVICE_NOTICE, !view.isSelected());
            }
        });
        ivHotActive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (view.isSelected()) {
                    UMAgent.builder().context(mContext)
                            .eventId("message_sysactopen_CLICK")
                            .send();
                    EsLog.builder().target("message_sysactopen_CLICK")
                            .eventTypeName("消息_设置热门活动打开_点击")
                            .click().save();
                    StandardLog.click()
                            .setRefer(PointManager.previousPage).setUrl(PointManager.currentPage)
                            .target("message_sysactopen_CLICK")
                            .eventTypeName("消息_设置热门活动打开_点击")
                            .save();
                } else {
                    UMAgent.builder().context(mContext)
                            .eventId("message_sysactclose_CLICK")
                            .send();
                    EsLog.builder().target("message_sysactclose_CLICK")
                            .eventTypeName("消息_设置热门活动关闭_点击")
                            .click().save();
                    StandardLog.click()
                            .setRefer(PointManager.previousPage).setUrl(PointManager.currentPage)
                            .target("message_sysactclose_CLICK")
                            .eventTypeName("消息_设置热门活动关闭_点击")
                            .save();
                }
                // Same flow for popular_activity: the request carries the inverse of the current
                // state.
                updateSetting(KEY_HOT_ACTIVE, !view.isSelected());
            }
        });
        ivSystemNotice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (view.isSelected()) {
                    UMAgent.builder().context(mContext)
                            .eventId("message_sysopen_CLICK")
                            .send();
                    EsLog.builder().target("message_sysopen_CLICK")
                            .eventTypeName("消息_设置系统通知打开_点击")
                            .click().save();
                    StandardLog.click()
                            .setRefer(PointManager.previousPage).setUrl(PointManager.currentPage)
                            .target("message_sysopen_CLICK")
                            .eventTypeName("消息_设置系统通知打开_点击")
                            .save();
                } else {
                    UMAgent.builder().context(mContext)
                            .eventId("message_sysclose_CLICK")
                            .send();
                    EsLog.builder().target("message_sysclose_CLICK")
                            .eventTypeName("消息_设置系统通知关闭_点击")
                            .click().save();
                    StandardLog.click()
                            .setRefer(PointManager.previousPage).setUrl(PointManager.currentPage)
                            .target("message_sysclose_CLICK")
                            .eventTypeName("消息_设置系统通知关闭_点击")
                            .save();
                }
                // Same flow for system_notice: the request carries the inverse of the current
                // state.
                updateSetting(KEY_SYSTEM_NOTICE, !view.isSelected());
            }
        });
        // The request is issued only after all four views are bound, because its callback goes
        // through modifyButtonStatus, which reads those fields.
        requestSettingInfo();
    }

    /**
     * 更新消息设置
     */
    private void updateSetting(final String buttonKey, final boolean selected) {

        // The form body has two fields: configKey, which is one of the KEY_ constants, and
        // configValue.
        HashMap<String, String> map = new HashMap<>();
        map.put("configKey", buttonKey);
        String value;
        // The switch state is encoded as "Y" for on and "N" for off, the same encoding that
        // requestSettingInfo decodes.
        if (selected) {
            value = "Y";
        } else {
            value = "N";
        }
        map.put("configValue", value);
        HttpHelper.getInstance().post("api/updateMsgConfig", map, new ICallback() {

            @Override
            public void onSuccess(String result) {
                JSONObject jsonObject = JSONObject.parseObject(result);
                // fastjson's getBooleanValue yields false when "success" is missing or null, so an
                // answer without that field counts as a failed change.
                if (jsonObject.getBooleanValue("success")) {
                    // The icon flips only after the server confirms the change, so the screen
                    // never shows a state the server rejected.
                    modifyButtonStatus(buttonKey, selected);
                    DollyToast.showToast("修改成功");
                } else {
                    DollyToast.showToast("修改失败");
                }
            }

            // On a transport failure the icon stays as it was and no toast is shown.
            @Override
            public void onFailure(int errorCode, String msg) {

            }
        });
    }

    /**
     * 修改按键状态
     */
    private void modifyButtonStatus(final String buttonKey, final boolean selected) {
        // The view changes run through the inherited handler rather than directly, because this
        // method is called from network callbacks.
        handler.post(new Runnable() {
            @Override
            public void run() {
                // A key that matches none of the four constants changes nothing.
                if (KEY_ORDER_NOTICE.equals(buttonKey)) {
                    llOrderNotice.setVisibility(View.VISIBLE);
                    ivOrderNotice.setSelected(selected);
                } else if (KEY_SERVICE_NOTICE.equals(buttonKey)) {
                    llServiceNotice.setVisibility(View.VISIBLE);
                    ivServiceNotice.setSelected(selected);
                } else if (KEY_HOT_ACTIVE.equals(buttonKey)) {
                    llHotActive.setVisibility(View.VISIBLE);
                    ivHotActive.setSelected(selected);
                } else if (KEY_SYSTEM_NOTICE.equals(buttonKey)) {
                    llSystemNotice.setVisibility(View.VISIBLE);
                    ivSystemNotice.setSelected(selected);
                }
            }
        });
    }

    /**
     * 获取设置信息
     */
    private void requestSettingInfo() {

        // The query sends no parameters and depends only on the session that HttpHelper carries.
        HttpHelper.getInstance().post("api/queryMsgConfig", null, new ICallback() {

            @Override
            public void onSuccess(String result) {
                JSONObject jsonObject = JSONObject.parseObject(result);
                JSONObject data = jsonObject.getJSONObject("data");
                // If the response has no data object, none of the rows is made visible or updated.
                if (data != null) {
                    // A missing key counts as on, and any value other than "Y" counts as off. For
                    // example, data {"policy_notice":"N"} turns the policy icon off and the other
                    // three icons on.
                    if (data.containsKey(KEY_ORDER_NOTICE)) {
                        modifyButtonStatus(KEY_ORDER_NOTICE, "Y".equals(data.getString(KEY_ORDER_NOTICE)));
                    } else {
                        modifyButtonStatus(KEY_ORDER_NOTICE, true);
                    }
                    if (data.containsKey(KEY_SERVICE_NOTICE)) {
                        modifyButtonStatus(KEY_SERVICE_NOTICE, "Y".equals(data.getString(KEY_SERVICE_NOTICE)));
                    } else {
                        modifyButtonStatus(KEY_SERVICE_NOTICE, true);
                    }
                    if (data.containsKey(KEY_HOT_ACTIVE)) {
                        modifyButtonStatus(KEY_HOT_ACTIVE, "Y".equals(data.getString(KEY_HOT_ACTIVE)));
                    } else {
                        modifyButtonStatus(KEY_HOT_ACTIVE, true);
                    }
                    if (data.containsKey(KEY_SYSTEM_NOTICE)) {
                        modifyButtonStatus(KEY_SYSTEM_NOTICE, "Y".equals(data.getString(KEY_SYSTEM_NOTICE)));
                    } else {
                        modifyButtonStatus(KEY_SYSTEM_NOTICE, true);
                    }
                }
            }

            @Override
            public void onFailure(int errorCode, String msg) {
                // A failed query is only logged, so the rows stay as the layout left them.
                DLog.d("===>10", msg);
            }
        });

    }
}
