package com.garralia.view.title;

import android.app.Activity;
import android.graphics.Typeface;
import android.view.View;

import com.alibaba.fastjson.JSONObject;

/**
 * 自定义Title最底层接口
 */
public interface ITitleView {

    /**
     * Builds the view; the implementations shown need it called before the other methods.
     */
    void setParam(Activity activity, JSONObject json, Typeface typeface);

    View getTitleView();

    void setVisibility(int visible);

    public void showShareIcon(boolean isShow);//设置右侧分享按钮显示

    void refresh(JSONObject json);

    void setTitleListener(TitleListener listener);
}
