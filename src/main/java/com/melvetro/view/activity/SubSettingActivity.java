/*
 * Shows a settings sub-screen with two back controls and three rows that each open a fixed web
 * page. onCreate inflates the layout, then initUI looks up the views and setClick attaches the
 * listeners. The back controls call onBackPressed. Each row turns its page address into a scheme
 * string with HyUtils.generateHyScheme and hands it to SchemeDispatcher.sendSchemeForResult, along
 * with a bundle asking for a visible title and giving its text.
 */
package com.melvetro.view.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obroto.dolly.R;
import com.lantalio.core.basectx.SchemeDispatcher;
import com.lantalio.hy.contacts.HyUtils;

public class SubSettingActivity extends BaseActivity {
    /**
     * Holds this activity; the click handlers cast it back to Activity for SchemeDispatcher, and
     * the cast always holds because the value is this.
     */
    private Context context;

    /** 返回文字 */
    private TextView backText;

    /** 返回图片 */
    private ImageView backImage;

    /** 关于我们 */
    private RelativeLayout aboutLayout;

    /** 用户协议 */
    private RelativeLayout protocolLayout;

    /** 免责声明 */
    private RelativeLayout declarationLayout;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_sub_setting);
        context = this;
        // initUI has to run before setClick, because setClick calls setOnClickListener on fields
        // that stay null until initUI fills them.
        initUI();
        setClick();
    }

    private void setClick() {
        backImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both back controls act like the system back key, so they close the screen the
                // same way.
                onBackPressed();
            }
        });

        backText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        aboutLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The page address becomes a scheme string that SchemeDispatcher routes, with
                // request code 0; "showTitle" set to "show" and "titleName" tell the opened page
                // to display that header.
                String url = HyUtils.generateHyScheme("https://cdn.insure.example/site/html/about-us-20181228.html");
                Bundle bundle = new Bundle();
                bundle.putString("showTitle", "show");//默认显示标题
                bundle.putString("titleName", "关于我们");
                SchemeDispatcher.sendSchemeForResult((Activity) context, url, 0, bundle);
            }
        });

        protocolLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String url = HyUtils.generateHyScheme("https://cdn.insure.example/site/html/user-agreement-20181228.html");
                Bundle bundle = new Bundle();
                bundle.putString("showTitle", "show");//默认显示标题
                bundle.putString("titleName", "用户协议");
                SchemeDispatcher.sendSchemeForResult((Activity) context, url, 0, bundle);
            }
        });

        // The row bound to sub_setting_declaration opens the privacy-policy page and titles it
        // 隐私政策; only the address and title differ from the two rows above.
        declarationLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String url = HyUtils.generateHyScheme("https://cdn.insure.example/site/html/privacy-policy-20181228.html");
                Bundle bundle = new Bundle();
                bundle.putString("showTitle", "show");//默认显示标题
                bundle.putString("titleName", "隐私政策");
                SchemeDispatcher.sendSchemeForResult((Activity) context, url, 0, bundle);
            }
        });
    }

    private void initUI() {
        // If an id is missing from a_sub_setting, findViewById returns null and setClick then
        // throws a NullPointerException.
        backText = findViewById(R.id.sub_setting_back);
        backImage = findViewById(R.id.back_left);
        aboutLayout = findViewById(R.id.sub_setting_about);
        protocolLayout = findViewById(R.id.sub_setting_protocol);
        declarationLayout = findViewById(R.id.sub_setting_declaration);
    }


}
