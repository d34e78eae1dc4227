/*
 * Shows received face-icon messages as a picture. The message's context is a code that FaceUtils
 * maps to a drawable resource. The row reuses the received-image layout, so the icon goes into
 * iv_share_image.
 */
package com.obroto.fragment.items;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import com.obroto.baseRecycler.base.RViewAdapter;
import com.obroto.baseRecycler.holder.RViewHolder;
import com.obroto.dolly.R;
import com.obroto.utils.FaceUtils;
import com.im.bean.AskMessage;

public class AskReceiveFaceIconsMessageItem extends BaseReceiveMessageItem {

    public AskReceiveFaceIconsMessageItem(Context context, RViewAdapter<Object> adapter) {
        super(context, adapter);
    }

    @Override
    public boolean isItemView(Object obj, int position) {
        if (obj instanceof AskMessage) {
            AskMessage message = (AskMessage) obj;
            return message.isReceiveMessage() && message.isFaceIconsMessage();
        }
        return false;
    }


    @Override
    protected void specialConvert(RViewHolder holder, final Object obj, int position) {
        AskMessage message = (AskMessage) obj;
        ImageView faceImage = holder.getView(R.id.iv_share_image);
        // An empty or null code falls back to default_rectangle. Setting an image in both branches
        // stops a recycled row from keeping the previous icon.
        if (!TextUtils.isEmpty(message.getContext())) {
            faceImage.setImageResource(FaceUtils.getResIdByCode(message.getContext()));
        } else {
            faceImage.setImageResource(R.drawable.default_rectangle);
        }
    }

    @Override
    public int getItemLayout() {
        return R.layout.layout_receive_image_view;
    }
}
