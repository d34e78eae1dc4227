/*
 * Shows a bind screen that collects a phone number and a verification code and hands those views
 * to a LoginProxy tagged from_bind_wx, which drives the flow. The url passed in at start is used
 * as the source page for visit and close analytics and is passed on to the proxy. The screen
 * closes on its back icon or when a key_login event arrives.
 */
package com.obroto.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.obroto.dolly.R;
import com.obroto.log.EsLog;
import com.obroto.monitor.umeng.UMAgent;
import com.obroto.point.PointManager;
import com.obroto.point.StandardLog;

/**
 * 绑定手机号
 */
public class BindWxActivity extends BaseActivity {

    private String url;

    /**
     * The url extra becomes the previousPage in analytics and is also given to LoginProxy.
     */
    public static void start(Context context, String url){
        Intent intent = new Intent(context,BindWxActivity.class);
        intent.putExtra("url",url);
        context.startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Clears any callbacks still queued on the base class's handler.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_wx);

        findViewById(R.id.iv_bind_wx_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The close is reported to three trackers under the same event id before the
                // screen finishes.
                UMAgent.builder().context(mContext).eventId("login_Bindclose_click").put("url",url).sendMap();

                // 点击埋点
                EsLog.builder()
                        .target("login_Bindclose_click")
                        .eventTypeName("登录_绑定_关闭")
                        .previousPage(url)
                        .click()
                        .save();

                StandardLog.click()
                        .setRefer(PointManager.previousPage)
                        .setUrl(PointManager.currentPage)
                        .target("login_Bindclose_click")
                        .eventTypeName("登录_绑定_关闭")
                        .save();

                finish();
            }
        });

        EditText etLoginPhone = findViewById(R.id.et_login_phone);
        TextView tvPhoneError = findViewById(R.id.tv_phone_error);
        EditText etLoginCode = findViewById(R.id.et_login_code);
        TextView tvCodeError = findViewById(R.id.tv_code_error);
        TextView tvGetCode = findViewById(R.id.tv_get_code);
        TextView tvLoginButton = findViewById(R.id.tv_login_button);

        // url stays null when the extra is absent; the back listener reads the field at click
        // time, so it sees the value set here.
        Intent intent = getIntent();
        if(intent != null && intent.hasExtra("url")){
            url = intent.getStringExtra("url");
        }

        UMAgent.builder().context(mContext).eventId("login_Bind_VISIT").put("url",url).sendMap();

        // 访问埋点
        EsLog.builder()
                .target("login_Bind_VISIT")
                .eventTypeName("登录_绑定_访问")
                .previousPage(url)
                .visit()
                .save();

        StandardLog.visit()
                .setRefer(PointManager.previousPage)
                .setUrl(PointManager.currentPage)
                .target("login_Bind_VISIT")
                .eventTypeName("登录_绑定_访问")
                .save();


        LoginProxy proxy = new LoginProxy();
        proxy.setFromWhere("from_bind_wx");
        proxy.bindView(mContext,url,etLoginPhone,tvPhoneError,etLoginCode,tvCodeError,tvGetCode,tvLoginButton);
    }

    @Override
    public void onReceiveEvent(String key, Object data) {
        // Finishes on key_login; the base class's shared event handling still runs afterwards for
        // the same event.
        if ("key_login".equals(key)) {
            finish();
        }
    }
}
