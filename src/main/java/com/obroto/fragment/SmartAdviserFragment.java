/*
 * Supplies the fragment_smart_advisor layout and the "advisory" page name to BaseFragment, with no
 * view setup of its own.
 */
package com.obroto.fragment;

import android.view.View;

import com.obroto.dolly.R;

/**
 * Title: 智能选择难<br>
 *
 */
public class SmartAdviserFragment extends BaseFragment {

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_smart_advisor;
    }

    @Override
    protected void initView(View view) {

    }

    @Override
    protected String getUMPageName() {
        return "advisory";
    }
}
