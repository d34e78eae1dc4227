/*
 * Binds the online-doctor card: a consult button with a default caption, a tap target that opens
 * doctorUrl, and two stacked panels of doctor entries. Entries are paged two at a time. The top
 * panel shows currentPage and the bottom panel shows the following page, wrapping to page 0.
 * executeAnim slides the top panel up and the bottom panel in, then advances currentPage modulo
 * totalPage and rebinds both panels. The panel views, the entity and the page counters are fields
 * of this item instance, so they hold whatever the most recent convert call set.
 */
package com.obroto.fragment.homeItems;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obroto.aop.SingleClick;
import com.obroto.baseRecycler.base.BaseRViewItem;
import com.obroto.baseRecycler.holder.RViewHolder;
import com.obroto.bean.AskDoctorBean;
import com.obroto.bean.HomeMainCardBean;
import com.obroto.dolly.R;
import com.obroto.log.EsLog;
import com.obroto.monitor.umeng.UMAgent;
import com.obroto.point.PointManager;
import com.obroto.point.StandardLog;
import com.obroto.utils.DollyUtils;
import com.obroto.utils.ImageUtils;
import com.hy.contacts.HyUtils;

import java.util.List;

public class HomeAskDoctorItem extends BaseRViewItem<HomeMainCardBean> {

    private Context mContext;

    public HomeAskDoctorItem(Context context) {
        mContext = context;
    }

    /**
     * Captured in convert so refreshViewData and executeAnim can rebind and animate later, outside
     * any bind call.
     */
    private LinearLayout llTopLabel;
    private LinearLayout llBottomLabel;
    private HomeMainCardBean currentEntity;
    /**
     * Page shown in the top panel, from 0 to totalPage-1. It is set to -1 when the card has no
     * doctors.
     */
    private int currentPage;
    /**
     * Number of two-entry pages; 0 means there is nothing to show or rotate.
     */
    private int totalPage;

    @Override
    public void convert(RViewHolder holder, HomeMainCardBean entity, int position) {
        LinearLayout llDoctorLabel = (LinearLayout) holder.getView(R.id.ll_home_doctor_label);
        ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.leftMargin = DollyUtils.dip2px(8);
        params.rightMargin = DollyUtils.dip2px(8);
        llDoctorLabel.setLayoutParams(params);

        TextView tvDoctorButton = (TextView) holder.getView(R.id.tv_doctor_button);

        // A null or empty caption falls back to a fixed default label.
        if (TextUtils.isEmpty(entity.doctorButton)) {
            tvDoctorButton.setText("免费健康咨询");
        } else {
            tvDoctorButton.setText(entity.doctorButton);
        }

        llDoctorLabel.setTag(entity);
        llDoctorLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            @SingleClick(time = 800)
            public void onClick(View v) {
                UMAgent.builder().context(mContext).eventId("home_onlineDoctorCard_CLICK").send();
                EsLog.builder().target("home_onlineDoctorCard_CLICK").eventTypeName("首页_在线问诊卡片_点击").click().save();
                StandardLog.click().setRefer(PointManager.previousPage).setUrl(PointManager.currentPage)
                        .target("home_onlineDoctorCard_CLICK").eventTypeName("首页_在线问诊卡片_点击").save();

                // The bean is read from the tag at click time, and its doctorUrl is cleaned before
                // it is opened.
                HomeMainCardBean tag = (HomeMainCardBean) v.getTag();
                String deleteUselessChar = DollyUtils.deleteUselessChar(tag.doctorUrl);
                HyUtils.startHy(mContext,deleteUselessChar,"",true);
            }
        });

        llTopLabel = (LinearLayout) holder.getView(R.id.ll_top_doctor_label);
        llBottomLabel = (LinearLayout) holder.getView(R.id.ll_bottom_doctor_label);
        currentEntity = entity;
        if (entity.askDoctorList != null && entity.askDoctorList.size() > 0) {
            // Rounds up: 5 doctors give (5+1)/2 = 3 pages, 4 give 2, and 1 gives 1.
            totalPage = (entity.askDoctorList.size() + 1) / 2;
            currentPage = 0;
            refreshViewData();
        } else {
            // With no doctors the panels are not rebound, and executeAnim returns early because
            // totalPage is 0.
            currentPage = -1;
            totalPage = 0;
        }
    }

    /**
     * Requires at least one doctor and 0 <= currentPage < totalPage. bindBottomData wraps the page
     * after the last one back to 0.
     */
    private void refreshViewData() {
        bindTopData(llTopLabel, currentEntity, currentPage);
        bindBottomData(llBottomLabel, currentEntity, currentPage + 1);
    }

    private void bindBottomData(LinearLayout llLabel, HomeMainCardBean entity, int page) {
        // Wraps the page past the end. With totalPage 3 and currentPage 2, the bottom panel shows
        // page 0. With a single page, both panels show the same entries.
        if (page >= totalPage) page = 0;
        ImageView ivTopImage = llLabel.findViewById(R.id.iv_bottom_top_image);
        ImageView ivBottomImage = llLabel.findViewById(R.id.iv_bottom_bottom_image);
        TextView tvTopLabel = llLabel.findViewById(R.id.tv_bottom_top_label);
        LinearLayout llBottomLabel = llLabel.findViewById(R.id.ll_bottom_bottom_label);
        TextView tvBottomLabel = llLabel.findViewById(R.id.tv_bottom_bottom_label);

        List<AskDoctorBean> askDoctorList = entity.askDoctorList;
        // The page's first entry is at page*2 and always exists when page < totalPage. The second
        // entry may be missing on the last page. For example, with 5 doctors page 2 has only index
        // 4.
        int position = page * 2;
        AskDoctorBean doctorTopBean = askDoctorList.get(position);
        ImageUtils.load(ivTopImage, doctorTopBean.headIcon, R.drawable.img_5);
        tvTopLabel.setText(doctorTopBean.content);

        int temp = position + 1;
        if (temp < entity.askDoctorList.size()) {
            AskDoctorBean doctorBottomBean = entity.askDoctorList.get(temp);
            ImageUtils.load(ivBottomImage, doctorBottomBean.headIcon, R.drawable.img_5);
            tvBottomLabel.setText(doctorBottomBean.content);
            llBottomLabel.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE, so the panel keeps its height when only one entry is on
            // the page.
            llBottomLabel.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Unlike bindBottomData, this does not wrap, so the caller must pass a page below totalPage.
     */
    private void bindTopData(LinearLayout llLabel, HomeMainCardBean entity, int page) {
        ImageView ivTopImage = llLabel.findViewById(R.id.iv_top_top_image);
        ImageView ivBottomImage = llLabel.findViewById(R.id.iv_top_bottom_image);
        TextView tvTopLabel = llLabel.findViewById(R.id.tv_top_top_label);
        LinearLayout llBottomLabel = llLabel.findViewById(R.id.ll_top_bottom_label);
        TextView tvBottomLabel = llLabel.findViewById(R.id.tv_top_bottom_label);

        List<AskDoctorBean> askDoctorList = entity.askDoctorList;
        AskDoctorBean doctorTopBean = askDoctorList.get(page * 2);
        ImageUtils.load(ivTopImage, doctorTopBean.headIcon, R.drawable.img_5);
        tvTopLabel.setText(doctorTopBean.content);

        int position = page * 2 + 1;
        if (position < entity.askDoctorList.size()) {
            AskDoctorBean doctorBottomBean = entity.askDoctorList.get(position);
            ImageUtils.load(ivBottomImage, doctorBottomBean.headIcon, R.drawable.img_5);
            tvBottomLabel.setText(doctorBottomBean.content);
            llBottomLabel.setVisibility(View.VISIBLE);
        } else {
            llBottomLabel.setVisibility(View.INVISIBLE);
        }
    }

    public void executeAnim() {
        // With zero or one page there is nothing new to slide in.
        if (totalPage == 0 || totalPage == 1) return;

        // Over 2000ms the top panel moves from 0 to -86dp while the bottom panel moves from 86dp
        // to 0.
        ObjectAnimator topAnim = ObjectAnimator.ofFloat(llTopLabel, "translationY", 0, DollyUtils.dip2px(-86));
        ObjectAnimator bottomAnim = ObjectAnimator.ofFloat(llBottomLabel, "translationY", DollyUtils.dip2px(86), 0);

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(topAnim, bottomAnim);
        animatorSet.setDuration(2000);
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // A rebind with no doctors may have happened during the slide.
                if (totalPage == 0) return;
                // Advances with wrap-around. With totalPage 3 the pages go 0, 1, 2, 0.
                currentPage++;
                currentPage %= totalPage;

                // After the rebind, the top panel holds the page the bottom panel just showed.
                // Resetting its translation puts it back in place, and the bottom panel already
                // ends at 0.
                refreshViewData();
                llTopLabel.setTranslationY(0);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animatorSet.start();
    }

    @Override
    public boolean isItemView(HomeMainCardBean entity, int position) {
        // Chosen only for beans whose contentType is exactly "happy_life_online_doctor".
        return "happy_life_online_doctor".equals(entity.contentType);
    }

    @Override
    public int getItemLayout() {
        return R.layout.layout_guess_like_ask_doctor;
    }

}
