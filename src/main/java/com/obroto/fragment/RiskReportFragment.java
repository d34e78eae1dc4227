/*
 * Shows a risk report: a horizontal row of family cards above a tab strip, with each tab hosting a
 * RiskChildFragment in one container. setData, setTabData and setPlanNo must be called before
 * onCreateView, because building the view reads these lists right away and skips them if they are
 * null or empty. Tapping another card does several things in order: it stores that member in the
 * static RiskFragment.currentFamilyBean, shows a loading fragment, and posts api/queryTab with the
 * member's relation and planNo. The tabs and child fragments are then rebuilt on the handler
 * thread. Pull-to-refresh and the guide overlay are driven through LiveDataBus tags, and
 * collapsing the app bar shrinks the cards.
 */
package com.obroto.fragment;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Observer;

import com.alibaba.fastjson.JSONObject;
import com.obroto.DollyApplication;
import com.obroto.activity.GuideActivity;
import com.obroto.bean.ClickBean;
import com.obroto.bean.CoverBean;
import com.obroto.bean.RiskFamilyBean;
import com.obroto.bean.RiskTabBean;
import com.obroto.dolly.R;
import com.obroto.http.core.HttpHelper;
import com.obroto.http.core.ICallback;
import com.obroto.log.DLog;
import com.obroto.utils.DollyUtils;
import com.obroto.utils.LiveDataBus;
import com.obroto.utils.SPUtils;
import com.obroto.view.CoverView;
import com.obroto.view.tab.OnTabClickListener;
import com.obroto.view.tab.ScrollTabLayout;
import com.bumptech.glide.Glide;
import com.google.android.material.appbar.AppBarLayout;
import com.hy.contacts.HyUtils;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Title:RiskReportFragment<br>
 * 报告区域
 *
 */
public class RiskReportFragment extends Fragment {

    /**
     * Pixel sizes computed once when the class loads. The app bar listener interpolates between
     * them, so the expanded card height is DP_49 + DP_50, which is 99dp, matching the 99dp set
     * when each card is inflated.
     */
    public static final int DP_33 = DollyUtils.dp2px(33);
    public static final int DP_36 = DollyUtils.dp2px(36);
    public static final int DP_46 = DollyUtils.dp2px(46);
    public static final int DP_50 = DollyUtils.dp2px(50);
    public static final int DP_49 = DollyUtils.dp2px(49);

    private Context mContext;
    private LayoutInflater mLayoutInflater;
    private LinearLayout llFamilyContainer;
    private HorizontalScrollView familyScrollView;
    //记录家人view
    private List<View> familyCards = new ArrayList<>();
    //Tab切换view
    private ScrollTabLayout scrollTabLayout;

    /**
     * Each card's tag is its index into this list, and click handlers use that tag to find the
     * member.
     */
    private List<RiskFamilyBean> riskFamilyBeans;
    /**
     * changeTabsStatus clears and refills this same list object, so the list handed to setTabData
     * is changed in place.
     */
    private List<RiskTabBean> riskTabBeans;
    private Handler mHandler;
    /**
     * Empty until setPlanNo is called. It is put into the backfill URLs and the queryTab request.
     */
    private String planNo = "";
    public static final String contextName = "RiskReportFragment";
    /**
     * Index of the selected card. A tap on the card at this index is ignored, so nothing reloads.
     */
    private int currentFamilyIndex;
    //生日提示框
    private LinearLayout llBirthdayLabel;
    private FrameLayout flFragmentLayout;
    /**
     * Rebuilt by each transTabsAndFragments call, with one child per tab bean in the same order as
     * the tab titles.
     */
    private List<RiskChildFragment> fragments;
    private int currentTabIndex;
    private SmartRefreshLayout reportRefreshLayout;
    private RiskLoadingFragment riskLoadingFragment;
    private CoordinatorLayout coordinatorLayout;
    private int screenWidth;//屏幕宽度
    /**
     * Time of the last applied collapse update, used to drop offset callbacks that arrive less
     * than 10 ms later.
     */
    private long refreshTime;

    public static RiskReportFragment newInstance() {
        return new RiskReportFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_risk_report, container, false);
        mContext = getContext();
        // A no-argument Handler binds to the looper of the thread running onCreateView. HTTP
        // callbacks post their UI work through it.
        mHandler = new Handler();
        screenWidth = DollyUtils.getScreenWidth(mContext);
        // initView must run first, because both builders below write into views it looks up.
        // Without data set beforehand they return early and leave the layout empty.
        initView(view);
        transFamilyBeans();
        transTabsAndFragments();
        return view;
    }

    private void initView(View view) {
        mLayoutInflater = LayoutInflater.from(mContext);
        familyScrollView = view.findViewById(R.id.horizontal_scroll_view);
        flFragmentLayout = view.findViewById(R.id.fl_risk_report_container);
        llFamilyContainer = view.findViewById(R.id.ll_family_container);
        initRefreshLayout(view);
        initCoordinatorLayout(view);
        initBirthdayNotice(view);
        initRiskTabLayout(view);
        addListener(view);
    }

    private void initRefreshLayout(View view) {
        //下拉刷新
        reportRefreshLayout = view.findViewById(R.id.report_refresh_layout);
        // Only pull-down refresh is used. The spinner keeps going until the
        // "tag.risk.finish.refresh" event below calls finishRefresh.
        reportRefreshLayout.setEnableLoadMore(false);
        reportRefreshLayout.setOnRefreshListener(new OnRefreshListener() {

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                //响应Fragment下拉刷新
                LiveDataBus.get().with("tag_refresh_risk_page").postValue(null);
            }
        });
    }

    private void addListener(View view) {
        view.findViewById(R.id.tv_edit_message).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //重测
                String url = String.format("surveyAI/planAI/backfill?pageFrom=riskFilter&planNo=%s", planNo);
                // Reopens the assessment with this plan's number filled in from the backfill URL
                // above.
                ClickBean clickBean = new ClickBean().setUrl(url).setTitle("小贝保险测评").showTitle();
                HyUtils.startHyActivity(mContext, clickBean);
            }
        });
        //查看风险报告
        view.findViewById(R.id.tv_look_report).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String url = String.format("surveyAI", planNo);
                // In non-release builds the URL is also toasted.
                if (!DollyApplication.isRelease()) {
                    Toast.makeText(mContext, url, Toast.LENGTH_SHORT).show();
                }
                ClickBean clickBean = new ClickBean().setUrl(url).setTitle("智能测评报告").showTitle();
                HyUtils.startHyActivity(mContext, clickBean);
            }
        });
        // Observed with this fragment as lifecycle owner, so the observer follows the fragment's
        // lifecycle. The guide is shown at most once. The flag is saved only after both cover
        // rectangles are available, so a failed attempt can succeed on a later event.
        LiveDataBus.get().with("tag.report.show.guide").observe(this, new Observer<Object>() {
            @Override
            public void onChanged(@Nullable Object obj) {
                //展示蒙层
                if (!SPUtils.getInstance().getBoolean("key_record_guide")) {
                    CoverBean reportStep1CoverBean = getReportStep1CoverBean();
                    CoverBean commonStep2CoverBean = getCommonStep2CoverBean();
                    if (reportStep1CoverBean != null && commonStep2CoverBean != null) {
                        ArrayList<CoverBean> covers = new ArrayList<>();
                        covers.add(reportStep1CoverBean);
                        covers.add(commonStep2CoverBean);
                        GuideActivity.start(mContext, covers, true);
                        SPUtils.getInstance().save("key_record_guide", true);
                    }
                }
            }
        });
        LiveDataBus.get().with("tag.risk.finish.refresh").observe(this, new Observer<Object>() {
            @Override
            public void onChanged(@Nullable Object o) {
                reportRefreshLayout.finishRefresh();
            }
        });
    }

    private void initRiskTabLayout(View view) {
        scrollTabLayout = view.findViewById(R.id.risk_report_scroll_tab_layout);
        // currentTabIndex is updated before switching so that getCommonStep2CoverBean reads the
        // tab that is now visible.
        scrollTabLayout.setOnTabClickListener(new OnTabClickListener() {
            @Override
            public void onTabClick(int position) {
                currentTabIndex = position;
                showFragment(position);
            }

            @Override
            public void onTabDouble(int position) {
            }
        });
    }

    /**
     * Hides every child already added, adds the target only on its first visit, and then shows it,
     * so each child keeps its state across tab switches. commitAllowingStateLoss avoids an
     * exception if this runs after state is saved. position must be a valid index into fragments.
     */
    private void showFragment(int position) {
        FragmentTransaction fmTransaction = getChildFragmentManager().beginTransaction();
        for (Fragment fragment : fragments) {
            if (fragment.isAdded()) {
                fmTransaction.hide(fragment);
            }
        }
        Fragment fragment = fragments.get(position);
        if (!fragment.isAdded()) {
            fmTransaction.add(R.id.fl_risk_report_container, fragment);
        }
        fmTransaction.show(fragment);
        fmTransaction.commitAllowingStateLoss();
    }

    private void initBirthdayNotice(View view) {
        llBirthdayLabel = view.findViewById(R.id.ll_family_no_birthday);
        ImageView imgClose = view.findViewById(R.id.iv_birthday_close);
        TextView tvNotice = view.findViewById(R.id.tv_birthday_notice);
        String noticeStr = getString(R.string.risk_filter_notice);
        SpannableString spannableString = new SpannableString(noticeStr);
        // Only characters 18 to 21 (end exclusive at 22) are clickable. The notice string must be
        // at least 22 characters long, or setSpan throws.
        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                String url = String.format("surveyAI/planAI/backfill?pageFrom=riskFilter&planNo=%s", planNo);
                ClickBean clickBean = new ClickBean().setUrl(url).setTitle("小贝保险测评").showTitle();
                HyUtils.startHyActivity(mContext, clickBean);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                //设置文字的颜色
                ds.setColor(Color.parseColor("#ff00a9ff"));
                //去掉下划线
                ds.setUnderlineText(false);
            }
        }, 18, 22, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        // Without LinkMovementMethod the ClickableSpan never receives taps.
        tvNotice.setMovementMethod(LinkMovementMethod.getInstance());//开始响应点击事件
        tvNotice.setText(spannableString);
        //隐藏提示框
        imgClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing showTips on the current member makes showOrHideBirthdayLabel keep the
                // label hidden when this member is selected again. It stays hidden until that
                // member's birthday flag is tapped.
                llBirthdayLabel.setVisibility(View.GONE);
                //当前家人关闭提示框
                RiskFragment.currentFamilyBean.setShowTips(false);
            }
        });
    }

    private void initCoordinatorLayout(View view) {
        coordinatorLayout = view.findViewById(R.id.risk_coordinator_layout);
        AppBarLayout appBarLayout = view.findViewById(R.id.risk_app_bar_layout);
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appLayout, int verticalOffset) {
                // Skips callbacks within 10 ms of the last applied one, limiting how often the
                // layout is recomputed during a fling.
                if (System.currentTimeMillis() - refreshTime < 10) {
                    return;
                }
                int total = appLayout.getTotalScrollRange();
                //AppBar没有收缩时为0，收缩完毕后为1
                float rate = Math.abs(verticalOffset) * 1.0f / total;
                //限制范围在[0,1]
                if (rate >= 1f) {
                    rate = 1f;
                } else if (rate <= 0f) {
                    rate = 0f;
                }
                DLog.d("===rate", String.format("verticalOffset=%s, total=%s, rate=%s", verticalOffset, total, rate));
                for (View familyCard : familyCards) {
                    //家人布局高度
                    View llCard = familyCard.findViewById(R.id.ll_family_card);
                    ViewGroup.LayoutParams layoutParams = llCard.getLayoutParams();
                    // Inner card height goes from 83dp when expanded down to 33dp when collapsed.
                    // At rate 0.5 it is 33dp + 25dp = 58dp, in pixels.
                    layoutParams.height = (int) (DP_33 + DP_50 * (1f - rate));
                    //家人头像大小
                    ImageView imgFamilyHead = familyCard.findViewById(R.id.iv_family_head);
                    ViewGroup.LayoutParams headParams = imgFamilyHead.getLayoutParams();
                    // The avatar shrinks from 36dp to zero as the bar collapses.
                    headParams.width = headParams.height = (int) (DP_36 * (1f - rate));
                    //家人布局大小
                    ViewGroup.LayoutParams cardLayoutParams = familyCard.getLayoutParams();
                    // Outer card height goes from 99dp when expanded to 49dp when collapsed.
                    cardLayoutParams.height = (int) (DP_49 + DP_50 * (1f - rate));
                    familyCard.setLayoutParams(cardLayoutParams);
                    //滚动布局topMargin
                    CoordinatorLayout.LayoutParams familyScrollLayoutParams = (CoordinatorLayout.LayoutParams) familyScrollView.getLayoutParams();
                    // The row's top margin goes from 46dp to zero, pulling the cards up as the bar
                    // collapses.
                    familyScrollLayoutParams.topMargin = (int) (DP_46 * (1f - rate));
                    familyScrollView.setLayoutParams(familyScrollLayoutParams);
                }
                refreshTime = System.currentTimeMillis();
            }
        });
    }

    /**
     * Returns early on null or empty data and leaves the container untouched. Each card is
     * appended to familyCards, which click handlers and the collapse listener use.
     */
    public void transFamilyBeans() {
        if (riskFamilyBeans == null || riskFamilyBeans.size() == 0) {
            return;
        }
        llFamilyContainer.removeAllViews();
        int size = riskFamilyBeans.size();
        for (int i = 0; i < size; i++) {
            RiskFamilyBean bean = riskFamilyBeans.get(i);
            View view = mLayoutInflater.inflate(R.layout.item_risk_family_recycler_view, null);
            // 82 by 99 dp, the same expanded size the collapse listener computes at rate 0.
            view.setLayoutParams(new ViewGroup.LayoutParams(DollyUtils.dip2px(82), DollyUtils.dip2px(99)));
            ImageView familyHead = view.findViewById(R.id.iv_family_head);
            TextView familyName = view.findViewById(R.id.tv_family_name);
            ImageView birthdayFlag = view.findViewById(R.id.iv_birthday_flag);
            Glide.with(mContext).load(bean.getImgUrl()).into(familyHead);
            familyName.setText(bean.getRelationDesc());
            // An empty birthday shows the flag, which is how the user opens the birthday notice
            // for that member.
            boolean isNeedBirthday = TextUtils.isEmpty(bean.getBirthday());
            birthdayFlag.setVisibility(isNeedBirthday ? View.VISIBLE : View.GONE);
            familyCards.add(view);
            // The index tag links the view back to riskFamilyBeans for the click listeners and
            // clearAllTabStatus.
            view.setTag(i);//设置关联
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = (int) v.getTag();
                    if (currentFamilyIndex == position) {
                        return;
                    }
                    RiskFamilyBean familyBean = riskFamilyBeans.get(position);
                    showOrHideBirthdayLabel(familyBean);
                    // Must be set before clickFamilyView, because changeTabsStatus reads the
                    // member's relation from this static field.
                    RiskFragment.currentFamilyBean = familyBean;//保存当前家人
                    clickFamilyView(v);
                    currentFamilyIndex = position;
                }
            });
            birthdayFlag.setTag(i);
            birthdayFlag.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = (int) v.getTag();
                    View view = familyCards.get(position);//获取当前view
                    RiskFamilyBean familyBean = riskFamilyBeans.get(position);
                    // Tapping the flag forces the notice on for this member even if it was closed
                    // before. Tabs reload only when the member changes.
                    familyBean.setShowTips(true);
                    showOrHideBirthdayLabel(familyBean);
                    RiskFragment.currentFamilyBean = familyBean;//保存当前家人
                    if (currentFamilyIndex != position) {
                        clickFamilyView(view);
                    }
                    currentFamilyIndex = position;
                }
            });
            // The first card starts selected and becomes the current member, and its birthday
            // label state is applied.
            if (i == 0) {
                currentFamilyIndex = 0;
                view.setSelected(true);
                showOrHideBirthdayLabel(bean);
                RiskFragment.currentFamilyBean = bean;
            }
            llFamilyContainer.addView(view);
        }
    }

    private void clickFamilyView(View view) {
        // Every card is cleared first, so the toggle below always leaves only the tapped card
        // selected.
        clearAllTabStatus();
        checkScrollRange(view);
        view.setSelected(!view.isSelected());
        // The tab strip stays hidden until queryTab succeeds. On failure it remains hidden.
        scrollTabLayout.removeAllTabs();
        scrollTabLayout.setVisibility(View.GONE);
        showLoading();
        changeTabsStatus();
        // Tells other subscribers that the selected member changed.
        LiveDataBus.get().with("tag.refresh.risk.list").postValue(null);
    }

    private void showLoading() {
        // Clears the container, then replaces whatever child fragments are there with a fresh
        // loading fragment.
        flFragmentLayout.removeAllViews();
        riskLoadingFragment = RiskLoadingFragment.newInstance();
        FragmentTransaction fmTrans = getChildFragmentManager().beginTransaction();
        fmTrans.replace(R.id.fl_risk_report_container, riskLoadingFragment).commitAllowingStateLoss();
    }

    private void hideLoading() {
        // Removes the loading fragment only if it is still attached.
        if (riskLoadingFragment != null && riskLoadingFragment.isAdded()) {
            FragmentTransaction fmTrans = getChildFragmentManager().beginTransaction();
            fmTrans.remove(riskLoadingFragment).commitAllowingStateLoss();
        }
    }

    private void changeTabsStatus() {
        //获取当前用户家人类型
        RiskFamilyBean currentFamilyBean = RiskFragment.currentFamilyBean;
        HashMap<String, String> map = new HashMap<>();
        map.put("relation", currentFamilyBean.getRelation());
        map.put("planNo", planNo);
        HttpHelper.getInstance().post("api/queryTab", map, new ICallback() {
            @Override
            public void onSuccess(String response) {
                // Reads the tab list from the response's "data" field and swaps the contents of
                // riskTabBeans before UI work is posted.
                JSONObject object = JSONObject.parseObject(response);
                List<RiskTabBean> tabBeans = JSONObject.parseArray(object.getString("data"), RiskTabBean.class);
                riskTabBeans.clear();
                riskTabBeans.addAll(tabBeans);
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The response may arrive after the fragment is detached. Returning here
                        // keeps the child fragment manager and views from being touched then.
                        if (!isAdded()) {
                            return;
                        }
                        hideLoading();
                        transTabsAndFragments();
                    }
                });
            }

            @Override
            public void onFailure(int errorCode, final String errorMsg) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!isAdded()) {
                            return;
                        }
                        hideLoading();
                        // Loading is removed on failure too. A toast appears only when there is a
                        // message.
                        if (!TextUtils.isEmpty(errorMsg)) {
                            Toast.makeText(mContext, errorMsg, Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        });
    }

    private void showOrHideBirthdayLabel(RiskFamilyBean bean) {
        // Shown only when the birthday is empty and the member's showTips flag is still true.
        boolean isShow = TextUtils.isEmpty(bean.getBirthday());
        if (!bean.isShowTips()) {
            isShow = false;
        }
        llBirthdayLabel.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    private void checkScrollRange(View view) {
        // Scroll offset that centers the card on screen. Example: screen 1080, card x 900, width
        // 246 gives 900 - 540 + 123 = 483.
        int x = (int) (view.getX() - screenWidth / 2 + view.getMeasuredWidth() / 2);
        familyScrollView.smoothScrollTo(x, 0);
    }

    /**
     * 清除所有的选中状态
     */
    private void clearAllTabStatus() {
        for (View view : familyCards) {
            //取消选择
            view.setSelected(false);
            int position = (int) view.getTag();
            RiskFamilyBean bean = riskFamilyBeans.get(position);
            ImageView familyHead = view.findViewById(R.id.iv_family_head);
            // Reloads each avatar as the cards are deselected.
            Glide.with(mContext).load(bean.getImgUrl()).into(familyHead);
        }
    }

    /**
     * 第一步蒙版
     */
    private CoverBean getReportStep1CoverBean() {
        // No cards means no first target, so the guide is skipped.
        if (familyCards.size() == 0) {
            return null;
        }
        View view = familyCards.get(0).findViewById(R.id.ll_family_card);
        int[] out = new int[2];
        view.getLocationOnScreen(out);
        int left = out[0];
        // Shifts the screen y up by the status bar height. The highlight below then uses the first
        // card's bounds, with the bottom trimmed by 4dp.
        int top = out[1] - DollyUtils.getStatusBarHeight();
        int right = left + view.getMeasuredWidth();
        int bottom = top + view.getMeasuredHeight() - DollyUtils.dip2px(4);
        List<CoverView.NoticeImageBean> images = new ArrayList<>();
        CoverView.NoticeImageBean robotBean = new CoverView.NoticeImageBean();
        robotBean.setImageResId(R.drawable.cover_robot);
        // (2 × left + width) / 2 is the card's center. Subtracting 35dp, half of the 70dp image
        // width, centers the robot, which sits 50dp above the card.
        int robotLeft = (left * 2 + view.getMeasuredWidth()) / 2 - DollyUtils.dip2px(35);
        robotBean.setLeft(robotLeft);//居中
        robotBean.setTop(top - DollyUtils.dip2px(50));
        robotBean.setRight(robotLeft + DollyUtils.dip2px(70));
        robotBean.setBottom(top);
        images.add(robotBean);
        CoverView.NoticeImageBean familyBean = new CoverView.NoticeImageBean();
        familyBean.setImageResId(R.drawable.cover_report_family);
        // The family hint image starts at the card's right edge and is 260dp wide and 85dp tall,
        // starting 10dp above the card's top.
        familyBean.setLeft(right);
        familyBean.setTop(top - DollyUtils.dip2px(10));
        familyBean.setRight(right + DollyUtils.dip2px(260));
        familyBean.setBottom(top - DollyUtils.dip2px(10) + DollyUtils.dip2px(85));
        images.add(familyBean);
        CoverBean coverBean = new CoverBean(images, DollyUtils.dp2px(4));
        coverBean.setLeft(left);
        coverBean.setTop(top);
        coverBean.setRight(right);
        coverBean.setBottom(bottom);
        return coverBean;
    }

    /**
     * 第二步蒙版
     */
    private CoverBean getCommonStep2CoverBean() {
        // Any exception, for example fragments not built yet or an index out of range, yields
        // null, and the guide is not shown.
        try {
            RiskChildFragment riskChildFragment = fragments.get(currentTabIndex);
            Rect firstItemRect = riskChildFragment.getFirstItemRect();
            // Null while the current tab's list has no laid-out first item.
            if (firstItemRect == null) {
                return null;
            }
            List<CoverView.NoticeImageBean> images = new ArrayList<>();
            CoverView.NoticeImageBean aiBean = new CoverView.NoticeImageBean();
            aiBean.setImageResId(R.drawable.cover_not_report_ai);
            // The hint image sits 30dp left of the first item and overlaps its bottom by 10dp. The
            // robot is centered above it the same way as in step 1.
            aiBean.setLeft(firstItemRect.left - DollyUtils.dip2px(30));
            aiBean.setTop(firstItemRect.bottom - DollyUtils.dip2px(10));
            aiBean.setRight(firstItemRect.left - DollyUtils.dip2px(30) + DollyUtils.dip2px(245));
            aiBean.setBottom(firstItemRect.bottom - DollyUtils.dip2px(10) + DollyUtils.dip2px(118));
            images.add(aiBean);
            CoverView.NoticeImageBean robotBean = new CoverView.NoticeImageBean();
            robotBean.setImageResId(R.drawable.cover_robot);
            int robotLeft = (firstItemRect.left + firstItemRect.right) / 2 - DollyUtils.dip2px(35);
            robotBean.setLeft(robotLeft);//居中
            robotBean.setTop(firstItemRect.top - DollyUtils.dip2px(50));
            robotBean.setRight(robotLeft + DollyUtils.dip2px(70));
            robotBean.setBottom(firstItemRect.top);
            images.add(robotBean);
            CoverBean coverBean = new CoverBean(images, DollyUtils.dp2px(4));
            coverBean.setLeft(firstItemRect.left);
            coverBean.setTop(firstItemRect.top);
            coverBean.setRight(firstItemRect.right);
            coverBean.setBottom(firstItemRect.bottom);
            return coverBean;
        } catch (Exception e) {
            return null;
        }
    }

    private void transTabsAndFragments() {
        // Also returns before the view exists, when scrollTabLayout is still null.
        if (this.riskTabBeans == null || this.riskTabBeans.size() == 0 || scrollTabLayout == null) {
            return;
        }
        int size = riskTabBeans.size();
        // The first tab marked selected becomes current. If none is marked, the previous
        // currentTabIndex is kept.
        for (int i = 0; i < size; i++) {
            if (riskTabBeans.get(i).isSelect()) {
                currentTabIndex = i;
                break;
            }
        }
        List<String> titles = new ArrayList<>();
        // New child instances are created on each rebuild, so the children built earlier are
        // dropped from the list.
        fragments = new ArrayList<>();
        for (RiskTabBean bean : riskTabBeans) {
            titles.add(bean.getTabDesc());
            RiskChildFragment riskChildFragment = RiskChildFragment.newInstance(
                    bean.getSelectTab(), planNo, bean.getProductNo(), true
            );
            fragments.add(riskChildFragment);
        }
        scrollTabLayout.setSelectedPosition(currentTabIndex);
        scrollTabLayout.setTitles(titles);
        scrollTabLayout.setVisibility(View.VISIBLE);
        // Removes all views from the container before the selected child is shown.
        flFragmentLayout.removeAllViews();
        //显示选中的Fragment
        showFragment(currentTabIndex);
    }


    /**
     * Stores the list reference as given. Call this before the view is created, or the cards are
     * not built.
     */
    public void setData(List<RiskFamilyBean> riskFamilyBeans) {
        this.riskFamilyBeans = riskFamilyBeans;
    }

    public void setTabData(List<RiskTabBean> riskTabBeans) {
        this.riskTabBeans = riskTabBeans;
    }

    public void setPlanNo(String planNo) {
        this.planNo = planNo;
    }
}
