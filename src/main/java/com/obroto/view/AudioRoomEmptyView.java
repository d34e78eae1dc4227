/*
 * Empty-state panel for an audio room. It inflates its own layout, shows tip text and an image
 * taken from the JSON object passed to bindData, and forwards taps on the retry button to an
 * optional OnRetryClickListener.
 */
package com.obroto.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.obroto.dolly.R;
import com.obroto.utils.ImageUtils;

public class AudioRoomEmptyView extends FrameLayout {
    private LinearLayout llEmptyView;
    private ImageView ivEmptyImage;
    private TextView tvEmptyTips;
    private TextView tvEmptyRetryButton;
    private OnRetryClickListener onRetryClickListener;

    public AudioRoomEmptyView(@NonNull Context context) {
        this(context, null);
    }

    public AudioRoomEmptyView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AudioRoomEmptyView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.layout_audio_room_empty_view, this);

        llEmptyView = findViewById(R.id.ll_apply_empty_view);
        ivEmptyImage = findViewById(R.id.iv_audio_room_empty_image);
        tvEmptyTips = findViewById(R.id.tv_empty_tips);
        tvEmptyRetryButton = findViewById(R.id.tv_empty_retry_button);
        // The listener is looked up at click time, so it can be set at any point after
        // construction, and while it is null a tap does nothing.
        tvEmptyRetryButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onRetryClickListener != null) {
                    onRetryClickListener.onRetryClick();
                }
            }
        });
    }

    /**
     * A null object leaves every view as it was; otherwise the "writing" string becomes the tip
     * text.
     */
    public void bindData(JSONObject jsonObject) {
        if (jsonObject != null) {
            tvEmptyTips.setText(jsonObject.getString("writing"));

            JSONArray jsonArray = jsonObject.getJSONArray("personalImg");
            // Only the first entry of "personalImg" is loaded, with header_default passed
            // alongside it to ImageUtils.load. A missing or empty array leaves the current image
            // in place.
            if (jsonArray != null && jsonArray.size() > 0) {
                ImageUtils.load(ivEmptyImage, jsonArray.getString(0), R.drawable.header_default);
            }
        }
    }

    public void setOnRetryClickListener(OnRetryClickListener onRetryClickListener) {
        this.onRetryClickListener = onRetryClickListener;
    }
}
