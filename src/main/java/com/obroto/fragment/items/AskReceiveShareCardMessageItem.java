/*
 * Renders a received share-card chat message. It parses the message's JSON context into a title, a
 * description, a preview image and a link, and makes the whole card tappable. A tap on a link
 * containing "/hearAndSayDetail" goes to the audio-room path. That path reads the roomNo query
 * parameter and checks the static AudioRoomData state. If a different room is already joined, it
 * asks through a dialog whose confirm button only posts an EventBus event. Otherwise it sets the
 * room number and role type and starts AudioRoomActivity. Any other link is opened with
 * HyUtils.startHy.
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
import com.obroto.utils.dialog.DialogUtil;
import com.obroto.utils.dialog.IDialog;
import com.obroto.utils.dialog.OnDialogClickListener;
import com.obroto.utils.dialog.SimpleDialog;
import com.bumptech.glide.Glide;
import com.hy.contacts.HyUtils;
import com.im.bean.AskMessage;

import org.greenrobot.eventbus.EventBus;

public class AskReceiveShareCardMessageItem extends BaseReceiveMessageItem {

    public AskReceiveShareCardMessageItem(Context context, RViewAdapter<Object> askAdapter) {
        super(context, askAdapter);
    }

    @Override
    public boolean isItemView(Object object, int position) {
        if (object instanceof AskMessage) {
            AskMessage message = (AskMessage) object;
            // Only received AskMessages flagged as share cards qualify, so non-AskMessage rows and
            // sent share cards fall through to other item styles.
            return message.isReceiveMessage() && message.isShareCardMessage();
        }
        return false;
    }

    @Override
    protected void specialConvert(RViewHolder holder, Object item, final int position) {
        final AskMessage askMessage = (AskMessage) item;
        final LinearLayout shareCardContainer = (LinearLayout) holder.getView(R.id.ll_receive_card_container);

        TextView tvShareCardTitle = (TextView) holder.getView(R.id.tv_share_card_title);
        TextView tvShareCardDesc = (TextView) holder.getView(R.id.tv_share_card_desc);
        ImageView ivShareCardImage = (ImageView) holder.getView(R.id.iv_share_card_image);
        String shareCardContext = askMessage.getContext();
        // Holders are recycled, so an empty context must clear the title, description, image and
        // click listener; otherwise the card would keep the previous message's content and still
        // respond to taps.
        if (TextUtils.isEmpty(shareCardContext)) {
            tvShareCardTitle.setText("");
            tvShareCardDesc.setText("");

            ivShareCardImage.setImageResource(R.drawable.default_rectangle);
            shareCardContainer.setOnClickListener(null);

        } else {
            // The context is read as a JSON object with the keys title, desc, preImgUrl and link;
            // a missing key gives null, which shows as empty text.
            JSONObject jsonObject = JSONObject.parseObject(shareCardContext);
            tvShareCardTitle.setText(jsonObject.getString("title"));
            tvShareCardDesc.setText(jsonObject.getString("desc"));

            String preImgUrl = jsonObject.getString("preImgUrl");
            // With no preview URL the placeholder is set explicitly, so a recycled ImageView never
            // keeps an earlier message's picture.
            if (TextUtils.isEmpty(preImgUrl)) {
                ivShareCardImage.setImageResource(R.drawable.default_rectangle);

            } else {
                Glide.with(mContext).load(preImgUrl).into(ivShareCardImage);
            }

            // The parsed card is kept as the view tag, and the listener reads title and link from
            // the tag at click time.
            shareCardContainer.setTag(jsonObject);
            shareCardContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    JSONObject jsonObject = (JSONObject) v.getTag();
                    String title = jsonObject.getString("title");
                    String link = jsonObject.getString("link");
                    // Example: a link whose path contains /hearAndSayDetail with query roomNo=7
                    // goes to dealHearPath; any other link, or a null link, is passed to
                    // HyUtils.startHy together with the title.
                    if (!TextUtils.isEmpty(link) && link.contains("/hearAndSayDetail")){
                        dealHearPath(link);
                    } else {
                        HyUtils.startHy(mContext,link,title);
                    }

                }
            });
        }
    }

    /**
     * Opens the audio room named by the link's roomNo query parameter, or asks first when the user
     * is already in another room.
     */
    private void dealHearPath(String path) {
        try {
            Uri uri = Uri.parse(path);
            final String roomNoId = uri.getQueryParameter("roomNo");

            // Example: joined with sRoomNo "5" and a link for room "7" shows the dialog; a link
            // for "5", or no joined room at all, goes straight to the room.
            if (AudioRoomData.sJoinRoomSuccess && !AudioRoomData.sRoomNo.equals(roomNoId)) {
                showYouAreInRoom(roomNoId);
            } else {
                // The static room number and role type are set before AudioRoomActivity.start, so
                // both are already in place when the start call runs.
                AudioRoomData.sRoomNo = roomNoId;
                if (DollyApplication.isLogin) {
                    //1 登录角色
                    AudioRoomData.sRoleType = "NONE";
                } else {
                    //2 未登录角色
                    AudioRoomData.sRoleType = "NOT_LOGIN";
                }
                AudioRoomActivity.start(mContext);
            }
        } catch (Exception e) {
            // Any exception here is only printed, so a malformed link makes the tap do nothing.
            e.printStackTrace();
        }
    }

    /**
     * Shows a leave-and-join dialog with an empty title. The room is never opened from here:
     * confirming only posts a destroy-before event carrying the target room number.
     */
    private void showYouAreInRoom(final String cancelRoomNoId) {
        String title = "";
        String message = "您有1场正在进行中，\n是否退出";
        String cancelText = "再考虑下";
        String asureText = "退出并加入";
        DialogUtil.show(mContext, title, message, cancelText, asureText, true, new OnDialogClickListener() {
            @Override
            public void onDialogClick(IDialog dialog, int type) {
                // Only the confirm button posts the event; the cancel button just closes the
                // dialog.
                if (type == SimpleDialog.BUTTON_CONFIRM) {
                    //先退出
                    EventBus.getDefault().post(new BaseEvent("key_text_room_destroy_before", cancelRoomNoId));
                }
                // Both buttons dismiss, so the dialog never stays open after a choice.
                dialog.dismiss();
            }
        });
    }

    @Override
    public int getItemLayout() {
        return R.layout.layout_receive_share_card_view;
    }
}
