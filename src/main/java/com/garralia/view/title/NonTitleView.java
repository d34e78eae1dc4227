/*
 * Title for pages with no bar. Every method does nothing, and getTitleView returns null, so
 * callers must cope with no view.
 */
package com.garralia.view.title;

import android.app.Activity;
import android.graphics.Typeface;
import android.view.View;

import com.alibaba.fastjson.JSONObject;

/**
 * 没有Title
 */
public class NonTitleView implements ITitleView {


    @Override
    public void setParam(Activity activity, JSONObject json, Typeface typeface) {

    }

    @Override
    public View getTitleView() {
        // A null view also makes ITitleView.setBg skip its work.
        return null;
    }

    @Override
    public void setVisibility(int visible) {

    }

    @Override
    public void refresh(JSONObject json) {
    }

    @Override
    public void setTitleListener(TitleListener listener) {

    }

    @Override
    public void showShareIcon(boolean isShow) {

    }

}
