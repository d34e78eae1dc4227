/*
 * Shows three on/off icons for the notification channels "sms", "wxTemp" and "stationBanner", each
 * kept in step with a per-channel blacklist on the server. onCreate wires the icons, sets them all
 * to on, then sends one checkHasBlackList query per channel. A click sends updateBlackList asking
 * for the opposite state, and the icon flips only after the server confirms. Network callbacks
 * pass their view changes to the inherited handler. onResume separately shows a prompt whenever
 * SettingUtil reports notifications as closed.
 */
package com.obroto.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.obroto.dolly.R;
import com.obroto.http.core.HttpHelper;
import com.obroto.http.core.ICallback;
import com.obroto.utils.DollyToast;
import com.obroto.utils.SettingUtil;

import java.util.HashMap;

public class NoticeRemindActivity extends BaseActivity {

    /**
     * Row prompting the user to open the notification setting; onResume shows or hides it together
     * with tvTmpTips.
     */
    private LinearLayout llSystemNotice;
    /**
     * A selected icon means the channel is enabled, not blacklisted. After the initial default,
     * only a server response changes an icon.
     */
    private ImageView ivWechatNotice, ivSmsNotice, ivInnerPushNotice;
    private TextView tvTmpTips;

    public static void start(Context context) {
        context.startActivity(new Intent(context, NoticeRemindActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notice_remind);

        llSystemNotice = findViewById(R.id.ll_system_notice);
        TextView tvOpenSystemNotice = findViewById(R.id.tv_open_system_notice);
        tvTmpTips = findViewById(R.id.tv_tmp_tips);
        // Opens the app's settings; onResume reads the notification state again when the user
        // returns.
        tvOpenSystemNotice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SettingUtil.openSetting((Activity) mContext);
            }
        });

        ivWechatNotice = findViewById(R.id.iv_wechat_notice);
        // Stays on until getWechatNoticeConfig gets an answer, and also stays on if that call
        // fails or returns a nonzero status.
        ivWechatNotice.setSelected(true);
        ivWechatNotice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Requests the opposite of the current state without changing the icon here, so
                // two quick taps both send the same request.
                setWechatNoticeConfig(!view.isSelected());
            }
        });

        ivSmsNotice = findViewById(R.id.iv_sms_notice);
        ivSmsNotice.setSelected(true);
        ivSmsNotice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setSmsNoticeConfig(!view.isSelected());
            }
        });

        ivInnerPushNotice = findViewById(R.id.iv_inner_push_notice);
        ivInnerPushNotice.setSelected(true);
        ivInnerPushNotice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setInnerPushConfig(!view.isSelected());
            }
        });

        // The three queries run independently and may answer in any order; each one only touches
        // its own icon.
        getWechatNoticeConfig();
        getSmsNoticeConfig();
        getInnerPushConfig();
    }

    @Override
    public String recordPageName() {
        return "notification_alert";
    }

    /**
     * Asks the server to take "sms" off or put it on the blacklist: selected=true sends
     * action=open, false sends action=close.
     */
    private void setSmsNoticeConfig(final boolean selected) {
        HashMap<String, String> parameters = new HashMap<>();
        parameters.put("action", selected ? "open" : "close");
        parameters.put("channel", "sms");
        HttpHelper.getInstance().post("api/updateBlackList", parameters, new ICallback() {
            @Override
            public void onSuccess(String response) {
                JSONObject modelJson = JSONObject.parseObject(response);
                // The data field says whether the update took; fastjson reads a missing field as
                // false, so that counts as a failure.
                final boolean success = modelJson.getBooleanValue("data");
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (success) {
                            // The icon moves only on confirmation, so after a failed update it
                            // keeps its previous state.
                            ivSmsNotice.setSelected(selected);
                            DollyToast.showToast("修改成功");
                        } else {
                            DollyToast.showToast("修改失败");
                        }
                    }
                });
            }

            // Transport failures leave the icon as it was and show no toast.
            @Override
            public void onFailure(int rawStatus, String errMsg) {

            }
        });
    }

    /**
     * Same flow as setSmsNoticeConfig for channel "wxTemp", updating ivWechatNotice.
     */
    private void setWechatNoticeConfig(final boolean selected) {
        HashMap<String, String> parameters = new HashMap<>();
        parameters.put("action", selected ? "open" : "close");
        parameters.put("channel", "wxTemp");
        HttpHelper.getInstance().post("api/updateBlackList", parameters, new ICallback() {
            @Override
            public void onSuccess(String response) {
                JSONObject modelJson = JSONObject.parseObject(response);
                final boolean success = modelJson.getBooleanValue("data");
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (success) {
                            ivWechatNotice.setSelected(selected);
                            DollyToast.showToast("修改成功");
                        } else {
                            DollyToast.showToast("修改失败");
                        }
                    }
                });
            }

            @Override
            public void onFailure(int rawStatus, String errMsg) {

            }
        });
    }

    /**
     * Same flow as setSmsNoticeConfig for channel "stationBanner", updating ivInnerPushNotice.
     */
    private void setInnerPushConfig(final boolean selected) {
        HashMap<String, String> parameters = new HashMap<>();
        parameters.put("action", selected ? "open" : "close");
        parameters.put("channel", "stationBanner");
        HttpHelper.getInstance().post("api/updateBlackList", parameters, new ICallback() {
            @Override
            public void onSuccess(String response) {
                JSONObject modelJson = JSONObject.parseObject(response);
                final boolean success = modelJson.getBooleanValue("data");
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (success) {
                            ivInnerPushNotice.setSelected(selected);
                            DollyToast.showToast("修改成功");
                        } else {
                            DollyToast.showToast("修改失败");
                        }
                    }
                });
            }

            @Override
            public void onFailure(int rawStatus, String errMsg) {

            }
        });
    }

    /**
     * Asks whether "sms" is blacklisted. The icon shows the inverse: data=true (blacklisted)
     * leaves it unselected, meaning off.
     */
    private void getSmsNoticeConfig() {
        HashMap<String, String> parameters = new HashMap<>();
        parameters.put("channel", "sms");
        HttpHelper.getInstance().post("api/checkHasBlackList", parameters, new ICallback() {
            @Override
            public void onSuccess(String response) {
                final JSONObject modelJson = JSONObject.parseObject(response);
                // Any status other than 0 is ignored, so the icon keeps its default on state.
                if (modelJson.getIntValue("status") == 0) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            ivSmsNotice.setSelected(!modelJson.getBooleanValue("data"));
                        }
                    });
                }
            }

            @Override
            public void onFailure(int rawStatus, String errMsg) {

            }
        });
    }

    /**
     * Same query as getSmsNoticeConfig for "wxTemp", setting ivWechatNotice.
     */
    private void getWechatNoticeConfig() {
        HashMap<String, String> parameters = new HashMap<>();
        parameters.put("channel", "wxTemp");
        HttpHelper.getInstance().post("api/checkHasBlackList", parameters, new ICallback() {
            @Override
            public void onSuccess(String response) {
                final JSONObject modelJson = JSONObject.parseObject(response);
                if (modelJson.getIntValue("status") == 0) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            ivWechatNotice.setSelected(!modelJson.getBooleanValue("data"));
                        }
                    });
                }
            }

            @Override
            public void onFailure(int rawStatus, String errMsg) {

            }
        });
    }

    /**
     * Same query as getSmsNoticeConfig for "stationBanner", setting ivInnerPushNotice.
     */
    private void getInnerPushConfig() {
        HashMap<String, String> parameters = new HashMap<>();
        parameters.put("channel", "stationBanner");
        HttpHelper.getInstance().post("api/checkHasBlackList", parameters, new ICallback() {
            @Override
            public void onSuccess(String response) {
                final JSONObject modelJson = JSONObject.parseObject(response);
                if (modelJson.getIntValue("status") == 0) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            ivInnerPushNotice.setSelected(!modelJson.getBooleanValue("data"));
                        }
                    });
                }
            }

            @Override
            public void onFailure(int rawStatus, String errMsg) {

            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the screen, including from settings, so the prompt and tip
        // follow the current setting.
        llSystemNotice.setVisibility(SettingUtil.isNotificationOpen(mContext) ? View.GONE : View.VISIBLE);
        tvTmpTips.setVisibility(SettingUtil.isNotificationOpen(mContext) ? View.GONE : View.VISIBLE);
    }
}
