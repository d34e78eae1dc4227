/*
 * Shows a risk-encyclopedia page whose content depends on whether the user already has an
 * evaluation record. onCreateView wires the views, registers a broadcast receiver, starts the
 * loading animation and calls requestHasRecord. That call sets hasRecord, planNo and the tab codes
 * in codeList, then on the handler's thread builds one CollegeViewPagerFragment per tab. It then
 * shows either a horizontal member list (with a record) or two mirrored tab strips (without one),
 * and loads the current page from the matching endpoint. Scroll callbacks compare the scroll
 * offset with the measured tops of the inline member bar and tab strip, and pin a copy at the top
 * once the page scrolls past them.
 */
package com.obroto.fragment;

import android.app.Activity;
import androidx.lifecycle.Observer;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.obroto.aop.SingleClick;
import com.obroto.bean.ClickBean;
import com.obroto.bean.CollegeSimpleBean;
import com.obroto.dolly.R;
import com.obroto.http.DollyNetworkManager;
import com.obroto.log.DLog;
import com.obroto.log.EventManager;
import com.obroto.utils.DollyUtils;
import com.obroto.utils.LiveDataBus;
import com.obroto.view.CollegeVPAdapter;
import com.obroto.view.HoldTabScrollView;
import com.obroto.view.tab.OnTabClickListener;
import com.obroto.view.tab.TabLayout;
import com.bumptech.glide.Glide;
import com.hy.contacts.HyUtils;
import com.hy.util.HyWebSynCookieUtil;
import com.obroto.basectx.SchemeDispatcher;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Response;

/**
 * 风险百科fragment
 */
public class CollegeFragment extends Fragment implements HoldTabScrollView.OnHoldTabScrollViewScrollChanged {

    /**
     * 收到此广播时重新请求当前页的数据
     */
    public static final String ACTION_REQUEST_EVALUATION = "requestEvaluation";
    /**
     * Root view returned by onCreateView; every findViewById in this class goes through it, so it
     * must be set before any init method runs.
     */
    private View layout;
    /**
     * The host activity; the receiver is registered and unregistered on it, and it is cast to
     * FragmentActivity and Activity further down.
     */
    private Context context;
    /**
     * topEditLayout is shown when a record exists and topViewCard when none does; showTopUI
     * switches between them.
     */
    private RelativeLayout topEditLayout, topViewCard;
    /**
     * The inside strip sits in the scrolling content and the outside strip is the pinned copy; a
     * click on either selects the same position on the other.
     */
    private TabLayout insideTabLayout, outsideTabLayout;
    private HoldTabScrollView scrollView;
    private TextView loadingMoreText;
    /**
     * netErrorView appears only when loading fails before any content has been shown (see
     * closeLoading).
     */
    private LinearLayout insideNotRecordLayout, outsideNotRecordLayout, netErrorView;

    /**
     * Created on the first record-holding load and then moved between insideFamilyLayout and
     * outsideFamilyLayout by showFamilyRecyclerView, so it always has exactly one parent.
     */
    private RecyclerView familyRecyclerView;
    private LinearLayout outsideFamilyLayout;
    private LinearLayout insideFamilyLayout;

    /**
     * Drives the smooth scroll to a tapped member in the LiveData observer of
     * setFamilyRecyclerView.
     */
    private CollegeLayoutManager collegeLayoutManager;
    /**
     * Taken from the riskHasRecord response; it chooses the header, the tab UI, the page endpoint
     * and which pinned bar the scroll handler uses.
     */
    private boolean hasRecord = false;
    /**
     * 测评计划id
     */
    private String planNo = "";
    /**
     * 当前页面
     */
    private int currentPage = 0;

    /**
     * Created in onCreateView, so runnables posted from network callbacks run on the UI thread,
     * where views may be touched.
     */
    private Handler handler;

    private SmartRefreshLayout refreshLayout;

    private FamilyAdapter familyAdapter;
    /**
     * Passed as the context value on every tracking event this page sends.
     */
    private String contextName = "CollegeFragment";

    private LinearLayout loadingLayout;
    private AnimationDrawable loadingAnimation;
    /**
     * Becomes true after the first successful riskHasRecord parse; from then on failures end the
     * refresh without showing the network error page.
     */
    private boolean viewIsShow = false;
    /**
     * Top offsets of the inline member bar and inline tab strip, refreshed on every layout pass
     * and compared with the scroll offset. Until the first layout both are 0, so any scroll
     * position counts as past them.
     */
    private int familyHeight, tabHeight;

    /**
     * Index i of this list, of codeList and of the tab or member positions all refer to the same
     * tab.
     */
    private ArrayList<CollegeViewPagerFragment> fragmentList;
    private CollegeVPAdapter viewPagerAdapter;

    /**
     * Tab codes in server order; page requests send codeList.get(page), and the page methods
     * return early while it is null.
     */
    private ArrayList<String> codeList;

    private BroadcastReceiver broadcastReceiver;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The order matters: initLoading must run before setLoadingViewVisibility(true), which
        // otherwise finds no animation and does nothing. The handler and context must be set
        // before registerBroadcast and before any request callback posts to them.
        DLog.d("=======>", "college onCreateView");
        layout = inflater.inflate(R.layout.f_college, null);
        context = getActivity();
        handler = new Handler();
        initUI();
        initLoading();
        initNetErrorView();
        initRefreshLayout();
        registerBroadcast();

        setLoadingViewVisibility(true);
        requestHasRecord(true);

        return layout;
    }

    /**
     * Listens for two actions: one reloads only the current page, the other scrolls to the top,
     * selects the first page and runs a full pull-to-refresh.
     */
    private void registerBroadcast() {
        broadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                if (action == null) return;
                switch (action) {
                    case ACTION_REQUEST_EVALUATION:
                        // Reloads the current page from the endpoint that matches the page type.
                        // Before the first tab load codeList is null and both request methods
                        // return at once.
                        if (hasRecord) {
                            requestWithEvaluation(currentPage);
                        } else {
                            requestWithoutEvaluation(currentPage);
                        }
                        break;
                    case "refresh_fragment":
                        // The scroll-to-top is posted so it runs as a separate UI message.
                        // currentPage is reset to 0 right away, so the refresh started by
                        // autoRefresh (which reaches requestHasRecord through onRefresh) loads the
                        // first tab.
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (scrollView != null) {
                                    scrollView.fullScroll(View.FOCUS_UP);
                                }
                            }
                        });
                        currentPage = 0;
                        refreshLayout.autoRefresh();
                        break;
                    default:
                        break;
                }
            }
        };
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ACTION_REQUEST_EVALUATION);
        intentFilter.addAction("refresh_fragment");

        // The three-argument registerReceiver with RECEIVER_NOT_EXPORTED is available from
        // TIRAMISU and keeps broadcasts from other apps from reaching this receiver; older
        // versions use the plain form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(broadcastReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(broadcastReceiver, intentFilter);
        }
    }


    /**
     * 初始化风险百科页面的控件
     */
    private void initUI() {

        topEditLayout = layout.findViewById(R.id.layout_top);
        TextView textEdit = topEditLayout.findViewById(R.id.text_top_edit);
        // Built once and captured by the edit button's listener, so every click opens the same
        // backfill page.
        ClickBean clickBaocun = new ClickBean()
                .setUrl("surveyAI/planAI/backfill?pageFrom=riskEncyclopedia")
                .setTitle("小贝保险测评")
                .showTitle();
        textEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            @SingleClick
            public void onClick(View v) {
                EventManager.EventSender.create("风险百科页_修改信息button").setContext(contextName).setUrl("surveyAI/planAI" +
                        "/backfill?pageFrom=riskEncyclopedia").send();
                HyUtils.startHyActivity(context, clickBaocun);
            }
        });
        // This listener is replaced in showTopUI whenever a load finds no record, so the listener
        // set here is only the one that applies before such a load.
        topViewCard = layout.findViewById(R.id.layout_top_card);
        ClickBean clickSurvey = new ClickBean()
                .setUrl("surveyAI")
                .setTitle("小贝保险测评")
                .showTitle()
                .showShare();
        topViewCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventManager.EventSender.create("风险百科页_立即测评button").setContext(contextName).setUrl("surveyAI").send();
                HyUtils.startHyActivity(context, clickSurvey);
            }
        });
        insideNotRecordLayout = layout.findViewById(R.id.layout_not_record_inside);
        insideTabLayout = insideNotRecordLayout.findViewById(R.id.tab_layout_inside);
        loadingMoreText = layout.findViewById(R.id.college_footer_text);
        // Sharing is requested by a broadcast with the action and four extras below. This fragment
        // neither opens a share panel itself nor waits for a reply.
        layout.findViewById(R.id.share).setOnClickListener(new View.OnClickListener() {
            @Override
            @SingleClick
            public void onClick(View v) {
                EventManager.EventSender.create("风险百科页_分享icon").setContext(contextName).send();
                Intent intent = new Intent("home_broadcast_shareLayout");
                intent.putExtra("share_jumpUrl", "RiskEncyclopedia");
                intent.putExtra("share_title", "风险百科");
                intent.putExtra("share_imgUrl", "college");
                intent.putExtra("share_content", "从小白到入门，带你了解保险");
                context.sendBroadcast(intent);
            }
        });
        scrollView = layout.findViewById(R.id.root_scrollview);
        // This fragment receives the scroll offsets that decide when the member bar or the tab
        // strip is pinned.
        scrollView.setOnObservableScrollViewScrollChanged(this);

        // setNestedScrollingEnabled exists only from API 21, hence the version check.
        if (Build.VERSION.SDK_INT >= 21) {
            scrollView.setNestedScrollingEnabled(false);
        }

        outsideNotRecordLayout = layout.findViewById(R.id.layout_not_record_outside);
        outsideTabLayout = outsideNotRecordLayout.findViewById(R.id.tab_layout_outside);

        outsideFamilyLayout = layout.findViewById(R.id.layout_tab_outside_family);
        insideFamilyLayout = layout.findViewById(R.id.layout_tab_inside_family);

        // The listener is never removed, so familyHeight follows the bar's top each time the
        // content is laid out again, for example after the header switches between its two forms.
        insideFamilyLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                familyHeight = insideFamilyLayout.getTop();
            }
        });
        insideNotRecordLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                tabHeight = insideNotRecordLayout.getTop();
            }
        });
    }

    /**
     * A pull-to-refresh marks every loaded page stale and reloads the tab list from the start.
     */
    private void initRefreshLayout() {

        refreshLayout = layout.findViewById(R.id.refreshLayout);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Schedules the header to close as failed after 5000 ms as a fallback; a completed
                // requestHasRecord calls finishRefresh(true) or closeLoading sooner.
                CollegeFragment.this.refreshLayout.finishRefresh(5000, false, false);//传入false表示刷新失败
                if (fragmentList != null) {
                    // refreshStatus forces a reload the next time each page is selected, even if
                    // it already holds data.
                    for (int i = 0; i < fragmentList.size(); i++) {
                        fragmentList.get(i).adapter.refreshStatus = true;
                    }
                }
                requestHasRecord(true);
            }
        });
    }

    /**
     * 网络错误显示页
     */
    private void initNetErrorView() {

        netErrorView = layout.findViewById(R.id.college_network_failed);
        layout.findViewById(R.id.bf_btn_retry).setOnClickListener(new View.OnClickListener() {
            @Override
            @SingleClick
            public void onClick(View view) {
                EventManager.EventSender.create("风险百科页_断网刷新").setContext(contextName).send();
                netErrorView.setVisibility(View.GONE);
                setLoadingViewVisibility(true);
                requestHasRecord(true);
            }
        });
    }

    /**
     * 初始化loading动画
     */
    private void initLoading() {
        // The cast below holds only while loading_animation_list is an animation-list drawable,
        // since getBackground then returns the AnimationDrawable set on the line before.
        loadingLayout = layout.findViewById(R.id.layout_loading);
        ImageView imageView = layout.findViewById(R.id.xiaobei_loading_view);
        imageView.setBackgroundResource(R.drawable.loading_animation_list);
        loadingAnimation = (AnimationDrawable) imageView.getBackground();
    }


    /**
     * Keeps the current pages when the tab count is unchanged and the first page was built for the
     * same hasRecord, or when there are no tabs. For example, 3 tabs before and after with no
     * change in hasRecord keeps all pages and their loaded lists. If hasRecord flips, every page
     * is rebuilt.
     */
    private void initViewPager(int size) {

        if (fragmentList != null && fragmentList.size() == size && (size == 0 || fragmentList.get(0).hasRecord == hasRecord)) {
            return;
        }

        // The footer text stays visible until a page request finishes and hides it.
        loadingMoreText.setVisibility(View.VISIBLE);
        // Old pages are removed in one transaction before the list is replaced.
        // commitAllowingStateLoss does not throw if the activity state has already been saved.
        if (fragmentList != null) {
            FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
            for (Fragment f : fragmentList) {
                if (f.isAdded()) {
                    transaction.remove(f);
                }
            }
            transaction.commitAllowingStateLoss();
        }
        fragmentList = new ArrayList<>();
        for (int i = 0; i < size; i++) {
            CollegeViewPagerFragment pager = new CollegeViewPagerFragment(i, hasRecord);
            fragmentList.add(pager);
        }
        viewPagerAdapter = new CollegeVPAdapter(((FragmentActivity) context).getSupportFragmentManager(), fragmentList);
        // With zero tabs no page is shown. Otherwise currentPage is clamped: for example, page 4
        // selected and the server now returning 3 tabs falls back to page 0.
        if (size > 0) {
            if (currentPage >= size) {
                currentPage = 0;
            }
            showFragment(fragmentList.get(currentPage));
        }
    }

    /**
     * Hides every added page and adds the target to college_container only the first time. Pages
     * therefore stay alive and keep their lists between switches, and everything happens in a
     * single transaction.
     */
    private void showFragment(Fragment fragment) {

        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        for (Fragment f : fragmentList) {
            if (f.isAdded()) {
                transaction.hide(f);
            }
        }

        if (!fragment.isAdded()) {
            transaction.add(R.id.college_container, fragment);
        }
        transaction.show(fragment);
        transaction.commitAllowingStateLoss();
    }

    /**
     * 展示导航界面的UI
     */
    private void showTopUI() {
        // The record branch shows the edit bar and inline member bar. The other branch shows the
        // evaluate card and inline tab strip, and installs a card listener that opens the survey
        // through SchemeDispatcher with request code 0 and title/share extras.
        if (hasRecord) {
            topEditLayout.setVisibility(View.VISIBLE);
            insideFamilyLayout.setVisibility(View.VISIBLE);
            topViewCard.setVisibility(View.GONE);
            insideNotRecordLayout.setVisibility(View.GONE);
        } else {
            topEditLayout.setVisibility(View.GONE);
            insideFamilyLayout.setVisibility(View.GONE);

            topViewCard.setVisibility(View.VISIBLE);
            insideNotRecordLayout.setVisibility(View.VISIBLE);
            topViewCard.setOnClickListener(new View.OnClickListener() {
                @Override
                @SingleClick
                public void onClick(View v) {
                    EventManager.EventSender.create("风险百科页_立即测评button").setContext(contextName).setUrl("surveyAI").send();
                    String jumpUrl = HyUtils.generateHyScheme("surveyAI");
                    Bundle bundle = new Bundle();
                    bundle.putString("showTitle", "show");
                    bundle.putString("share", "share");
                    bundle.putString("titleName", "小贝保险测评");
                    SchemeDispatcher.sendSchemeForResult((Activity) context, jumpUrl, 0, bundle);
                }
            });
        }
    }

    /**
     * 请求测评的tab页的信息
     */
    private void requestHasRecord(boolean isFirstRequest) {

        FormBody.Builder body = new FormBody.Builder();
        body.add("userNo", HyUtils.getUserNo());

        DollyNetworkManager.startRequest("api/riskHasRecord", body, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e("requestHasRecord", String.valueOf(e.getMessage()));
                closeLoading(true);
            }

            @Override
            public void onResponse(Call call, Response response) {

                try {
                    String result = response.body().string();
                    //如果userNo为空或空字符串，则保存返回的cookie，首次请求时再请求一次
                    if (HyUtils.getUserNo() == null || HyUtils.getUserNo().equals("")) {
                        HyWebSynCookieUtil.setCookie(response.headers());
                        if (isFirstRequest) {
                            requestHasRecord(false);
                            return;
                        }
                    }

                    // A null body, missing data or any exception (such as a missing hasRecord
                    // unboxed into the boolean, or a missing tabVoList) ends in
                    // closeLoading(true).
                    JSONObject resultObj = JSONObject.parseObject(result);
                    if (resultObj == null) {
                        closeLoading(true);
                        return;
                    }
                    JSONObject dataObject = resultObj.getJSONObject("data");
                    if (dataObject == null) {
                        closeLoading(true);
                        return;
                    }
                    hasRecord = dataObject.getBoolean("hasRecord");
                    planNo = dataObject.getString("planNo");
                    JSONArray tabArray = dataObject.getJSONArray("tabVoList");
                    int tabSize = tabArray.size();
                    final ArrayList<TabSimpleBean> tabBeanList = new ArrayList<>();
                    codeList = new ArrayList<>();

                    for (int i = 0; i < tabSize; i++) {
                        TabSimpleBean tabSimpleBean = new TabSimpleBean();
                        JSONObject jsonObject = tabArray.getJSONObject(i);
                        tabSimpleBean.code = jsonObject.getString("code");
                        tabSimpleBean.name = jsonObject.getString("name");

                        // Icons are read only for record holders because only the member list
                        // shows them.
                        if (hasRecord) {
                            tabSimpleBean.iconUrl = jsonObject.getString("picUrl");
                            tabSimpleBean.activeIconUrl = jsonObject.getString("activePicUrl");
                        }
                        tabBeanList.add(tabSimpleBean);
                        codeList.add(tabSimpleBean.code);
                    }

                    if (refreshLayout != null) {
                        refreshLayout.finishRefresh(true);
                    }

                    // viewIsShow is set here, so later failures are treated as refresh failures
                    // rather than a blank page.
                    closeLoading(false);
                    viewIsShow = true;

                    // The UI steps are posted and must run in this order: initViewPager fills
                    // fragmentList before either page request indexes into it. The record path
                    // needs no setFocus because the member adapter highlights currentPage when it
                    // binds.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            //设置页面顶部
                            showTopUI();
                            initViewPager(tabBeanList.size());

                            if (hasRecord) {
                                setFamilyRecyclerView(tabBeanList);
                                requestWithEvaluation(currentPage);
                            } else {
                                setTabData(tabBeanList);
                                setFocus(currentPage);
                                requestWithoutEvaluation(currentPage);
                            }
                        }
                    });
                } catch (Exception e) {
                    Log.e("requestHasRecord", String.valueOf(e.getMessage()));
                    closeLoading(true);
                }
            }
        });
    }

    /**
     * 请求有测评的主页数据
     */
    private void requestWithEvaluation(final int page) {

        if (codeList == null || page >= codeList.size()) {
            return;
        }
        FormBody.Builder body = new FormBody.Builder();
        body.add("code", codeList.get(page));
        // hasRecord is sent as the text true or false; planNo is whatever the last riskHasRecord
        // returned.
        body.add("hasRecord", hasRecord + "");
        body.add("planNo", planNo);
        body.add("userNo", HyUtils.getUserNo());
        DollyNetworkManager.startRequest("api/withEvaluation", body, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Errors show the page's blank view and hide the footer text. page indexes the
                // fragmentList that is current when the callback runs.
                fragmentList.get(page).adapter.showBlankView();
                hideLoadingText();
                Log.e("withEvaluation", String.valueOf(e.getMessage()));
            }

            @Override
            public void onResponse(Call call, Response response) {

                try {
                    JSONObject resultObj = JSONObject.parseObject(response.body().string());
                    if (resultObj == null) {
                        fragmentList.get(page).adapter.showBlankView();
                        hideLoadingText();
                        return;
                    }
                    JSONObject dataObj = resultObj.getJSONObject("data");
                    if (dataObj == null) {
                        fragmentList.get(page).adapter.showBlankView();
                        hideLoadingText();
                        return;
                    }
                    // dataList and typeList are parallel: type 1 is a section header string, 0 an
                    // item bean and 2 the trailing empty footer. For example, 2 needed risks and 1
                    // more risk give types [1,0,0,1,0,2] over 6 entries.
                    final ArrayList<Object> dataList = new ArrayList<>();
                    final ArrayList<Integer> typeList = new ArrayList<>();

                    //添加需要关注的保障部分
                    dataList.add("需要关注的保障");
                    typeList.add(1);
                    JSONArray needListArray = dataObj.getJSONArray("riskVoList");
                    int size = needListArray.size();

                    for (int i = 0; i < size; i++) {
                        CollegeSimpleBean simpleBean = new CollegeSimpleBean();
                        JSONObject object = needListArray.getJSONObject(i);
                        simpleBean.code = object.getString("secondRiskCode");
                        simpleBean.content = object.getString("desc");
                        simpleBean.iconUrl = object.getString("picUrl");
                        simpleBean.title = object.getString("title");
                        // For example, code A, second code B and planNo P give
                        // riskDetail?code=A&secondRiskCode=B&planNo=P; a null planNo leaves the
                        // last part off. Items in the second section below never carry planNo.
                        simpleBean.url = "riskDetail?" +
                                "code=" + codeList.get(page) +//一级标签的code
                                "&secondRiskCode=" + simpleBean.code +//二级标签的code
                                (planNo == null ? "" : "&planNo=" + planNo);//测评id
                        dataList.add(simpleBean);
                        typeList.add(0);
                    }

                    //添加更多保障部分
                    dataList.add("更多保障");
                    typeList.add(1);

                    JSONArray moreListArray = dataObj.getJSONArray("withOutRiskVoList");
                    int moreSize = moreListArray.size();

                    for (int i = 0; i < moreSize; i++) {
                        CollegeSimpleBean item = new CollegeSimpleBean();
                        JSONObject simpleBean = moreListArray.getJSONObject(i);
                        item.code = simpleBean.getString("secondRiskCode");
                        item.content = simpleBean.getString("desc");
                        item.iconUrl = simpleBean.getString("picUrl");
                        item.title = simpleBean.getString("title");
                        item.url = "riskDetail?" +
                                "code=" + codeList.get(page) +
                                "&secondRiskCode=" + item.code;
                        dataList.add(item);
                        typeList.add(0);
                    }
                    dataList.add("");
                    typeList.add(2);

                    // Delivering the data also clears the stale flag set by a pull-to-refresh, so
                    // the next switch to this page does not reload it.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            loadingMoreText.setVisibility(View.GONE);
                            fragmentList.get(page).adapter.refreshStatus = false;
                            fragmentList.get(page).adapter.setDataList(dataList, typeList);
                        }
                    });
                } catch (Exception e) {
                    Log.e("withEvaluation", String.valueOf(e.getMessage()));
                    fragmentList.get(page).adapter.showBlankView();
                    hideLoadingText();
                }
            }
        });
    }

    /**
     * 请求无测评的主页数据
     */
    private void requestWithoutEvaluation(final int page) {

        if (codeList == null || page >= codeList.size()) {
            return;
        }
        FormBody.Builder body = new FormBody.Builder();
        body.add("code", codeList.get(page));
        body.add("userNo", HyUtils.getUserNo());
        body.add("hasRecord", hasRecord + "");
        body.add("planNo", planNo);
        DollyNetworkManager.startRequest("api/withOutEvaluation", body, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e("withoutEvaluation", String.valueOf(e.getMessage()));
                fragmentList.get(page).adapter.showBlankView();
                hideLoadingText();
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    JSONObject resultObj = JSONObject.parseObject(response.body().string());
                    if (resultObj == null) {
                        fragmentList.get(page).adapter.showBlankView();
                        hideLoadingText();
                        return;
                    }
                    JSONObject dataObj = resultObj.getJSONObject("data");
                    if (dataObj == null) {
                        fragmentList.get(page).adapter.showBlankView();
                        hideLoadingText();
                        return;
                    }
                    JSONArray moreListArray = dataObj.getJSONArray("riskVoList");
                    int moreSize = moreListArray.size();

                    final ArrayList<Object> dataList = new ArrayList<>();
                    final ArrayList<Integer> typeList = new ArrayList<>();

                    for (int i = 0; i < moreSize; i++) {
                        CollegeSimpleBean item = new CollegeSimpleBean();
                        JSONObject simpleBean = moreListArray.getJSONObject(i);
                        item.code = simpleBean.getString("secondRiskCode");
                        item.content = simpleBean.getString("desc");
                        item.iconUrl = simpleBean.getString("picUrl");
                        item.title = simpleBean.getString("title");
                        item.url = "riskDetail?" +
                                "code=" + codeList.get(page) +
                                "&secondRiskCode=" + item.code +
                                (planNo == null ? "" : "&planNo=" + planNo);
                        ClickBean clickBean =
                                new ClickBean()
                                        .setUrl(item.url)
                                        .setTitle(item.title)
                                        .showTitle()
                                        .showShare();
                        item.clickBean = clickBean;
                        dataList.add(item);
                        typeList.add(0);
                    }
                    dataList.add("");
                    typeList.add(2);

                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            loadingMoreText.setVisibility(View.GONE);
                            fragmentList.get(page).adapter.refreshStatus = false;
                            fragmentList.get(page).adapter.setDataList(dataList, typeList);
                        }
                    });
                } catch (Exception e) {
                    Log.e("withoutEvaluation", String.valueOf(e.getMessage()));
                    fragmentList.get(page).adapter.showBlankView();
                    hideLoadingText();
                }
            }
        });
    }

    /**
     * Posted because the callers include network callbacks.
     */
    private void hideLoadingText() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                loadingMoreText.setVisibility(View.GONE);
            }
        });
    }

    /**
     * 设置家庭成员的展示
     *
     * @param tabBeanList tab列表
     */
    private void setFamilyRecyclerView(ArrayList<TabSimpleBean> tabBeanList) {

        if (familyRecyclerView == null || familyAdapter == null) {
            familyRecyclerView = layout.findViewById(R.id.recyclerview_top_family);
            collegeLayoutManager = new CollegeLayoutManager(context);
            familyRecyclerView.setLayoutManager(collegeLayoutManager);
            collegeLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            familyAdapter = new FamilyAdapter(tabBeanList);
            familyRecyclerView.setAdapter(familyAdapter);
            familyRecyclerView.setItemAnimator(new DefaultItemAnimator());
            familyRecyclerView.setNestedScrollingEnabled(false);
            familyRecyclerView.smoothScrollToPosition(0);
        } else {
            familyAdapter.setData(tabBeanList);
        }
        // The view cache is sized to the member count, so members scrolled off screen keep their
        // views instead of being rebound; for example, 4 members keep up to 4 cached views.
        familyRecyclerView.setItemViewCacheSize(tabBeanList.size());

        // A position posted by a member click arrives here and smooth-scrolls the list to that
        // member. The cast assumes every value posted under this key is an int position, as
        // FamilyAdapter posts.
        LiveDataBus.get().with(TAG_FAMILY_TAB_CLICK).observe(this, new Observer<Object>() {
            @Override
            public void onChanged(@Nullable Object o) {
                int position = (int) o;
                collegeLayoutManager.smoothScrollToPosition(familyRecyclerView, new RecyclerView.State(), position);
            }
        });
    }

    /**
     * Key shared by the postValue in FamilyAdapter and the observer registered in
     * setFamilyRecyclerView.
     */
    private static final String TAG_FAMILY_TAB_CLICK = "tag.family.tab.click";

    /**
     * 设置tab的标签文字
     */
    private void setTabData(ArrayList<TabSimpleBean> tabBeanList) {

        final List<String> titles = new ArrayList<>();
        for (TabSimpleBean bean : tabBeanList) {
            titles.add(bean.name);
        }
        insideTabLayout.setTitles(titles);
        insideTabLayout.setOnTabClickListener(new OnTabClickListener() {
            @Override
            public void onTabDouble(int position) {
            }

            @Override
            public void onTabClick(int position) {
                EventManager.EventSender.create(String.format("风险百科页_%stab", tabBeanList.get(position).name)).put("context", contextName).send();

                //切换tab，切换fragment
                if (fragmentList.size() > position) {
                    CollegeViewPagerFragment pagerFragment = fragmentList.get(position);
                    if (!hasRecord) {
                        setFocus(position);
                    }
                    showFragment(pagerFragment);
                    pagerFragment.scrollTop();
                    // When the pinned strip is showing, the page scrolls back to a fixed 150 dp
                    // offset after switching.
                    if (outsideTabLayout.getVisibility() == View.VISIBLE) {
                        scrollView.smoothScrollTo(0, DollyUtils.dip2px(150));
                    }
                    // Reloads the page if a refresh marked it stale, or if it has no data or shows
                    // the blank view. These strips always use the no-record endpoint.
                    if (pagerFragment.adapter.refreshStatus || pagerFragment.adapter.isEmpty() || pagerFragment.adapter.isBlank()) {
                        loadingMoreText.setVisibility(View.VISIBLE);
                        requestWithoutEvaluation(position);
                    }
                }
                outsideTabLayout.setSelectedPosition(position);
            }
        });

        outsideTabLayout.setTitles(titles);
        outsideTabLayout.setOnTabClickListener(new OnTabClickListener() {
            @Override
            public void onTabDouble(int position) {
            }

            @Override
            public void onTabClick(int position) {
                EventManager.EventSender.create(String.format("风险百科页_%stab", tabBeanList.get(position).name)).put("context", contextName).send();

                if (fragmentList.size() > position) {
                    CollegeViewPagerFragment pagerFragment = fragmentList.get(position);
                    if (!hasRecord) {
                        setFocus(position);
                    }
                    showFragment(pagerFragment);
                    pagerFragment.scrollTop();
                    if (outsideTabLayout.getVisibility() == View.VISIBLE) {
                        scrollView.smoothScrollTo(0, DollyUtils.dip2px(150));
                    }
                    if (pagerFragment.adapter.refreshStatus || pagerFragment.adapter.isEmpty() || pagerFragment.adapter.isBlank()) {
                        loadingMoreText.setVisibility(View.VISIBLE);
                        requestWithoutEvaluation(position);
                    }
                }
                insideTabLayout.setSelectedPosition(position);
            }
        });
    }

    /**
     * 设置焦点到某个tab
     */
    private void setFocus(int position) {
        // Negative positions are ignored. Otherwise the position becomes currentPage and is
        // selected on both strips.
        if (position < 0) {
            return;
        }
        currentPage = position;

        insideTabLayout.setSelectedPosition(currentPage);
        outsideTabLayout.setSelectedPosition(currentPage);
    }

    /**
     * 关闭loading
     *
     * @param failed 是否加载错误，页面已展示过时不提示错误
     */
    private void closeLoading(final boolean failed) {
        // Runs on the UI thread. The error page appears only for a failure before any content has
        // been shown. After that, even a failed load ends the refresh as successful and the
        // existing content stays.
        handler.post(new Runnable() {
            @Override
            public void run() {
                setLoadingViewVisibility(false);
                if (failed && !viewIsShow) {
                    netErrorView.setVisibility(View.VISIBLE);
                    refreshLayout.finishRefresh(false);
                } else {
                    refreshLayout.finishRefresh(true);
                }
            }
        });
    }

    /**
     * 展示/隐藏loading
     */
    public void setLoadingViewVisibility(boolean canSee) {
        // The isRunning checks make repeated show or hide calls do nothing. The null checks cover
        // calls made before initLoading. Hiding uses INVISIBLE, so the loading layout keeps its
        // space.
        if (canSee) {
            if (loadingAnimation != null && !loadingAnimation.isRunning() && loadingLayout != null) {
                loadingLayout.setVisibility(View.VISIBLE);
                loadingAnimation.start();
            }
        } else {
            if (loadingAnimation != null && loadingAnimation.isRunning() && loadingLayout != null) {
                loadingLayout.setVisibility(View.INVISIBLE);
                loadingAnimation.stop();
            }
        }
    }

    /**
     * The receiver is unregistered from the same activity it was registered on and then cleared,
     * so the unregister call is made only once.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (broadcastReceiver != null) {
            context.unregisterReceiver(broadcastReceiver);
            broadcastReceiver = null;
        }
    }

    /**
     * 家庭成员列表
     */
    public class FamilyAdapter extends RecyclerView.Adapter {

        private ArrayList<TabSimpleBean> topicDataList;
        /**
         * Point to the row bound or clicked as selected; setMemberFocus reapplies its active icon
         * after new data arrives.
         */
        private SimpleFamilyViewHolder currentViewHolder;
        private TabSimpleBean currentSimpleBean;

        public FamilyAdapter(ArrayList<TabSimpleBean> topicDataList) {
            this.topicDataList = topicDataList;
        }

        /**
         * 设置标签列表的数据
         *
         * @param dataList 标签列表
         */
        public void setData(ArrayList<TabSimpleBean> dataList) {
            // Replaces the list, rebinds every row and reapplies the highlight to the remembered
            // holder.
            this.topicDataList = dataList;
            notifyDataSetChanged();
            setMemberFocus();
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new SimpleFamilyViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.v_college_member_simple, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {

            // Positions outside the current list leave the row as it is.
            if (position >= topicDataList.size() || position < 0) {
                return;
            }

            final TabSimpleBean bean = topicDataList.get(position);
            final SimpleFamilyViewHolder viewHolder = (SimpleFamilyViewHolder) holder;
            //取标签名
            viewHolder.name.setText(bean.name);

            //当前选中标签，和其他标签分别设置
            if (position == currentPage) {
                currentViewHolder = viewHolder;
                currentSimpleBean = bean;
                viewHolder.mark.setVisibility(View.VISIBLE);
                Glide.with(context).load(bean.activeIconUrl).into(viewHolder.icon);
            } else {
                viewHolder.mark.setVisibility(View.INVISIBLE);
                Glide.with(context).load(bean.iconUrl).into(viewHolder.icon);
            }
            //给点击事件打上位置标签
            viewHolder.layout.setTag(position);
            viewHolder.layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = (int) v.getTag();
                    // Tapping the member that is already selected does nothing.
                    if (currentPage == position) {
                        return;
                    }
                    // Swaps the highlight: the tapped row gets the active icon and mark, and the
                    // previously remembered row goes back to its plain icon.
                    Glide.with(context).load(bean.activeIconUrl).into(viewHolder.icon);
                    viewHolder.mark.setVisibility(View.VISIBLE);
                    if (currentViewHolder != null) {
                        Glide.with(context).load(currentSimpleBean.iconUrl).into(currentViewHolder.icon);
                        currentViewHolder.mark.setVisibility(View.INVISIBLE);
                    }
                    currentViewHolder = viewHolder;
                    currentSimpleBean = bean;
                    currentPage = position;
                    // Loads the page if it is stale, empty or blank, shows it and scrolls the page
                    // to 49 dp.
                    if (fragmentList.size() > position) {
                        //如果需要刷新，或者数据为空
                        if (fragmentList.get(position).adapter.refreshStatus || fragmentList.get(position).adapter.isEmpty() || fragmentList.get(position).adapter.isBlank()) {
                            loadingMoreText.setVisibility(View.VISIBLE);
                            requestWithEvaluation(position);
                        }
                        //切换fragment
                        showFragment(fragmentList.get(position));
                        scrollView.smoothScrollTo(0, DollyUtils.dip2px(49));
                    }
                    // The LiveData observer registered in setFamilyRecyclerView scrolls the member
                    // list to this position.
                    LiveDataBus.get().with(TAG_FAMILY_TAB_CLICK).postValue(position);
                }
            });
        }

        private void setMemberFocus() {
            if (currentViewHolder != null) {
                Glide.with(context).load(currentSimpleBean.activeIconUrl).into(currentViewHolder.icon);
                currentViewHolder.mark.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public int getItemCount() {
            // A null list counts as zero rows.
            return topicDataList == null ? 0 : topicDataList.size();
        }


        /**
         * 家庭成员列表item
         */
        class SimpleFamilyViewHolder extends RecyclerView.ViewHolder {

            /**
             * layout is the click target carrying the position tag; mark is visible only on the
             * selected member.
             */
            RelativeLayout layout;
            ImageView icon, mark;
            TextView name;

            SimpleFamilyViewHolder(View itemView) {
                super(itemView);
                layout = itemView.findViewById(R.id.member_layout);
                icon = itemView.findViewById(R.id.member_icon);
                name = itemView.findViewById(R.id.member_name);
                mark = itemView.findViewById(R.id.member_mark);
            }
        }
    }


    /**
     * One tab parsed from tabVoList; the icon fields are filled only when the user has a record.
     */
    class TabSimpleBean {
        String code;
        String name;
        String iconUrl;
        String activeIconUrl;
    }

    /**
     * 把家庭成员列表移到顶部悬浮栏或页面内的栏中
     */
    public synchronized void showFamilyRecyclerView(boolean showInFoot) {

        // A view can have only one parent, so both containers are cleared before the list is added
        // to the target. The move happens only when the list is elsewhere and the child counts
        // differ: with the list inline, the counts are 1 and 0, so scrolling past familyHeight
        // moves it out. Going back, the outer bar becomes INVISIBLE.
        if (showInFoot) {
            if (familyRecyclerView.getParent() != outsideFamilyLayout && insideFamilyLayout.getChildCount() != outsideFamilyLayout.getChildCount()) {
                insideFamilyLayout.removeAllViews();
                outsideFamilyLayout.removeAllViews();
                outsideFamilyLayout.addView(familyRecyclerView);
            }
            outsideFamilyLayout.setVisibility(View.VISIBLE);
        } else {
            if (familyRecyclerView.getParent() != insideFamilyLayout
                    && insideFamilyLayout.getChildCount() != outsideFamilyLayout.getChildCount()) {
                outsideFamilyLayout.removeAllViews();
                insideFamilyLayout.removeAllViews();
                insideFamilyLayout.addView(familyRecyclerView);
            }
            outsideFamilyLayout.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * t is the vertical scroll offset. With a record, the member bar is pinned once t reaches
     * familyHeight. Without one, the outer strip is shown once t reaches tabHeight.
     */
    @Override
    public void onObservableScrollViewScrollChanged(int l, int t, int oldL, int oldT) {
        //如果有测评记录
        if (hasRecord) {
            outsideNotRecordLayout.setVisibility(View.GONE);
            //滚动的高度超过家庭成员栏的位置时，把它移到顶部悬浮栏
            if (t >= familyHeight) {
                showFamilyRecyclerView(true);
            } else {
                showFamilyRecyclerView(false);
            }
        } else {
            //无测评记录，家庭成员栏不可见
            outsideFamilyLayout.setVisibility(View.GONE);
            // For example, with tabHeight 600 and t 650 the pinned strip appears with currentPage
            // selected; at t 500 it is INVISIBLE, so it keeps its space.
            if (t >= tabHeight) {
                outsideNotRecordLayout.setVisibility(View.VISIBLE);
                outsideTabLayout.setSelectedPosition(currentPage);
            } else {
                outsideNotRecordLayout.setVisibility(View.INVISIBLE);
            }
        }
    }
}
