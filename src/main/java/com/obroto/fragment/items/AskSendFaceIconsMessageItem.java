/*
 * Renders a sent face-icon message: isItemView claims AskMessages that are both sent and face-icon
 * messages, the base class draws the shared send parts, and specialConvert turns the message
 * content, a face code, into a drawable through FaceUtils.getResIdByCode.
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

public class AskSendFaceIconsMessageItem extends BaseSendMessageItem {
    public AskSendFaceIconsMessageItem(Context context, RViewAdapter<Object> adapter) {
        super(context, adapter);
    }

    @Override
    public boolean isItemView(Object item, int position) {
        if (item instanceof AskMessage) {
            AskMessage questionMessage = (AskMessage) item;
            if (questionMessage.isSendMessage() && questionMessage.isFaceIconsMessage()) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected void specialConvert(RViewHolder holder, Object t, int position) {
        AskMessage message = (AskMessage) t;
        ImageView iconImgView = holder.getView(R.id.iv_share_image);
        String context = message.getContext();
        // An empty or null code shows the default rectangle instead, so a recycled holder never
        // keeps the icon of the row it showed before.
        if (!TextUtils.isEmpty(context)) {
            int newResId = FaceUtils.getResIdByCode(context);
            iconImgView.setImageResource(newResId);
        } else {
            iconImgView.setImageResource(R.drawable.default_rectangle);
        }
    }

    @Override
    public int getItemLayout() {
        return R.layout.layout_ai_user_send_face_icons_view;
    }
}
