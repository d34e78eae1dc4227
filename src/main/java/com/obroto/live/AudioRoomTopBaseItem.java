/*
 * Base class for the pinned resource cards at the top of the room. convert fills the shared card
 * frame with the host's avatar and name, then inflates the subclass layout into a container and
 * passes it to childConvert. Host data comes from the static AudioRoomData.sHost, not from the
 * bound item, so it must be set before any card binds.
 */
package com.obroto.live;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.obroto.aop.SingleClick;
import com.obroto.baseRecycler.holder.RViewHolder;
import com.obroto.baseRecycler.inteface.RViewItem;
import com.obroto.bean.AudioRoomTopBean;
import com.obroto.bean.BaseEvent;
import com.obroto.dolly.R;
import com.obroto.utils.ImageUtils;

import org.greenrobot.eventbus.EventBus;

public abstract class AudioRoomTopBaseItem implements RViewItem<Object> {
    private final LayoutInflater layoutInflater;
    public Context mContext;

    public AudioRoomTopBaseItem(Context context) {
        mContext = context;
        layoutInflater = LayoutInflater.from(mContext);
    }

    @Override
    public View getItemView() {
        return null;
    }

    @Override
    public int getItemLayout() {
        return R.layout.item_audio_room_top_base_card;
    }

    public abstract int getChildLayout();

    @Override
    public void convert(RViewHolder holder, Object item, int position) {
        AudioRoomTopBean bean = (AudioRoomTopBean) item;

        ImageView ivImage = holder.getView(R.id.iv_top_pk_image);
        ImageUtils.load(ivImage, AudioRoomData.sHost.getUserImg(), R.drawable.header_default);
        ivImage.setOnClickListener(new View.OnClickListener() {
            @Override
            @SingleClick
            public void onClick(View v) {
                // Tapping the avatar posts a person-card event carrying the host object for
                // EventBus subscribers.
                EventBus.getDefault().post(new BaseEvent("key_text_room_person_card", AudioRoomData.sHost));
            }
        });
        TextView tvName = holder.getView(R.id.tv_top_pk_name);
        tvName.setText(AudioRoomData.sHost.getNickname() + "（主持人）");

        FrameLayout fl = holder.getView(R.id.fl_audio_room_container);
        // 清除上一次添加的子视图
        fl.removeAllViews();

        // The view is inflated with attachToRoot set to false so the frame's layout params apply
        // while addView does the attaching. Attaching it twice would throw because the child would
        // already have a parent.
        View childView = layoutInflater.inflate(getChildLayout(), fl, false);
        fl.addView(childView);
        childConvert(childView, bean, position);
    }


    public abstract void childConvert(View childView, AudioRoomTopBean bean, int position);
}
