/*
 * Shows an AudioRoomWelcomeBean in the same chat-message layout as ordinary messages, using the
 * welcome member's avatar, the nickname marked as host, and the welcome text. Tapping the avatar
 * posts the person-card event for AudioRoomData.sHost rather than for the bean's own member.
 */
package com.obroto.live;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obroto.aop.SingleClick;
import com.obroto.baseRecycler.holder.RViewHolder;
import com.obroto.baseRecycler.inteface.RViewItem;
import com.obroto.bean.AudioRoomWelcomeBean;
import com.obroto.bean.BaseEvent;
import com.obroto.dolly.R;
import com.obroto.utils.ImageUtils;

import org.greenrobot.eventbus.EventBus;

/**
 * 房主加入欢迎语
 */

public class AudioRoomChatWelcomeItem implements RViewItem<Object> {

    private Context mContext;

    public AudioRoomChatWelcomeItem(Context mContext) {
        this.mContext = mContext;
    }

    @Override
    public boolean isItemView(Object o, int position) {
        // Matches by type alone, with no visibility check, unlike the chat message item.
        return o instanceof AudioRoomWelcomeBean;
    }

    @Override
    public int getItemLayout() {
        // Shares the chat message layout, so the same view ids are looked up here.
        return R.layout.item_audio_room_chat_message;
    }

    @Override
    public void convert(RViewHolder holder, Object o, int position) {
        AudioRoomWelcomeBean bean = (AudioRoomWelcomeBean) o;
        ImageView ivHeader = (ImageView) holder.getView(R.id.chat_message_image);
        TextView tvName = (TextView) holder.getView(R.id.tv_chat_message_name);
        TextView tvContent = (TextView) holder.getView(R.id.tv_chat_message_content);
        ivHeader.setOnClickListener(new View.OnClickListener() {
            @SingleClick
            @Override
            public void onClick(View v) {
                // sHost is read when the click happens, so after AudioRoomData.clear() the event
                // carries null.
                EventBus.getDefault().post(new BaseEvent("key_text_room_person_card", AudioRoomData.sHost));
            }
        });
        ImageUtils.load(ivHeader, bean.memberBean.getUserImg(), R.drawable.header_default);
        // The host marker is appended with full-width parentheses.
        tvName.setText(String.format("%s（主持人）", bean.memberBean.getNickname()));
        tvContent.setText(bean.welcome);
    }

    @Override
    public View getItemView() {
        return null;
    }
}
