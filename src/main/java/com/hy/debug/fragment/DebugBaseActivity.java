/*
 * Builds a vertical root layout whose first child is an inflated title bar holding a back button
 * and a title text. Subclasses add their own content under rootLinear and then set it as the
 * content view. The back button's click finishes the activity, and setTitleText changes the title
 * text once onCreate has run.
 */
package com.hy.debug.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.obroto.aop.SingleClick;
import com.obroto.dolly.R;

public class DebugBaseActivity extends FragmentActivity implements View.OnClickListener {

    private LinearLayout mLinearTitle;//标题布局中的view，根view
    private ImageView mIvBack;//返回键
    private TextView mTextTitle;//标题显示

    protected LinearLayout rootLinear;// 根view

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The root is created here but not installed as the content view; a subclass must call
        // setContentView with it, or with a view attached to it.
        rootLinear = new LinearLayout(this);
        rootLinear.setOrientation(LinearLayout.VERTICAL);
        //初始化标题栏
        mLinearTitle = (LinearLayout) getLayoutInflater().inflate(R.layout.pub_hy_debug_title, null);
        rootLinear.addView(mLinearTitle);
        mIvBack = (ImageView) mLinearTitle.findViewById(R.id.pub_hy_debug_title_back);
        mTextTitle = (TextView) mLinearTitle.findViewById(R.id.pub_hy_debug_title_name);
        mIvBack.setOnClickListener(this);
    }

    @SingleClick
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //返回上一页面
            case R.id.pub_hy_debug_title_back:
                finish();
                break;
        }
    }

    public void setTitleText(String title) {
        mTextTitle.setText(title);
    }

}
