/*
 * A horizontal, centred button for a filter list that shows a check icon and a name, with colours
 * and background following the selected and enabled states.
 */
package com.obroto.view;

import android.content.Context;
import android.graphics.Color;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.obroto.dolly.R;

/**
 * 筛选列表按钮
 */
public class FilterButton extends LinearLayout {

    private ImageView ivFilter;
    private TextView tvFilterName;
    private Context mContext;

    public FilterButton(Context context) {
        this(context, null);
    }

    public FilterButton(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FilterButton(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        initView();
    }

    private void initView() {
        LayoutInflater.from(mContext).inflate(R.layout.view_filter_button, this);
        // Orientation and gravity are set in code, so they do not depend on the inflated layout
        // file.
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        ivFilter = findViewById(R.id.iv_filter_check);
        tvFilterName = findViewById(R.id.tv_filter_name);
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        // When selected, the button shows the check icon, the selected background and blue text.
        // When unselected, it hides the icon and uses the unselected background and grey text.
        ivFilter.setVisibility(selected ? VISIBLE : GONE);
        setBackgroundResource(selected ? R.drawable.shape_filter_button_selected : R.drawable.shape_filter_button_unselected);
        tvFilterName.setTextColor(Color.parseColor(selected ? "#00a9ff" : "#666666"));
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // Both branches reset the background to unselected without clearing the selected flag. A
        // selected button that is disabled and then re-enabled therefore looks unselected while
        // isSelected() still returns true, so call setSelected afterwards to restore its look.
        if (!enabled) {
            ivFilter.setVisibility(GONE);
            tvFilterName.setTextColor(Color.parseColor("#cccccc"));
        } else {
            tvFilterName.setTextColor(Color.parseColor("#666666"));
        }
        setBackgroundResource(R.drawable.shape_filter_button_unselected);
    }

    public void setFilterName(String filterName) {
        tvFilterName.setText(filterName);
    }

    /**
     * Exposes the name text's paint, for example to measure how wide a filter name will draw.
     */
    public TextPaint getPaint(){
        return tvFilterName.getPaint();
    }
}
