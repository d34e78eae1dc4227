/*
 * Binds one room member to a row of the member list. convert fills the nickname, the avatar and
 * three badges (host, speaking, nearby) from a MemberListBean. isItemView returns true for every
 * item and position, so this view type claims any position it is asked about.
 */
package com.obroto.live;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obroto.baseRecycler.holder.RViewHolder;
import com.obroto.baseRecycler.inteface.RViewItem;
import com.obroto.bean.MemberListBean;
import com.obroto.dolly.R;
import com.obroto.utils.ImageUtils;

/**
 * 房间成员信息item
 */
public class AudioRoomMemberItem implements RViewItem<MemberListBean> {

    @Override
    public View getItemView() {
        return null;
    }

    @Override
    public int getItemLayout() {
        return R.layout.item_audio_room_member_recycler_view;
    }

    @Override
    public boolean isItemView(MemberListBean item, int position) {
        return true;
    }

    @Override
    public void convert(RViewHolder holder, MemberListBean item, int position) {
        ImageView headerImg = holder.getView(R.id.riv_audio_room_header);
        ImageView memberIsSpeaking = holder.getView(R.id.iv_audio_room_spear_now);
        ImageView myAroundPerson = holder.getView(R.id.iv_audio_room_nearby);
        ImageView identity = holder.getView(R.id.iv_audio_room_member_host);
        TextView nickname = holder.getView(R.id.tv_audio_room_member_name);
        nickname.setText(item.getNickName());
        // The host badge shows only when the join type is exactly "HOST". Any other value, null
        // included, sets GONE, so the badge also takes no layout space.
        identity.setVisibility("HOST".equals(item.getJoinType()) ? View.VISIBLE : View.GONE);
        ImageUtils.load(headerImg, item.getHeadImage(), R.drawable.header_default);
        memberIsSpeaking.setVisibility(item.isSpeaking() ? View.VISIBLE : View.GONE);
        myAroundPerson.setVisibility(item.isMyAroundPerson() ? View.VISIBLE : View.GONE);
    }
}
