/*
 * Builds backgrounds and colour lists for toggle-style controls at runtime. It makes a
 * StateListDrawable and ColorStateLists that switch on the checked or pressed state. It also makes
 * solid GradientDrawables with all, left-only, right-only or no rounded corners.
 */
package com.garralia.util;

import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;

import androidx.annotation.ColorInt;

/**
 * 此类用于创建状态表、背景动态drawable、字体动态变化的颜色表
 *
 */

public class DrawableUtil {

    //选中状态
    private static final int CHECKED = android.R.attr.state_checked;
    //按下状态，都不符合时使用默认状态
    private static final int PRESSED = android.R.attr.state_pressed;

    /**
     * States are matched in the order they were added. The checked entry must come before the
     * empty set, which matches every state and acts as the fallback.
     */
    public static StateListDrawable getStateListDrawable(Drawable mCheckedDrawable, Drawable UnCheckedDrawable){
        StateListDrawable stateListDrawable = new StateListDrawable();
        stateListDrawable.addState(new int[]{CHECKED}, mCheckedDrawable);
        stateListDrawable.addState(new int[]{}, UnCheckedDrawable);
        return stateListDrawable;
    }

    //圆角的GradientDrawable
    public static GradientDrawable getCornerGradientDrawable(@ColorInt int color, float radius) {
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setCornerRadius(radius);
        gradientDrawable.setColor(color);
        return gradientDrawable;
    }

    //左边有圆角其他地方都没有圆角的GradientDrawable
    public static GradientDrawable getLeftGradientDrawable(@ColorInt int color, float radius) {
        GradientDrawable gradientDrawable = new GradientDrawable();
        // setCornerRadii takes x/y radius pairs in the order top-left, top-right, bottom-right,
        // bottom-left, so only the two left corners are rounded here.
        gradientDrawable.setCornerRadii(new float[]{radius, radius, 0, 0, 0, 0, radius, radius});
        gradientDrawable.setColor(color);
        return gradientDrawable;
    }

    //正方形的GradientDrawable
    public static GradientDrawable getCenterGradientDrawable(@ColorInt int color) {
        GradientDrawable gradientDrawable = new GradientDrawable();
        // All eight radii are zero, which gives square corners.
        gradientDrawable.setCornerRadii(new float[]{0, 0, 0, 0, 0, 0, 0, 0});
        gradientDrawable.setColor(color);
        return gradientDrawable;
    }

    //右边有圆角其他地方都没有圆角的GradientDrawable
    public static GradientDrawable getRightGradientDrawable(@ColorInt int color, float radius) {
        GradientDrawable gradientDrawable = new GradientDrawable();
        // With the same pair order, only the top-right and bottom-right corners get the radius.
        gradientDrawable.setCornerRadii(new float[]{0, 0, radius, radius, radius, radius, 0, 0});
        gradientDrawable.setColor(color);
        return gradientDrawable;
    }

    //针对CHECKED和UNCHECKED生成ColorStateList
    public static ColorStateList getColorStateList(@ColorInt int checkedColor, @ColorInt int unCheckedColor) {
        int[] colors = {checkedColor, unCheckedColor};
        int[][] states = new int[2][];
        states[0] = new int[]{CHECKED};
        // An empty state set matches anything, so the second colour applies whenever the view is
        // not checked; the checked row must stay first.
        states[1] = new int[]{};
        return new ColorStateList(states, colors);
    }

    //针对PRESSED和UNPRESSED生成ColorStateList
    public static ColorStateList getColorStateListPressed(@ColorInt int pressedColor, @ColorInt int unPressedColor) {
        int[] colors = {pressedColor, unPressedColor};
        int[][] states = new int[2][];
        // The same layout keyed on pressed: the pressed colour comes first and the fallback
        // second.
        states[0] = new int[]{PRESSED};
        states[1] = new int[]{};
        return new ColorStateList(states, colors);
    }
}
