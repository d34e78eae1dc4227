/*
 * Reuses the MineFunctionView row and treats its tip text view as a tail value. setTailName writes
 * to that view, and getTailView looks it up by id on every call, so the inherited layout must
 * contain R.id.tv_function_tip.
 */
package com.obroto.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.obroto.dolly.R;

/**
 * A settings row: the MineFunctionView row (icon, name, divider, set from the same attributes)
 * whose tip text on the right is the row's tail, e.g. the version or the bound phone.
 */
public class SettingView extends MineFunctionView {

    public SettingView(Context context) {
        super(context);
    }

    public SettingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SettingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setTailName(String tailName) {
        getTailView().setText(tailName);
    }

    public TextView getTailView() {
        return findViewById(R.id.tv_function_tip);
    }
}
