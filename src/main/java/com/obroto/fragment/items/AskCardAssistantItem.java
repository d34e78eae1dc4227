/*
 * Renders a person card whose showCardAssistant() flag is set, as a full-width row in a
 * RecyclerView list built from BaseRViewItem delegates. Binding only sets the card container's
 * margins and writes no card data into the layout, which it shares with AskCardIntelligentItem.
 */
package com.obroto.fragment.items;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.obroto.baseRecycler.base.BaseRViewItem;
import com.obroto.baseRecycler.holder.RViewHolder;
import com.obroto.bean.PersonCardBean;
import com.obroto.dolly.R;
import com.obroto.utils.DollyUtils;

public class AskCardAssistantItem extends BaseRViewItem<Object> {
    private Context mContext;

    public AskCardAssistantItem(Context context) {
        super();
        this.mContext = context;
    }

    @Override
    public boolean isItemView(Object item, int position) {
        // Chooses this delegate only for PersonCardBean items with the assistant flag; any other
        // object, or a null item, fails the instanceof test.
        return item instanceof PersonCardBean && ((PersonCardBean) item).showCardAssistant();
    }

    @Override
    public void convert(RViewHolder holder, Object item, int position) {
        FrameLayout frameLayout = holder.getView(R.id.fl_card_intelligent_container);
        RecyclerView.LayoutParams lp = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.leftMargin = DollyUtils.dip2px(8);
        lp.topMargin = DollyUtils.dip2px(20);
        lp.rightMargin = DollyUtils.dip2px(8);
        frameLayout.setLayoutParams(lp);
    }

    @Override
    public int getItemLayout() {
        return R.layout.layout_ask_card_intelligent;
    }
}
