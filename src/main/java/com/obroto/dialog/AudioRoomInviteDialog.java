/*
 * Shows a host's invitation to join the microphone, with a 10-second countdown on the refuse
 * button. show() resets the accept flag, starts the wave animation and starts handler ticks every
 * 500 ms; each tick updates the label until less than a second remains, then dismisses the dialog.
 * The dismiss listener stops the animation and sends a refusal to the host unless accept was
 * tapped, so a timeout, the refuse button and any other dismissal all count as a refusal. Accept
 * dismisses the dialog, stops the ticks, asks for the record-audio permission and, once it is
 * granted, posts the join request. inflateInfo uses views found in bindView, so bindView must have
 * run before it is called.
 */
package com.obroto.dialog;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.obroto.dolly.R;
import com.obroto.http.core.HttpHelper;
import com.obroto.http.core.ICallback;
import com.obroto.live.AudioRoomData;
import com.obroto.live.TextRoomManager;
import com.obroto.live.TextRoomMessage;
import com.obroto.log.EsLog;
import com.obroto.monitor.umeng.UMAgent;
import com.obroto.point.PointManager;
import com.obroto.point.StandardLog;
import com.obroto.utils.DollyToast;
import com.obroto.utils.DollyUtils;
import com.obroto.utils.ImageUtils;
import com.obroto.utils.permission.DefaultDenyCallback;
import com.obroto.utils.permission.PermissionUtil;
import com.obroto.view.VoiceWaveLayout;

import java.util.HashMap;

public class AudioRoomInviteDialog extends CommonDialog {
    private VoiceWaveLayout waveLayout;
    private ImageView ivHostImage;
    private TextView tvHostName, tvRefuse, tvAccept;
    private TextRoomMessage textRoomMessage;
    /**
     * An absolute wall-clock deadline in milliseconds, set by show().
     */
    private long dismissTime;
    /**
     * The dismiss listener reads this to decide whether to send a refusal. Only the accept button
     * sets it to true, and show() resets it.
     */
    private boolean clickAccept;
    /**
     * Each tick works out the whole seconds left. For example, 9,600 ms left shows 9 s and
     * schedules the next tick. When computeTime returns 0, the dialog dismisses and no further
     * tick is scheduled.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            int remainTime = computeTime();
            if (remainTime == 0) {
                dismissInviteDialog();
            } else {
                tvRefuse.setText(String.format("拒绝 (%ss)", remainTime));
                mHandler.sendEmptyMessageDelayed(0, 500);
            }
        }
    };

    public AudioRoomInviteDialog(Context context) {
        super(context);
    }

    @Override
    protected int getDialogWidth() {
        return DollyUtils.getScreenWidth(mContext);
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
        return R.layout.layout_audio_room_invite_dialog;
    }

    @Override
    protected void bindView(View view) {
        waveLayout = view.findViewById(R.id.invite_wave_layout);
        ivHostImage = view.findViewById(R.id.riv_host_image);
        tvHostName = view.findViewById(R.id.tv_host_name);
        tvRefuse = view.findViewById(R.id.tv_audio_room_invite_refuse);
        tvAccept = view.findViewById(R.id.tv_audio_room_invite_accept);
        tvRefuse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UMAgent.builder().context(getContext()).eventId("hearAndSayDetail_beinvitedtoMaiRefused_CLICK").send();
                EsLog.builder().target("hearAndSayDetail_beinvitedtoMaiRefused_CLICK").eventTypeName("房间详情页_听众被邀请上麦_拒绝_点击").click().save();
                StandardLog.click().setRefer(PointManager.previousPage).setUrl(PointManager.currentPage).target("hearAndSayDetail_beinvitedtoMaiRefused_CLICK").eventTypeName("房间详情页_听众被邀请上麦_拒绝_点击").save();
                // The flag is already false after show(). Dismissing then makes the dismiss
                // listener send the refusal.
                clickAccept = false;
                dismissInviteDialog();
            }
        });
        tvAccept.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UMAgent.builder().context(getContext()).eventId("hearAndSayDetail_applicationlistAccept_CLICK").send();
                EsLog.builder().target("hearAndSayDetail_applicationlistAccept_CLICK").eventTypeName("房间详情页_听众被邀请上麦_接受_点击").click().save();
                StandardLog.click().setRefer(PointManager.previousPage).setUrl(PointManager.currentPage).target("hearAndSayDetail_applicationlistAccept_CLICK").eventTypeName("房间详情页_听众被邀请上麦_接受_点击").save();
                // The flag must be set before dismiss() so that the dismiss listener skips the
                // refusal. Because refuseInvite is not called on this path, the ticks are
                // cancelled here instead.
                clickAccept = true;
                dismiss();
                mHandler.removeCallbacksAndMessages(null);
                checkMicrophone();
            }
        });

        // This runs on every dismissal, including the timeout, the refuse button and the accept
        // button.
        setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                waveLayout.stopAnim();
                if (!clickAccept) {
                    refuseInvite();
                }
            }
        });
    }

    /**
     * mContext is cast to Activity, so the dialog must be built with an Activity context. Only a
     * granted permission leads to the join request.
     */
    private void checkMicrophone() {
        PermissionUtil.builder()
                .permission(Manifest.permission.RECORD_AUDIO)
                .context(mContext)
                .build()
                .request(new DefaultDenyCallback((Activity) mContext) {
                    @Override
                    public void allow() {
                        requestUpMicrophone();//允许麦克风权限，进行上麦操作
                    }
                });
    }

    /**
     * Sends the current user as the user joining the microphone and the host as the operator, with
     * the event set to up and the type set to invite.
     */
    private void requestUpMicrophone() {
        HashMap<String, String> map = new HashMap<>();
        map.put("wheatUserNo", AudioRoomData.sCurrentUserNo);
        map.put("operateUserNo", AudioRoomData.sHost.getUserNo());
        map.put("roomNo", AudioRoomData.sRoomNo);
        map.put("activityNo", AudioRoomData.sActivityNo);
        map.put("wheatEvent", "up");
        map.put("wheatType", "invite");
        map.put("interfaceVersion", "im");
        HttpHelper.getInstance().post("api/wheatOperate", map, new ICallback() {
            @Override
            public void onSuccess(String info) {
                JSONObject jsonObject = JSONObject.parseObject(info);
                JSONObject dataObject = jsonObject.getJSONObject("data");
                // If data.ret is true, sApplySeat is cleared. If it is false, errMsg is shown as a
                // toast. A response without ret, or a failed call, does nothing.
                if (dataObject != null && dataObject.containsKey("ret")) {
                    boolean ret = dataObject.getBooleanValue("ret");
                    if (ret) {
                        //上麦成功
                        AudioRoomData.sApplySeat = false;
                    } else {
                        //上麦失败
                        DollyToast.showToast(dataObject.getString("errMsg"));
                    }
                }
            }

            @Override
            public void onFailure(int errorCode, String errorMessage) {

            }
        });
    }

    private void dismissInviteDialog() {
        dismiss();
    }

    /**
     * Cancels any pending ticks, then sends command "17" to the host. The message carries a toast
     * that names the current member.
     */
    private void refuseInvite() {
        mHandler.removeCallbacksAndMessages(null);
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("toast", String.format("用户%s拒绝了您的邀请", AudioRoomData.sCurrentMember.getNickname()));
        TextRoomManager.getInstance().sendCommand("17", AudioRoomData.sHost.getUserNo(), jsonObject);
    }

    public void inflateInfo(TextRoomMessage message) {
        this.textRoomMessage = message;
        ImageUtils.load(ivHostImage, message.headUrl, R.drawable.header_default);
        tvHostName.setText(message.nickname);
    }

    @Override
    public void show() {
        super.show();
        // The flag is reset so that a reused dialog counts as a refusal again unless accept is
        // tapped. Old messages are removed first so that only one tick chain runs.
        clickAccept = false;
        waveLayout.startAnim();
        mHandler.removeCallbacksAndMessages(null);
        dismissTime = System.currentTimeMillis() + 10 * 1000;
        mHandler.sendEmptyMessageDelayed(0, 500);
    }

    /**
     * Integer division rounds down, so 2,999 ms gives 2. Anything under 1,000 ms gives 0, which
     * means the dialog closes once less than a full second remains.
     */
    private int computeTime() {
        long delta = dismissTime - System.currentTimeMillis();
        if (delta <= 0) {
            return 0;
        } else {
            return (int) (delta / 1000);
        }
    }
}
