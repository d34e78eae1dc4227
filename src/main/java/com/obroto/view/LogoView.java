/*
 * Inflates layout_logo_view into itself and arranges its children horizontally and centered. Every
 * constructor chains to the three-argument one, so the layout is inflated however the view is
 * created.
 */
package com.obroto.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.obroto.dolly.R;

public class LogoView extends LinearLayout {
    public LogoView(Context context) {
        this(context, null);
    }

    public LogoView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LogoView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context){
        LayoutInflater.from(context).inflate(R.layout.layout_logo_view,this);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
    }
}
