/*
 * Renders text-room chat messages in a recycler. It accepts only TextRoomMessage objects whose
 * showChatMessage is true, and shows the avatar, the nickname followed by the sender-role text,
 * and the display content. Tapping the avatar posts a "key_text_room_person_card" EventBus event.
 * The event carries the message's member, or, when the message has none, a member built from the
 * sender id and the sponsorRole field.
 */
package com.obroto.live;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obroto.aop.SingleClick;
import com.obroto.baseRecycler.holder.RViewHolder;
import com.obroto.baseRecycler.inteface.RViewItem;
import com.obroto.bean.BaseEvent;
import com.obroto.dolly.R;
import com.obroto.utils.ImageUtils;

import org.greenrobot.eventbus.EventBus;

public class AudioRoomChatMessageItem implements RViewItem<Object> {
    private Context mContext;

    public AudioRoomChatMessageItem(Context mContext) {
        this.mContext = mContext;
    }

    @Override
    public boolean isItemView(Object o, int position) {
        // Other objects and hidden messages return false, which leaves them to other item styles.
        if (o instanceof TextRoomMessage) {
            TextRoomMessage message = (TextRoomMessage) o;
            return message.showChatMessage();
        }
        return false;
    }

    @Override
    public int getItemLayout() {
        return R.layout.item_audio_room_chat_message;
    }

    @Override
    public void convert(RViewHolder holder, Object o, int position) {
        TextRoomMessage bean = (TextRoomMessage) o;
        ImageView ivHeader = (ImageView) holder.getView(R.id.chat_message_image);
        TextView tvName = (TextView) holder.getView(R.id.tv_chat_message_name);
        TextView tvContent = (TextView) holder.getView(R.id.tv_chat_message_content);
        // The tag is keyed by the view id so it stays apart from the plain tag; the listener reads
        // the message that is bound when the click happens.
        ivHeader.setTag(R.id.chat_message_image, bean);
        ivHeader.setOnClickListener(new View.OnClickListener() {
            @SingleClick
            @Override
            public void onClick(View v) {
                TextRoomMessage data = (TextRoomMessage) v.getTag(R.id.chat_message_image);
                AudioRoomMemberBean memberBean = data.getMemberBean();
                if (memberBean != null) {
                    EventBus.getDefault().post(new BaseEvent("key_text_room_person_card", memberBean));
                } else {
                    // 消息无成员信息时，按发送者构造
                    AudioRoomMemberBean toPersonBean = new AudioRoomMemberBean();
                    // The fallback member carries only the user number and the role, both taken
                    // from the message itself.
                    toPersonBean.setUserNo(data.fromUserId);
                    toPersonBean.setUserRole(data.contentText.getString("sponsorRole"));
                    EventBus.getDefault().post(new BaseEvent("key_text_room_person_card", toPersonBean));
                }
            }
        });
        ImageUtils.load(ivHeader, bean.headUrl, R.drawable.header_default);
        // The role text is appended directly to the nickname, with no separator.
        tvName.setText(bean.nickname + bean.getSendNoteRole());
        tvContent.setText(bean.getShowChatContent());
    }

    @Override
    public View getItemView() {
        return null;
    }
}
