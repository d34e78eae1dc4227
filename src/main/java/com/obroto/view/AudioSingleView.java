/*
 * One seat in the audio room, made of an avatar with a name, a role badge, a host label, a status
 * cover and a voice-wave animation. bindData fills these from an AudioRoomMemberBean. When the
 * bean is null it shows an empty seat, and the caption then depends on the static
 * AudioRoomData.sRoleType. The parent container sets px and py as the seat's centre, places the
 * seat with computeLeft and computeTop, and may call expandSize to enlarge the avatar. Taps on the
 * avatar pass the currently bound bean, which may be null, to the OnSeatClickListener.
 */
package com.obroto.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.obroto.aop.SingleClick;
import com.obroto.dolly.R;
import com.obroto.live.AudioRoomData;
import com.obroto.live.AudioRoomMemberBean;
import com.obroto.live.OnSeatClickListener;
import com.obroto.utils.DollyUtils;
import com.obroto.utils.ImageUtils;

/**
 * 描述：单个语聊界面
 */

public class AudioSingleView extends FrameLayout {

    /**
     * Centre point in the parent's pixel coordinates, written by the parent before layout.
     */
    public int px;
    public int py;
    private OnSeatClickListener onSeatClickListener;
    private BorderLayout borderLayout;
    private View cloneImageView;
    private FrameLayout flSingleCover;
    private LinearLayout llSeatGiftLabel;

    private TextView tvSeatName;
    private TextView tvSeatRole;
    private ImageView ivSeatHost;
    private RadiusImageView ivGuestImage;
    private ImageView ivSingleStatus;
    private VoiceWaveLayout voiceWaveLayout;

    private AudioRoomMemberBean singleModel;


    public AudioSingleView(@NonNull Context context) {
        this(context, null);
    }

    public AudioSingleView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AudioSingleView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.layout_audio_single_view, this);
        // Lets the border and labels draw outside this view's bounds.
        setClipChildren(false);

        borderLayout = findViewById(R.id.single_border_layout);
        cloneImageView = findViewById(R.id.clone_image_view);
        llSeatGiftLabel = findViewById(R.id.ll_seat_gift_label);
        tvSeatName = findViewById(R.id.tv_seat_name);
        tvSeatRole = findViewById(R.id.tv_seat_role);
        ivSeatHost = findViewById(R.id.iv_seat_host);
        ivGuestImage = findViewById(R.id.iv_guest_image);
        ivGuestImage.setOnClickListener(new OnClickListener() {
            @Override
            @SingleClick
            public void onClick(View v) {
                if (onSeatClickListener != null) {
                    // singleModel is read at click time, so the listener receives the bean from
                    // the latest bindData, or null for an empty seat.
                    onSeatClickListener.onSeatClick(singleModel);
                }
            }
        });
        flSingleCover = findViewById(R.id.fl_single_cover);
        ivSingleStatus = findViewById(R.id.iv_single_status);
        voiceWaveLayout = findViewById(R.id.voice_wave_layout);
    }

    public int computeLeft() {
        // Centres the seat horizontally on px. For example, px 300 with a measured width of 140
        // gives left 230.
        return px - getMeasuredWidth() / 2;
    }

    public int computeTop() {
        // Offsets py by half the measured width. For example, py 200 with a measured width of 140
        // gives top 130.
        return py - getMeasuredWidth() / 2;
    }

    public void bindData(AudioRoomMemberBean model) {
        singleModel = model;

        if (model != null) {
            tvSeatName.setVisibility(VISIBLE);
            tvSeatName.setText(model.getNickname());
            ImageUtils.load(ivGuestImage, model.getUserImg(), R.drawable.icon_audio_room_sofa);
            borderLayout.setVisibility(View.VISIBLE);

            // The role badge appears only when the role equals the single literal checked below;
            // any other non-empty role hides it, the same as an empty one.
            if (TextUtils.isEmpty(singleModel.getUserRole())) {
                tvSeatRole.setVisibility(GONE);
            } else {
                String role = singleModel.getUserRole();
                if ("代言人".equals(role)) {
                    tvSeatRole.setText(role);
                    tvSeatRole.setVisibility(VISIBLE);
                } else {
                    tvSeatRole.setVisibility(GONE);
                }
            }

            if ("HOST".equals(singleModel.getJoinType())) {
                llSeatGiftLabel.setVisibility(View.VISIBLE);

                ivSeatHost.setVisibility(View.VISIBLE);
            } else {
                llSeatGiftLabel.setVisibility(View.GONE);
            }

            // OFFLINE takes priority over mute, so an offline member shows the unconnected icon
            // even when muted. The cover is hidden only when neither applies.
            if ("OFFLINE".equals(model.getStatus())) {
                flSingleCover.setVisibility(VISIBLE);
                ivSingleStatus.setImageResource(R.drawable.icon_audio_room_unconnected);
            } else if (model.isMuted()) {
                flSingleCover.setVisibility(VISIBLE);
                ivSingleStatus.setImageResource(R.drawable.icon_audio_room_mute);
            } else {
                flSingleCover.setVisibility(GONE);
            }

            // The wave animation follows isTalking on every bind, so rebinding also stops a seat
            // that is no longer talking.
            if (model.isTalking()) {
                startTalking();
            } else {
                stopTalking();
            }

        } else {
            // Empty seat: sofa image, no cover, border, role or host label, and a blank caption
            // unless the role type below sets one.
            ivGuestImage.setImageResource(R.drawable.icon_audio_room_sofa);
            tvSeatRole.setVisibility(GONE);
            llSeatGiftLabel.setVisibility(View.GONE);
            flSingleCover.setVisibility(GONE);
            borderLayout.setVisibility(View.GONE);
            tvSeatName.setText("");

            // The caption depends on the viewer's role type, not on the seat; for any role type
            // other than these three the caption stays blank.
            if ("NOT_LOGIN".equals(AudioRoomData.sRoleType) || "AUDIENCE".equals(AudioRoomData.sRoleType)) {
                //点击申请上麦
                tvSeatName.setVisibility(VISIBLE);
                tvSeatName.setText("申请上麦");
            } else if ("HOST".equals(AudioRoomData.sRoleType)) {
                //点击邀请上麦
                tvSeatName.setVisibility(VISIBLE);
                tvSeatName.setText("邀请上麦");
            }
        }
    }

    public void setOnSeatClickListener(OnSeatClickListener onSeatClickListener) {
        this.onSeatClickListener = onSeatClickListener;
    }

    public void startTalking() {
        voiceWaveLayout.startAnim();
    }

    public void stopTalking() {
        voiceWaveLayout.stopAnim();
    }

    public void expandSize() {
        // Switches the avatar, the cover and the clone view to 70 dp squares, and rounds the
        // avatar and border with a 35 dp radius, half the side, so they stay circular.
        ivGuestImage.setLayoutParams(new LayoutParams(DollyUtils.dp2px(70), DollyUtils.dp2px(70)));
        ivGuestImage.setRadius(DollyUtils.dip2px(35f));

        LayoutParams coverLayoutParams = new LayoutParams(DollyUtils.dp2px(70), DollyUtils.dp2px(70));
        coverLayoutParams.gravity = Gravity.CENTER;
        flSingleCover.setLayoutParams(coverLayoutParams);

        cloneImageView.setLayoutParams(new LayoutParams(DollyUtils.dp2px(70), DollyUtils.dp2px(70)));
        borderLayout.setRadius(DollyUtils.dip2px(35f));
    }
}
