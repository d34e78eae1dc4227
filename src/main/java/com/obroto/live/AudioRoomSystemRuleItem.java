/*
 * Shows the room's system rule text in the chat list. isItemView claims any
 * AudioRoomSystemRuleBean at any position, and convert copies its rule string into the one text
 * view.
 */
package com.obroto.live;

import android.view.View;
import android.widget.TextView;

import com.obroto.baseRecycler.holder.RViewHolder;
import com.obroto.baseRecycler.inteface.RViewItem;
import com.obroto.bean.AudioRoomSystemRuleBean;
import com.obroto.dolly.R;

/**
 * 系统规则item
 */
public class AudioRoomSystemRuleItem implements RViewItem<Object> {

    @Override
    public View getItemView() {
        return null;
    }

    @Override
    public int getItemLayout() {
        return R.layout.item_audio_room_system_rule;
    }


    @Override
    public boolean isItemView(Object item, int position) {
        return item instanceof AudioRoomSystemRuleBean;
    }

    @Override
    public void convert(RViewHolder holder, Object item, int position) {
        // This cast depends on isItemView having matched an AudioRoomSystemRuleBean.
        AudioRoomSystemRuleBean bean = (AudioRoomSystemRuleBean) item;
        TextView tvSystemRule = holder.getView(R.id.tv_system_rule);
        tvSystemRule.setText(bean.getSystemRule());
    }
}
