/*
 * Renders a home-feed card with two side-by-side health entries, each filled from a JSON string on
 * the card bean and opening a page through HyUtils when tapped. The recycler base uses isItemView
 * to route beans here, inflates getItemLayout and calls convert to bind. Each tap sets the static
 * GuessLikeFragment.refreshHealth flag before launching, so this item writes state that other code
 * shares.
 */
package com.obroto.fragment.homeItems;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.obroto.aop.SingleClick;
import com.obroto.baseRecycler.base.BaseRViewItem;
import com.obroto.baseRecycler.holder.RViewHolder;
import com.obroto.bean.ClickBean;
import com.obroto.bean.HomeMainCardBean;
import com.obroto.dolly.R;
import com.obroto.fragment.GuessLikeFragment;
import com.obroto.utils.DollyUtils;
import com.hy.contacts.HyUtils;

public class HomeHealthItem extends BaseRViewItem<HomeMainCardBean> {
    /**
     * Kept from construction because the click listeners need a context to start the page long
     * after convert returns.
     */
    private Context mContext;

    public HomeHealthItem(Context context) {
        mContext = context;
    }

    @Override
    public void convert(RViewHolder holder, HomeMainCardBean cardBean, int position) {
        // Layout params are rebuilt on every bind: full parent width, content height and 8dp side
        // margins, replacing whatever the inflated layout carried.
        LinearLayout ll_see_test_root_view = (LinearLayout) holder.getView(R.id.ll_see_test_root_view);
        ViewGroup.MarginLayoutParams marginLayoutParams =
                new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        marginLayoutParams.leftMargin = DollyUtils.dip2px(8);
        marginLayoutParams.rightMargin = DollyUtils.dip2px(8);
        ll_see_test_root_view.setLayoutParams(marginLayoutParams);
        LinearLayout ll_left_label = (LinearLayout) holder.getView(R.id.ll_left_label);
        LinearLayout ll_right_label = (LinearLayout) holder.getView(R.id.ll_right_label);
        TextView tv_left_title = (TextView) holder.getView(R.id.tv_left_title);
        TextView tv_left_desc = (TextView) holder.getView(R.id.tv_left_desc);
        TextView tv_left_button = (TextView) holder.getView(R.id.tv_left_button);
        TextView tv_right_title = (TextView) holder.getView(R.id.tv_right_title);
        TextView tv_right_desc = (TextView) holder.getView(R.id.tv_right_desc);
        TextView tv_right_button = (TextView) holder.getView(R.id.tv_right_button);
        // One try covers both halves, so a malformed left JSON throws before the right half is
        // read and the empty catch leaves both sides showing their previous text. When a side's
        // string is empty, its views and listener are not touched at all, so a recycled holder
        // keeps the old values.
        try {
            if (!TextUtils.isEmpty(cardBean.healthLeft)) {
                // fastjson's getString returns null for a missing key, and setText(null) shows
                // empty text rather than failing.
                JSONObject jsonL = JSONObject.parseObject(cardBean.healthLeft);
                tv_left_title.setText(jsonL.getString("pageName"));
                tv_left_desc.setText(jsonL.getString("paperDesc"));
                tv_left_button.setText(jsonL.getString("buttonText"));
                // The URL passes through deleteUselessChar before use. The bean goes into the view
                // tag so the listener reads it back from the clicked view instead of capturing it.
                ClickBean clickBean = new ClickBean()
                        .setUrl(DollyUtils.deleteUselessChar(jsonL.getString("url"))).setTitle("").showTitle().showShare();
                ll_left_label.setTag(clickBean);
                ll_left_label.setOnClickListener(new View.OnClickListener() {
                    @SingleClick(time = 800L)
                    @Override
                    public void onClick(View v) {
                        // The flag is raised before the launch call, so it is already true when
                        // the new page opens.
                        GuessLikeFragment.refreshHealth = true;
                        HyUtils.startHyActivity(mContext, (ClickBean) v.getTag());
                    }
                });
            }
            // Same steps as the left half, using the right-hand views and healthRight.
            if (!TextUtils.isEmpty(cardBean.healthRight)) {
                JSONObject jsonR = JSONObject.parseObject(cardBean.healthRight);
                tv_right_title.setText(jsonR.getString("pageName"));
                tv_right_desc.setText(jsonR.getString("paperDesc"));
                tv_right_button.setText(jsonR.getString("buttonText"));
                ClickBean clickBean = new ClickBean()
                        .setUrl(DollyUtils.deleteUselessChar(jsonR.getString("url"))).setTitle("").showTitle().showShare();
                ll_right_label.setTag(clickBean);
                ll_right_label.setOnClickListener(new View.OnClickListener() {
                    @SingleClick(time = 800L)
                    @Override
                    public void onClick(View v) {
                        GuessLikeFragment.refreshHealth = true;
                        HyUtils.startHyActivity(mContext, (ClickBean) v.getTag());
                    }
                });
            }
        } catch (Exception e) {

        }
    }

    @Override
    public boolean isItemView(HomeMainCardBean item, int position) {
        // Only beans whose contentType is exactly happy_life_health are bound by this item.
        return "happy_life_health".equals(item.contentType);
    }

    @Override
    public int getItemLayout() {
        return R.layout.layout_guess_like_see_test;
    }

}
