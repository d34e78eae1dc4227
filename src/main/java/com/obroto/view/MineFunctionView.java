/*
 * A settings-style row whose icon, name, tip and bottom line come from XML attributes, plus a
 * notice label that callers show or hide at runtime. The constructor reads the attributes first
 * and then inflates and applies them, because initView relies on the fields processAttrs fills.
 */
package com.obroto.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obroto.dolly.R;

public class MineFunctionView extends RelativeLayout {
    private Context mContext;
    private int startIcon;
    private String functionName;
    private String functionTip;
    private boolean showLine;
    private TextView tvFunctionNotice;

    public MineFunctionView(Context context) {
        this(context, null);
    }

    public MineFunctionView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MineFunctionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
        processAttrs(attrs);
        initView();
    }

    private void initView() {
        LayoutInflater.from(mContext).inflate(R.layout.view_mine_function, this);
        setBackgroundColor(0xFFFFFFFF);
        ImageView ivStartIcon = findViewById(R.id.iv_start_icon);
        TextView tvFunctionName = findViewById(R.id.tv_function_name);
        TextView tvFunctionTip = findViewById(R.id.tv_function_tip);
        // A zero icon id or an empty string leaves whatever the layout itself defines.
        if (startIcon != 0) {
            ivStartIcon.setImageResource(startIcon);
        }
        if (!TextUtils.isEmpty(functionName)) {
            tvFunctionName.setText(functionName);
        }
        if (!TextUtils.isEmpty(functionTip)) {
            tvFunctionTip.setText(functionTip);
        }

        // The line is shown unless the attribute read at index 2 is set to false, since its
        // default is true.
        findViewById(R.id.line_bottom).setVisibility(showLine ? View.VISIBLE : View.GONE);

        tvFunctionNotice = findViewById(R.id.tv_function_notice);
    }

    private void processAttrs(AttributeSet attrs) {
        TypedArray typedArray = mContext.obtainStyledAttributes(attrs,R.styleable.MineFunctionView);
        if (typedArray != null) {
            // Attributes are read by raw index into R.styleable.MineFunctionView rather than by
            // generated constants, so each index must match that array's order.
            startIcon = typedArray.getResourceId(3, 0);
            functionName = typedArray.getString(0);
            functionTip = typedArray.getString(1);
            showLine = typedArray.getBoolean(2, true);
            // Recycling returns the TypedArray to the framework; all needed values were copied
            // into fields first.
            typedArray.recycle();
        }
    }

    /**
     * tvFunctionNotice is assigned in initView, so both notice methods work any time after
     * construction; setNotice makes the label visible before setting its text.
     */
    public void setNotice(String notice) {
        tvFunctionNotice.setVisibility(VISIBLE);
        tvFunctionNotice.setText(notice);
    }

    public void hideNotice() {
        tvFunctionNotice.setVisibility(GONE);
    }
}
