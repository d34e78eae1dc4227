/*
 * Binds a normal person card: the card name plus a row of small grey tag chips built at bind time
 * from the user's label list. The chip row is emptied and rebuilt on every bind, so chips never
 * pile up across recycled holders.
 */
package com.obroto.fragment.items;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obroto.baseRecycler.base.BaseRViewItem;
import com.obroto.baseRecycler.holder.RViewHolder;
import com.obroto.bean.PersonCardBean;
import com.obroto.dolly.R;
import com.obroto.utils.DollyUtils;

import java.util.List;

public class AskCardNormalItem extends BaseRViewItem<Object> {
    private Context mContext;

    public AskCardNormalItem(Context context) {
        super();
        this.mContext = context;
    }

    @Override
    public boolean isItemView(Object item, int position) {
        // Matches PersonCardBean items flagged by showCardNormal().
        return item instanceof PersonCardBean && ((PersonCardBean) item).showCardNormal();
    }

    @Override
    public void convert(RViewHolder holder, Object item, int position) {
        FrameLayout fl_card_normal_container = holder.getView(R.id.fl_card_normal_container);
        RecyclerView.LayoutParams lp = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.leftMargin = DollyUtils.dip2px(8);
        lp.topMargin = DollyUtils.dip2px(20);
        lp.rightMargin = DollyUtils.dip2px(8);
        fl_card_normal_container.setLayoutParams(lp);
        PersonCardBean cardBean = (PersonCardBean) item;
        TextView tv_card_name = holder.getView(R.id.tv_card_name);
        tv_card_name.setText(cardBean.getPersonCardName());
        LinearLayout tagLayout = holder.getView(R.id.ll_user_tags);
        // The label count varies per card, so the chips are created here instead of coming from
        // the layout.
        addTagViews(tagLayout, cardBean);
    }

    private void addTagViews(LinearLayout linearLayout, PersonCardBean cardBean) {
        // Cleared first, even when the label list is null, so a reused row never shows the
        // previous card's tags.
        linearLayout.removeAllViews();
        if (cardBean.getUserLabel() == null) return;
        List<String> tags = cardBean.getUserLabel();
        // One chip per label, in list order; an empty list leaves the row empty, and duplicate
        // labels produce duplicate chips.
        int size = tags.size();
        for (int i = 0; i < size; i++) {
            String tag = tags.get(i);
            TextView tagView = new TextView(mContext);
            tagView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
            // Each chip gets 10 dp text, 2 dp horizontal and 1 dp vertical padding, a 5 dp gap on
            // its right, a single line and a rounded grey background.
            tagView.setPadding(DollyUtils.dp2px(2), DollyUtils.dp2px(1), DollyUtils.dp2px(2), DollyUtils.dp2px(1));
            LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            ll.rightMargin = DollyUtils.dip2px(5);
            tagView.setLayoutParams(ll);
            tagView.setTextColor(Color.parseColor("#999999"));
            tagView.setLines(1);
            tagView.setText(tag);
            tagView.setBackgroundResource(R.drawable.shape_f7f8fa_f7f8fa_2dp);
            linearLayout.addView(tagView);
        }
    }

    @Override
    public int getItemLayout() {
        return R.layout.layout_ask_card_normal;
    }
}
