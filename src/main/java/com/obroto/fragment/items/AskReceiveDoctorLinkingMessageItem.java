/*
 * Shows received doctor-linking messages as a fixed layout. It matches only AskMessage objects
 * that are both received and doctor-linking. convert binds no data, so every such row looks the
 * same whatever the message holds.
 */
package com.obroto.fragment.items;

import android.content.Context;

import com.obroto.baseRecycler.base.BaseRViewItem;
import com.obroto.baseRecycler.holder.RViewHolder;
import com.obroto.dolly.R;
import com.im.bean.AskMessage;

public class AskReceiveDoctorLinkingMessageItem extends BaseRViewItem<Object> {
    private Context mContext;

    public AskReceiveDoctorLinkingMessageItem(Context context) {
        mContext = context;
    }

    @Override
    public boolean isItemView(Object obj, int position) {
        if (obj instanceof AskMessage) {
            AskMessage message = (AskMessage) obj;
            return message.isReceiveMessage() && message.isDoctorLinkingMessage();
        }
        return false;
    }


    @Override
    public void convert(RViewHolder holder, final Object obj, int position) {
    }

    @Override
    public int getItemLayout() {
        return R.layout.layout_receive_doctor_linking_view;
    }
}
