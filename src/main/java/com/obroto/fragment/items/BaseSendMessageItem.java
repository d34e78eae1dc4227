/*
 * Shared base for sent message rows, built like the receive base: convert runs commonConvert, then
 * the subclass's specialConvert. commonConvert shows the optional time label and the avatar from
 * the static AskFragment.sSendImageUrl. It also sets a status icon from the send state, the
 * last-row margin and an avatar click that opens a profile page. Subclass layouts need
 * ll_send_container, tv_send_time, iv_send_head and iv_send_error.
 */
package com.obroto.fragment.items;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obroto.baseRecycler.base.BaseRViewItem;
import com.obroto.baseRecycler.base.RViewAdapter;
import com.obroto.baseRecycler.holder.RViewHolder;
import com.obroto.bean.ClickBean;
import com.obroto.dolly.R;
import com.obroto.fragment.AskFragment;
import com.obroto.utils.DollyUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.hy.contacts.HyUtils;
import com.im.bean.AskMessage;
import com.im.state.MsgSendState;
import com.scwang.smart.drawable.ProgressDrawable;

public abstract class BaseSendMessageItem extends BaseRViewItem<Object> {
    public RViewAdapter<Object> askAdapter;
    public Context mContext;

    public BaseSendMessageItem(Context context, RViewAdapter<Object> adapter) {
        this.mContext = context;
        this.askAdapter = adapter;
    }

    @Override
    public void convert(RViewHolder holder, Object o, int position) {
        commonConvert(holder, o, position);
        specialConvert(holder, o, position);
    }

    private void commonConvert(RViewHolder holder, Object o, int position) {
        AskMessage message = (AskMessage) o;
        LinearLayout llContainer = holder.getView(R.id.ll_send_container);
        TextView sendTimeTv = holder.getView(R.id.tv_send_time);
        ImageView sendHeadImgView = holder.getView(R.id.iv_send_head);
        ImageView sendErrorImgView = holder.getView(R.id.iv_send_error);
        if (!message.isShowTime()) {
            sendTimeTv.setVisibility(View.GONE);
        } else {
            sendTimeTv.setVisibility(View.VISIBLE);
            sendTimeTv.setText(message.getTimeText());
        }
        String imgUrl = AskFragment.sSendImageUrl;
        if (TextUtils.isEmpty(imgUrl)) {
            sendHeadImgView.setImageResource(R.drawable.head_login);
        } else {
            Glide.with(mContext).load(imgUrl)
                    .apply(new RequestOptions().placeholder(R.drawable.head_login))
                    .into(sendHeadImgView);
        }
        // The status icon is reset first (visible, no drawable, no listener) because holders are
        // recycled. Each branch below then sets only what its state needs.
        sendErrorImgView.setVisibility(View.VISIBLE);
        sendErrorImgView.setImageDrawable(null);
        sendErrorImgView.setOnClickListener(null);
        // 300: send failed, 100: sending
        if (message.getSendState() == MsgSendState.STATE_SEND_FAILED) {
            sendErrorImgView.setImageResource(R.drawable.icon_send_failed);
            sendErrorImgView.setTag(message);
            sendErrorImgView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Unless disallowReSend is set, a tap sets the state to sending and the retry
                    // count to 0. It then uploads image messages again and sends all others. The
                    // adapter refresh redraws this icon as a spinner.
                    AskMessage questionMessage = (AskMessage) v.getTag();
                    if (questionMessage.disallowReSend) {
                        return;
                    }
                    questionMessage.setSendState(MsgSendState.STATE_SENDING);
                    questionMessage.setRetryCount(0);
                    if (questionMessage.isImageMessage()) {
                        questionMessage.upload(mContext);
                    } else {
                        questionMessage.send();
                    }
                    askAdapter.notifyDataSetChanged();
                }
            });
        } else if (message.getSendState() == MsgSendState.STATE_SENDING) {
            // A new gray ProgressDrawable is created and started each time a sending message is
            // bound.
            ProgressDrawable progressDrawable = new ProgressDrawable();
            progressDrawable.setColor(0xff666666);
            sendErrorImgView.setImageDrawable(progressDrawable);
            progressDrawable.start();
        } else {
            // Any other state hides the icon with INVISIBLE rather than GONE, so it still keeps
            // its space in the row.
            sendErrorImgView.setVisibility(View.INVISIBLE);
        }
        RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) llContainer.getLayoutParams();
        int size = askAdapter.getDatas().size();
        // Same rule as the receive base: 12dp below the last item, 0 below every other item.
        if (position == size - 1) {
            layoutParams.bottomMargin = DollyUtils.dip2px(12.0F);
        } else {
            layoutParams.bottomMargin = 0;
        }
        // The tag key is R.id.iv_receive_head, and the listener below must read it with that same
        // key.
        sendHeadImgView.setTag(R.id.iv_receive_head, message);
        sendHeadImgView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AskMessage message = (AskMessage) v.getTag(R.id.iv_receive_head);
                ClickBean clickBean = new ClickBean().setUrl(String.format("service_snail/partnerRole?external=11bee_gf_app&userNo=%s", message.getFromUserId()))
                        .setTitle(String.format("%s的主页", message.getNickName())).showTitle();
                HyUtils.startHyActivity(mContext, clickBean);
            }
        });
    }

    protected abstract void specialConvert(RViewHolder holder, Object o, int position);
}
