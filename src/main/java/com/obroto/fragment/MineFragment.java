/*
 * Builds and drives the "mine" profile tab: it inflates one layout, binds its views, and fills
 * them from two independent HTTP calls whose OkHttp callbacks run off the main thread.
 * api/client/getMinePage supplies the ClickBean targets (message, login, account and three nav
 * lists) that the click handlers open through HyUtils.startHyActivity. api/privilege/count
 * supplies the name, avatar and three counters, which are pushed to the views through the
 * main-thread handler. Fields written in callbacks are shared with click listeners, which check
 * them for null or size first and show a network-error toast when the data has not arrived yet.
 */
package com.obroto.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.obroto.activity.CollectActivity;
import com.obroto.activity.SettingActivity;
import com.obroto.aop.SingleClick;
import com.obroto.bean.ClickBean;
import com.obroto.dolly.R;
import com.obroto.http.DollyNetworkManager;
import com.obroto.log.BehaviorLog;
import com.obroto.log.DLog;
import com.obroto.log.EventManager;
import com.obroto.utils.DollyToast;
import com.obroto.view.AvatarImageView;
import com.bumptech.glide.Glide;
import com.hy.contacts.HyUtils;
import com.hy.util.HyWebSynCookieUtil;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.io.IOException;
import java.util.ArrayList;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class MineFragment extends Fragment {
    /**
     * Used as the context tag on every analytics event and BehaviorLog mark sent from this class.
     */
    private static final String contextName = "MineFragment";
    /**
     * Cached root view; while it is non-null, onCreateView returns it again and skips every setup
     * step.
     */
    private View fragmentLayout;
    /**
     * Created in onCreateView, on the main thread, so posted runnables touch views on that thread
     * even though network callbacks arrive elsewhere.
     */
    private Handler handler;
    private Context context;
    private ImageView setting;
    private ImageView info;
    private AvatarImageView portrait;
    private TextView userId;
    private LinearLayout shellLayout;
    private TextView shellCountText;
    private LinearLayout couponLayout;
    private TextView couponCountText;
    private LinearLayout plusLayout;
    private TextView plusCountText;
    private LinearLayout underWayLayout;
    private LinearLayout finishedLayout;
    private LinearLayout cancelLayout;
    private RelativeLayout medicineLayout;
    private RelativeLayout recordLayout;
    private RelativeLayout orderLayout;
    private RelativeLayout reserveLayout;
    private RelativeLayout historyLayout;
    private RelativeLayout messageLayout;
    private RelativeLayout collectLayout;

    private SmartRefreshLayout refreshLayout;

    /**
     * Written by the requestCount callback on a network thread and read only inside the runnable
     * it posts, which calls setCount.
     */
    private String headUrl;
    private String name;
    private int shellCount;
    private int couponCount;
    private int plusCount;
    /**
     * Each list stays null until getMinePage returns the matching nav array; click handlers treat
     * null or a too-short list as "no data".
     */
    private ArrayList<ClickBean> navArray1;
    private ArrayList<ClickBean> navArray2;
    private ArrayList<ClickBean> navArray3;
    /**
     * Set together with loginClickBean and myAccountClickBean on a successful getMinePage parse;
     * all three are null before that.
     */
    private ClickBean myInfoClickBean;
    private ClickBean loginClickBean;
    private ClickBean myAccountClickBean;

    /**
     * Six rows in a fixed order whose index i selects both nameList.get(i) and navArray3.get(i).
     */
    private ArrayList<RelativeLayout> layoutList;
    /**
     * Row titles filled in setData, index-aligned with layoutList and with the getMinePage nav3
     * array.
     */
    private ArrayList<String> nameList;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Only the first call does the setup, so listeners and requests are not duplicated when
        // the view is asked for again.
        if (fragmentLayout == null) {
            DLog.d("=======>", "mine onCreateView");

            // Inflated with a null root, so the layout is not attached here and the fragment
            // container adds it.
            fragmentLayout = inflater.inflate(R.layout.f_mine, null);
            context = getActivity();
            handler = new Handler();
            // Starts before initUI and setData, so its callback may land before or after the views
            // and nameList exist.
            requestUrl();
            initUI();
            setClick();
            setData();

            // The initial counts are not requested here; onResume, which follows view creation,
            // triggers requestCount.
            initRefreshLayout();
        }
        return fragmentLayout;
    }

    /**
     * Pull-to-refresh sends an analytics event, reloads the counts and reloads the page URLs.
     */
    private void initRefreshLayout() {
        refreshLayout = fragmentLayout.findViewById(R.id.refreshLayout);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                EventManager.EventSender.create("我的页_下拉刷新")
                        .setContext(contextName)
                        .send();

                // Schedules the refresh to finish after 5000 ms with failure state, so the spinner
                // stops even if no callback reaches finishRefresh; a faster callback finishes it
                // earlier.
                refreshLayout.finishRefresh(5000, false, false);
                // Only requestCount finishes the refresh with a result; requestUrl runs alongside
                // it without touching the refresh layout.
                requestCount();
                //为了刷新url
                requestUrl();
            }
        });
    }

    /**
     * Loads the avatar URL, display name and the shell, coupon and plus counters, then shows them
     * via setCount on the main thread. Every failure path logs a BehaviorLog mark, and all but the
     * null-body path post finishRefresh(false).
     */
    private void requestCount() {
        BehaviorLog.doMark("adr_request", contextName, "请求数据_我的_优惠券等", new BehaviorLog.LogBuilder()
                .add("url", "api/privilege/count"));
        DollyNetworkManager.startRequest("api/privilege/count", new Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                DLog.e("requestCount", e.getMessage());
                BehaviorLog.doMark("adr_request", contextName, "数据返回_我的_优惠券等，请求失败", new BehaviorLog.LogBuilder()
                        .add("url", "api/privilege/count")
                        .add("errorMessage", e.getMessage()));
                // Network failures arrive on an OkHttp thread, so the refresh layout is only
                // touched through the handler.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        refreshLayout.finishRefresh(false);
                    }
                });
            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) {
                try {
                    // A body that is not valid JSON throws and lands in the catch block below.
                    JSONObject baseObject = JSONObject.parseObject(response.body().string());
                    // A null parse result ends the callback without finishing the refresh; only
                    // the 5000 ms timeout set in the refresh listener stops the spinner then.
                    if (baseObject == null) {
                        BehaviorLog.doMark("adr_request", contextName, "数据返回_我的_优惠券等，数据异常，基础对象为空", new BehaviorLog.LogBuilder()
                                .add("url", "api/privilege/count")
                                .add("baseObject", "null"));
                        return;
                    }

                    // A response without a data object is treated as a failed refresh.
                    JSONObject dataObject = baseObject.getJSONObject("data");
                    if (dataObject == null) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                refreshLayout.finishRefresh(false);
                            }
                        });
                        BehaviorLog.doMark("adr_request", contextName, "数据返回_我的_优惠券等，数据异常，data对象为空", new BehaviorLog.LogBuilder()
                                .add("url", "api/privilege/count")
                                .add("baseObject", baseObject));
                        return;
                    }

                    headUrl = dataObject.getString("headImg");
                    name = dataObject.getString("name");
                    // getInteger returns a boxed Integer; a missing key yields null, unboxing into
                    // the int field throws, and the catch reports a failed refresh.
                    shellCount = dataObject.getInteger("snailShell");
                    couponCount = dataObject.getInteger("coupon");
                    plusCount = dataObject.getInteger("snailPlus");

                    BehaviorLog.doMark("adr_request", contextName, "数据返回_我的_优惠券等，加载成功", new BehaviorLog.LogBuilder()
                            .add("url", "api/privilege/count")
                            .add("baseObject", baseObject));

                    // Counts are applied and the refresh marked successful together, only after
                    // all five fields were read.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            setCount();
                            refreshLayout.finishRefresh(true);
                        }
                    });
                } catch (Exception e) {
                    // Any parse or unboxing error ends here, so the UI shows failure instead of
                    // partial data.
                    DLog.e("requestCount", e.getMessage());
                    BehaviorLog.doMark("adr_request", contextName, "数据返回_我的_优惠券等，数据解析崩溃", new BehaviorLog.LogBuilder()
                            .add("url", "api/privilege/count")
                            .add("errorMessage", e.getMessage()));
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            refreshLayout.finishRefresh(false);
                        }
                    });
                }
            }
        });
    }

    /**
     * Fetches the page's jump targets and rebuilds the ClickBeans and nav lists; it updates no
     * views, and failures only log, leaving the previous beans in place.
     */
    private void requestUrl() {
        BehaviorLog.doMark("adr_request", contextName, "请求数据_我的_我的保单等", new BehaviorLog.LogBuilder()
                .add("url", "api/client/getMinePage"));
        DollyNetworkManager.startRequest("api/client/getMinePage", new Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                DLog.e("requestUrl", e.getMessage());
                BehaviorLog.doMark("adr_request", contextName, "数据返回_我的_我的保单等，请求失败", new BehaviorLog.LogBuilder()
                        .add("url", "api/client/getMinePage")
                        .add("errorMessage", e.getMessage()));
            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) {
                try {
                    // The body is read before the cookie step, so a body read error skips cookie
                    // syncing too.
                    JSONObject baseObject = JSONObject.parseObject(response.body().string());
                    // When no user number is stored, the response headers are passed to
                    // HyWebSynCookieUtil.setCookie; once a user number exists this step is
                    // skipped.
                    if (HyUtils.getUserNo() == null || HyUtils.getUserNo().equals("")) {
                        HyWebSynCookieUtil.setCookie(response.headers());
                    }

                    if (baseObject == null) {
                        BehaviorLog.doMark("adr_request", contextName, "数据返回_我的_我的保单等，数据异常，基础对象为空", new BehaviorLog.LogBuilder()
                                .add("url", "api/client/getMinePage")
                                .add("baseObject", "null"));
                        return;
                    }

                    JSONObject dataObject = baseObject.getJSONObject("data");
                    if (dataObject == null) {
                        BehaviorLog.doMark("adr_request", contextName, "数据返回_我的_我的保单等，数据异常，data对象为空", new BehaviorLog.LogBuilder()
                                .add("url", "api/client/getMinePage")
                                .add("baseObject", baseObject));
                        return;
                    }

                    // Message, login and account targets get fixed titles; showTitle() is chained
                    // on each.
                    myInfoClickBean = new ClickBean().setUrl(dataObject.getString("MyMessage")).setTitle("消息").showTitle();
                    loginClickBean = new ClickBean().setUrl(dataObject.getString("login")).setTitle("登录").showTitle();
                    myAccountClickBean = new ClickBean().setUrl(dataObject.getString("MyAccount")).setTitle("我的账户").showTitle();

                    // A missing nav1 key leaves navArray1 unchanged; a present key replaces the
                    // whole list, even with an empty one.
                    JSONArray array1 = dataObject.getJSONArray("nav1");
                    if (array1 != null) {
                        navArray1 = new ArrayList<>();
                        for (int i = 0; i < array1.size(); i++) {
                            // nav1 beans get no title here; the shell, coupon and plus click
                            // handlers set it when clicked.
                            ClickBean clickBean = new ClickBean().setUrl(array1.getString(i));
                            navArray1.add(clickBean);
                        }
                    }
                    JSONArray array2 = dataObject.getJSONArray("nav2");
                    if (array2 != null) {
                        navArray2 = new ArrayList<>();
                        for (int i = 0; i < array2.size(); i++) {
                            // Every nav2 entry gets the same title, whatever its position.
                            ClickBean clickBean = new ClickBean().setUrl(array2.getString(i)).setTitle("咨询服务记录").showTitle();
                            navArray2.add(clickBean);
                        }
                    }
                    JSONArray array3 = dataObject.getJSONArray("nav3");
                    if (array3 != null) {
                        navArray3 = new ArrayList<>();
                        for (int i = 0; i < array3.size(); i++) {
                            // Titles come from nameList by position, e.g. nav3 index 2 gets
                            // "我的订单"; a nav3 longer than nameList throws and the catch logs a
                            // parse error.
                            ClickBean clickBean = new ClickBean().setUrl(array3.getString(i)).setTitle(nameList.get(i)).showTitle();
                            navArray3.add(clickBean);
                        }
                    }

                    BehaviorLog.doMark("adr_request", contextName, "数据返回_我的_我的保单等，加载成功", new BehaviorLog.LogBuilder()
                            .add("url", "api/client/getMinePage")
                            .add("baseObject", baseObject));
                } catch (Exception e) {
                    DLog.e("requestUrl", e.getMessage());
                    BehaviorLog.doMark("adr_request", contextName, "数据返回_我的_我的保单等，数据解析崩溃", new BehaviorLog.LogBuilder()
                            .add("url", "api/client/getMinePage")
                            .add("errorMessage", e.getMessage()));
                }
            }
        });
    }

    /**
     * Setting always opens SettingActivity; the collect row needs a login first.
     */
    private void setClick() {
        setting.setOnClickListener(new View.OnClickListener() {
            @Override
            @SingleClick
            public void onClick(View v) {
                EventManager.EventSender.create("我的页_设置icon")
                        .setContext(contextName)
                        .send();

                startActivity(new Intent(context, SettingActivity.class));
            }
        });
        collectLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            @SingleClick
            public void onClick(View v) {
                EventManager.EventSender.create("我的页_我的收藏tab")
                        .setContext(contextName)
                        .send();
                // Without a login the user goes to the login page instead; loginClickBean is null
                // until getMinePage succeeds.
                if(HyUtils.isLogined()) {
                    startActivity(new Intent(context, CollectActivity.class));
                }else{
                    HyUtils.startHyActivity(context, loginClickBean);
                }
            }
        });

    }

    /**
     * Must run on the main thread; it is only called from the runnable posted by requestCount.
     */
    private void setCount() {
        // String concatenation turns the int counter into the text, e.g. 3 becomes "3".
        shellCountText.setText("" + shellCount);
        couponCountText.setText("" + couponCount);
        plusCountText.setText("" + plusCount);

        userId.setText(name);
        // Glide loads the avatar into the custom AvatarImageView.
        Glide.with(context).load(headUrl).into(portrait);
    }

    /**
     * Attaches the click listeners that depend on getMinePage data, then builds the title list and
     * wires the six rows in layoutList.
     */
    private void setData() {
        userId.setOnClickListener(new View.OnClickListener() {
            @Override
            @SingleClick
            public void onClick(View v) {
                EventManager.EventSender.create("我的页_登录/注册button")
                        .setContext(contextName)
                        .send();

                // Both beans come from the same getMinePage parse, so both null means it has not
                // succeeded yet.
                if (myAccountClickBean == null && loginClickBean == null) {
                    DollyToast.showNetErrorToast(context);
                } else {
                    // The logged-in check runs at click time, so the target follows the current
                    // login state, not the state when the data loaded.
                    ClickBean jumpClickBean = HyUtils.isLogined() ? myAccountClickBean : loginClickBean;
                    HyUtils.startHyActivity(context, jumpClickBean);
                }
            }
        });

        portrait.setOnClickListener(new View.OnClickListener() {
            @Override
            @SingleClick
            public void onClick(View v) {
                EventManager.EventSender.create("我的页_头像button")
                        .setContext(contextName)
                        .send();

                if (myAccountClickBean == null && loginClickBean == null) {
                    DollyToast.showNetErrorToast(context);
                } else {
                    ClickBean jumpClickBean = HyUtils.isLogined() ? myAccountClickBean : loginClickBean;
                    HyUtils.startHyActivity(context, jumpClickBean);
                }
            }
        });

        info.setOnClickListener(new View.OnClickListener() {
            @Override
            @SingleClick
            public void onClick(View v) {
                EventManager.EventSender.create("我的页_消息icon")
                        .setContext(contextName)
                        .send();

                if (myInfoClickBean != null) {
                    HyUtils.startHyActivity(context, myInfoClickBean);
                } else {
                    DollyToast.showNetErrorToast(context);
                }
            }
        });

        shellLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            @SingleClick
            public void onClick(View v) {
                EventManager.EventSender.create("我的页_小贝壳tab")
                        .setContext(contextName)
                        .send();

                // nav1 is read by position: index 0 is the shell entry, 1 the coupon and 2 the
                // plus entry, hence the size checks of 1, 2 and 3.
                if (navArray1 != null && navArray1.size() >= 1) {
                    // The title is set on the shared bean each click because nav1 beans are built
                    // without one.
                    navArray1.get(0).setTitle("小贝壳").showTitle();
                    HyUtils.startHyActivity(context, navArray1.get(0));
                } else {
                    DollyToast.showNetErrorToast(context);
                }
            }
        });
        couponLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            @SingleClick
            public void onClick(View v) {
                EventManager.EventSender.create("我的页_优惠券tab")
                        .setContext(contextName)
                        .send();

                if (navArray1 != null && navArray1.size() >= 2) {
                    navArray1.get(1).setTitle("优惠券").showTitle();
                    HyUtils.startHyActivity(context, navArray1.get(1));
                } else {
                    DollyToast.showNetErrorToast(context);
                }
            }
        });
        plusLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            @SingleClick
            public void onClick(View v) {
                EventManager.EventSender.create("我的页_小贝plus_tab")
                        .setContext(contextName)
                        .send();

                if (navArray1 != null && navArray1.size() >= 3) {
                    navArray1.get(2).setTitle("小贝Plus").showTitle();
                    HyUtils.startHyActivity(context, navArray1.get(2));
                } else {
                    DollyToast.showNetErrorToast(context);
                }
            }
        });
        underWayLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            @SingleClick
            public void onClick(View v) {
                EventManager.EventSender.create("我的页_进行中tab")
                        .setContext(contextName)
                        .send();

                // nav2 is read by position too: 0 is in progress, 1 finished and 2 cancelled.
                if (navArray2 != null && navArray2.size() >= 1) {
                    HyUtils.startHyActivity(context, navArray2.get(0));
                } else {
                    DollyToast.showNetErrorToast(context);
                }
            }
        });
        finishedLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            @SingleClick
            public void onClick(View v) {
                EventManager.EventSender.create("我的页_已完成tab")
                        .setContext(contextName)
                        .send();

                if (navArray2 != null && navArray2.size() >= 2) {
                    HyUtils.startHyActivity(context, navArray2.get(1));
                } else {
                    DollyToast.showNetErrorToast(context);
                }
            }
        });
        cancelLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            @SingleClick
            public void onClick(View v) {
                EventManager.EventSender.create("我的页_已取消tab")
                        .setContext(contextName)
                        .send();

                if (navArray2 != null && navArray2.size() >= 3) {
                    HyUtils.startHyActivity(context, navArray2.get(2));
                } else {
                    DollyToast.showNetErrorToast(context);
                }
            }
        });

        // The order must match layoutList in initUI and the nav3 order from getMinePage, since all
        // three are read by the same index.
        nameList = new ArrayList<>();
        nameList.add("保单管家");
        nameList.add("我的咨询结果");
        nameList.add("我的订单");
        nameList.add("我的预约");
        nameList.add("保单服务历史");
        nameList.add("常用信息");

        // Named nameListLength but takes the layoutList size; both lists hold six entries.
        int nameListLength = layoutList.size();
        for (int i = 0; i < nameListLength; i++) {
            // Copied into an effectively final local so each anonymous listener keeps its own row
            // index.
            int finalI = i;
            layoutList.get(i).setOnClickListener(new View.OnClickListener() {
                @Override
                @SingleClick
                public void onClick(View v) {
                    // The event name is built from the row title, e.g. index 2 sends
                    // "我的页_我的订单tab".
                    EventManager.EventSender.create(String.format("我的页_%stab", nameList.get(finalI)))
                            .setContext(contextName)
                            .send();

                    // Uses a strict size check, so index 5 needs at least six nav3 entries.
                    if (navArray3 != null && navArray3.size() > finalI) {
                        HyUtils.startHyActivity(context, navArray3.get(finalI));
                    } else {
                        DollyToast.showNetErrorToast(context);
                    }
                }
            });
        }
    }

    /**
     * Must run before setClick and setData, which attach listeners to the views looked up here.
     */
    private void initUI() {
        setting = fragmentLayout.findViewById(R.id.mine_setting);
        info = fragmentLayout.findViewById(R.id.mine_info);
        portrait = fragmentLayout.findViewById(R.id.mine_portrait);
        userId = fragmentLayout.findViewById(R.id.mine_id);
        shellLayout = fragmentLayout.findViewById(R.id.layout_shell);
        shellCountText = fragmentLayout.findViewById(R.id.number_shell);
        couponLayout = fragmentLayout.findViewById(R.id.layout_coupon);
        couponCountText = fragmentLayout.findViewById(R.id.number_coupon);
        plusLayout = fragmentLayout.findViewById(R.id.layout_plus);
        plusCountText = fragmentLayout.findViewById(R.id.number_plus);
        underWayLayout = fragmentLayout.findViewById(R.id.layout_record_run);
        finishedLayout = fragmentLayout.findViewById(R.id.layout_record_success);
        cancelLayout = fragmentLayout.findViewById(R.id.layout_record_cancel);
        medicineLayout = fragmentLayout.findViewById(R.id.layout_medicine);
        recordLayout = fragmentLayout.findViewById(R.id.layout_record);
        orderLayout = fragmentLayout.findViewById(R.id.layout_order);
        reserveLayout = fragmentLayout.findViewById(R.id.layout_reserve);
        historyLayout = fragmentLayout.findViewById(R.id.layout_history);
        messageLayout = fragmentLayout.findViewById(R.id.layout_message);
        collectLayout = fragmentLayout.findViewById(R.id.layout_collect);
        // Row order here fixes which nameList title and nav3 entry each row uses.
        layoutList = new ArrayList<>();
        layoutList.add(medicineLayout);
        layoutList.add(recordLayout);
        layoutList.add(orderLayout);
        layoutList.add(reserveLayout);
        layoutList.add(historyLayout);
        layoutList.add(messageLayout);
    }

    /**
     * Reloads the counts each time the fragment resumes, including right after the view is first
     * created.
     */
    @Override
    public void onResume() {
        super.onResume();
        requestCount();
    }
}
