/*
 * Shows a full-width dialog anchored to the bottom of the screen, whose three guide images work as
 * a single-choice selector. mCurrentGuide holds the choice: -1 for none, or 0 to 2. Each image
 * click logs an event, sets the index and calls changeGuideDialogState. That method syncs the
 * selected state and the confirm text, and swaps the confirm button with the selector hint. The
 * confirm click logs the choice as a one-based number and passes the zero-based index to the
 * registered listener. bindView logs a visit and resets the state to -1, so the dialog always
 * opens with the hint showing and no image selected.
 */
package com.obroto.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obroto.dolly.R;
import com.obroto.log.EsLog;
import com.obroto.monitor.umeng.UMAgent;
import com.obroto.point.PointManager;
import com.obroto.point.StandardLog;
import com.obroto.utils.DollyUtils;

public class HomeGuideDialog extends BaseDialog {

    private TextView tvGuideConfirm;
    private TextView tvGuideSelector;
    private ImageView ivGuideFirst;
    private ImageView ivGuideSecond;
    private ImageView ivGuideThird;

    private OnClickGuideConfirmListener onClickGuideConfirmListener;

    /**
     * Shared by the click handlers and changeGuideDialogState; -1 is the only value that hides the
     * confirm button.
     */
    private int mCurrentGuide = -1;

    public HomeGuideDialog(Context context) {
        super(context);
    }

    @Override
    protected int getDialogLayoutId() {
        return R.layout.layout_home_selector;
    }

    @Override
    protected int getDialogGravity() {
        return Gravity.BOTTOM;
    }

    @Override
    protected void bindView(View rootView) {
        rootView.findViewById(R.id.iv_guide_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UMAgent.builder().context(mContext).eventId("app_close_CLICK").send();
                EsLog.builder().target("app_close_CLICK").eventTypeName("APP_新用户关闭_点击").click().save();
                StandardLog.click().setRefer(PointManager.previousPage).setUrl(PointManager.currentPage).target("app_close_CLICK").eventTypeName("APP_新用户关闭_点击").save();
                HomeGuideDialog.this.dismiss();
            }
        });
        tvGuideConfirm = rootView.findViewById(R.id.tv_guide_confirm);
        tvGuideConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reports mCurrentGuide + 1, so choice 2 is sent as 3; the button is hidden while
                // the value is -1, so 0 is not normally sent.
                UMAgent.builder().context(mContext).eventId("app_text_CLICK").put("previousPage", mCurrentGuide + 1).sendMap();
                EsLog.builder().target("app_text_CLICK").eventTypeName("APP_新用户测一测_点击").currentPage(String.valueOf(mCurrentGuide + 1)).click().save();
                StandardLog.click().setRefer(PointManager.previousPage).setUrl(PointManager.currentPage).target("app_text_CLICK").eventTypeName("APP_新用户测一测_点击").save();
                // Without a listener the click is only logged; the dialog stays open either way.
                if (onClickGuideConfirmListener != null) {
                    onClickGuideConfirmListener.onClickConfirm(mCurrentGuide);
                }
            }
        });
        tvGuideSelector = rootView.findViewById(R.id.tv_selector);
        ivGuideFirst = rootView.findViewById(R.id.iv_guide_first);
        ivGuideFirst.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UMAgent.builder().context(mContext).eventId("app_wrong_CLICK").send();
                EsLog.builder().target("app_wrong_CLICK").eventTypeName("APP_新用户怕买错_点击").click().save();
                StandardLog.click().setRefer(PointManager.previousPage).setUrl(PointManager.currentPage).target("app_wrong_CLICK").eventTypeName("APP_新用户怕买错_点击").save();
                // The index is set before changeGuideDialogState because that method reads only
                // the field.
                mCurrentGuide = 0;
                changeGuideDialogState();
            }
        });
        ivGuideSecond = rootView.findViewById(R.id.iv_guide_second);
        ivGuideSecond.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UMAgent.builder().context(mContext).eventId("app_buy_CLICK").send();
                EsLog.builder().target("app_buy_CLICK").eventTypeName("APP_新用户怎么买_点击").click().save();
                StandardLog.click().setRefer(PointManager.previousPage).setUrl(PointManager.currentPage).target("app_buy_CLICK").eventTypeName("APP_新用户怎么买_点击").save();
                mCurrentGuide = 1;
                changeGuideDialogState();
            }
        });
        ivGuideThird = rootView.findViewById(R.id.iv_guide_third);
        ivGuideThird.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UMAgent.builder().context(mContext).eventId("app_claim_CLICK").send();
                EsLog.builder().target("app_claim_CLICK").eventTypeName("APP_新用户怎么赔_点击").click().save();
                StandardLog.click().setRefer(PointManager.previousPage).setUrl(PointManager.currentPage).target("app_claim_CLICK").eventTypeName("APP_新用户怎么赔_点击").save();
                mCurrentGuide = 2;
                changeGuideDialogState();
            }
        });

        FrameLayout flBottomContainer = rootView.findViewById(R.id.fl_bottom_container);
        // The cast requires the container's parent to be a LinearLayout; any other parent type
        // throws ClassCastException.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) flBottomContainer.getLayoutParams();
        // Lifts the container by the height that getNavigatorHeight reports for this context.
        layoutParams.bottomMargin = DollyUtils.getNavigatorHeight(mContext);
        flBottomContainer.setLayoutParams(layoutParams);

        UMAgent.builder().context(mContext).eventId("app_new_VISIT").send();
        EsLog.builder().target("app_new_VISIT").eventTypeName("APP_新用户弹窗_访问").visit().save();
        StandardLog.click().setRefer(PointManager.previousPage).setUrl(PointManager.currentPage).target("app_new_VISIT").eventTypeName("APP_新用户弹窗_访问").save();
        // Resetting here makes each bind start from the unselected state, which shows the selector
        // hint and hides confirm.
        mCurrentGuide = -1;
        changeGuideDialogState();
    }

    /**
     * Public, so callers can refresh the view after changing mCurrentGuide; it must run after
     * bindView, because it uses the views assigned there.
     */
    public void changeGuideDialogState() {
        switch (mCurrentGuide) {
            case 0:
                ivGuideFirst.setSelected(true);
                ivGuideSecond.setSelected(false);
                ivGuideThird.setSelected(false);
                tvGuideConfirm.setText("测测我的家庭风险");
                break;
            case 1:
                ivGuideFirst.setSelected(false);
                ivGuideSecond.setSelected(true);
                ivGuideThird.setSelected(false);
                tvGuideConfirm.setText("看看我的保障方案");
                break;
            case 2:
                ivGuideFirst.setSelected(false);
                ivGuideSecond.setSelected(false);
                ivGuideThird.setSelected(true);
                tvGuideConfirm.setText("看看我的家庭保障");
                break;
            // A value outside 0 to 2, other than -1, leaves the image selection and button text
            // unchanged but still reaches the visibility branch below.
            default:
                break;
        }
        // Any value other than -1 shows confirm and hides the hint, and the two views are always
        // swapped together.
        if (mCurrentGuide != -1) {
            tvGuideConfirm.setVisibility(View.VISIBLE);
            tvGuideSelector.setVisibility(View.GONE);
        } else {
            tvGuideConfirm.setVisibility(View.GONE);
            tvGuideSelector.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected int getDialogWidth() {
        return DollyUtils.getScreenWidth(mContext);
    }


    public void setOnClickGuideConfirmListener(OnClickGuideConfirmListener listener) {
        onClickGuideConfirmListener = listener;
    }

    public interface OnClickGuideConfirmListener {
        /**
         * guide is zero-based and matches the image order: 0 for the first image, 1 for the
         * second, 2 for the third.
         */
        void onClickConfirm(int guide);
    }
}
