/*
 * Renders a five-tab title bar row (view type 7) in the home list and reports tab taps. The
 * selected tab is held in the field index, which is set through notifyData and read on each
 * convert. The selected tab's title is bold at 16dp and only its mark view is shown; the other
 * four get 14dp regular gray text with their marks hidden. Tapping a tab does not change index
 * here: each tab's layout posts its own number, 0 to 4, to the "tag_click_home_sticky" channel of
 * LiveDataBus. A redraw happens only when a new index is passed to notifyData and the row is bound
 * again.
 */
package com.obroto.fragment.homeRViewItems;

import android.content.Context;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.obroto.aop.SingleClick;
import com.obroto.baseRecycler.holder.RViewHolder;
import com.obroto.baseRecycler.inteface.RViewItem;
import com.obroto.bean.ArticleSimpleBean;
import com.obroto.dolly.R;
import com.obroto.utils.LiveDataBus;

public class ItemArticleTitle implements RViewItem<ArticleSimpleBean> {

    /**
     * Selected tab, 0 to 4, on the same scale as the values the click listeners post; it starts at
     * 0, so the first tab is highlighted before any notifyData call.
     */
    private int index = 0;
    /**
     * Used only to look up the selected and unselected text colors.
     */
    private Context context;

    public ItemArticleTitle(Context context) {
        this.context = context;
    }

    @Override
    public boolean isItemView(ArticleSimpleBean item, int position) {
        return item.getViewType() == 7;
    }

    @Override
    public int getItemLayout() {
        return R.layout.v_home_article_title;
    }

    @Override
    public void convert(RViewHolder holder, ArticleSimpleBean data, int position) {
        //渲染标题栏
        TextView title_1 = (TextView) holder.getView(R.id.text_article_title_1);
        TextView title_2 = (TextView) holder.getView(R.id.text_article_title_2);
        TextView title_3 = (TextView) holder.getView(R.id.text_article_title_3);
        TextView title_4 = (TextView) holder.getView(R.id.text_article_title_4);
        TextView title_5 = (TextView) holder.getView(R.id.text_article_title_5);
        View mark_1 = holder.getView(R.id.view_title_mark_1);
        View mark_2 = holder.getView(R.id.view_title_mark_2);
        View mark_3 = holder.getView(R.id.view_title_mark_3);
        View mark_4 = holder.getView(R.id.view_title_mark_4);
        View mark_5 = holder.getView(R.id.view_title_mark_5);
        // The first argument of each helper call is the selected tab, and the rest only need to be
        // the other four in any order, so each case swaps the chosen tab with slot 1; for example,
        // index 3 passes title_4 and mark_4 first. An index outside 0 to 4 matches no case and
        // leaves the styles from the previous binding in place.
        switch (index) {
            case 0:
                changeTitleStyle(title_1, title_2, title_3, title_4, title_5);
                changeMarkStatus(mark_1, mark_2, mark_3, mark_4, mark_5);
                break;
            case 1:
                changeTitleStyle(title_2, title_1, title_3, title_4, title_5);
                changeMarkStatus(mark_2, mark_1, mark_3, mark_4, mark_5);
                break;
            case 2:
                changeTitleStyle(title_3, title_2, title_1, title_4, title_5);
                changeMarkStatus(mark_3, mark_2, mark_1, mark_4, mark_5);
                break;
            case 3:
                changeTitleStyle(title_4, title_2, title_3, title_1, title_5);
                changeMarkStatus(mark_4, mark_2, mark_3, mark_1, mark_5);
                break;
            case 4:
                changeTitleStyle(title_5, title_2, title_3, title_4, title_1);
                changeMarkStatus(mark_5, mark_2, mark_3, mark_4, mark_1);
                break;
        }
        // Listeners are set on every bind, replacing those of a recycled holder; the number posted
        // is the tab's position, the same scale index uses.
        holder.getView(R.id.layout_article_title_1).setOnClickListener(new View.OnClickListener() {
            @SingleClick
            @Override
            public void onClick(View v) {
                LiveDataBus.get().with("tag_click_home_sticky").postValue(0);
            }
        });

        holder.getView(R.id.layout_article_title_2).setOnClickListener(new View.OnClickListener() {
            @SingleClick
            @Override
            public void onClick(View v) {
                LiveDataBus.get().with("tag_click_home_sticky").postValue(1);
            }
        });
        holder.getView(R.id.layout_article_title_3).setOnClickListener(new View.OnClickListener() {
            @SingleClick
            @Override
            public void onClick(View v) {
                LiveDataBus.get().with("tag_click_home_sticky").postValue(2);
            }
        });
        holder.getView(R.id.layout_article_title_4).setOnClickListener(new View.OnClickListener() {
            @SingleClick
            @Override
            public void onClick(View v) {
                LiveDataBus.get().with("tag_click_home_sticky").postValue(3);
            }
        });
        holder.getView(R.id.layout_article_title_5).setOnClickListener(new View.OnClickListener() {
            @SingleClick
            @Override
            public void onClick(View v) {
                LiveDataBus.get().with("tag_click_home_sticky").postValue(4);
            }
        });
    }

    /**
     * Shows the first mark and sets the other four to GONE so they take no space, leaving exactly
     * one mark visible.
     */
    private void changeMarkStatus(View selectMark, View mark2, View mark3, View mark4, View mark5) {
        selectMark.setVisibility(View.VISIBLE);
        mark2.setVisibility(View.GONE);
        mark3.setVisibility(View.GONE);
        mark4.setVisibility(View.GONE);
        mark5.setVisibility(View.GONE);
    }

    private void changeTitleStyle(TextView selectView, TextView unSelectedView1,
                                  TextView unSelectedView2, TextView unSelectedView3,
                                  TextView unSelectedView4) {
        setSelectedText(selectView);
        setUnSelectedText(unSelectedView1);
        setUnSelectedText(unSelectedView2);
        setUnSelectedText(unSelectedView3);
        setUnSelectedText(unSelectedView4);
    }

    private void setSelectedText(TextView target) {
        target.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        target.setTextColor(context.getResources().getColor(R.color.black_333333));
        target.setTypeface(Typeface.DEFAULT_BOLD);
    }

    private void setUnSelectedText(TextView target) {
        target.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        target.setTextColor(context.getResources().getColor(R.color.gray_666666));
        target.setTypeface(Typeface.DEFAULT);
    }

    /**
     * Only stores the value; the bar changes when convert runs again for this row.
     */
    public void notifyData(int index) {
        this.index = index;
    }
}
