/*
 * Shows the account's masked phone number and its WeChat binding, and leads to changing the phone,
 * binding or unbinding WeChat, and the account closing screen. getUserAccountInfo loads both
 * values and keeps the phone in virtualPhone, which the close-account entry needs before it can
 * open. A successful bind, unbind or phone change reloads that info. Binding takes two steps:
 * bindClickListener sends a WeChat auth request, and the code that comes back arrives through
 * onReceiveEvent as key_wx_code, from where checkWxLogin posts it to the server.
 */
package com.obroto.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.obroto.dolly.R;
import com.obroto.http.core.HttpHelper;
import com.obroto.http.core.ICallback;
import com.obroto.log.DLog;
import com.obroto.utils.DollyToast;
import com.obroto.utils.DollyUtils;
import com.obroto.utils.dialog.DialogUtil;
import com.obroto.utils.dialog.IDialog;
import com.obroto.utils.dialog.OnDialogClickListener;
import com.obroto.utils.dialog.SimpleDialog;
import com.obroto.view.SettingView;
import com.hy.share.WeChatUtil;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import java.util.HashMap;
import java.util.Map;

public class AccountSecurityActivity extends BaseActivity {

    private SettingView svPhone;
    private SettingView svWx;
    /**
     * Raw number from the last successful account load. Until that load arrives, the close-account
     * entry only shows a toast.
     */
    private String virtualPhone;


    public static void start(Context context) {
        context.startActivity(new Intent(context, AccountSecurityActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_security);
        initView();
        getUserAccountInfo();
    }

    /**
     * Sends platformType 7 and reads mobile and wxNickname from data. The view update is posted
     * through handler. A failure is only logged, so the values already on screen stay.
     */
    private void getUserAccountInfo() {
        Map<String, String> params = new HashMap<>();
        params.put("platformType", "7");
        HttpHelper.getInstance().post("api/userIphone", params, new ICallback() {
            @Override
            public void onSuccess(String response) {
                JSONObject jsonObject = JSONObject.parseObject(response);
                JSONObject dataJson = jsonObject.getJSONObject("data");
                virtualPhone = dataJson.getString("mobile");
                final String wxNickName = dataJson.getString("wxNickname");
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        bindUserAccountInfo(virtualPhone, wxNickName);
                    }
                });
            }

            @Override
            public void onFailure(int code, String msg) {
                DLog.d("===>", msg);
            }
        });
    }

    /**
     * Masks a number such as 12345678901 to 123*****901. A number shorter than 11 characters
     * throws, and the full string is shown instead.
     */
    private void bindUserAccountInfo(String phone, String wxNickName) {
        try {
            svPhone.setTailName(phone.substring(0,3)+"*****"+phone.substring(8, 11));
        }catch (Exception e){
            e.printStackTrace();
            svPhone.setTailName(phone);
        }
        TextView tailView = svWx.getTailView();
        tailView.setVisibility(View.VISIBLE);
        // An empty nickname is treated as unbound: the tail becomes a highlighted link with a 12dp
        // icon on its left and opens the bind flow. A nickname is shown in grey with no icon and
        // opens the unbind confirmation. Both branches set the text, colour, drawable and
        // listener, because this runs again after every reload and must undo the other state.
        if (TextUtils.isEmpty(wxNickName)) {
            tailView.setText("去绑定");
            tailView.setTextColor(Color.parseColor("#FF6633"));
            Drawable right = getResources().getDrawable(R.drawable.icon_risk_notice);
            right.setBounds(0,0, DollyUtils.dip2px(12), DollyUtils.dip2px(12));
            tailView.setCompoundDrawablePadding(DollyUtils.dp2px(4));
            tailView.setCompoundDrawablesWithIntrinsicBounds(right, null, null, null);
            tailView.setOnClickListener(bindClickListener);
        } else {
            tailView.setText(wxNickName);
            tailView.setTextColor(Color.parseColor("#999999"));
            tailView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
            tailView.setOnClickListener(unbindClickListener);
        }
    }

    private View.OnClickListener bindClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The auth request is sent only when the WeChat client is installed, and
            // HomeActivity.sWxSource is set to from_account before the request goes out.
            if (WeChatUtil.hasInstallWeixin(mContext)) {
                HomeActivity.sWxSource = "from_account";
                wxLogin(mContext);
            } else {
                Toast.makeText(mContext, "未安装微信客户端，无法进行微信绑定", Toast.LENGTH_SHORT).show();
            }
        }
    };

    /**
     * Asks for the snsapi_userinfo scope with a fixed state string. Any exception from creating
     * the API or sending the request is printed, and the tap then has no further effect.
     */
    private void wxLogin(Context context) {
        SendAuth.Req request = new SendAuth.Req();
        request.scope = "snsapi_userinfo";
        request.state = "wechat_sdk_dolly";
        try {
            IWXAPI api = WeChatUtil.makeIWXAP(context);
            api.sendReq(request);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private View.OnClickListener unbindClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            showUnbindDialog();
        }
    };


    private void showUnbindDialog() {
        DialogUtil.show(mContext, "解绑微信", "您确定要解绑该微信吗？", "取消", "确定", false,
                new OnDialogClickListener() {
                    @Override
                    public void onDialogClick(IDialog dialog, int which) {
                        // Only BUTTON_CONFIRM unbinds. The dialog is dismissed on any click.
                        if (which == SimpleDialog.BUTTON_CONFIRM)
                        removeBindWx();
                        dialog.dismiss();
                    }
        });
    }

    /**
     * Sends platformType 7. On status 0 it reloads account info, so the tail switches back to the
     * bind link; otherwise it toasts the server message. Every outcome, failures included, is
     * posted through handler before any view work or toast.
     */
    private void removeBindWx() {
        Map<String, String> params = new HashMap<>();
        params.put("platformType", "7");
        HttpHelper.getInstance().post("api/removeBindWX", params, new ICallback() {
            @Override
            public void onSuccess(String response) {
                final JSONObject modelJson = JSONObject.parseObject(response);
                int status = modelJson.getIntValue("status");
                if (status == 0) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            getUserAccountInfo();
                        }
                    });
                } else {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(mContext, modelJson.getString("message"), Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });
    }

    /**
     * key_wx_code carries the WeChat auth code and starts the bind call; key_change_mobile_success
     * reloads info so the new number is shown. Any other key is ignored.
     */
    @Override
    public void onReceiveEvent(String key, Object value) {
        if ("key_wx_code".equals(key)) {
            String wxCode = (String) value;
            checkWxLogin(mContext, wxCode);
        } else if ("key_change_mobile_success".equals(key)){
            getUserAccountInfo();
        }
    }

    /**
     * Posts the auth code as code. On status 0 it toasts success and reloads info so the nickname
     * replaces the bind link; otherwise it shows the server message.
     */
    public void checkWxLogin(final Context context, String wxCode) {
        Map<String, String> params = new HashMap<>();
        params.put("code", wxCode);
        HttpHelper.getInstance().post("api/weChatBind", params, new ICallback() {
            @Override
            public void onSuccess(String response) {
                DLog.d("===>login", response);
                final JSONObject modelJson = JSONObject.parseObject(response);
                int status = modelJson.getIntValue("status");
                if (status == 0) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(context, "微信绑定成功", Toast.LENGTH_SHORT).show();
                            getUserAccountInfo();
                        }
                    });
                } else {
                    DollyToast.showToast(modelJson.getString("message"));
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                DLog.d("===>login", msg);
                DollyToast.showToast(msg);
            }
        });
    }

    private void initView() {
        svPhone = findViewById(R.id.sv_phone);
        svPhone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ChangeMobileActivity.start(mContext);
            }
        });
        svWx = findViewById(R.id.sv_wx);
        ((SettingView) findViewById(R.id.sv_account_destroy)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // virtualPhone is filled only after getUserAccountInfo succeeds, so a tap before
                // that gets a toast instead of opening the close-account screen.
                if (!TextUtils.isEmpty(virtualPhone)) {
                    AccountDestroyActivity.start(mContext, virtualPhone);
                } else {
                    Toast.makeText(mContext, "未获取到账户信息", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
