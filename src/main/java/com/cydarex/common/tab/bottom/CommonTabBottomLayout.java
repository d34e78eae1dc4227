/*
 * Bottom tab bar. inflateInfo builds a white row of equal-width tab views and a thin divider just
 * above it, both tagged so that a later inflateInfo can remove them. Taps and defaultSelected both
 * go through onSelected, which redraws the old and new tabs and tells every listener. infoList and
 * tabs are parallel lists, so findTab maps a tab's data to its view by index. Tab height and
 * divider thickness take effect only when inflateInfo next runs.
 */
package com.cydarex.common.tab.bottom;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cydarex.common.tab.common.ICommonTabLayout;
import com.cydarex.common.utils.CommonUtil;
import com.obroto.dolly.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 底部Tab栏：每个CommonTabBottomInfo一个等宽的Tab（图标、名称、红点），顶部一条分割线，点击切换选中
 */
public class CommonTabBottomLayout extends FrameLayout implements ICommonTabLayout<View, CommonTabBottomInfo<?>> {
    private static final String TAG_TAB_BOTTOM = "TAG_TAB_BOTTOM";
    private static final String TAG_TAB_BOTTOM_LINE = "TAG_TAB_BOTTOM_LINE";

    private final List<OnTabSelectedListener<CommonTabBottomInfo<?>>> tabSelectedListeners = new ArrayList<>();
    private final List<CommonTabBottomInfo<?>> infoList = new ArrayList<>();
    private final List<View> tabs = new ArrayList<>();
    /**
     * Null until a tab is selected; inflateInfo resets it, so a new set of tabs starts with none
     * selected.
     */
    private CommonTabBottomInfo<?> selectedInfo;
    private int tabHeight = CommonUtil.dp2px(50);
    /**
     * Divider thickness in dp, converted to pixels in inflateInfo.
     */
    private float bottomLineHeight = 0.5f;

    public CommonTabBottomLayout(Context context) {
        this(context, null);
    }

    public CommonTabBottomLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CommonTabBottomLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setTabHeight(int tabHeight) {
        this.tabHeight = tabHeight;
    }

    /**
     * @param bottomLineHeight 分割线高度，单位dp
     */
    public void setBottomLineHeight(float bottomLineHeight) {
        this.bottomLineHeight = bottomLineHeight;
    }

    @Override
    public View findTab(CommonTabBottomInfo<?> info) {
        // indexOf uses equals, which CommonTabBottomInfo does not override, so lookups match by
        // instance.
        int index = infoList.indexOf(info);
        return index < 0 ? null : tabs.get(index);
    }

    @Override
    public void addTabSelectedChangeListener(OnTabSelectedListener<CommonTabBottomInfo<?>> listener) {
        tabSelectedListeners.add(listener);
    }

    @Override
    public void defaultSelected(CommonTabBottomInfo<?> defaultInfo) {
        onSelected(defaultInfo);
    }

    @Override
    public void inflateInfo(List<CommonTabBottomInfo<?>> infoList) {
        // A null or empty list leaves the current tabs and selection untouched.
        if (infoList == null || infoList.isEmpty()) {
            return;
        }
        // 重新填充时移除之前的Tab
        for (int i = getChildCount() - 1; i >= 0; i--) {
            View child = getChildAt(i);
            if (TAG_TAB_BOTTOM.equals(child.getTag()) || TAG_TAB_BOTTOM_LINE.equals(child.getTag())) {
                removeViewAt(i);
            }
        }
        this.infoList.clear();
        // Copied so that later changes to the caller's list cannot put infoList out of step with
        // tabs.
        this.infoList.addAll(infoList);
        tabs.clear();
        selectedInfo = null;

        LinearLayout tabContainer = new LinearLayout(getContext());
        tabContainer.setTag(TAG_TAB_BOTTOM);
        tabContainer.setOrientation(LinearLayout.HORIZONTAL);
        tabContainer.setBackgroundColor(Color.WHITE);
        LayoutInflater inflater = LayoutInflater.from(getContext());
        for (final CommonTabBottomInfo<?> info : infoList) {
            View tab = inflater.inflate(R.layout.layout_common_tab_bottom, tabContainer, false);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    onSelected(info);
                }
            });
            tabs.add(tab);
            // Width 0 with weight 1 splits the row equally: four tabs on a 1080 px wide row get
            // 270 px each.
            tabContainer.addView(tab, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
            // Runs after tabs.add, because render finds the view through findTab's index.
            render(info, false);
        }
        LayoutParams containerParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, tabHeight);
        containerParams.gravity = Gravity.BOTTOM;
        addView(tabContainer, containerParams);

        View line = new View(getContext());
        line.setTag(TAG_TAB_BOTTOM_LINE);
        line.setBackgroundColor(Color.parseColor("#DFE0E1"));
        LayoutParams lineParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                Math.max(1, Math.round(bottomLineHeight * getResources().getDisplayMetrics().density)));
        lineParams.gravity = Gravity.BOTTOM;
        // Bottom gravity with a margin equal to tabHeight puts the divider directly on top of the
        // tab row.
        lineParams.bottomMargin = tabHeight;
        addView(line, lineParams);
    }

    private void onSelected(CommonTabBottomInfo<?> nextInfo) {
        int index = infoList.indexOf(nextInfo);
        // Ignores data that was never inflated and a tap on the tab already selected, so listeners
        // hear only real changes.
        if (index < 0 || nextInfo == selectedInfo) {
            return;
        }
        CommonTabBottomInfo<?> prevInfo = selectedInfo;
        selectedInfo = nextInfo;
        if (prevInfo != null) {
            render(prevInfo, false);
        }
        render(nextInfo, true);
        // Iterates a copy, so a listener that adds another listener during the callback does not
        // cause a ConcurrentModificationException.
        for (OnTabSelectedListener<CommonTabBottomInfo<?>> listener : new ArrayList<>(tabSelectedListeners)) {
            // index is the new tab's position; prevInfo is null on the first selection.
            listener.onTabSelectedChange(index, prevInfo, nextInfo);
        }
    }

    private void render(CommonTabBottomInfo<?> info, boolean selected) {
        // Callers pass only inflated data (onSelected checks first), so findTab returns a view
        // here.
        View tab = findTab(info);
        ImageView image = tab.findViewById(R.id.iv_image);
        TextView name = tab.findViewById(R.id.tv_name);
        image.setImageBitmap(selected ? info.selectedBitmap : info.defaultBitmap);
        name.setText(info.name);
        // Uses the tint when selected. An Integer is used as a color int, and a String goes
        // through Color.parseColor, which throws on an unknown color string. Any other value,
        // including null, leaves the text color as it was.
        Object color = selected ? info.tintColor : info.defaultColor;
        if (color instanceof Integer) {
            name.setTextColor((Integer) color);
        } else if (color instanceof String) {
            name.setTextColor(Color.parseColor((String) color));
        }
    }
}
