/*
 * Shows a full-screen loading animation: the view inflates the loading layout and plays the
 * bundled loading GIF through Glide in its image view, with no other state or logic.
 */
package com.obroto.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.obroto.dolly.R;
import com.bumptech.glide.Glide;

public class RiskLoadingFragment extends Fragment {
    private Context mContext;

    public static RiskLoadingFragment newInstance() {
        return new RiskLoadingFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_risk_loading, container, false);
        ImageView ivCommonAnim = view.findViewById(R.id.iv_common_anim);
        mContext = getContext();
        // The GIF is decoded by Glide from a drawable resource and played in the image view for
        // the life of the view.
        Glide.with(mContext).asGif().load(R.drawable.anim_loading_gif).into(ivCommonAnim);
        return view;
    }
}
