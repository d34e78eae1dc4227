/*
 * Builds a horizontally scrolling row of article category titles. Each of the three constructors
 * calls initView, which inflates the page layout into this LinearLayout and then configures the
 * RecyclerView found inside it. The titles are four fixed strings held in articleModels and handed
 * to an RViewAdapter. That adapter's single item style creates each row view in code rather than
 * from a layout resource. No method lets callers change the list after construction.
 */
package com.obroto.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.obroto.baseRecycler.base.BaseRViewItem;
import com.obroto.baseRecycler.base.RViewAdapter;
import com.obroto.baseRecycler.holder.RViewHolder;
import com.obroto.dolly.R;
import com.obroto.utils.DollyUtils;

import java.util.ArrayList;

public class HomeArticleView extends LinearLayout {

    private Context mContext;
    private ArrayList<String> articleModels;
    private RViewAdapter<String> articleAdapter;

    public HomeArticleView(Context context) {
        super(context);
        initView(context);
    }

    public HomeArticleView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public HomeArticleView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Inflation must come first, because initRecyclerView looks up rv_article_title among the
     * children that inflate has just attached to this view.
     */
    private void initView(Context context) {
        mContext = context;
        LayoutInflater.from(context).inflate(R.layout.item_home_article_page_layout, this);
        initRecyclerView();
        initViewPager();
    }

    private void initViewPager() {

    }

    private void initRecyclerView() {
        RecyclerView rvArticleTitle = findViewById(R.id.rv_article_title);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        // Horizontal orientation lays the title cells side by side, so the row scrolls sideways.
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rvArticleTitle.setLayoutManager(linearLayoutManager);
        articleModels = new ArrayList<>();
        articleModels.add("基础知识");
        articleModels.add("理财宝典");
        articleModels.add("投保策略");
        articleModels.add("投保策略");
        articleAdapter = new RViewAdapter<String>(articleModels);
        articleAdapter.addItemStyles(new BaseRViewItem<String>() {
            @Override
            public int getItemLayout() {
                return 0;
            }

            @Override
            public boolean isItemView(String item, int position) {
                // Returns true for every item and position, so this one style is the match for
                // each title.
                return true;
            }

            @Override
            public void convert(RViewHolder holder, String item, int position) {

            }

            @Override
            public View getItemView() {
                // Each cell is a plain TextView, 80dp wide and 30dp tall with 12dp centered text,
                // created new on each call.
                TextView titleView = new TextView(mContext);
                titleView.setLayoutParams(new ViewGroup.LayoutParams(DollyUtils.dp2px(80), DollyUtils.dip2px(30)));
                titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
                titleView.setGravity(Gravity.CENTER);
                return titleView;
            }
        });
        rvArticleTitle.setAdapter(articleAdapter);
    }

}
