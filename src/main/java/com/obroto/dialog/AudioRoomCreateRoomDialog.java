/*
 * A bottom-sheet dialog as wide as the screen, in which the user picks one of three room kinds,
 * can type a room title, and then creates an audio room on the server. Each kind tile logs its
 * click and calls selectedRoomType, which highlights that tile and sets the shared roomType field
 * that createRoom later sends. The create button first goes through the login page. Only on login
 * success is the trimmed title passed to createRoom. A status 0 reply stores the returned room
 * number, and AudioRoomActivity is then opened on the dialog's handler, either with that number or
 * with it placed in AudioRoomData.sRoomNo first.
 */
package com.obroto.dialog;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSONObject;
import com.obroto.activity.AudioRoomActivity;
import com.obroto.activity.OnLoginPluginListener;
import com.obroto.dolly.R;
import com.obroto.http.core.HttpHelper;
import com.obroto.http.core.ICallback;
import com.obroto.live.AudioRoomData;
import com.obroto.log.EsLog;
import com.obroto.monitor.umeng.UMAgent;
import com.obroto.point.PointManager;
import com.obroto.point.StandardLog;
import com.obroto.utils.DollyToast;
import com.obroto.utils.DollyUtils;
import com.obroto.utils.OneKeyLoginUtil;

import java.util.HashMap;

public class AudioRoomCreateRoomDialog extends CommonDialog {
    private LinearLayout llRoomOpen;
    private LinearLayout llRoomEditTitleLabel;
    private LinearLayout llRoomSocial;
    private LinearLayout llRoomSecret;
    private TextView tvRoomAddTitle;
    private EditText etRoomTitle;
    private TextView tvRoomCount;
    private TextView tvRoomCreate;
    private TextView tvRoomTips;
    public AudioRoomCreateRoomDialog(@NonNull Context context) {
        super(context);
    }

    /**
     * Holds "OPEN", "INVITE" or "KEY" and is written only by selectedRoomType. It has no
     * initializer, so it stays null until bindView selects type 0.
     */
    private String roomType;
    /**
     * While false the title editor row is hidden. Only the add-title click sets it to true, and
     * nothing shown here sets it back.
     */
    private boolean inputTitleShow = false;

    /**
     * Written from the reply's "data" field just before the runnable that reads it is posted, so
     * the runnable sees the number from that reply.
     */
    private String createRoomNo;

    @Override
    protected void bindView(View dialogView) {
        llRoomOpen = dialogView.findViewById(R.id.ll_audio_room_open);
        llRoomEditTitleLabel = dialogView.findViewById(R.id.ll_audio_room_edit_title_label);
        llRoomSocial = dialogView.findViewById(R.id.ll_audio_room_social);
        llRoomSecret = dialogView.findViewById(R.id.ll_audio_room_secret);
        etRoomTitle = dialogView.findViewById(R.id.et_audio_room_title);
        tvRoomCount = dialogView.findViewById(R.id.tv_audio_room_count);
        tvRoomAddTitle = dialogView.findViewById(R.id.tv_audio_room_add_title);
        tvRoomCreate = dialogView.findViewById(R.id.tv_audio_room_confirm);
        tvRoomTips = dialogView.findViewById(R.id.tv_audio_room_create_tips);

        llRoomOpen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UMAgent.builder().context(mContext).eventId("hearAndSay_open_CLICK").send();
                EsLog.builder()
                        .target("hearAndSay_open_CLICK")
                        .eventTypeName("创建房间弹窗_广场交谈").click().save();
                StandardLog.click()
                        .setRefer(PointManager.previousPage)
                        .setUrl(PointManager.currentPage)
                        .target("hearAndSay_open_CLICK")
                        .eventTypeName("创建房间弹窗_广场交谈").save();
                // Tiles map to types 0, 1 and 2 in the same order as the switch in
                // selectedRoomType.
                selectedRoomType(0);
            }
        });
        llRoomSocial.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UMAgent.builder().context(mContext).eventId("hearAndSay_social_CLICK").send();
                EsLog.builder()
                        .target("hearAndSay_social_CLICK")
                        .eventTypeName("创建房间弹窗_圆桌畅聊").click().save();
                StandardLog.click()
                        .setRefer(PointManager.previousPage)
                        .setUrl(PointManager.currentPage)
                        .target("hearAndSay_social_CLICK")
                        .eventTypeName("创建房间弹窗_圆桌畅聊").save();
                selectedRoomType(1);
            }
        });
        llRoomSecret.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UMAgent.builder().context(mContext).eventId("hearAndSay_private_CLICK").send();
                EsLog.builder()
                        .target("hearAndSay_private_CLICK")
                        .eventTypeName("创建房间弹窗_秘密花园").click().save();
                StandardLog.click()
                        .setRefer(PointManager.previousPage)
                        .setUrl(PointManager.currentPage)
                        .target("hearAndSay_private_CLICK")
                        .eventTypeName("创建房间弹窗_秘密花园").save();
                selectedRoomType(2);
            }
        });

        // Preselects the first kind so that roomType is never null when the user creates a room
        // without tapping a tile.
        selectedRoomType(0);

        tvRoomAddTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UMAgent.builder().context(mContext).eventId("hearAndSay_name_CLICK").send();
                EsLog.builder()
                        .target("hearAndSay_name_CLICK")
                        .eventTypeName("创建房间弹窗_房间名称").click().save();
                StandardLog.click()
                        .setRefer(PointManager.previousPage)
                        .setUrl(PointManager.currentPage)
                        .target("hearAndSay_name_CLICK")
                        .eventTypeName("创建房间弹窗_房间名称").save();
                inputTitleShow = true;
                // Greys out the add-title text and reveals the editor row; see changeUI.
                changeUI();
            }
        });

        etRoomTitle.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Keeps the counter in step with the field. For example, typing "hello" shows
                // "5/40", and clearing the field shows "0/40".
                if (TextUtils.isEmpty(s)) {
                    tvRoomCount.setText("0/40");
                } else {
                    tvRoomCount.setText(String.format("%s/40", s.length()));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        tvRoomCreate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UMAgent.builder().context(mContext).eventId("hearAndSay_createbtn_CLICK").send();
                EsLog.builder()
                        .target("hearAndSay_createbtn_CLICK")
                        .eventTypeName("创建房间弹窗_创建房间").click().save();
                StandardLog.click()
                        .setRefer(PointManager.previousPage)
                        .setUrl(PointManager.currentPage)
                        .target("hearAndSay_createbtn_CLICK")
                        .eventTypeName("创建房间弹窗_创建房间").save();

                // The room is created only from onLoginSuccess, so if login does not succeed, no
                // request is sent and the dialog stays open.
                OneKeyLoginUtil.getInstance().loginPage(mContext, "hearing", new OnLoginPluginListener() {
                    @Override
                    public void onLoginSuccess(String login) {
                        // This local name hides the field of the same name, which is why the field
                        // is reached through AudioRoomCreateRoomDialog.this.
                        String etRoomTitle = AudioRoomCreateRoomDialog.this.etRoomTitle.getText().toString().trim();
                        // The title is trimmed, and a blank title is still sent as an empty
                        // roomName.
                        createRoom(etRoomTitle);
                        dismiss();
                    }
                });

            }
        });
    }

    private void changeUI() {
        // Both the colour and the visibility follow the same flag: "#cccccc" with the editor
        // shown, "#00AAFF" with it hidden.
        tvRoomAddTitle.setTextColor(Color.parseColor(inputTitleShow ? "#cccccc" : "#00AAFF"));
        llRoomEditTitleLabel.setVisibility(inputTitleShow ? View.VISIBLE : View.GONE);
    }

    private void createRoom(String roomTitle) {
        HashMap<String, String> params = new HashMap<>();
        params.put("roomName", roomTitle);
        params.put("roomType", roomType);
        params.put("interfaceVersion", "im");
        // The request carries roomName, the roomType chosen by selectedRoomType, and a fixed
        // interfaceVersion of "im".
        HttpHelper.getInstance().post("api/roomChatCreate", params, new ICallback() {
            @Override
            public void onSuccess(String result) {
                JSONObject roomObj = JSONObject.parseObject(result);
                // A reply that does not parse to an object, or that lacks "status", is dropped
                // without any toast.
                if (roomObj != null && roomObj.containsKey("status")) {
                    if (roomObj.getIntValue("status") == 0) {
                        createRoomNo = roomObj.getString("data");
                        // The title reset and the activity start are posted to mHandler instead of
                        // running inside the callback.
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                etRoomTitle.setText("");
                                // When sJoinRoomSuccess is true, the new number is passed straight
                                // to start. Otherwise it is first stored in AudioRoomData.sRoomNo
                                // and start is called without it.
                                if (AudioRoomData.sJoinRoomSuccess) {
                                    AudioRoomActivity.start(mContext, createRoomNo);
                                } else {
                                    AudioRoomData.sRoomNo = createRoomNo;
                                    AudioRoomActivity.start(mContext);
                                }
                            }
                        });
                        DollyToast.showToast("创建房间成功");
                        dismiss();
                    } else {
                        // Any non-zero status shows the server's "message" text and leaves the
                        // dialog open.
                        DollyToast.showToast(roomObj.getString("message"));
                    }
                }
            }

            // Network failures give no feedback.
            @Override
            public void onFailure(int code, String message) {
            }
        });
    }

    /**
     * Maps 0, 1 and 2 to OPEN, INVITE and KEY. For each type, its tile gets the highlight
     * drawable, the other two are cleared with resource 0, and the tip text is set to match. Any
     * other value changes nothing.
     */
    private void selectedRoomType(int type) {
        switch (type) {
            case 0:
                llRoomOpen.setBackgroundResource(R.drawable.shape_f4fbff_00aaff_6dp);
                llRoomSocial.setBackgroundResource(0);
                llRoomSecret.setBackgroundResource(0);
                roomType = "OPEN";
                tvRoomTips.setText("“和大家一起聊聊天”");
                break;
            case 1:
                llRoomOpen.setBackgroundResource(0);
                llRoomSocial.setBackgroundResource(R.drawable.shape_f4fbff_00aaff_6dp);
                llRoomSecret.setBackgroundResource(0);
                roomType = "INVITE";
                tvRoomTips.setText("“仅对保粉、关注你的人可见哦”");
                break;
            case 2:
                llRoomOpen.setBackgroundResource(0);
                llRoomSocial.setBackgroundResource(0);
                llRoomSecret.setBackgroundResource(R.drawable.shape_f4fbff_00aaff_6dp);
                roomType = "KEY";
                tvRoomTips.setText("“和你的好友共享私密房间”");
                break;
        }
    }

    @Override
    protected int getDialogWidth() {
        // The dialog takes the full screen width and is anchored to the bottom by
        // getDialogGravity.
        return DollyUtils.getScreenWidth(mContext);
    }

    @Override
    public void show() {
        // The visit events are sent after super.show(), so they are recorded each time the dialog
        // is shown, not just the first time.
        super.show();
        UMAgent.builder().context(mContext).eventId("hearAndSay_showmodel").send();
        EsLog.builder()
                .target("hearAndSay_showmodel")
                .eventTypeName("创建房间弹窗_访问").visit().save();
        StandardLog.visit()
                .setRefer(PointManager.previousPage)
                .setUrl(PointManager.currentPage)
                .target("hearAndSay_showmodel")
                .eventTypeName("创建房间弹窗_访问").save();
    }

    @Override
    protected int getDialogAnimations() {
        return R.style.anim_risk_filter_dialog;
    }

    @Override
    protected int getDialogGravity() {
        return Gravity.BOTTOM;
    }

    @Override
    protected int getDialogLayoutId() {
        return R.layout.layout_create_audio_room;
    }
}
