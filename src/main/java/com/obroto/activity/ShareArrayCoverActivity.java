/*
 * Turns a JSON string passed in the start intent into a list of share entries and shows one
 * full-width text row for each entry in a container. Tapping a row hides the tip, the container
 * and the shadow, logs the tap, and hands that row's entry to a newly built NewShareDialog. An
 * optional "tips" text is positioned beside the row chosen by "index". The overlay finishes when
 * the "key_dismiss_share_array" event arrives.
 */
package com.obroto.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.obroto.aop.SingleClick;
import com.obroto.bean.ShareInfoBean;
import com.obroto.dialog.NewShareDialog;
import com.obroto.dolly.R;
import com.obroto.log.NativeLog;
import com.obroto.utils.DollyUtils;

import java.util.List;

/**
 * 显示分享数组入口浮层
 * 若有多个分享入口，则进行浮层显示，可选择特定的分享类型
 */

public class ShareArrayCoverActivity extends BaseActivity {
    /**
     * Intent extra key. The value stored under it is the whole JSON string that onCreate parses,
     * not a lookup key.
     */
    public static final String PARAM_SHARE_VALUE = "shareValue";
    private LinearLayout llShareContainer;
    private View shadowLayout;
    private TextView tvTip;
    private String shareValue;

    public static void start(Context context, String key) {
        Intent intent = new Intent(context, ShareArrayCoverActivity.class);
        intent.putExtra(PARAM_SHARE_VALUE, key);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_array_cover);
        llShareContainer = (LinearLayout) findViewById(R.id.layout_share_choose);
        shadowLayout = findViewById(R.id.shadow);
        tvTip = (TextView) findViewById(R.id.tv_tip);
        Intent intent = getIntent();
        // Without this extra nothing is parsed, and the container and tip stay as the layout
        // inflates them.
        if(intent != null && intent.hasExtra(PARAM_SHARE_VALUE)){
            shareValue = intent.getStringExtra(PARAM_SHARE_VALUE);
            // The code expects an object shaped like
            // {"shareInfoArr":[...],"tips":"...","index":n}, and it calls toJSONString on
            // "shareInfoArr" without checking it.
            JSONObject jsonObject = JSONObject.parseObject(shareValue);
            JSONArray array = jsonObject.getJSONArray("shareInfoArr");
            List<ShareInfoBean> list = JSONObject.parseArray(array.toJSONString(),ShareInfoBean.class);
            initShareArrayLayout(list);
            // An absent "tips" key hides the tip. A present but empty one leaves the tip as the
            // layout declares it.
            if(jsonObject.containsKey("tips")){
                String tips = jsonObject.getString("tips");
                if(!TextUtils.isEmpty(tips)){
                    // getIntValue yields 0 when "index" is missing, so the tip then lines up with
                    // the first row.
                    int index = jsonObject.getIntValue("index");
                    showTipDialog(index,tips);
                }
            }else {
                tvTip.setVisibility(View.GONE);
            }
        }

    }

    /**
     * 初始化分享按钮样式
     */
    private void initShareArrayLayout(List<ShareInfoBean> shareInfoBeanList) {
        // A null or empty list returns early, so the container keeps whatever views it already
        // had.
        if (shareInfoBeanList == null || shareInfoBeanList.isEmpty()) {
            return;
        }
        // Clearing first means a rebuild replaces the rows instead of appending duplicates.
        llShareContainer.removeAllViews();
        int size = shareInfoBeanList.size();
        for (int i = 0; i < size; i++) {
            ShareInfoBean shareInfoBean = shareInfoBeanList.get(i);
            TextView textView = new TextView(mContext);
            LinearLayout.LayoutParams params =
                    new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DollyUtils.dip2px(50));
            textView.setLayoutParams(params);
            textView.setText(shareInfoBean.getType());
            textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
            textView.setTextColor(Color.parseColor("#000000"));
            textView.setGravity(Gravity.CENTER);
            // The bean is kept as the tag so the click handler reads back exactly the entry this
            // row was built from.
            textView.setTag(shareInfoBean);
            textView.setOnClickListener(new View.OnClickListener() {
                @SingleClick
                @Override
                public void onClick(View v) {
                    hideTipDialog();
                    llShareContainer.setVisibility(View.GONE);
                    shadowLayout.setVisibility(View.GONE);
                    NativeLog.builder().context("ShareChooseLayout")
                            .value(String.format("点击了%s", shareInfoBean.getType())).behavior();
                    showShareDialog((ShareInfoBean) v.getTag());
                }
            });
            llShareContainer.addView(textView);
        }
    }

    /**
     * 显示分享弹窗
     */
    private void showShareDialog(ShareInfoBean shareInfoBean) {
        // Each tap builds a fresh dialog and configures it with a fixed source string and the
        // tapped entry.
        NewShareDialog shareDialog = new NewShareDialog(mContext);
        shareDialog.setSource("APP_SHARE");
        shareDialog.setShareInfoBean(shareInfoBean);
    }

    private void showTipDialog(int index, String content) {
        tvTip.setVisibility(View.VISIBLE);
        tvTip.setText(content);
        ViewGroup.MarginLayoutParams layoutParams =
                (ViewGroup.MarginLayoutParams) tvTip.getLayoutParams();
        layoutParams.rightMargin = DollyUtils.dip2px(120);
        // The offset is 54dp plus 40dp per row index, minus half the tip's measured height. For
        // example, at a density of 2 with index 2, that is 108 + 80×2 = 268 px before the height
        // is subtracted.
        layoutParams.topMargin = DollyUtils.dip2px(54) + DollyUtils.dip2px(40) * index - tvTip.getMeasuredHeight()/2;
        tvTip.setLayoutParams(layoutParams);
    }

    private void hideTipDialog() {
        tvTip.setVisibility(View.GONE);
    }

    @Override
    public void onReceiveEvent(String key, Object value) {
        // Other events are ignored. Only this key closes the overlay.
        if ("key_dismiss_share_array".equals(key)) {
            finish();
        }
    }
}
