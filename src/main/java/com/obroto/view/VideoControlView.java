/*
 * Inflates the video control panel layout into itself and keeps references to its scale, mute,
 * hands-free, hang-up, audio-switch and screen-sync icons, its time text, and its service header,
 * name and role views.
 */
package com.obroto.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.obroto.dolly.R;

public class VideoControlView extends FrameLayout {
    private Context mContext;
    private ImageView ivControlScale;
    private ImageView ivVideoMute;
    private ImageView ivVideoHandsFree;
    private ImageView ivHangUp;
    private ImageView ivSwitchAudio;
    private ImageView ivSyncScreen;
    private TextView tvVideoTime;
    private ImageView ivServiceHeader;
    private TextView tvServiceName;
    private TextView tvServiceRole;

    /**
     * Delegates to the three-argument constructor, which inflates the panel.
     */
    public VideoControlView(@NonNull Context context) {
        this(context, null);
    }

    /**
     * Delegates to the three-argument constructor, which inflates the panel.
     */
    public VideoControlView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The context is stored before initView because the inflation there uses it.
     */
    public VideoControlView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        initView();
    }

    private void initView() {
        // Inflating with this view as root attaches the panel's views directly to this frame, so
        // findViews can look them up on itself.
        LayoutInflater.from(mContext).inflate(R.layout.layout_video_control_panel, this);
        findViews();
    }

    /**
     * Each lookup returns null if the inflated layout has no view with that id.
     */
    private void findViews() {
        ivControlScale = findViewById(R.id.iv_control_scale);
        ivVideoMute = findViewById(R.id.iv_video_mute);
        ivVideoHandsFree = findViewById(R.id.iv_video_hands_free);
        ivHangUp = findViewById(R.id.iv_video_hang_up);
        ivSwitchAudio = findViewById(R.id.iv_switch_audio);
        ivSyncScreen = findViewById(R.id.iv_sync_screen);
        tvVideoTime = findViewById(R.id.tv_video_time);
        ivServiceHeader = findViewById(R.id.iv_service_header);
        tvServiceName = findViewById(R.id.tv_service_name);
        tvServiceRole = findViewById(R.id.tv_service_role);
    }
}
