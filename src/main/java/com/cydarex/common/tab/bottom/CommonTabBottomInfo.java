/*
 * Plain data for one bottom tab, read by CommonTabBottomLayout to draw the tab and by
 * CommonTabViewAdapter to create its fragment.
 */
package com.cydarex.common.tab.bottom;

import android.graphics.Bitmap;

import androidx.fragment.app.Fragment;

/**
 * 底部Tab的数据：名称、未选中与选中的图标和文字颜色，以及对应的Fragment
 */
public class CommonTabBottomInfo<Color> {
    public String name;
    public Bitmap defaultBitmap;
    public Bitmap selectedBitmap;
    /**
     * Type parameter Color: render applies it only when it is an Integer or a String.
     */
    public Color defaultColor;
    public Color tintColor;
    /**
     * Not set by the constructor; it must be assigned before the adapter instantiates this tab.
     */
    public Class<? extends Fragment> fragment;

    public CommonTabBottomInfo(String name, Bitmap defaultBitmap, Bitmap selectedBitmap, Color defaultColor, Color tintColor) {
        this.name = name;
        this.defaultBitmap = defaultBitmap;
        this.selectedBitmap = selectedBitmap;
        this.defaultColor = defaultColor;
        this.tintColor = tintColor;
    }
}
