/*
 * Builds a horizontal bar from layout_login_toast_view and fills its text, button label and icon
 * from one of two configs. Both bind methods go through show(), which falls back to string
 * resources when the text or label is empty, hides the icon when no URL is given, and then
 * reapplies visibility. Visibility combines bannerOn with DollyApplication.isLogin, which is read
 * each time setVisible runs, so the page must call setVisible again after the login state changes.
 */
package com.obroto.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.obroto.DollyApplication;
import com.obroto.bean.HomeSpecialDialogBean;
import com.obroto.bean.LoginDialogConfigBean;
import com.obroto.db.GlobalData;
import com.obroto.dolly.R;
import com.obroto.utils.DollyUtils;

/**
 * 未登录时页面底部的登录提示条；点击由页面处理（setOnClickListener）。
 */
public class LoginToastView extends LinearLayout {

    private ImageView ivIcon;
    private TextView tvText;
    private TextView tvButton;
    /**
     * False when the server config turns the banner off.
     */
    private boolean bannerOn = true;

    public LoginToastView(Context context) {
        super(context);
        init(context);
    }

    public LoginToastView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setBackgroundResource(R.color.login_toast_bg);
        int padding = DollyUtils.dp2px(12);
        setPadding(padding, DollyUtils.dp2px(8), padding, DollyUtils.dp2px(8));
        LayoutInflater.from(context).inflate(R.layout.layout_login_toast_view, this, true);
        ivIcon = findViewById(R.id.iv_login_toast_icon);
        tvText = findViewById(R.id.tv_login_toast_text);
        tvButton = findViewById(R.id.tv_login_toast_button);
        // Visibility is already set at construction, before any config is bound, from the default
        // bannerOn of true and the current login flag.
        setVisible();
    }

    /**
     * 活动弹窗配置：文案、按钮、礼品图
     */
    public void bindData(HomeSpecialDialogBean bean) {
        if (bean == null) {
            return;
        }
        // Binding the activity config turns the banner back on, even if an earlier backend config
        // switched it off.
        bannerOn = true;
        show(bean.loginWriting, bean.loginButton, bean.giftUrl);
    }

    /**
     * 后台登录引导配置（GlobalData.loginDialogConfigBean）
     */
    public void bindConfigData() {
        LoginDialogConfigBean config = GlobalData.getInstance().loginDialogConfigBean;
        if (config == null) {
            // Without a backend config, the banner shows with the default texts and no icon.
            bannerOn = true;
            show(null, null, null);
            return;
        }
        // Only the exact value "YES" shows the banner; null or any other value, including
        // lowercase, hides it.
        bannerOn = "YES".equals(config.getGuideBannerWhetherShow());
        // The backend config carries no button text, so the default label is used.
        show(config.getGuideBannerShowText(), null, config.getGuideBannerShowIcon());
    }

    /**
     * Shown only while logged out.
     */
    public void setVisible() {
        setVisibility(bannerOn && !DollyApplication.isLogin ? VISIBLE : GONE);
    }

    private void show(String text, String button, String iconUrl) {
        tvText.setText(TextUtils.isEmpty(text) ? getContext().getString(R.string.login_toast_text) : text);
        tvButton.setText(TextUtils.isEmpty(button) ? getContext().getString(R.string.login_toast_button) : button);
        if (TextUtils.isEmpty(iconUrl)) {
            ivIcon.setVisibility(GONE);
        } else {
            ivIcon.setVisibility(VISIBLE);
            // Glide loads the image asynchronously into the icon view.
            Glide.with(getContext()).load(iconUrl).into(ivIcon);
        }
        setVisible();
    }
}
