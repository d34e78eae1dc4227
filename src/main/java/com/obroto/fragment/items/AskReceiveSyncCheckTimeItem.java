/*
 * Renders a received appointment-time check message with a title, a time line and three controls
 * driven by the JSON "status". The time line shows the local reserveTime when one is set and the
 * server's appointmentTime text otherwise. The agree and disagree buttons only post EventBus
 * events carrying the bound AskMessage; this item never changes the status itself, so the look
 * changes only after the data is rebound. The switch-time control hands the message over through
 * the static SyncData.sClickAskMessage and opens SyncDialogActivity in time mode.
 */
package com.obroto.fragment.items;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.obroto.activity.SyncDialogActivity;
import com.obroto.aop.SingleClick;
import com.obroto.baseRecycler.base.RViewAdapter;
import com.obroto.baseRecycler.holder.RViewHolder;
import com.obroto.bean.BaseEvent;
import com.obroto.dolly.R;
import com.obroto.sync.SyncData;
import com.obroto.utils.DateTimeUtil;
import com.im.bean.AskMessage;

import org.greenrobot.eventbus.EventBus;

public class AskReceiveSyncCheckTimeItem extends BaseReceiveMessageItem {


    private Handler handler = new Handler(Looper.getMainLooper());

    public AskReceiveSyncCheckTimeItem(Context context, RViewAdapter<Object> askAadpter) {
        super(context, askAadpter);
    }

    @Override
    public boolean isItemView(Object object, int position) {
        if (object instanceof AskMessage) {
            AskMessage askMessage = (AskMessage) object;
            return askMessage.isReceiveMessage() && askMessage.isSyncCheckTime();
        }
        return false;
    }

    @Override
    protected void specialConvert(RViewHolder holder, Object item, int position) {
        final AskMessage askMessage = (AskMessage) item;
        String askMessageContext = askMessage.getContext();
        JSONObject jsonObject = JSON.parseObject(askMessageContext);

        TextView tvSyncTitle = (TextView) holder.getView(R.id.tv_sync_title);
        TextView tvSyncTime = (TextView) holder.getView(R.id.tv_sync_time);
        tvSyncTitle.setText(jsonObject.getString("title"));
        // -1 marks "no local reservation". Any other value is formatted with "yyyy-MM-dd HH:mm"
        // and placed into the "已为你预约%s" template.
        if (askMessage.reserveTime != -1) {
            tvSyncTime.setText(String.format("已为你预约%s", DateTimeUtil.getInstance().transform("yyyy-MM-dd HH:mm", askMessage.reserveTime)));
        } else {
            tvSyncTime.setText(jsonObject.getString("appointmentTime"));
        }

        TextView tvSwitchSyncTime = (TextView) holder.getView(R.id.tv_switch_sync_time);
        TextView tvDisagreeButton = (TextView) holder.getView(R.id.tv_disagree_button);
        TextView tvAgreeButton = (TextView) holder.getView(R.id.tv_agree_button);
        int status = jsonObject.getIntValue("status");
        // Status 0 is pending: both buttons are shown and the agree button and the switch control
        // are enabled. The styles are set explicitly because a recycled holder may have been
        // showing a finished state.
        if (status == 0) {
            tvDisagreeButton.setVisibility(View.VISIBLE);
            tvAgreeButton.setVisibility(View.VISIBLE);
            tvAgreeButton.setText("同意");
            tvAgreeButton.setTextColor(Color.parseColor("#FFAA00"));
            tvAgreeButton.setBackgroundResource(R.drawable.selector_fff5e0_fff5e0_100dp);
            tvAgreeButton.setEnabled(true);
            tvSwitchSyncTime.setEnabled(true);
        } else if (status == 1) {
            tvDisagreeButton.setVisibility(View.GONE);
            tvAgreeButton.setText("已拒绝");
            tvAgreeButton.setTextColor(Color.parseColor("#8c8c8c"));
            tvAgreeButton.setBackgroundResource(R.drawable.shape_eeeeee_eeeeee_100dp);
            tvAgreeButton.setEnabled(false);
            tvSwitchSyncTime.setEnabled(false);
        } else if (status == 2) {
            tvDisagreeButton.setVisibility(View.GONE);
            tvAgreeButton.setText("已同意");
            tvAgreeButton.setTextColor(Color.parseColor("#8c8c8c"));
            tvAgreeButton.setBackgroundResource(R.drawable.shape_eeeeee_eeeeee_100dp);
            tvAgreeButton.setEnabled(false);
            tvSwitchSyncTime.setEnabled(false);
        }


        //点击切换时间按钮
        tvSwitchSyncTime.setTag(askMessage);
        // The message is stored in the static SyncData field before the start call because
        // SyncDialogActivity.start receives only the mode.
        tvSwitchSyncTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SyncData.sClickAskMessage = (AskMessage) v.getTag();
                SyncDialogActivity.start(SyncDialogActivity.MODE_SYNC_TIME);
            }
        });

        tvDisagreeButton.setTag(askMessage);
        tvDisagreeButton.setOnClickListener(new View.OnClickListener() {
            @SingleClick
            @Override
            public void onClick(View v) {
                AskMessage clickAskMessage = (AskMessage) v.getTag();
                // The clicked message travels with the event, and its handler decides what
                // follows; this item does not change the message.
                EventBus.getDefault().post(new BaseEvent("key_check_appointment_time_disagree", clickAskMessage));
            }
        });

        tvAgreeButton.setTag(askMessage);
        tvAgreeButton.setOnClickListener(new View.OnClickListener() {
            @SingleClick
            @Override
            public void onClick(View v) {
                AskMessage clickAskMessage = (AskMessage) v.getTag();
                // Agree mirrors disagree with its own event key and the same message payload.
                EventBus.getDefault().post(new BaseEvent("key_check_appointment_time_agree", clickAskMessage));
            }
        });
    }


    @Override
    public int getItemLayout() {
        return R.layout.layout_receive_sync_check_time_view;
    }
}
