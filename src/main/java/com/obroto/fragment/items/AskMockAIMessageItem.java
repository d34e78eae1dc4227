/*
 * Renders a placeholder AI reply in the ask chat. It is chosen only for AskMessage objects flagged
 * as mock AI messages. The row shows the message time only when the message asks for it, and its
 * apply-service button opens the online-doctor page through HyUtils.
 */
package com.obroto.fragment.items;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.obroto.baseRecycler.base.BaseRViewItem;
import com.obroto.baseRecycler.holder.RViewHolder;
import com.obroto.dolly.R;
import com.hy.contacts.HyUtils;
import com.im.bean.AskMessage;

public class AskMockAIMessageItem extends BaseRViewItem<Object> {

    private Context mContext;

    public AskMockAIMessageItem(Context context) {
        mContext = context;
    }

    @Override
    public boolean isItemView(Object obj, int position) {
        return obj instanceof AskMessage && ((AskMessage) obj).isMockAIMessage();
    }


    @Override
    public void convert(RViewHolder holder, final Object obj, int position) {
        AskMessage message = (AskMessage) obj;
        TextView timeText = holder.getView(R.id.tv_msg_time);
        // Visibility is set in both branches so that a recycled row does not keep the previous
        // message's hidden or shown time.
        if (!message.isShowTime()) {
            timeText.setVisibility(View.GONE);
        } else {
            timeText.setVisibility(View.VISIBLE);
            timeText.setText(message.getTimeText());
        }

        holder.getView(R.id.ll_apply_service).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 申请在线医生问诊
                HyUtils.startHy(mContext, "onlineDoctor", "医生问诊");
            }
        });
    }

    @Override
    public int getItemLayout() {
        return R.layout.layout_mock_ai_view;
    }
}
