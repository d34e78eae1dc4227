/*
 * Renders a sent share card whose content is a JSON object with title, desc, preImgUrl and link
 * fields. specialConvert parses that JSON, fills the card views, and stores the parsed object as
 * the container's tag, so the click handler reads title and link from the row it was last bound
 * to. A link containing /hearAndSayDetail goes to the audio room through the static AudioRoomData
 * state. Every other link goes to HyUtils.startHy. If the user has already joined a different
 * room, a dialog asks first and posts an EventBus event on confirm.
 */
package com.obroto.fragment.items;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.obroto.DollyApplication;
import com.obroto.activity.AudioRoomActivity;
import com.obroto.baseRecycler.base.RViewAdapter;
import com.obroto.baseRecycler.holder.RViewHolder;
import com.obroto.bean.BaseEvent;
import com.obroto.dolly.R;
import com.obroto.live.AudioRoomData;
import com.obroto.utils.DollyUtils;
import com.obroto.utils.dialog.DialogUtil;
import com.obroto.utils.dialog.IDialog;
import com.obroto.utils.dialog.OnDialogClickListener;
import com.obroto.utils.dialog.SimpleDialog;
import com.bumptech.glide.Glide;
import com.hy.contacts.HyUtils;
import com.im.bean.AskMessage;

import org.greenrobot.eventbus.EventBus;

public class AskSendShareCardMessageItem extends BaseSendMessageItem {
    public AskSendShareCardMessageItem(Context context, RViewAdapter<Object> adapter) {
        super(context, adapter);
    }

    @Override
    public boolean isItemView(Object item, int position) {
        if (item instanceof AskMessage) {
            AskMessage questionMessage = (AskMessage) item;
            if (questionMessage.isSendMessage() && questionMessage.isShareCardMessage()) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected void specialConvert(RViewHolder holder, Object o, int position) {
        AskMessage message = (AskMessage) o;
        TextView cardTitleTv = holder.getView(R.id.tv_share_card_title);
        TextView cardDescTv = holder.getView(R.id.tv_share_card_desc);
        ImageView cardImgView = holder.getView(R.id.iv_share_card_image);
        LinearLayout llSendContainer = holder.getView(R.id.ll_send_card_container);
        String context = message.getContext();
        // Empty content clears every view and removes the click listener, so a recycled holder
        // shows no stale card and cannot be tapped.
        if (TextUtils.isEmpty(context)) {
            cardTitleTv.setText("");
            cardDescTv.setText("");
            cardImgView.setImageResource(R.drawable.default_rectangle);
            llSendContainer.setOnClickListener(null);
        } else {
            // fastjson's getString returns null for an absent key, and TextView.setText(null)
            // shows empty text.
            JSONObject json = JSONObject.parseObject(context);
            cardTitleTv.setText(json.getString("title"));
            cardDescTv.setText(json.getString("desc"));
            String imgUrl = json.getString("preImgUrl");
            if (TextUtils.isEmpty(imgUrl)) {
                cardImgView.setImageResource(R.drawable.default_rectangle);
            } else {
                Glide.with(mContext).load(imgUrl).into(cardImgView);
            }
            llSendContainer.setTag(json);
            llSendContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    JSONObject jsonObject = (JSONObject) v.getTag();
                    String title = jsonObject.getString("title");
                    String url = jsonObject.getString("link");
                    if (!TextUtils.isEmpty(url) && url.contains("/hearAndSayDetail")) {
                        dealHearPath(url);
                    } else {
                        // Any other link, including a null or empty one, is passed through
                        // DollyUtils.deleteUselessChar and opened with the card title.
                        HyUtils.startHy(mContext, DollyUtils.deleteUselessChar(url), title);
                    }
                }
            });
        }
    }

    /**
     * Reads roomNo from the link's query string: ...hearAndSayDetail?roomNo=42 gives "42", and a
     * link without that parameter gives null. If a join has already succeeded and the stored room
     * differs, the dialog is shown and nothing else changes. Otherwise the room number and a role
     * type chosen by the login flag are written to AudioRoomData before AudioRoomActivity.start.
     */
    private void dealHearPath(String url) {
        try {
            Uri uri = Uri.parse(url);
            String roomNo = uri.getQueryParameter("roomNo");
            if (AudioRoomData.sJoinRoomSuccess && !AudioRoomData.sRoomNo.equals(roomNo)) {
                showYouAreInRoom(roomNo);
                return;
            } else {
                AudioRoomData.sRoomNo = roomNo;
                if (DollyApplication.isLogin) {
                    AudioRoomData.sRoleType = "NONE";
                } else {
                    AudioRoomData.sRoleType = "NOT_LOGIN";
                }
                AudioRoomActivity.start(mContext);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The event carries the requested room number, while the current one stays in
     * AudioRoomData.sRoomNo.
     */
    private void showYouAreInRoom(String predictRoomNo) {
        DialogUtil.show(mContext, "", "您有1场正在进行中，\n是否退出", "再考虑下", "退出并加入", true, new OnDialogClickListener() {
            @Override
            public void onDialogClick(IDialog dialog, int code) {
                // Only BUTTON_CONFIRM posts the destroy event carrying the requested room number;
                // every code dismisses the dialog.
                if (code == SimpleDialog.BUTTON_CONFIRM) {
                    EventBus.getDefault().post(new BaseEvent("key_text_room_destroy_before", predictRoomNo));
                }
                dialog.dismiss();
            }
        });
    }

    @Override
    public int getItemLayout() {
        return R.layout.layout_send_share_card_view;
    }
}
