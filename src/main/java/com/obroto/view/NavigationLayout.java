/*
 * Builds a horizontal navigation bar with one equal-width tab per title, each an icon stacked
 * above its text. Callers first hand over titles and icon arrays through the setters, then call
 * navigate(position), which throws away any old tabs, builds new ones in order and marks one as
 * selected. A tap on another tab puts the old tab back to its normal icon and colour, selects the
 * tapped one and reports the new index to the listener. Icons are loaded with Glide when the
 * remote URL arrays are set; otherwise local drawable ids are used. currentPosition and tabsCache
 * are the shared state that tie selection and lookup together.
 */
package com.obroto.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.obroto.dolly.R;
import com.obroto.utils.DollyUtils;
import com.obroto.view.red.RedDotImageView;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

public class NavigationLayout extends LinearLayout {

    /**
     * Called only when a tap changes the selection, and is given the new tab index.
     */
    private INavigationClickListener navigationClickListener;

    /*********** 可配置属性 ************/
    private int imageWidth;
    private float verticalGap;
    private float titleTextSize;
    private int textSelectColor = 0xffff0000;
    private int textNormalColor = 0xff000000;

    /**
     * -1 means nothing is selected yet, and resetTab does nothing for it.
     */
    private int currentPosition = -1;
    /**
     * Holds the tabs in creation order, so a tab's list index matches its view tag and its
     * position in the title and icon arrays.
     */
    private List<LinearLayout> tabsCache = new ArrayList<>();
    private String[] titles;
    /**
     * Each icon array is indexed by tab position, so a non-null array needs an entry for every
     * title index or the lookup throws.
     */
    private String[] remoteSelected;
    private String[] remoteNormal;

    private int[] localSelected;
    private int[] localNormal;

    private Context mContext;

    private OnClickListener tabClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // The tag is the tab index set in navigate, and tapping the tab that is already
            // selected does nothing.
            int newPosition = (int) v.getTag();
            if (newPosition != currentPosition) {
                // The old tab is reset first because selectTab overwrites currentPosition.
                resetTab(currentPosition);
                selectTab(newPosition);
                if (null != navigationClickListener) {
                    navigationClickListener.onNavigate(newPosition);
                }
            }
        }
    };

    public NavigationLayout(Context context) {
        super(context);
        this.mContext = context;

        initAttrs(null);
        initView();
    }

    public NavigationLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;

        initAttrs(attrs);
        initView();
    }

    public NavigationLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;

        initAttrs(attrs);
        initView();
    }

    /**
     * Reads styleable indices 0 to 4 as pixel dimensions and colours. Without attrs, the pixel
     * defaults are used and the colours keep their field values; the image width default here is
     * 22dp, against 20dp when attributes are present.
     */
    private void initAttrs(AttributeSet attrs) {
        if (null != attrs) {
            TypedArray attributes = mContext.obtainStyledAttributes(attrs, R.styleable.NavigationLayout);
            imageWidth = (int) attributes.getDimension(1, DollyUtils.dip2px(20f));
            verticalGap = attributes.getDimension(0, DollyUtils.dip2px(3f));
            titleTextSize = attributes.getDimension(4, DollyUtils.dip2px(11f));
            textSelectColor = attributes.getColor(3, 0xffff0000);
            textNormalColor = attributes.getColor(2, 0xff000000);

            attributes.recycle();
        } else {
            imageWidth = DollyUtils.dip2px(22f);
            verticalGap = DollyUtils.dip2px(3f);
            titleTextSize = DollyUtils.dip2px(11f);
        }
    }

    private void initView() {
        setOrientation(LinearLayout.HORIZONTAL);

    }

    public void setTitles(String[] titles) {
        this.titles = titles;
    }

    public void setLocalSelected(int[] localSelected) {
        this.localSelected = localSelected;
    }

    public void setLocalNormal(int[] localNormal) {
        this.localNormal = localNormal;

    }

    public void setRemoteSelected(String[] remoteSelected) {
        this.remoteSelected = remoteSelected;
    }

    public void setRemoteNormal(String[] remoteNormal) {
        this.remoteNormal = remoteNormal;
    }

    /**
     * 开始创建导航栏
     */
    public void navigate(int position) {
        // Null or empty titles return early and leave the current tabs as they are.
        if (titles == null || titles.length <= 0) return;

        // Clearing first lets navigate be called again without adding a second set of tabs.
        release();
        for (int i = 0, len = titles.length; i < len; i++) {
            LinearLayout tab = createSingleTab(i);

            tabsCache.add(tab);
            tab.setTag(i);
            tab.setOnClickListener(tabClickListener);
            addView(tab);
        }


        // position must lie in 0..titles.length-1, or tabsCache.get throws; the old
        // currentPosition is not reset here.
        selectTab(position);
    }


    private void release() {
        removeAllViews();
        tabsCache.clear();
    }

    /**
     * Public, but it does not reset the previous tab or notify the listener, so calling it
     * directly can leave two tabs shown as selected.
     */
    public void selectTab(int position) {
        LinearLayout tab = tabsCache.get(position);
        // Child 0 is the icon and child 1 the title, the order createSingleTab adds them in.
        RedDotImageView img = (RedDotImageView) tab.getChildAt(0);
        TextView title = (TextView) tab.getChildAt(1);
        if (null != remoteSelected) {
            Glide.with(mContext).load(remoteSelected[position]).into(img);
        } else if (null != localSelected) {
            img.setImageResource(localSelected[position]);
        }

        title.setTextColor(textSelectColor);

        currentPosition = position;
    }

    private void resetTab(int position) {
        if (position == -1) return;

        LinearLayout tab = tabsCache.get(position);
        RedDotImageView img = (RedDotImageView) tab.getChildAt(0);
        TextView title = (TextView) tab.getChildAt(1);

        if (null != remoteSelected) {
            Glide.with(mContext).load(remoteNormal[position]).into(img);
        } else if (null != localSelected) {
            img.setImageResource(localNormal[position]);
        }

        title.setTextColor(textNormalColor);
    }

    /**
     * Width 0 with weight 1 splits the bar evenly; with 4 titles, each tab gets a quarter of the
     * width. The icon is a square imageWidth pixels wide, and the text size is applied in raw
     * pixels because titleTextSize is already converted.
     */
    private LinearLayout createSingleTab(int position) {
        LinearLayout tab = new LinearLayout(mContext);

        tab.setOrientation(LinearLayout.VERTICAL);
        tab.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams tabLayoutParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT);
        tabLayoutParams.weight = 1f;
        tab.setLayoutParams(tabLayoutParams);

        RedDotImageView img = new RedDotImageView(mContext);
        img.setLayoutParams(new ViewGroup.LayoutParams(imageWidth, imageWidth));
        if (remoteNormal != null) {
            Glide.with(mContext).load(remoteNormal[position]).into(img);
        } else if (null != localNormal) {
            img.setImageResource(localNormal[position]);
        }

        TextView title = new TextView(mContext);
        title.setText(titles[position]);
        title.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleTextSize);
        title.setTextColor(textNormalColor);
        LinearLayout.LayoutParams titleLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        titleLayoutParams.topMargin = (int) verticalGap;
        title.setLayoutParams(titleLayoutParams);

        tab.addView(img);
        tab.addView(title);

        return tab;
    }

    public void setNavigationClickListener(INavigationClickListener navigationClickListener) {
        this.navigationClickListener = navigationClickListener;
    }

    public LinearLayout getTab(int position) {
        // Returns null before navigate has run or when position is past the last tab.
        if (tabsCache.size() == 0 || (tabsCache.size() <= position)) return null;

        return tabsCache.get(position);
    }
}
