/*
 * Renders chat entries as a single line of system notice text. isItemView accepts only
 * TextRoomMessage objects whose justShowSystemNotice returns true and rejects every other object.
 */
package com.obroto.live;

import android.view.View;
import android.widget.TextView;

import com.obroto.baseRecycler.holder.RViewHolder;
import com.obroto.baseRecycler.inteface.RViewItem;
import com.obroto.dolly.R;

public class AudioRoomSystemNoticeItem implements RViewItem<Object> {

    @Override
    public View getItemView() {
        return null;
    }

    @Override
    public int getItemLayout() {
        return R.layout.item_audio_room_system_notice;
    }

    @Override
    public boolean isItemView(Object item, int position) {
        if (item instanceof TextRoomMessage) {
            TextRoomMessage message = (TextRoomMessage) item;
            return message.justShowSystemNotice();
        }
        return false;
    }

    @Override
    public void convert(RViewHolder holder, Object item, int position) {
        // This cast relies on the item having matched isItemView, which accepts only
        // TextRoomMessage instances.
        TextRoomMessage message = (TextRoomMessage) item;
        TextView tvSystemName = holder.getView(R.id.tv_system_notice_name);
        if (message.needShowNotice) {
            tvSystemName.setText(message.noticeText);
        }
    }
}
