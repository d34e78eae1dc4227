/*
 * Shows a row of risk tabs above a pull-to-refresh area, keeping one child fragment per tab and
 * showing only the selected one. The tab data and plan number must be set through the setters
 * before the view is created, because onCreateView reads them once to build the tabs and children.
 * A tab click stores the index and swaps the visible child. Refresh requests, refresh completion
 * and guide requests travel over LiveDataBus keys. The two-step guide overlay is measured from the
 * label's position on screen and from the current child's first item.
 */
package com.obroto.fragment;

import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Observer;

import com.obroto.activity.GuideActivity;
import com.obroto.bean.ClickBean;
import com.obroto.bean.CoverBean;
import com.obroto.bean.RiskTabBean;
import com.obroto.dolly.R;
import com.obroto.utils.DollyUtils;
import com.obroto.utils.LiveDataBus;
import com.obroto.utils.SPUtils;
import com.obroto.view.CoverView;
import com.obroto.view.tab.OnTabClickListener;
import com.obroto.view.tab.ScrollTabLayout;
import com.hy.contacts.HyUtils;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

public class RiskNotReportFragment extends Fragment {

    private ScrollTabLayout scrollTabLayout;
    private FrameLayout flFragmentLayout;
    private LinearLayout llNotReportLabel;
    private Context mContext;
    public static final String contextName = "RiskNotReportFragment";
    private SmartRefreshLayout notReportRefreshLayout;  // 未报告页面布局

    private String planNo;
    /**
     * Null until setTabData is called; each bean becomes one tab title and one child fragment, in
     * list order.
     */
    private List<RiskTabBean> riskTabBeans;
    /**
     * Built in transTabBeansAndFragments; its positions line up with the tab positions, so a tab
     * index selects its child directly.
     */
    private List<RiskChildFragment> fragments;
    /**
     * Stays 0 when no bean is marked selected; it also picks which child the second guide step
     * measures.
     */
    private int currentTabIndex;


    /**
     * Takes no arguments, so tab data and plan number have to come through the setters.
     */
    public static RiskNotReportFragment newInstance() {
        return new RiskNotReportFragment();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_risk_not_report, container, false);
        mContext = getContext();

        // initView must run first: transTabBeansAndFragments returns early while scrollTabLayout
        // is null, and it later uses flFragmentLayout.
        initView(view);
        transTabBeansAndFragments();

        return view;
    }

    private void initView(View view) {
        initRefreshLayout(view);

        initRiskTabLayout(view);
        addListener(view);

        flFragmentLayout = view.findViewById(R.id.fl_risk_not_report_container);
    }

    private void initRefreshLayout(View view) {
        notReportRefreshLayout = view.findViewById(R.id.not_report_refresh_layout);
        // Only pull-down refresh is used here.
        notReportRefreshLayout.setEnableLoadMore(false);
        notReportRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // The refresh spinner keeps running until another component posts
                // "tag.risk.finish.refresh", which the observer in addListener handles.
                LiveDataBus.get().with("tag_refresh_risk_page").postValue(null);
            }
        });
    }

    private void addListener(View view) {
        ClickBean surveyClickBean = new ClickBean()
                .setUrl("surveyAI/1?reAI=riskFilter")
                .setTitle("小贝保险测评")
                .showTitle()
                .showShare();
        llNotReportLabel = view.findViewById(R.id.ll_not_report_label);
        // Tapping the label opens the survey page described by surveyClickBean.
        llNotReportLabel.setOnClickListener((View v) -> {
            HyUtils.startHyActivity(mContext, surveyClickBean);
        });

        // 显示引导
        LiveDataBus.get().with("tag.not.report.show.guide").observe(this, (Observer<Object>) value -> {
            CoverBean coverBean1 = getNotReportStep1CoverBean();
            CoverBean coverBean2 = getCommonStep2CoverBean();

            // The guide opens only if both steps could be built; otherwise the guide flag is not
            // saved and a later signal can try again.
            if (coverBean1 != null && coverBean2 != null) {
                ArrayList<CoverBean> coverBeans = new ArrayList<>();
                coverBeans.add(coverBean1);
                coverBeans.add(coverBean2);
                GuideActivity.start(mContext, coverBeans, true);
                SPUtils.getInstance().save("key_not_record_guide", true);
            }
        });

        // 停止下拉刷新
        LiveDataBus.get().with("tag.risk.finish.refresh").observe(this, (Observer<Object>) value -> {
            notReportRefreshLayout.finishRefresh();
        });
    }

    // 初始化风险tab布局
    private void initRiskTabLayout(View view) {
        scrollTabLayout = view.findViewById(R.id.risk_not_report_scroll_tab_layout);
        scrollTabLayout.setOnTabClickListener(new OnTabClickListener() {
            @Override
            public void onTabClick(int index) {
                // The index is stored before switching so that getCommonStep2CoverBean measures
                // the child that is actually shown.
                currentTabIndex = index;
                showFragment(index);
            }

            @Override
            public void onTabDouble(int index) {

            }
        });
    }

    // 展示index对应的fragment
    private void showFragment(int index) {
        // Hiding the others instead of replacing them keeps each child's state while it is off
        // screen. All steps run in one transaction.
        FragmentTransaction ft = getChildFragmentManager().beginTransaction();
        for (Fragment fragment : fragments) {
            if (fragment.isAdded()) ft.hide(fragment);
        }

        Fragment showFragment = fragments.get(index);
        // A child is added on its first display only, so children that are never opened are never
        // created in the manager.
        if (!showFragment.isAdded()) {
            ft.add(R.id.fl_risk_not_report_container, showFragment);
        }
        ft.show(showFragment);
        // Unlike commit, this does not throw if the state has already been saved, but the change
        // can then be lost on restore.
        ft.commitAllowingStateLoss();
    }

    /********************************* 覆盖相关 **********************************/

    // 未报告介绍书写的bean
    private CoverBean getNotReportStep1CoverBean() {
        int[] pointNotReport = new int[2];
        llNotReportLabel.getLocationOnScreen(pointNotReport);
        int left = pointNotReport[0];
        // The screen y value is shifted up by the status bar height. For example, a label at
        // screen y 300 with a 60px status bar gives top 240, and a height of 100 gives bottom 340.
        int top = pointNotReport[1] - DollyUtils.getStatusBarHeight();
        int bottom = top + llNotReportLabel.getMeasuredHeight();
        int right = left + llNotReportLabel.getMeasuredWidth();

        List<CoverView.NoticeImageBean> list = new ArrayList<>();
        CoverView.NoticeImageBean imageBean = new CoverView.NoticeImageBean();
        imageBean.setImageResId(R.drawable.cover_not_report);
        imageBean.setLeft(0);
        // The hint image spans the full screen width, starting right under the label and running
        // 122dp down.
        imageBean.setTop(bottom);
        imageBean.setRight(DollyUtils.getScreenWidth(mContext));
        imageBean.setBottom(bottom + DollyUtils.dip2px(122.0F));

        list.add(imageBean);

        CoverBean coverBean = new CoverBean(list, 0);
        coverBean.setLeft(left);
        coverBean.setTop(top);
        coverBean.setRight(right);
        coverBean.setBottom(bottom);
        return coverBean;
    }

    // 未报告推荐书写
    private CoverBean getCommonStep2CoverBean() {
        // Any failure while measuring gives null, so the guide is skipped instead of crashing.
        try {
            if (fragments == null || fragments.size() == 0) return null;
            // getFirstItemRect can return null, for example when the child has no item to
            // highlight, and this step is then dropped.
            Rect rect = fragments.get(currentTabIndex).getFirstItemRect();

            if (rect == null) return null;

            List<CoverView.NoticeImageBean> list = new ArrayList<>();
            CoverView.NoticeImageBean imageBean1 = new CoverView.NoticeImageBean();
            imageBean1.setImageResId(R.drawable.cover_not_report_ai);
            // The bubble is 245dp by 118dp, starts 30dp left of the item and overlaps its bottom
            // by 10dp. At density 2 with rect.left 100, left is 40 and right is 530.
            imageBean1.setLeft(rect.left - DollyUtils.dip2px(30.0F));
            imageBean1.setTop(rect.bottom - DollyUtils.dip2px(10.0F));
            imageBean1.setRight(rect.left - DollyUtils.dip2px(30.0F) + DollyUtils.dip2px(245.0F));
            imageBean1.setBottom(rect.bottom - DollyUtils.dip2px(10.0F) + DollyUtils.dip2px(118.0F));
            list.add(imageBean1);

            CoverView.NoticeImageBean imageBean2 = new CoverView.NoticeImageBean();
            imageBean2.setImageResId(R.drawable.cover_robot);
            // The robot image is 70dp wide and centered on the item, and its bottom edge sits on
            // the item's top edge.
            int mid = (rect.left + rect.right) / 2;
            imageBean2.setLeft(mid - DollyUtils.dip2px(35.0F));
            imageBean2.setTop(rect.top - DollyUtils.dip2px(50.0F));
            imageBean2.setRight(mid - DollyUtils.dip2px(35.0F) + DollyUtils.dip2px(70.0F));
            imageBean2.setBottom(rect.top);
            list.add(imageBean2);


            CoverBean coverBean = new CoverBean(list, DollyUtils.dp2px(4));
            coverBean.setLeft(rect.left);
            coverBean.setTop(rect.top);
            coverBean.setRight(rect.right);
            coverBean.setBottom(rect.bottom);
            return coverBean;
        } catch (Exception e) {
            return null;
        }
    }

    /********************************** 第三方传参后与布局相关 *******************************/

    // 布局完成后开始加载tab和fragment
    private void transTabBeansAndFragments() {
        // Returns without building anything when setTabData was never called, was given an empty
        // list, or the view is not yet created.
        if (riskTabBeans == null || riskTabBeans.size() == 0) return;
        if (scrollTabLayout == null) return;

        int size = riskTabBeans.size();
        // The first selected bean wins; any later ones are ignored.
        for (int i = 0; i < size; i++) {
            if (riskTabBeans.get(i).isSelect()) {
                currentTabIndex = i;
                break;
            }
        }

        List<String> tabDescList = new ArrayList<>();
        fragments = new ArrayList<>();
        for (RiskTabBean riskTabBean : riskTabBeans) {
            tabDescList.add(riskTabBean.getTabDesc());
            // Every child gets the same planNo plus its own tab and product values.
            RiskChildFragment childFragment = RiskChildFragment.newInstance(
                    riskTabBean.getSelectTab(),
                    planNo,
                    riskTabBean.getProductNo(),
                    false);
            fragments.add(childFragment);
        }

        scrollTabLayout.setSelectedPosition(currentTabIndex);
        scrollTabLayout.setTitles(tabDescList);
        // Clears any views left in the container before the selected child is shown.
        flFragmentLayout.removeAllViews();
        showFragment(currentTabIndex);
    }


    /**
     * setter 函数
     */
    public void setTabData(List<RiskTabBean> riskTabBeans) {
        // Only the stored reference is kept; it takes effect only if set before onCreateView runs.
        this.riskTabBeans = riskTabBeans;
    }

    public void setPlanNo(String planNo) {
        this.planNo = planNo;
    }

}
