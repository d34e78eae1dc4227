/*
 * Horizontally scrolling row of tabs inflated from layouts. setTitles rebuilds every tab view,
 * styling the one at curIndex as selected with a larger bold title and a visible indicator. A
 * touch-down on a tab restyles the old and new selections, scrolls so the chosen tab stays near
 * the screen centre, and informs the listener. setSelectedPosition must come before setTitles to
 * take effect, since it only stores the index.
 */
package com.obroto.view.tab;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obroto.dolly.R;
import com.obroto.utils.DollyUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 可以滑动的title
 */
public class ScrollTabLayout extends LinearLayout {
    private Context mContext;
    private List<String> titles;
    /**
     * Kept in the same order as llTabContainer's children, so a tab's tag, its list index and its
     * child index all agree.
     */
    private List<View> tabViews = new ArrayList<>();
    private LayoutInflater layoutInflater;
    private int tabHeight;
    private int tabWidth;
    private HorizontalScrollView horizontalScrollView;
    private LinearLayout llTabContainer;
    /**
     * -1 means no tab is selected; the touch handler skips restyling an old tab in that case.
     */
    private int curIndex = -1;
    private OnTabClickListener onTabClickListener;

    public ScrollTabLayout(Context context) {
        this(context, null);
    }

    public ScrollTabLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ScrollTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
        initView();
    }

    private void initView() {
        layoutInflater = LayoutInflater.from(mContext);
        layoutInflater.inflate(R.layout.view_scroll_tab_layout, this);
        llTabContainer = findViewById(R.id.ll_tab_container);
        horizontalScrollView = findViewById(R.id.tab_horizontal_scroll_view);
    }

    public void setTabHeight(int height) {
        this.tabHeight = height;
    }

    /**
     * 设置被选中的tab
     *
     * @param selectedPosition 被选中的tab下标
     */
    public void setSelectedPosition(int selectedPosition) {
        // No views are restyled here; the index is applied on the next setTitles call.
        this.curIndex = selectedPosition;
    }

    public void setTitles(List<String> tabTitles) {
        this.titles = tabTitles;
        addTabViews();
    }

    private void addTabViews() {
        // Both the container and the list are cleared so a second setTitles call replaces the tabs
        // instead of appending to them.
        llTabContainer.removeAllViews();
        tabViews.clear();
        int count = titles.size();
        // An index from an earlier, longer title list falls back to "none selected" so it never
        // points past the new tabs.
        if (curIndex >= count) {
            curIndex = -1;
        }
        calculateTabWidthByMode();

        for (int i = 0; i < count; ++i) {
            // Inflated with no parent, so the layout params are set by hand on the next line to
            // give each tab the computed width.
            FrameLayout tabView = (FrameLayout) layoutInflater.inflate(R.layout.item_scroll_tab_layout, null);
            tabView.setLayoutParams(new ViewGroup.LayoutParams(tabWidth, ViewGroup.LayoutParams.MATCH_PARENT));

            TextView tvTitle = tabView.findViewById(R.id.tv_title);
            View indicatorView = tabView.findViewById(R.id.view_indicator);
            if (i == curIndex) {
                tvTitle.setTextSize(16);
                tvTitle.setTextColor(Color.parseColor("#333333"));
                tvTitle.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                indicatorView.setVisibility(VISIBLE);
            } else {
                tvTitle.setTextSize(14);
                tvTitle.setTextColor(Color.parseColor("#666666"));
                tvTitle.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                indicatorView.setVisibility(GONE);
            }
            tvTitle.setText(titles.get(i));
            // The tag records the tab's index, so the shared touch handler can tell which tab was
            // hit.
            tabView.setTag(i);
            tabView.setOnTouchListener(new OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Every event is consumed, but only ACTION_DOWN selects; move and up events
                    // are swallowed without effect.
                    if (event.getActionMasked() != MotionEvent.ACTION_DOWN) {
                        return true;
                    }
                    int position = (int) v.getTag();
                    // A touch on the selected tab reports onTabDouble and leaves styling and
                    // scroll position as they are.
                    if (position == curIndex) {
                        if(onTabClickListener != null){
                            onTabClickListener.onTabDouble(curIndex);
                        }
                        return true;
                    }
                    if (curIndex != -1) {
                        // The old selection is reached through tabViews by index, so that list
                        // must match the container's children.
                        View tabView = tabViews.get(curIndex);
                        TextView tvTitle = tabView.findViewById(R.id.tv_title);
                        tvTitle.setTextSize(14);
                        tvTitle.setTextColor(Color.parseColor("#666666"));
                        tvTitle.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                        View indicator = tabView.findViewById(R.id.view_indicator);
                        indicator.setVisibility(GONE);
                    }

                    TextView tvTitle = v.findViewById(R.id.tv_title);
                    tvTitle.setTextSize(16);
                    tvTitle.setTextColor(Color.parseColor("#333333"));
                    tvTitle.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                    View indicator = v.findViewById(R.id.view_indicator);
                    indicator.setVisibility(VISIBLE);

                    // curIndex is updated before checkScroll, which reads it to find the tab to
                    // bring into view.
                    curIndex = position;
                    checkScroll();
                    if (onTabClickListener != null) {
                        onTabClickListener.onTabClick(curIndex);
                    }
                    return true;
                }
            });
            llTabContainer.addView(tabView);
            tabViews.add(tabView);
        }
    }

    /**
     * Scrolls so the selected tab's left edge lands at the screen centre; for a 1080 px screen and
     * a tab at left 700, it scrolls to 160, while tabs left of 540 scroll back to 0.
     */
    private void checkScroll() {
        View curTab = llTabContainer.getChildAt(curIndex);
        int offset = curTab.getLeft();
        int screenWidth = DollyUtils.getScreenWidth(mContext);
        if (offset > (screenWidth / 2)) {
            int scrollX = offset - (screenWidth / 2);
            horizontalScrollView.smoothScrollTo(scrollX, 0);
        } else {
            horizontalScrollView.smoothScrollTo(0, 0);
        }
    }

    /**
     * Up to five titles share the screen width evenly; more get a width of 5.5 tabs per screen, so
     * a half tab shows at the edge to hint at scrolling. Example: 1080 px and 4 titles gives 270;
     * 8 titles gives 196.
     */
    private void calculateTabWidthByMode() {
        int width = DollyUtils.getScreenWidth(mContext);
        if (titles.size() <= 5) {
            tabWidth = width / titles.size();
        } else {
            tabWidth = (int) (width / 5.5);
        }
    }

    public void setOnTabClickListener(OnTabClickListener listener) {
        this.onTabClickListener = listener;
    }

    /**
     * Only the container's children are removed; tabViews and curIndex keep their values until the
     * next setTitles.
     */
    public void removeAllTabs(){
        llTabContainer.removeAllViews();
    }
}
