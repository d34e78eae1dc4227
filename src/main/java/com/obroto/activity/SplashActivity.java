/*
 * Launch splash screen. If the intent shows an already running task being brought to the front, it
 * finishes at once. Otherwise it inflates the splash layout, hides the skip button, and resets
 * DollyApplication.fromGuide. It then records one visit event to three logging channels, schedules
 * a jump to HomeActivity after 500 ms, and reads the WebView user agent into ProjectManager. It
 * also carries guide-page helpers: page views built from drawables chosen by position 0 to 2,
 * per-page visit events, and a skip/"open travel" click path that stores false under
 * "key_show_guide" before going home. An overlay-permission route starts Watcher on allow and ends
 * in the same delayed jump either way.
 */
package com.obroto.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obroto.DollyApplication;
import com.obroto.dolly.R;
import com.obroto.log.DLog;
import com.obroto.log.EsLog;
import com.obroto.monitor.Watcher;
import com.obroto.monitor.umeng.UMAgent;
import com.obroto.point.PointManager;
import com.obroto.point.StandardLog;
import com.obroto.utils.DollyUtils;
import com.obroto.utils.SPUtils;
import com.hy.ProjectManager;

public class SplashActivity extends BaseActivity {
    public static final String SPLASH_CONTEXT = "SplashActivity";

    private TextView tvSplashSkip;
    private TextView tvOpenTravel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if (intent != null && (intent.getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            // 应用已在运行并被带到前台时,销毁闪屏页
            finish();
            // Returning before setContentView means no layout is inflated, no visit event is
            // logged, and no home jump is scheduled.
            return;
        }
        setContentView(R.layout.fragment_splash);
        tvSplashSkip = findViewById(R.id.tv_splash_skip);
        // 隐藏跳过按钮
        initSkipButton(false);
        // Reset on every fresh splash launch.
        DollyApplication.fromGuide = false;
        findViewById(R.id.ll_splash_container).setVisibility(View.VISIBLE);
        // 埋点：开屏页4
        UMAgent.builder().context(mContext).eventId("Opening_4_VISIT").send();
        EsLog.builder().target("Opening_4_VISIT").eventTypeName("开屏页_4_访问").visit().save();
        StandardLog.visit().setRefer(PointManager.previousPage).setUrl(PointManager.currentPage)
                .target("Opening_4_VISIT").eventTypeName("开屏页_4_访问").save();

        // The home jump is queued on handler first, and the user agent is read while that delay
        // runs.
        delayToHome();
        prepareUA();
    }

    /**
     * 获取WebView的UA并保存
     */
    private void prepareUA() {
        try {
            // A throwaway WebView exists only to read its default UA string and is destroyed right
            // after. Any exception is printed and swallowed, so setWholeUserAgent is then simply
            // not called.
            WebView webView = new WebView(this);
            String wholeUA = webView.getSettings().getUserAgentString();
            DLog.d("===>UA", wholeUA);
            ProjectManager.getInstance().setWholeUserAgent(wholeUA);
            webView.destroy();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 页面埋点
     *
     * @param position 点的位置索引
     */
    private void recordPageEvent(int position) {
        // Positions 0, 1 and 2 each send their own event id to the three channels. Any other
        // position records nothing.
        switch (position) {
            case 0:
                // 埋点：开屏页1
                UMAgent.builder().context(mContext).eventId("Opening1_VISIT").send();
                EsLog.builder().target("Opening1_VISIT").eventTypeName("开屏页_1_访问").visit().save();
                StandardLog.visit().setRefer(PointManager.previousPage).setUrl(PointManager.currentPage)
                        .target("Opening1_VISIT").eventTypeName("开屏页_1_访问").save();
                break;
            case 1:
                // 埋点：开屏页2
                UMAgent.builder().context(mContext).eventId("Opening2_VISIT").send();
                EsLog.builder().target("Opening2_VISIT").eventTypeName("开屏页_2_访问").visit().save();
                StandardLog.visit().setRefer(PointManager.previousPage).setUrl(PointManager.currentPage)
                        .target("Opening2_VISIT").eventTypeName("开屏页_2_访问").save();
                break;
            case 2:
                // 埋点：开屏页3
                UMAgent.builder().context(mContext).eventId("Opening_3_VISIT").send();
                EsLog.builder().target("Opening_3_VISIT").eventTypeName("开屏页_3_访问").visit().save();
                StandardLog.visit().setRefer(PointManager.previousPage).setUrl(PointManager.currentPage)
                        .target("Opening_3_VISIT").eventTypeName("开屏页_3_访问").save();
                break;
            default:
                break;
        }
    }


    /**
     * 按钮是否可见
     */
    private void initSkipButton(boolean visible) {
        // When hidden, the listener is also cleared so the gone button holds no click handler.
        if (visible) {
            tvSplashSkip.setVisibility(View.VISIBLE);
            tvSplashSkip.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 埋点：开屏页，开启保障之旅点击
                    UMAgent.builder().context(mContext).eventId("Opening3_CLICK").send();
                    EsLog.builder().target("Opening3_CLICK").eventTypeName("开屏页_开启保障之旅_点击").click().save();
                    StandardLog.click().setRefer(PointManager.previousPage).setUrl(PointManager.currentPage)
                            .target("Opening3_CLICK").eventTypeName("开屏页_开启保障之旅_点击").save();
                    // The flag is written before goHome, so it is saved even though this activity
                    // finishes right after.
                    SPUtils.getInstance().save("key_show_guide", false);
                    goHome();
                }
            });
        } else {
            tvSplashSkip.setVisibility(View.GONE);
            tvSplashSkip.setOnClickListener(null);
        }
    }

    /**
     * 创建引导页布局
     *
     * @param position 在第几页
     * @return 布局view
     */
    private View createGuideView(int position) {
        // A frame stacks two things. The first is a vertical column holding a 30dp white strip
        // above the main image. The second is a bottom image anchored to the frame's bottom. Both
        // images take the full screen width, and their heights follow the 1080-wide artwork
        // ratios.
        int width = DollyUtils.getScreenWidth(mContext);
        FrameLayout frLayout = new FrameLayout(mContext);
        LinearLayout llCover = new LinearLayout(mContext);
        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT.
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(-1, -2);
        llCover.setLayoutParams(lp);
        llCover.setOrientation(LinearLayout.VERTICAL);
        // 底部图片
        ImageView imgBottom = new ImageView(mContext);
        FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(-1, -2);
        flp.gravity = Gravity.BOTTOM;
        flp.width = width;
        // Height keeps the 1080:576 ratio. A 720 px wide screen gives 720×576/1080 = 384 px.
        flp.height = (int) (width * 576.0 / 1080);
        imgBottom.setLayoutParams(flp);
        // 如果图片不够，会被 拉伸
        imgBottom.setScaleType(ImageView.ScaleType.FIT_XY);
        imgBottom.setImageResource(getBottomResId(position));

        View vTop = new View(mContext);
        ViewGroup.LayoutParams llp = new ViewGroup.LayoutParams(-1, DollyUtils.dp2px(30));
        vTop.setLayoutParams(llp);
        vTop.setBackgroundColor(Color.WHITE);

        // 中间部分
        ImageView imgCenter = new ImageView(mContext);
        FrameLayout.LayoutParams flp1 = new FrameLayout.LayoutParams(-1, -2);
        flp1.width = width;
        // 1920/1080 ratio. A 720 px width gives 1280 px.
        flp1.height = (int) (width * 1920.0 / 1080);
        imgCenter.setLayoutParams(flp1);
        imgCenter.setImageResource(getTopResId(position));

        // 添加布局
        llCover.addView(vTop);
        llCover.addView(imgCenter);

        frLayout.addView(llCover);
        // Added after the column, so the bottom image draws on top of the column's lower part.
        frLayout.addView(imgBottom);
        return frLayout;
    }


    /**
     * 延时跳转到首页
     */
    private void delayToHome() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                goHome();
            }
        }, 500);
    }

    /**
     * 跳转到首页
     */
    private void goHome() {
        HomeActivity.start(mContext, 0);
        // Passing 0, 0 suppresses the transition animation. finish removes the splash so Back does
        // not return to it.
        overridePendingTransition(0, 0);
        finish();
    }

    /**
     * 跳转到系统浮窗权限请求页
     */
    private void goOverlayPermissionSetting() {
        // Both outcomes end in delayToHome. Only onAllow starts Watcher first.
        OverlayPermissionActivity.start(this, new OnOverlayPermissionListener() {
            @Override
            public void onAllow() {
                Watcher.getInstance().start(mContext);
                delayToHome();
            }

            @Override
            public void onDeny() {
                delayToHome();
            }
        });
    }

    /**
     * 根据屏幕宽度，动态设置图片高度
     */
    private void fitImage() {
        ViewGroup.LayoutParams lp = null;
        // 动态设置图片高度
        ImageView imageView = (ImageView) findViewById(R.id.iv_splash_center);
        lp = imageView.getLayoutParams();
        // Height is 0.67 of the screen width, truncated by the cast. For example, 1080 gives
        // 723.6, which becomes 723.
        lp.height = (int) (DollyUtils.getScreenWidth(mContext) * 0.67);
        imageView.setLayoutParams(lp);
    }

    /**
     * 获取背景图片id
     *
     * @param position 在第几页
     * @return 资源id
     */
    private int getBottomResId(int position) {
        switch (position) {
            case 0:
                return R.drawable.guide_bottom0;
            case 1:
                return R.drawable.guide_bottom1;
            case 2:
                return R.drawable.guide_bottom2;
            default:
                // Positions outside 0 to 2 return 0 instead of a drawable id.
                return 0;
        }
    }

    /**
     * 获取主图片id
     *
     * @param position 在第几页
     * @return 资源id
     */
    private int getTopResId(int position) {
        switch (position) {
            case 0:
                return R.drawable.guide_top0;
            case 1:
                return R.drawable.guide_top1;
            case 2:
                return R.drawable.guide_top2;
            default:
                return 0;
        }
    }

    /**
     * Same flow as the skip button: log the click, store false under "key_show_guide", go home. It
     * uses its own event id.
     */
    private View.OnClickListener travelListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // 埋点：开启保障之旅点击
            UMAgent.builder().context(mContext).eventId("APP_opentravle_CLICK").send();
            EsLog.builder().target("APP_opentravle_CLICK").eventTypeName("APP_开启保障之旅_点击").click().save();
            StandardLog.click().setRefer(PointManager.previousPage).setUrl(PointManager.currentPage)
                    .target("APP_opentravle_CLICK").eventTypeName("APP_开启保障之旅_点击").save();
            SPUtils.getInstance().save("key_show_guide", false);
            goHome();
        }

    };

    public void hideBottomVirtualNavigationBar() {
        // STICKY plus HIDE_NAVIGATION hides the navigation bar, and an edge swipe only shows it
        // temporarily.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
    }

    @Override
    public boolean supportSyncFloatButton() {
        return false;
    }
}
