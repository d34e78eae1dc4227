/*
 * Binds an intelligent-type person card, writing the card name into the title view and the card
 * description into the description view. It inflates the same layout and container id as
 * AskCardAssistantItem, so the two delegates share one margin setup and differ only in the text
 * they fill.
 */
package com.obroto.fragment.items;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obroto.baseRecycler.base.BaseRViewItem;
import com.obroto.baseRecycler.holder.RViewHolder;
import com.obroto.bean.PersonCardBean;
import com.obroto.dolly.R;
import com.obroto.utils.DollyUtils;

public class AskCardIntelligentItem extends BaseRViewItem<Object> {

    private Context mContext;

    public AskCardIntelligentItem(Context context) {
        super();
        this.mContext = context;
    }

    @Override
    public boolean isItemView(Object item, int position) {
        // Matches only PersonCardBean items whose showCardIntelligent() is true.
        return item instanceof PersonCardBean && ((PersonCardBean) item).showCardIntelligent();
    }

    @Override
    public void convert(RViewHolder holder, Object item, int position) {
        FrameLayout frameLayout = holder.getView(R.id.fl_card_intelligent_container);
        // Full-width row with 8 dp left and right margins and a 20 dp top margin, converted to
        // pixels by DollyUtils.
        RecyclerView.LayoutParams lp = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.leftMargin = DollyUtils.dip2px(8);
        lp.topMargin = DollyUtils.dip2px(20);
        lp.rightMargin = DollyUtils.dip2px(8);
        frameLayout.setLayoutParams(lp);

        PersonCardBean cardBean = (PersonCardBean) item;

        TextView tv_card_title = holder.getView(R.id.tv_card_title);
        TextView tv_card_desc = holder.getView(R.id.tv_card_desc);

        tv_card_title.setText(cardBean.getPersonCardName());
        tv_card_desc.setText(cardBean.getPersonCardDesc());
    }

    @Override
    public int getItemLayout() {
        return R.layout.layout_ask_card_intelligent;
    }
}
