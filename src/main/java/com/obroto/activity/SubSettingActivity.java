/*
 * A settings sub-page with a back button and three rows, each of which opens a fixed web page with
 * its title shown through HyUtils.startHyActivity. Only the agreement row also records a visit
 * event, to EsLog and StandardLog. recordPageName reports this page as "mine_about".
 */
package com.obroto.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obroto.aop.SingleClick;
import com.obroto.bean.ClickBean;
import com.obroto.dolly.R;
import com.obroto.log.EsLog;
import com.obroto.point.PointManager;
import com.obroto.point.StandardLog;
import com.hy.contacts.HyUtils;

public class SubSettingActivity extends BaseActivity {
    private static final String contextName = "SubSettingActivity";
    private TextView backText;
    private RelativeLayout privacyLayout, aboutLayout, protocolLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_sub_setting);

        // initUI must run first because setClick attaches listeners to the fields it fills.
        initUI();
        setClick();
    }

    private void setClick() {
        backText.setOnClickListener(new View.OnClickListener() {
            @SingleClick
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // The ClickBean is built once and captured by the listener, so every tap opens the same
        // page and title.
        final ClickBean aboutClick = new ClickBean().setUrl("https://cdn.vendor.example/app/html/about-us-20181228.html").setTitle("关于我们").showTitle();
        aboutLayout.setOnClickListener(new View.OnClickListener() {
            @SingleClick
            @Override
            public void onClick(View v) {
                HyUtils.startHyActivity(mContext, aboutClick);
            }
        });

        final ClickBean protocolClick = new ClickBean().setUrl("https://cdn.vendor.example/app/html/user-agreement-20181228.html").setTitle("用户协议").showTitle();
        protocolLayout.setOnClickListener(new View.OnClickListener() {
            @SingleClick
            @Override
            public void onClick(View v) {
                // Records the visit under the same target and event name in both loggers before
                // the page opens.
                EsLog.builder().target("setting_agreement_VISIT").eventTypeName("设置_协议_访问").visit().save();
                StandardLog.visit().setRefer(PointManager.previousPage).setUrl(PointManager.currentPage)
                        .target("setting_agreement_VISIT").eventTypeName("设置_协议_访问").save();

                HyUtils.startHyActivity(mContext, protocolClick);
            }
        });

        final ClickBean privacyClick = new ClickBean().setUrl("https://cdn.vendor.example/app/html/privacy-policy-20181228.html").setTitle("隐私政策").showTitle();
        privacyLayout.setOnClickListener(new View.OnClickListener() {
            @SingleClick
            @Override
            public void onClick(View v) {
                HyUtils.startHyActivity(mContext, privacyClick);
            }
        });

    }

    private void initUI() {
        backText = findViewById(R.id.sub_setting_back);
        aboutLayout = findViewById(R.id.sub_setting_about);
        protocolLayout = findViewById(R.id.sub_setting_protocol);
        privacyLayout = findViewById(R.id.sub_setting_declaration);
    }

    @Override
    public String recordPageName() {
        // Page name used by BaseActivity for this screen. It differs from the class name.
        return "mine_about";
    }

}
