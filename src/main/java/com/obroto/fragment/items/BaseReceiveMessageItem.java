/*
 * Shared base for received message rows. convert first runs commonConvert for the parts every
 * received layout shares: the optional time label, avatar, nickname, last-row margin and avatar
 * click. It then runs the subclass's specialConvert for the message body. Each subclass layout
 * therefore needs the ll_receive_container, tv_receive_time, iv_receive_head and tv_receive_name
 * views, and every item must be an AskMessage.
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
import com.obroto.utils.DollyUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.hy.contacts.HyUtils;
import com.im.bean.AskMessage;

public abstract class BaseReceiveMessageItem extends BaseRViewItem<Object> {
    public RViewAdapter<Object> askAdapter;
    public Context mContext;

    public BaseReceiveMessageItem(Context context, RViewAdapter<Object> adapter) {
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
        LinearLayout llContainer = holder.getView(R.id.ll_receive_container);
        TextView receiveTimeTv = holder.getView(R.id.tv_receive_time);
        ImageView receiveHeadImgView = holder.getView(R.id.iv_receive_head);
        TextView receiveNameTv = holder.getView(R.id.tv_receive_name);
        if (!message.isShowTime()) {
            receiveTimeTv.setVisibility(View.GONE);
        } else {
            receiveTimeTv.setVisibility(View.VISIBLE);
            receiveTimeTv.setText(message.getTimeText());
        }
        String imgUrl = message.getHeadUrl();
        if (TextUtils.isEmpty(imgUrl)) {
            receiveHeadImgView.setImageResource(R.drawable.head_login);
        } else {
            Glide.with(mContext).load(imgUrl)
                    .apply(new RequestOptions().placeholder(R.drawable.head_login))
                    .into(receiveHeadImgView);
        }
        // Only a non-empty nickname is written; otherwise the view keeps the text it had.
        if (!TextUtils.isEmpty(message.getNickName())) {
            receiveNameTv.setText(message.getNickName());
        }
        RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) llContainer.getLayoutParams();
        // Only the last row gets a 12dp bottom margin, and every other row is reset to 0. This
        // matters because a recycled holder may have been the last row before. Example: with 10
        // items, position 9 gets 12dp. The cast requires the container to sit directly in a
        // RecyclerView.
        int size = askAdapter.getDatas().size();
        if (position == size - 1) {
            layoutParams.bottomMargin = DollyUtils.dip2px(12.0F);
        } else {
            layoutParams.bottomMargin = 0;
        }
        // The message is stored under a keyed tag, so the listener uses the message this holder
        // was last bound to. A tap opens that sender's page through HyUtils, with userNo set to
        // getFromUserId.
        receiveHeadImgView.setTag(R.id.iv_receive_head, message);
        receiveHeadImgView.setOnClickListener(new View.OnClickListener() {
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
