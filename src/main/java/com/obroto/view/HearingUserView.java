/*
 * A seat tile that shows either an empty-seat placeholder or a member's avatar, name, host flag
 * and role. bindHearingUserModel is the single entry point: it stores the model and redraws every
 * part from it. The same view can therefore be rebound with another member, or with null to show
 * an empty seat.
 */
package com.obroto.view;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.obroto.bean.MemberListBean;
import com.obroto.dolly.R;
import com.obroto.utils.ImageUtils;

public class HearingUserView extends LinearLayout {

    private Context mContext;
    private ImageView ivHearingImage,ivHostFlag;
    private LinearLayout llHearingLabel;
    private TextView tvHearingRole, tvMemberName;
    /**
     * Kept from the last bind and read only inside bindHearingUserModel.
     */
    private MemberListBean userModel;

    public HearingUserView(Context context) {
        this(context, null);
    }

    public HearingUserView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HearingUserView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        initView();
    }

    private void initView() {
        LayoutInflater.from(mContext).inflate(R.layout.layout_hearing_user_view, this);
        ivHearingImage = findViewById(R.id.iv_hearing_image);
        ivHostFlag = findViewById(R.id.iv_host_flag);
        llHearingLabel = findViewById(R.id.ll_hearing_label);
        tvHearingRole = findViewById(R.id.tv_hearing_role);
        tvMemberName = findViewById(R.id.tv_room_member_name);
    }

    public void bindHearingUserModel(MemberListBean userModel){
        this.userModel = userModel;
        // A null model gives the default avatar, a fixed placeholder name in light grey, and hides
        // the label row.
        if(this.userModel == null){
            ivHearingImage.setImageResource(R.drawable.header_default);
            tvMemberName.setText("虚位以待");
            tvMemberName.setTextColor(Color.parseColor("#999999"));
            llHearingLabel.setVisibility(GONE);
        }else{
            // The default avatar is passed to ImageUtils as the fallback image for this load.
            ImageUtils.load(ivHearingImage,this.userModel.getHeadImage(), R.drawable.header_default);
            tvMemberName.setText(this.userModel.getNickName());
            tvMemberName.setTextColor(Color.parseColor("#333333"));
            llHearingLabel.setVisibility(VISIBLE);
            // The constant comes first in equals, so a null join type simply hides the flag; only
            // the exact value HOST shows it.
            ivHostFlag.setVisibility("HOST".equals(this.userModel.getJoinType()) ? VISIBLE : GONE);
            // TextUtils.isEmpty treats null and empty alike, so a member without a role gets no
            // role text instead of a blank one.
            if(TextUtils.isEmpty(this.userModel.getUserRole())){
                tvHearingRole.setVisibility(GONE);
            }else {
                tvHearingRole.setVisibility(VISIBLE);
                tvHearingRole.setText(this.userModel.getUserRole());
            }

        }

    }
}
