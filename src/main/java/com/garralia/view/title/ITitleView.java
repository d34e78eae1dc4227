package com.garralia.view.title;

import android.app.Activity;
import android.graphics.Color;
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

    /**
     * Background of a title laid over the page (transparent navigation): black for light (white)
     * content, else white, at alpha 0..1.
     */
    default void setBg(boolean light, float alpha) {
        View view = getTitleView();
        if (view != null) {
            int c = light ? 0 : 255;
            view.setBackgroundColor(Color.argb(Math.round(Math.max(0f, Math.min(1f, alpha)) * 255), c, c, c));
        }
    }
}
