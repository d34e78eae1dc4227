/*
 * Matches sent AskMessages flagged as sync-agree-time, parses their context as JSON, and shows its
 * "mobile" value in a tips text view using the receive-style agree-time layout.
 */
package com.obroto.fragment.items;

import android.content.Context;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.obroto.baseRecycler.base.RViewAdapter;
import com.obroto.baseRecycler.holder.RViewHolder;
import com.obroto.dolly.R;
import com.im.bean.AskMessage;

public class AskReceiveSyncAgreeTimeItem extends BaseSendMessageItem {

    public AskReceiveSyncAgreeTimeItem(Context context, RViewAdapter<Object> askAdapter) {
        super(context, askAdapter);
    }

    @Override
    public boolean isItemView(Object object, int position) {
        if (object instanceof AskMessage) {
            AskMessage askMessage = (AskMessage) object;
            // Only sent messages with this flag qualify; received ones with the same flag are left
            // to other item styles.
            return askMessage.isSendMessage() && askMessage.isSyncAgreeTimeMessage();
        }
        return false;
    }

    @Override
    protected void specialConvert(RViewHolder holder, Object item, int position) {
        AskMessage askMessage = (AskMessage) item;
        String askMessageContext = askMessage.getContext();
        // The context must be a JSON object. The "mobile" value is shown as is, and a missing key
        // leaves the tips text empty.
        JSONObject jsonObject = JSON.parseObject(askMessageContext);
        TextView tvSyncAgreeTips = (TextView) holder.getView(R.id.tv_sync_agree_tips);
        tvSyncAgreeTips.setText(jsonObject.getString("mobile"));
    }

    @Override
    public int getItemLayout() {
        return R.layout.layout_receive_sync_agree_time_view;
    }
}
