/*
 * Hosts the risk assessment page. On view creation it posts to api/productFamily, parses the data
 * object, and on the handler thread puts a child fragment into its container: a report fragment
 * with family list, tab list and plan number when hasRecord is true, otherwise a not-filled
 * fragment with only the tab list and plan number. A placeholder view shows a loading animation
 * while a request runs and a network error with retry when it fails; retry and a
 * "tag_refresh_risk_page" bus event both rerun the request. After a response is handled or a
 * request fails, "tag.risk.finish.refresh" is posted on the bus. The time from attach to the next
 * resume is logged once as a render cost.
 */
package com.obroto.fragment;

import android.app.Dialog;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Observer;

import com.alibaba.fastjson.JSONObject;
import com.obroto.DollyApplication;
import com.obroto.bean.RiskFamilyBean;
import com.obroto.bean.RiskTabBean;
import com.obroto.dolly.R;
import com.obroto.http.core.HttpHelper;
import com.obroto.http.core.ICallback;
import com.obroto.log.MonitorLog;
import com.obroto.utils.DialogProxy;
import com.obroto.utils.DollyUtils;
import com.obroto.utils.LiveDataBus;
import com.obroto.utils.SPUtils;
import com.obroto.utils.ViewUtil;
import com.obroto.utils.interfaces.OnDialogClickListener;
import com.obroto.view.EmptyErrorView;
import com.obroto.view.OnRetryClickListener;

import java.util.List;

/**
 * 风险测评已填写和未填写时的展示
 */
public class RiskFragment extends Fragment {
    /**
     * Context name passed to the monitor log in onResume.
     */
    public static final String CONTEXT_NAME = "RiskFragment";
    private Context mContext;
    //是否填写测评
    private boolean hasRecord;
    //专题分类数据
    private List<RiskTabBean> riskTabBeans;
    //填写记录数据
    private List<RiskFamilyBean> riskFamilyBeans;
    //当前展示的家庭成员Bean对象
    public static RiskFamilyBean currentFamilyBean;
    private EmptyErrorView emptyErrorView;
    /**
     * Created in onCreateView on the main thread; request callbacks post through it so view and
     * fragment transactions run on that thread.
     */
    private Handler mHandler;
    //页面渲染耗时的起点
    private long startTime;
    /**
     * True from onAttach until the first onResume logs the render time, so each attach logs once.
     */
    private boolean isAttach;
    private String planNo;

    public static RiskFragment newInstance() {
        Bundle args = new Bundle();
        RiskFragment fragment = new RiskFragment();
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_risk, container, false);
        mContext = getContext();
        mHandler = new Handler();
        initView(view);
        requestRecord();
        return view;
    }

    private void requestRecord() {
        HttpHelper.getInstance().post("api/productFamily", null, new ICallback() {
            @Override
            public void onSuccess(String result) {
                JSONObject jsonObject = JSONObject.parseObject(result);
                JSONObject data = jsonObject.getJSONObject("data");
                // getBooleanValue yields false when the key is absent, which leads to the
                // not-filled branch.
                hasRecord = data.getBooleanValue("hasRecord");
                planNo = data.getString("planNo");
                if (hasRecord) {
                    String bestProductPersonVos = data.getString("bestProductPersonVos");
                    // Parsed only when a record exists; otherwise riskFamilyBeans keeps any list
                    // from an earlier response.
                    riskFamilyBeans = JSONObject.parseArray(bestProductPersonVos, RiskFamilyBean.class);
                }
                String tabAndProductNoVos = data.getString("tabAndProductNoVos");
                riskTabBeans = JSONObject.parseArray(tabAndProductNoVos, RiskTabBean.class);

                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        emptyErrorView.setVisibility(View.GONE);
                        // Stops the placeholder's loading state before the child fragment takes
                        // over.
                        emptyErrorView.release();
                        if (hasRecord) {
                            RiskReportFragment report = RiskReportFragment.newInstance();
                            report.setData(riskFamilyBeans);
                            report.setTabData(riskTabBeans);
                            report.setPlanNo(planNo);
                            showFragment(report);
                        } else {
                            // Cleared so no family member from an earlier record stays visible to
                            // readers of the static field.
                            currentFamilyBean = null;
                            RiskNotReportFragment notReportFragment = RiskNotReportFragment.newInstance();
                            notReportFragment.setTabData(riskTabBeans);
                            notReportFragment.setPlanNo(planNo);
                            showFragment(notReportFragment);
                        }
                        // Sent on both success and failure so listeners waiting for a refresh are
                        // always released.
                        LiveDataBus.get().with("tag.risk.finish.refresh").postValue(null);
                    }
                });
            }

            @Override
            public void onFailure(int errorCode, String errorMsg) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        emptyErrorView.setVisibility(View.VISIBLE);
                        emptyErrorView.showNetworkError();
                        LiveDataBus.get().with("tag.risk.finish.refresh").postValue(null);
                    }
                });

            }
        });
    }

    private void initView(View view) {
        // Registers the bus observer before the first request is sent.
        initObserve();
        initEmptyErrorView(view);
        View shareView = view.findViewById(R.id.iv_risk_share);
        ViewUtil.expandTouchArea(shareView);
        shareView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String url = DollyUtils.wrapBaseUrl("riskFilter");
                showRiskShareDialog(url);
            }
        });
    }

    /*****************
     * 弹出分享底部弹框
     ****************/
    private void showRiskShareDialog(String url) {
        // Non-release builds show the share URL as a toast.
        if (!DollyApplication.isRelease()) {
            Toast.makeText(mContext, String.format("分享地址%s", url), Toast.LENGTH_SHORT).show();
        }
        BitmapFactory.decodeResource(getResources(), R.drawable.icon_share_wx_image);
        View view = LayoutInflater.from(mContext).inflate(R.layout.layout_share_layout, null);
        // Bottom dialog at full screen width that closes on an outside tap; the listener is bound
        // to the two share option ids.
        DialogProxy.builder()
                .layout(view)
                .context(mContext)
                .width(DollyUtils.getScreenWidth(mContext))
                .gravity(Gravity.BOTTOM)
                .outsideCancel(true)
                .ids(new int[]{R.id.layout_share_wx, R.id.layout_share_friend})
                .onClickListener(new OnDialogClickListener() {
                    @Override
                    public void onClickView(Dialog dialog, View v) {
                        v.getId();
                    }
                })
                .build()
                .show();
    }

    /*****************
     * 无网络占位视图
     ****************/
    private void initEmptyErrorView(View view) {
        emptyErrorView = view.findViewById(R.id.empty_error_view);
        // Started here because onCreateView sends the first request right after initView.
        emptyErrorView.showLoadingAnim();
        emptyErrorView.setOnRetryClickListener(new OnRetryClickListener() {
            @Override
            public void onRetryClick() {
                // Each retry restarts the loading animation before sending the request again.
                emptyErrorView.showLoadingAnim();
                requestRecord();
            }
        });
    }

    /*****************
     * 初始化订阅消息
     ****************/
    private void initObserve() {
        // Observed with this fragment as lifecycle owner, so the observer is removed when the
        // fragment is destroyed.
        LiveDataBus.get().with("tag_refresh_risk_page").observe(this, new Observer<Object>() {
            @Override
            public void onChanged(@Nullable Object object) {
                //重新请求数据
                emptyErrorView.showLoadingAnim();
                requestRecord();
            }
        });
    }


    private void showFragment(Fragment fragment) {
        // Skipped when a response arrives after the fragment was detached.
        if (!isAdded()) {
            return;
        }
        FragmentManager manager = getChildFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        // Replace is used only for a fragment not yet added, clearing the previous child from the
        // container.
        if (!fragment.isAdded()) {
            transaction.replace(R.id.fl_risk_container, fragment);
        }
        transaction.show(fragment);
        // Allows state loss because the response may arrive after onSaveInstanceState.
        transaction.commitAllowingStateLoss();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            // Each time the page becomes visible, the guide is requested until the
            // "key_record_guide" preference is true.
            if (!SPUtils.getInstance().getBoolean("key_record_guide")) {
                LiveDataBus.get().with("tag.report.show.guide").postValue(null);
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        // Set before super.onAttach so the measured cost covers the whole attach-to-resume span.
        startTime = System.currentTimeMillis();
        isAttach = true;
        super.onAttach(context);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (isAttach) {
            MonitorLog.builder()
                    .contextName(CONTEXT_NAME)
                    .action("adr_behavior")
                    .cost(String.valueOf(System.currentTimeMillis() - startTime))
                    .logName("native_page_render_time_3").build().save();
            isAttach = false;
        }
        // Enables the placeholder's login button on each resume.
        emptyErrorView.setLoginButtonEnable(true);
    }
}
