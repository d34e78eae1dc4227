/*
 * Renders a hot-story card as a vertical list of up to five rows built in code, each with a rank
 * badge, a one-line title and an optional icon, with 1px dividers between rows. convert clears the
 * row container and rebuilds it on every bind, calling createHotStoryLabel for each story and
 * createLineView between rows. selectNumberImage maps a row index to its rank drawable. Each row
 * carries its StoryListBean as a tag, and tapping it sends two analytics events and then opens the
 * story URL.
 */
package com.obroto.fragment.homeItems;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obroto.aop.SingleClick;
import com.obroto.baseRecycler.base.BaseRViewItem;
import com.obroto.baseRecycler.holder.RViewHolder;
import com.obroto.bean.HomeMainCardBean;
import com.obroto.bean.StoryListBean;
import com.obroto.dolly.R;
import com.obroto.log.EsLog;
import com.obroto.monitor.umeng.UMAgent;
import com.obroto.utils.DollyUtils;
import com.obroto.utils.ImageUtils;
import com.hy.contacts.HyUtils;

import java.util.List;

public class HomeHotStoryListItem extends BaseRViewItem<HomeMainCardBean> {
    /**
     * Used to build every row and divider view and to start the story page from the click
     * listener.
     */
    private Context mContext;

    public HomeHotStoryListItem(Context context) {
        mContext = context;
    }

    @Override
    public void convert(RViewHolder holder, HomeMainCardBean cardBean, int position) {
        FrameLayout ll_hot_story_root_view = (FrameLayout) holder.getView(R.id.ll_hot_story_root_view);
        ViewGroup.MarginLayoutParams marginLayoutParams =
                new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        marginLayoutParams.leftMargin = DollyUtils.dip2px(8);
        marginLayoutParams.rightMargin = DollyUtils.dip2px(8);
        ll_hot_story_root_view.setLayoutParams(marginLayoutParams);

        LinearLayout ll_hot_story_list = (LinearLayout) holder.getView(R.id.ll_hot_story_list);
        List<StoryListBean> list = cardBean.storyListBeans;
        // Clearing runs before the empty check, so a recycled holder never keeps rows from an
        // earlier card, even when the new list is null or empty.
        ll_hot_story_list.removeAllViews();
        if (list == null || list.size() <= 0) {
            return;
        }

        // At most five rows, matching the five badges in selectNumberImage: a list of 8 gives rows
        // 0 to 4, a list of 3 gives three rows.
        int length = Math.min(5, list.size());
        for (int i = 0; i < length; i++) {
            StoryListBean bean = list.get(i);
            View view = createHotStoryLabel(i, bean);
            ll_hot_story_list.addView(view);
            // Dividers go only between rows: with three stories the children are row, line, row,
            // line, row, five views in all.
            if (i != (length - 1))
                ll_hot_story_list.addView(createLineView());
        }

    }

    /**
     * One raw pixel high, not dp, spanning the width less 16dp on each side, in light grey.
     */
    private View createLineView() {
        View view = new View(mContext);
        LinearLayout.LayoutParams marginLayoutParams =
                new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1);
        marginLayoutParams.leftMargin = DollyUtils.dip2px(16);
        marginLayoutParams.rightMargin = DollyUtils.dip2px(16);
        view.setLayoutParams(marginLayoutParams);
        view.setBackgroundColor(Color.parseColor("#e0e0e0"));
        return view;
    }

    private View createHotStoryLabel(int i, StoryListBean bean) {
        LinearLayout linearLayout = new LinearLayout(mContext);
        linearLayout.setLayoutParams(
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DollyUtils.dp2px(42)));
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
        linearLayout.setGravity(Gravity.CENTER_VERTICAL);

        ImageView iv_hot_story_sort = new ImageView(mContext);
        // The rank badge is 10x10dp with 16dp on either side.
        LinearLayout.LayoutParams marginLayoutParams = new LinearLayout.LayoutParams(DollyUtils.dp2px(10), DollyUtils.dp2px(10));
        marginLayoutParams.leftMargin = DollyUtils.dip2px(16);
        marginLayoutParams.rightMargin = DollyUtils.dip2px(16);
        iv_hot_story_sort.setLayoutParams(marginLayoutParams);
        iv_hot_story_sort.setImageResource(selectNumberImage(i));
        linearLayout.addView(iv_hot_story_sort);

        TextView tv_story_title = new TextView(mContext);
        // Zero width with weight 1 gives the title all space left between badge and icon; it is
        // held to one line and ellipsized at the end.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.weight = 1;
        layoutParams.rightMargin = DollyUtils.dip2px(16);
        tv_story_title.setLayoutParams(layoutParams);
        tv_story_title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        tv_story_title.setTextColor(Color.parseColor("#333333"));
        tv_story_title.setMaxLines(1);
        tv_story_title.setEllipsize(TextUtils.TruncateAt.END);
        tv_story_title.setText(bean.title);
        linearLayout.addView(tv_story_title);

        ImageView iv_hot_logo = new ImageView(mContext);
        LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(DollyUtils.dp2px(20), DollyUtils.dp2px(20));
        layoutParams2.rightMargin = DollyUtils.dip2px(12);
        iv_hot_logo.setLayoutParams(layoutParams2);
        // With no icon the image view is GONE, so the weighted title stretches into its space;
        // otherwise it loads the URL with the fire drawable as placeholder.
        if (!TextUtils.isEmpty(bean.icon)) {
            ImageUtils.load(iv_hot_logo, bean.icon, R.drawable.icon_hot_topic_fire);
            iv_hot_logo.setVisibility(View.VISIBLE);
        } else {
            iv_hot_logo.setVisibility(View.GONE);
        }

        linearLayout.addView(iv_hot_logo);

        // The listener reads the story back from this tag rather than capturing the loop variable.
        linearLayout.setTag(bean);
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @SingleClick(time = 800L)
            @Override
            public void onClick(View v) {
                // Both analytics records use the same event id and are sent before the page opens.
                UMAgent.builder().context(mContext).eventId("home_articleListCard_CLICK").send();
                EsLog.builder().target("home_articleListCard_CLICK").eventTypeName("首页_文章-故事广场卡片_点击").click().save();
                StoryListBean storyListBean = (StoryListBean) v.getTag();
                // The story URL is cleaned by deleteUselessChar before being handed to
                // HyUtils.startHy.
                HyUtils.startHy(mContext, DollyUtils.deleteUselessChar(storyListBean.url), "", true);
            }
        });
        return linearLayout;
    }

    @Override
    public boolean isItemView(HomeMainCardBean item, int position) {
        return "story_square_hot".equals(item.contentType);
    }

    /**
     * Index 0 to 4 maps to badge 1 to 5; any other index returns 0, which leaves the badge empty,
     * but convert's cap of five rows keeps indices in range.
     */
    private int selectNumberImage(int index) {
        switch (index) {
            case 0:
                return R.drawable.icon_number_1;
            case 1:
                return R.drawable.icon_number_2;
            case 2:
                return R.drawable.icon_number_3;
            case 3:
                return R.drawable.icon_number_4;
            case 4:
                return R.drawable.icon_number_5;
        }
        return 0;
    }

    @Override
    public int getItemLayout() {
        return R.layout.layout_guess_like_hot_pot;
    }

}
