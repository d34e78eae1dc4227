/*
 * Hosts a five-page ViewPager of fragments with its own bottom tab bar, plus two overlay panels (a
 * share panel and a staff-service panel) that sit over a dimming shadow view. onCreate builds the
 * pages first, then the tab bar, then selects the starting page and registers a receiver whose
 * actions let other components switch pages, show or mask the bar, or open either overlay. Tab
 * taps, page swipes, broadcasts and new intents all end in setFocus or setCurrentItem, so
 * mCurrentPage and the tab styling follow the pager. A background POST fills the staff panel's
 * text and image, and the bar and status-bar heights are kept in static fields for other classes
 * to read.
 */
package com.melvetro.view.activity;

import android.animation.Animator;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.melvetro.log.CLog;
import com.melvetro.test.HomeFragmentV2;
import com.melvetro.view.ViewPagerFragmentAdapter;
import com.melvetro.view.fragment.CollegeFragment;
import com.melvetro.view.fragment.ConsultFragment;
import com.melvetro.view.fragment.HomeFragment;
import com.melvetro.view.fragment.MineFragment;
import com.melvetro.view.fragment.StudyFragment;
import com.obroto.dolly.R;
import com.bumptech.glide.Glide;
import com.lantalio.hy.contacts.EnvUtils;
import com.lantalio.hy.share.WeChatUtil;
import com.lantalio.hy.util.HyWebSynCookieUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class HomeActivity extends BaseActivity {
    private LinearLayout bottomLayout;
    private View bottomLine;
    private View bottomShadow;

    private RelativeLayout layout1;
    private RelativeLayout layout2;
    private RelativeLayout layout3;
    private RelativeLayout layout4;
    private RelativeLayout layout5;

    private ViewPager viewPager;
    /**
     * Index-aligned lists: entry i of tabList, drawablesCheckedList, drawablesUnCheckedList and
     * fragmentList all describe tab i, so adding or removing a tab means changing all four in the
     * same order.
     */
    private ArrayList<TabView> tabList = new ArrayList<>();
    private ArrayList<Drawable> drawablesCheckedList = new ArrayList<>();
    private ArrayList<Drawable> drawablesUnCheckedList = new ArrayList<>();
    /**
     * Copied from tabList.size() at the end of initBottomLayout; until then it is 0, so setFocus
     * rejects every position.
     */
    private int tabListSize;
    /**
     * Read once from the launching intent in onCreate; when true the bar and its divider become
     * INVISIBLE, so they still keep their space in the layout.
     */
    private boolean hideBottomLayout = false;
    /**
     * Written only by setFocus. requestData runs before the first setFocus, so at that point it is
     * still 0.
     */
    private int mCurrentPage = 0;
    private BroadcastReceiver broadcastReceiver;
    private SharedPreferences sharedPreferences;
    private Context activityContext;
    private FragmentManager fragmentManager;
    private HomeFragmentV2 homeFragmentV2;
    private final int REQUEST_CODE_FIRST_START = 200;

    /**
     * 分享相关
     */
    private View homeShadow;
    private LinearLayout shareLayout;
    private LinearLayout shareWx;
    private LinearLayout shareFriend;
    private LinearLayout staffService;
    private ImageView wxQrCode;
    private TextView wxInfo;
    private ViewPagerFragmentAdapter viewPagerAdapter;
    private List<Fragment> fragmentList = new ArrayList<>();
    /**
     * Assigned to this inside requestData, which onCreate calls before initBottomLayout, so the
     * copy, open-app and share click handlers find it set.
     */
    private Context context;
    /**
     * Wall-clock millis of the back press that last showed the exit hint; it starts at 0, so the
     * first press always shows the hint.
     */
    private long lastBackTime;
    /**
     * Last non-null action the receiver got, whether handled or not; null until the first
     * broadcast. The shadow's click handler compares it to decide which panel to animate out.
     */
    private String currentAction = null;
    /**
     * Page taken from the "currentPage" intent extra, default 0; applied by setFocus in onCreate
     * and by setCurrentItem in onNewIntent.
     */
    private int defaultPage = 0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_home);
        activityContext = this;
        if (getIntent() != null) {
            defaultPage = getIntent().getIntExtra("currentPage", 0);
        }
        // Fired first, so mCurrentPage is still 0 and the request sends the index source; its
        // reply arrives later on another thread.
        requestData();
        initViewPager();
        initBottomLayout();
        // setFocus needs both the pager and the tab lists, so it can only run after initViewPager
        // and initBottomLayout.
        setFocus(defaultPage);
        registerBroadcast();
        sharedPreferences = getSharedPreferences(getPackageName(), MODE_PRIVATE);
        Intent intent = getIntent();
        if (intent != null) {
            hideBottomLayout = intent.getBooleanExtra("hideBottomLayout", false);
        }
        // Applied after setFocus, so the hidden bar already carries the right tab styling if a
        // later broadcast makes it visible again.
        if (hideBottomLayout) {
            bottomLayout.setVisibility(View.INVISIBLE);
            bottomLine.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Field initializers run while the activity is constructed on the main thread, so this Handler
     * is bound to the main looper and is already set when onCreate calls requestData, even though
     * it is declared below onCreate.
     */
    private Handler handler=new Handler();

    /**
     * Posts a form with one field, "from", along with the web cookie for the server URL, and
     * returns at once. Example: on the first call mCurrentPage is 0, so the body is from=/index;
     * any other page would send from=/consult.
     */
    private void requestData() {
        OkHttpClient okHttpClient = new OkHttpClient();
        FormBody.Builder builder = new FormBody.Builder();
        if (mCurrentPage == 0) {
            builder.add("from", "/index");
        } else {
            builder.add("from", "/consult");
        }
        // When no cookie is stored, the Cookie header is still sent, with an empty value.
        String cookieValue = "";
        if (!TextUtils.isEmpty(HyWebSynCookieUtil.getCookie(EnvUtils.getServerUrl()))) {
            cookieValue = HyWebSynCookieUtil.getCookie(EnvUtils.getServerUrl());
        }
        Request.Builder requestBuilder = new Request.Builder()
                .addHeader("Cookie", cookieValue)
                .url("https://qrcode.example/api/getQrCode")
                .post(builder.build());

        Request request = requestBuilder.build();
        context = this;
        Call call = okHttpClient.newCall(request);
        // enqueue runs the call on OkHttp's worker threads, so both callbacks run off the main
        // thread and must not touch views directly.
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Failures are only logged; the staff panel keeps whatever text and image its
                // layout had.
                CLog.d("onFailure", "e = " + e.toString());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                JSONObject obj;
                try {
                    // A body that isn't JSON ends the callback quietly; an IOException while
                    // reading the body propagates out of onResponse.
                    obj = JSONObject.parseObject(response.body().string());
                } catch (JSONException e) {
                    return;
                }
                if (obj == null) {
                    return;
                }
                // Expected shape is an object whose "data" member holds "qrCode" and "weChat"
                // strings; a missing data object stops here, while a missing string inside it
                // reaches setStaffData as null.
                JSONObject jsonObject = obj.getJSONObject("data");
                if (jsonObject == null) {
                    return;
                }
                final String qrCode = jsonObject.getString("qrCode");
                final String weChatInfo = jsonObject.getString("weChat");
                if (handler == null) {
                    return;
                }
                // Views may only be changed on the main thread, so the result is handed to the
                // main-looper handler.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The activity can be destroyed while the request is in flight; after
                        // that, neither the views nor Glide are touched.
                        if (isDestroyed()) {
                            return;
                        }
                        setStaffData(weChatInfo, qrCode);
                    }
                });
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        Rect rect = new Rect();
        getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
        int top = rect.top;

    }

    /**
     * Fills the staff panel: the text view gets the info string, and Glide loads the image from
     * the given URL into the image view, bound to this activity's lifecycle.
     */
    private void setStaffData(String weChatinfo, String qrCode) {
        wxInfo.setText(weChatinfo);
        Glide.with(this).load(qrCode).into(wxQrCode);
    }


    /**
     * Builds the five pages in tab order and attaches them through the adapter with the support
     * FragmentManager; page i must match tab i in initBottomLayout.
     */
    private void initViewPager() {
        fragmentManager = getSupportFragmentManager();
        HomeFragment homeFragment = new HomeFragment();
        StudyFragment studyFragment = new StudyFragment();
        ConsultFragment consultFragment = new ConsultFragment();
        CollegeFragment collegeFragment = new CollegeFragment();
        MineFragment mineFragment = new MineFragment();
        fragmentList.add(homeFragment);
        fragmentList.add(studyFragment);
        fragmentList.add(consultFragment);
        fragmentList.add(collegeFragment);
        fragmentList.add(mineFragment);
        viewPagerAdapter = new ViewPagerFragmentAdapter(fragmentManager, fragmentList);
        viewPager = findViewById(R.id.home_viewpager);
        // Swipes reach the tab bar only through this listener: onPageSelected calls setFocus,
        // which restyles the tabs and records mCurrentPage.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                setFocus(i);
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
        viewPager.setAdapter(viewPagerAdapter);
        // The page requested by the intent is applied afterwards by setFocus in onCreate.
        viewPager.setCurrentItem(0);
    }


    /**
     * Builds the receiver and registers it for the actions below; onDestroy unregisters it, so
     * each onCreate is paired with exactly one registration.
     */
    private void registerBroadcast() {
        broadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Receivers registered without a handler run on the main thread, so the cases
                // below change views directly.
                String action = intent.getAction();
                if (action == null) {
                    return;
                }
                // Stored before the switch, so every listed action, handled or not, overwrites
                // what the shadow's click handler will later read.
                currentAction = action;
                switch (action) {
                    case "setCurrentPage": {
                        // Defaults to 0 when the extra is absent; setFocus ignores any value
                        // outside 0 to tabListSize - 1.
                        int intExtra = intent.getIntExtra("page", 0);
                        setFocus(intExtra);
                        CLog.d("action:", "insur.setCurrentPage插件调用成功，底部page = " + intExtra, true);
                        break;
                    }
                    case "user_log_in": {
                        CLog.d("action:", "用户登录成功，U01=", true);
                        break;
                    }
                    case "user_log_out": {
                        CLog.d("action:", "用户退出登录，U01=", true);
                        break;
                    }
                    case "setBottomLayoutVisibility": {
                        if (bottomLayout != null && bottomLine != null) {
                            // The "visibility" extra is passed to both views unchanged, so senders
                            // must use View.VISIBLE, INVISIBLE or GONE; when it is absent, both
                            // become VISIBLE.
                            bottomLayout.setVisibility(intent.getIntExtra("visibility", View.VISIBLE));
                            bottomLine.setVisibility(intent.getIntExtra("visibility", View.VISIBLE));
                            CLog.d("action:", "设置底部导航按钮可见性");
                        } else {
                            CLog.e("exception:", "bottomLayout = null");
                        }
                        break;
                    }
                    case "first_full_screen": {
                        CLog.d("sendBroadcast:", "首次加载app，全屏展示", true);
                        break;
                    }
                    case "updateCurrentPage": {
                        CLog.d("sendBroadcast:", "更新当前所在page页面");
                        break;
                    }
                    case "setTabStatus": {
                        // maskColor is only parsed when showMask is true.
                        String maskColor = intent.getStringExtra("maskColor");
                        boolean showMask = intent.getBooleanExtra("showMask", false);
                        setBottomTabStatus(maskColor, showMask);
                        CLog.d("sendBroadcast:", "更改底部导航栏状态");
                        break;
                    }
                    case "shareLayout": {
                        // The panel opens even without a URL; in that case the share buttons keep
                        // the listeners from an earlier share broadcast, or have none.
                        showShareLayout();
                        if (intent.getStringExtra("share_url") != null) {
                            setShareData(intent);
                        }
                        CLog.d("sendBroadcast:", "更改底部导航栏状态");
                        break;
                    }
                    case "staffService": {
                        showStaffService();
                        CLog.d("sendBroadcast:", "更改底部导航栏状态");
                        break;
                    }

                    default:
                        break;
                }
            }
        };

        // Only the actions added here reach onReceive; any of them without a case falls to default
        // and only updates currentAction.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("setCurrentPage");
        intentFilter.addAction("showRedPoint");
        intentFilter.addAction("user_log_in");
        intentFilter.addAction("user_log_out");
        intentFilter.addAction("first_full_screen");
        intentFilter.addAction("setBottomLayoutVisibility");
        intentFilter.addAction("updateCurrentPage");
        intentFilter.addAction("setTabStatus");
        intentFilter.addAction("shareLayout");
        intentFilter.addAction("staffService");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // The not-exported flag keeps broadcasts from other apps out; it exists from API 33,
            // so older versions use the two-argument call.
            registerReceiver(broadcastReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(broadcastReceiver, intentFilter);
        }
    }

    /**
     * Replaces the click listeners of both share buttons with ones that capture this broadcast's
     * URL, title and content, so the latest share broadcast decides what a tap sends. The two
     * calls differ only in the last argument passed to WeChatUtil.sendWebPage.
     */
    private void setShareData(Intent intent) {
        final String url = intent.getStringExtra("share_url");
        final String title = intent.getStringExtra("share_title");
        final String content = intent.getStringExtra("share_content");

        shareWx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Resources r = getResources();
                // Decoded again on each tap from the drawable resource and passed as the page's
                // image.
                Bitmap bmp = BitmapFactory.decodeResource(r, R.drawable.logo216);
                WeChatUtil.sendWebPage(context, url, title, content, bmp, false);
            }
        });
        shareFriend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Resources r = getResources();
                Bitmap bmp = BitmapFactory.decodeResource(r, R.drawable.logo216);
                WeChatUtil.sendWebPage(context, url, title, content, bmp, true);
            }
        });
    }

    /**
     * Holder pairing the icon and label of one tab, so setFocus can restyle that tab by its index.
     */
    private class TabView {
        public ImageView icon;
        public TextView text;
    }

    /**
     * Looks up the bar, the five tab layouts and the overlay views, loads the focused and normal
     * icons, wires the tap handlers and caches the bar height. Views are found once here, and
     * later methods assume they are non-null.
     */
    private void initBottomLayout() {
        bottomLayout = findViewById(R.id.main_bottom_layout);
        bottomShadow = findViewById(R.id.bottom_shadow);
        bottomLine = findViewById(R.id.main_bottom_line);
        layout1 = findViewById(R.id.tab_layout_1);
        layout2 = findViewById(R.id.tab_layout_2);
        layout3 = findViewById(R.id.tab_layout_3);
        layout4 = findViewById(R.id.tab_layout_4);
        layout5 = findViewById(R.id.tab_layout_5);

        // For index i, the focused icon is shown on the selected tab and the normal icon at the
        // same index on the others.
        drawablesCheckedList.add(getResources().getDrawable(R.drawable.icon_tab_1_focused));
        drawablesCheckedList.add(getResources().getDrawable(R.drawable.icon_tab_2_focused));
        drawablesCheckedList.add(getResources().getDrawable(R.drawable.icon_tab_3_focused));
        drawablesCheckedList.add(getResources().getDrawable(R.drawable.icon_tab_4_focused));
        drawablesCheckedList.add(getResources().getDrawable(R.drawable.icon_tab_5_focused));

        drawablesUnCheckedList.add(getResources().getDrawable(R.drawable.icon_tab_1_normal));
        drawablesUnCheckedList.add(getResources().getDrawable(R.drawable.icon_tab_2_normal));
        drawablesUnCheckedList.add(getResources().getDrawable(R.drawable.icon_tab_3_normal));
        drawablesUnCheckedList.add(getResources().getDrawable(R.drawable.icon_tab_4_normal));
        drawablesUnCheckedList.add(getResources().getDrawable(R.drawable.icon_tab_5_normal));
        TabView homeTabView = new TabView();
        homeTabView.icon = layout1.findViewById(R.id.tab_icon_1);
        homeTabView.text = layout1.findViewById(R.id.tab_test_1);
        TabView storeTabView = new TabView();
        storeTabView.icon = layout2.findViewById(R.id.tab_icon_2);
        storeTabView.text = layout2.findViewById(R.id.tab_test_2);
        TabView insurTabView = new TabView();
        insurTabView.icon = layout3.findViewById(R.id.tab_icon_3);
        insurTabView.text = layout3.findViewById(R.id.tab_test_3);
        TabView claimTabView = new TabView();
        claimTabView.icon = layout4.findViewById(R.id.tab_icon_4);
        claimTabView.text = layout4.findViewById(R.id.tab_test_4);
        TabView minTabView = new TabView();
        minTabView.icon = layout5.findViewById(R.id.tab_icon_5);
        minTabView.text = layout5.findViewById(R.id.tab_test_5);

        tabList.add(homeTabView);
        tabList.add(storeTabView);
        tabList.add(insurTabView);
        tabList.add(claimTabView);
        tabList.add(minTabView);
        // tabListSize becomes 5 here, which opens the range check in setFocus.
        tabListSize = tabList.size();


        // Each tab passes its fixed index; setFocus moves the pager, and the resulting
        // onPageSelected repeats the restyling for that same index.
        layout1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setFocus(0);
            }
        });
        layout2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setFocus(1);
            }
        });
        layout3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setFocus(2);
            }
        });
        layout4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setFocus(3);
            }
        });
        layout5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setFocus(4);
            }
        });

        homeShadow = findViewById(R.id.home_shadow);
        shareLayout = findViewById(R.id.share_layout);
        shareWx = findViewById(R.id.layout_share_wx);
        shareFriend = findViewById(R.id.layout_share_friend);
        staffService = findViewById(R.id.staff_service);
        wxQrCode = findViewById(R.id.wx_qrcode);
        wxInfo = findViewById(R.id.text_wechat_info);
        // Copies the displayed staff info to the clipboard and confirms with a long toast.
        findViewById(R.id.text_copy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ClipboardManager clipboardManager = (ClipboardManager) context.getSystemService(
                        Context.CLIPBOARD_SERVICE);
                clipboardManager.setText(wxInfo.getText());
                Toast.makeText(context, "已复制到剪贴板", Toast.LENGTH_LONG).show();
            }
        });
        findViewById(R.id.text_open_wx).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startWXApp();
            }
        });

        // Slides the share panel from its place down by one full height of its own over 300 ms; it
        // is created once and reused for every dismissal.
        final TranslateAnimation mCloseAction = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 1f);
        mCloseAction.setDuration(300);

        mCloseAction.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // A TranslateAnimation moves only the drawing, so the panel is set GONE at the end
                // to take it out of the layout and stop it receiving touches at its old place.
                shareLayout.setVisibility(View.GONE);

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });


        // Tapping the dim shadow closes whichever overlay currentAction names: the staff panel
        // fades out, the share panel slides down, and the shadow itself fades out over 300 ms.
        homeShadow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (currentAction.equals("staffService")) {
                    staffService.animate()
                            .alpha(0f)
                            .setDuration(300)
                            .setListener(new Animator.AnimatorListener() {
                                @Override
                                public void onAnimationStart(Animator animation) {
                                }

                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    staffService.setVisibility(View.GONE);
                                }

                                @Override
                                public void onAnimationCancel(Animator animation) {
                                    staffService.setVisibility(View.GONE);
                                }

                                @Override
                                public void onAnimationRepeat(Animator animation) {
                                }
                            });
                }
                if (currentAction.equals("shareLayout")) {
                    shareLayout.startAnimation(mCloseAction);
                }
                // The shadow's end and cancel handlers hide all three views, so both overlays end
                // GONE whichever one currentAction named.
                homeShadow.animate()
                        .alpha(0f)
                        .setDuration(300)
                        .setListener(new Animator.AnimatorListener() {
                            @Override
                            public void onAnimationStart(Animator animation) {
                            }

                            @Override
                            public void onAnimationEnd(Animator animation) {
                                homeShadow.setVisibility(View.GONE);
                                shareLayout.setVisibility(View.GONE);
                                staffService.setVisibility(View.GONE);
                            }

                            @Override
                            public void onAnimationCancel(Animator animation) {
                                homeShadow.setVisibility(View.GONE);
                                shareLayout.setVisibility(View.GONE);
                                staffService.setVisibility(View.GONE);
                            }

                            @Override
                            public void onAnimationRepeat(Animator animation) {
                            }
                        });

            }
        });

        //缓存底部导航栏的高度，之后获取可见高度需要用到
        ViewGroup.LayoutParams layoutParams = bottomLayout.getLayoutParams();
        // The cast holds only while the bar's parent is a RelativeLayout. bottomHeight is the
        // declared layout height in pixels, so wrap_content or match_parent would store the
        // negative constants -2 or -1 rather than a measured size.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) layoutParams;
        bottomHeight = params.height;
        // The visible-frame top is only logged here; statusBarHeight itself is filled in
        // onWindowFocusChanged.
        Rect rect = new Rect();
        getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
        int top = rect.top;
        Log.d("gtygty", "initViewPager:  statusBarHeight ==" + top);

    }

    /**
     * Returns early for any index outside 0 to tabListSize - 1; otherwise it records the index,
     * moves the pager and gives that tab the checked color and focused icon, while every other tab
     * gets the unchecked ones. Example: setFocus(2) leaves tabs 0, 1, 3 and 4 with their normal
     * icons.
     */
    private void setFocus(int position) {
        //滚动viewpage
        if (position < 0 || position >= tabListSize) {
            return;
        }
        mCurrentPage = position;
        viewPager.setCurrentItem(position);
        for (int i = 0; i < tabListSize; i++) {
            if (i == position) {//如果当前为选中状态
                tabList.get(i).text.setTextColor(getResources().getColor(R.color.tab_checked));
                tabList.get(i).icon.setImageDrawable(drawablesCheckedList.get(i));
            } else {//如果当前为未选中状态
                tabList.get(i).text.setTextColor(getResources().getColor(R.color.tab_unchecked));
                tabList.get(i).icon.setImageDrawable(drawablesUnCheckedList.get(i));
            }
        }
    }

    /**
     * Fades the staff panel and the shadow from alpha 0 to 1 over 300 ms each.
     */
    private void showStaffService() {
        staffService.setAlpha(0f);
        staffService.setVisibility(View.VISIBLE);
        // A null listener clears the hide-on-end listener that the shadow's dismissal left on this
        // view's animator; if it stayed, the panel would be hidden again as soon as this fade-in
        // finished.
        staffService.animate()
                .alpha(1f)
                .setDuration(300)
                .setListener(null);
        //homeShadow默认隐藏，展示
        homeShadow.setAlpha(0f);
        homeShadow.setVisibility(View.VISIBLE);
        homeShadow.animate()
                .alpha(1f)
                .setDuration(300)
                .setListener(null);
    }

    /**
     * Slides the share panel up from one height of its own below into place over 300 ms, and fades
     * in the shadow the same way showStaffService does.
     */
    private void showShareLayout() {
        TranslateAnimation mShowAction = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 1f, Animation.RELATIVE_TO_SELF, 0f);
        mShowAction.setDuration(300);
        // Made visible before the animation starts, since an earlier dismissal may have left it
        // GONE.
        shareLayout.setVisibility(View.VISIBLE);
        shareLayout.startAnimation(mShowAction);
        //homeShadow默认隐藏，展示
        homeShadow.setAlpha(0f);
        homeShadow.setVisibility(View.VISIBLE);
        homeShadow.animate()
                .alpha(1f)
                .setDuration(300)
                .setListener(null);

    }


    /**
     * Static so that getBottomLayoutHeightPixels can be called without an activity; each
     * HomeActivity that runs overwrites the values left by earlier ones.
     */
    private static int bottomHeight;
    private static int statusBarHeight;

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with registerBroadcast in onCreate; without it the receiver would stay registered
        // after the activity is gone.
        unregisterReceiver(broadcastReceiver);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Called when a new start intent is delivered to this existing instance instead of
        // creating another one.
        super.onNewIntent(intent);
        if (getIntent() != null && viewPager != null) {
            // setIntent makes later getIntent calls return the new intent; a missing "currentPage"
            // extra moves to page 0.
            setIntent(intent);
            defaultPage = getIntent().getIntExtra("currentPage", 0);
            // Only the pager is moved; the tab bar catches up through onPageSelected, which calls
            // setFocus.
            viewPager.setCurrentItem(defaultPage);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        //按两次back，退出app
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            // Runs on every first back press, before the double-press check, so it happens even
            // when the hint is shown.
            if (StartActivity.instance != null) {
                StartActivity.instance.finish();
            }
            if (System.currentTimeMillis() - lastBackTime > 4 * 1000l) {
                Toast.makeText(this, "再次点击返回关闭程序", Toast.LENGTH_LONG).show();
                lastBackTime = System.currentTimeMillis();
                return true;  //返回true，不执行下面的事件，否则仍会关闭当前页面
            }
            //执行关闭动作
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }


    /**
     * Shows or hides a colored mask over the bar and sets whether the tab layouts accept taps:
     * with showMask true the mask fades in over 250 ms and taps are blocked, and with false the
     * mask becomes INVISIBLE and taps work again.
     */
    private void setBottomTabStatus(String maskColor, boolean showMask) {
        if (bottomShadow == null || layout1 == null || layout2 == null || layout3 == null || layout4 == null) {
            CLog.e("setBottomTabStatus", "bottom view is null: ", true);
            return;
        }
        if (!showMask) {
            bottomShadow.setVisibility(View.INVISIBLE);
        } else {
            bottomShadow.setVisibility(View.VISIBLE);
            int rightColor = 0;
            // Color.parseColor accepts forms such as "#RRGGBB", "#AARRGGBB" or a color name.
            // Anything it throws is caught and logged, and the method returns before changing
            // clickability, so the mask is left visible with its previous background.
            try {
                rightColor = Color.parseColor(maskColor);
                bottomShadow.setBackgroundColor(rightColor);
            } catch (Throwable t) {
                CLog.e("setBottomTabStatus", "颜色不合法 maskColor=" + maskColor, true);
                return;
            }
            bottomShadow.setAlpha(0f);
            bottomShadow.animate()
                    .alpha(1f)
                    .setDuration(250)
                    .setListener(null);
        }
        CLog.d("setBottomTabStatus", "改变底部导航栏状态，maskColor = " + maskColor + " /showMask = " + showMask, true);
        layout1.setClickable(!showMask);
        layout2.setClickable(!showMask);
        layout3.setClickable(!showMask);
        layout4.setClickable(!showMask);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions,
                                           int[] grantResults) {
        // Only forwards the result to the superclass.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Copies the staff info to the clipboard first, so the text is on hand once the other app
     * opens, then starts the launcher activity named by the component. If that app is missing,
     * startActivity throws ActivityNotFoundException, which is caught to show a toast; the text
     * stays copied either way.
     */
    private void startWXApp() {
        try {
            ClipboardManager clipboardManager = (ClipboardManager) context.getSystemService(
                    Context.CLIPBOARD_SERVICE);
            clipboardManager.setText(wxInfo.getText());
            Toast.makeText(context, "已复制到剪贴板", Toast.LENGTH_LONG).show();
            Intent intent = new Intent(Intent.ACTION_MAIN);
            ComponentName cmp =
                    new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            // Starts the other app in a task of its own instead of stacking it on this activity's
            // task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setComponent(cmp);
            startActivity(intent);
        } catch (ActivityNotFoundException ex) {
            Toast.makeText(context, "检查到您手机没有安装微信，请安装后使用该功能", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Sum of the cached bar height and status-bar height. Example: a bar height of 150 and a
     * status bar of 72 give 222. Before the first window focus change statusBarHeight is 0, so
     * only the bar height is returned.
     */
    public static int getBottomLayoutHeightPixels() {
        Log.d("gtygty", "getBottomLayoutHeightPixels:  statusBarHeight ==" + statusBarHeight);
        return bottomHeight + statusBarHeight;
    }


    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        //可见区域顶部即状态栏高度
        Rect rect = new Rect();
        getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
        // Example: a visible-frame top of 72 with a bar height of 150 passes 150 - 72 = 78 to the
        // fragment, when one is set.
        statusBarHeight = rect.top;
        if(homeFragmentV2!=null) {
            homeFragmentV2.refreshViewPageHeight(bottomHeight - statusBarHeight);
        }
    }

}
