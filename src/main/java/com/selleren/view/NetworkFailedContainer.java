/*
 * LinearLayout that fills itself from a network-failure layout and exposes its retry TextView.
 */
package com.selleren.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obroto.dolly.R;

/**
 * @description  网络失败view
 */
public class NetworkFailedContainer extends LinearLayout {
    private TextView btnNetworkFailed;

    public TextView getBtnNetworkFailed() {
        return btnNetworkFailed;
    }

    public NetworkFailedContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        final LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Passing this as root attaches the inflated children directly to this container, which is
        // why findViewById in the next step can find the retry view.
        layoutInflater.inflate(R.layout.bf_state_network_failed, this);

        btnNetworkFailed = findViewById(R.id.bf_btn_retry);
    }
}
