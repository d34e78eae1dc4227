/*
 * Drives a hybrid web-page activity for HyWebBaseActivity. On creation it builds the layout and
 * wires the share sheet and shadow, then either rebuilds the saved stack of HyViews for a known
 * "_id" or opens the first page from the "params" extra. Lifecycle callbacks forward show and hide
 * notifications to HyActivityHelper, which owns the HyView stack. While the activity is resumed, a
 * broadcast receiver lets share actions open the share sheet or chooser, or ask the page's
 * JavaScript for share data. Back presses pass through BackEventHandler into goBack, which pops
 * web history, pops a HyView, or finishes with a result; targetClosed then tells the newly current
 * page what closed and what data came back.
 */
package com.garralia;

import android.animation.Animator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.obroto.activity.SearchActivity;
import com.obroto.aop.SingleClick;
import com.obroto.basectx.QApplication;
import com.obroto.basectx.SchemeDispatcher;
import com.obroto.dolly.R;
import com.obroto.log.NativeLog;
import com.obroto.utils.DollyUtils;
import com.garralia.pdf.PdfActivity;
import com.garralia.view.HyView;
import com.hy.contacts.HyUtils;
import com.hy.context.IHyPageStatus;
import com.hy.hywebview.HyAndroidWebView;
import com.hy.hywebview.HyLoadingWebView;
import com.hy.hywebview.HyWebView;
import com.hy.hywebview.HyWebViewInfo;
import com.hy.hywebview.ScrollWebView;
import com.hy.share.WeChatUtil;
import com.hy.util.BackEventHandler;
import com.hy.util.HyWebSynCookieUtil;
import com.hy.util.LogUtil;
import com.hy.util.WebViewAttributeParseUtil;
import com.hy.util.animation.HyAnimationUtil;
import com.im.DollyIMManager;

import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.Map;
import java.util.Set;

/**
 * HyWebBaseActivity行为执行者，集中处理页面行为
 */
public class HyWebBaseProcessorImpl implements IHyWebBaseProcessor {

    //打开分享页面
    public static final String OPEN_SHARE_LAYOUT                     = "open_share_layout";
    //关闭分享页面
    public static final String CLOSE_SHARE_LAYOUT                    = "close_share_layout";
    //打开分享增加选项列表,（多个分享按钮共用）
    public static final String OPEN_SHARE_CHOOSE_LAYOUT              = "open_share_choose_layout";
    //从js端获取分享信息
    public static final String GET_SHARE_INFO_FROM_JS                = "get_share_info_from_js";
    /**
     * Owns the stack of HyViews inside the browser layout. It is created in onCreate and used by
     * most other methods, so none of them may run before onCreate has assigned it.
     */
    public        HyActivityHelper            helper       = null;
    /**
     * 是否调用onResume
     */
    private       int                         resumeCount  = 0;
    /**
     * Activity this processor acts for; assigned first thing in onCreate and used as the context
     * for every view and system call below.
     */
    private       HyWebBaseActivity           hyWebBaseActivity;
    /**
     * Record shared with HyActivityManager holding this activity, its pause flag, its id and the
     * saved HyWebViewInfo list that restoreWebviews rebuilds from.
     */
    private       HyActivityManager.ActivityItem activityItem;
    private       FrameLayout                 layout;
    private       Handler                     handler      = new Handler();
    /**
     * Animation resource handed to overridePendingTransition when the activity finishes; it starts
     * as slide-out-right and is replaced by the current HyView's exit animation when goBack
     * finishes with a view present.
     */
    private       int                         exitAnimate  = HyAnimationUtil.getInstance().slideOutRight();
    private       Bundle                      myBundle;
    private       LinearLayout                shareLayout;
    private       LinearLayout                shareWx;        //微信分享按钮
    private       LinearLayout                shareFriend;        //朋友圈分享按钮
    /**
     * Slide-down animation reused by hideShareLayoutAndShadow; its end listener, set in onCreate,
     * hides the share sheet once it is off screen.
     */
    private       TranslateAnimation          mCloseAction;
    private       LinearLayout                shareChooseLayout;
    /**
     * Tip bubble created lazily by showTipDialog and added straight to the window content; it
     * stays null until the first tip, which is why hideTipDialog checks for null.
     */
    private       TextView                    mShareTipView;
    private       View                        shadow;
    /**
     * Decides how a back press is handled and, when it proceeds, calls back() on the
     * BackEventResult passed to it.
     */
    private       BackEventHandler            backEventHandler = new BackEventHandler();
    /**
     * Created anew and registered on every onResume, and unregistered in onPause, so it receives
     * share broadcasts only while the activity is in the foreground.
     */
    private       BroadcastReceiver           broadcastReceiver;
    private       String                      listenerHybridid;

    @Override
    public void onCreate(Bundle bundle, HyWebBaseActivity hywba) {

        hyWebBaseActivity = hywba;
        // The no-title feature has to be requested before setContentView below; Android rejects
        // feature requests once content has been added.
        hyWebBaseActivity.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Resetting the counter makes the first onResume after creation skip notifyShow, because
        // the first page is still being loaded then.
        resumeCount = 0; // onResume次数清零
        LogUtil.i("TEST", "ActivityName=" + getClass().getName());

        // Content must be set before the findViewById calls below, or they would all return null.
        hyWebBaseActivity.setContentView(getLayoutResourceId());

        layout = (FrameLayout) hyWebBaseActivity.findViewById(R.id.atom_browser_layout);
        shareLayout = (LinearLayout) hyWebBaseActivity.findViewById(R.id.share_layout);
        shadow = hyWebBaseActivity.findViewById(R.id.shadow);
        shareWx = (LinearLayout) hyWebBaseActivity.findViewById(R.id.layout_share_wx);
        shareFriend = (LinearLayout) hyWebBaseActivity.findViewById(R.id.layout_share_friend);
        shareChooseLayout = (LinearLayout) hyWebBaseActivity.findViewById(R.id.layout_share_choose);
        // Both ends are relative to the sheet's own size: Y moves from 0 to 1.0 of its height, so
        // the sheet slides down by exactly its full height and leaves the bottom of the screen.
        mCloseAction = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,//X轴的开始位置
                Animation.RELATIVE_TO_SELF, 0.0f,                //X轴的结束位置
                Animation.RELATIVE_TO_SELF, 0.0f,                //Y轴的开始位置
                Animation.RELATIVE_TO_SELF, 1.0f);        //Y轴的结束位置
        mCloseAction.setDuration(300);
        mCloseAction.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                shareLayout.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        // Tapping the dimmed backdrop dismisses both the tip bubble and the share UI.
        shadow.setOnClickListener(new View.OnClickListener() {

            @SingleClick
            @SuppressLint("NewApi")
            @Override
            public void onClick(View arg0) {
                hideTipDialog();
                hideShareLayoutAndShadow();
            }
        });

        // The helper needs the browser layout found above, so it can only be built after
        // setContentView.
        helper = new HyActivityHelper(layout, hyWebBaseActivity);
        // 如果是首次显示

        if (bundle == null) {
            // Saved instance state takes priority; the launch extras are used only when no state
            // was saved.
            bundle = hyWebBaseActivity.getIntent().getExtras();
        }
        // An empty bundle keeps every key lookup below from dereferencing null when there were
        // neither saved state nor launch extras.
        if (bundle == null) {
            bundle = new Bundle();
        }
        // "_id" is written by onSaveInstanceState, so a non-empty value marks an activity
        // recreated from saved state rather than a fresh launch.
        String _id = bundle.getString("_id");



        if (!TextUtils.isEmpty(_id)) {
            // Activity因为内存问题被销毁后并且用户不通过onBackPressed退出Activity，再次显示时需要恢复切换记录列表
            activityItem = HyActivityManager.getInstance().getActivityItem(_id);
            // If the manager still holds the record, it is rebound to this new activity instance
            // and its HyViews are rebuilt; if the record is gone, there is nothing to restore and
            // the activity closes.
            if (activityItem != null) {
                activityItem.isPause = false;
                activityItem.activity = hyWebBaseActivity;
                restoreWebviews(activityItem.hyWebViews);
            } else {
                hyWebBaseActivity.finish();
            }
        } else {
            // 首次显示
            activityItem = new HyActivityManager.ActivityItem();
            // A fresh record is registered with the manager so that a later recreation can find it
            // again by its id.
            activityItem.activity = hyWebBaseActivity;
            HyActivityManager.getInstance().addActivityItem(activityItem);            // 添加Activity信息

            // "params" holds the scheme URL of the first page. Without it there is nothing to
            // show, so the activity finishes at once.
            String params = bundle.getString("params");
            if (!TextUtils.isEmpty(params)) {
                openFromActivity(params, bundle);// Activity启动之前已经添加了一个url，该处进行解析加载
                // dealOpenType runs after openFromActivity so that any backTo it triggers works on
                // a stack that already holds the first view.
                dealOpenType(bundle);
            } else {
                hyWebBaseActivity.finish();
            }

        }

        // The flag is read again from the bundle here because the branch above may have restored
        // views instead of opening one.
        boolean isTitleBarAlphaAnim = false;
        if (bundle.containsKey("title-bar-alpha-anim")) {
            isTitleBarAlphaAnim = bundle.getBoolean("title-bar-alpha-anim");
        }
        if (isTitleBarAlphaAnim) {
            // Walks down from the current HyView to its ScrollWebView. The casts rely on the
            // concrete HyWebView and ScrollWebView types used for a view opened in alpha-title
            // mode.
            HyView hyView = helper.getCurrentHyView();
            HyLoadingWebView hyLoadingWebView = hyView.getHyLoadingView();
            HyWebView hyWebView = (HyWebView) hyLoadingWebView.getHyIWebView();
            HyAndroidWebView hyAndroidWebView = hyWebView.getHyAndroidWebView();
            ScrollWebView scrollWebView = (ScrollWebView) hyAndroidWebView.getOriWebView();
            final RelativeLayout titleBarView = hyView.getTitleContainer();
            scrollWebView.setOnScrollChangedListener(new ScrollWebView.OnScrollChangedListener() {
                @Override
                public void onScroll(int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                    // The title bar fades in over the first 100dp of scrolling. For example, at 3x
                    // density the distance is 300px: scrollY 150 gives alpha 0.5, and anything
                    // past 300 stays at 1.
                    int distance = DollyUtils.dip2px(100.0f);
                    float alpha = Math.abs(scrollY) > distance ? 1 : Math.abs(scrollY) * 1.0f / distance;
                    titleBarView.setAlpha(alpha);
                    // Passes true while the bar is almost fully transparent (alpha below 0.1).
                    // With a 300px distance, that is any scrollY under 30px.
                    hyView.changeAlphaButton(alpha < 0.1);
                }
            });
        }

    }

    /**
     * Hides the chooser immediately and slides the sheet down only if it is showing, so a hidden
     * sheet is not animated back into view. The shadow fades out over 300ms.
     */
    private void hideShareLayoutAndShadow() {
        shareChooseLayout.setVisibility(View.GONE);
        if (shareLayout.getVisibility() == View.VISIBLE) {
            shareLayout.startAnimation(mCloseAction);
        }

        shadow.animate().alpha(0).setDuration(300).setListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
            }

            // Both the end and the cancel callbacks hide the shadow and the sheet, so both views
            // end up gone whether the fade finishes or is interrupted.
            @Override
            public void onAnimationEnd(Animator animator) {
                shadow.setVisibility(View.GONE);
                shareLayout.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationCancel(Animator animator) {
                shadow.setVisibility(View.GONE);
                shareLayout.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animator animator) {
            }
        });
    }

    /**
     * Maps each action string to a code and dispatches on that code; an unknown action keeps code
     * -1 and matches no case.
     */
    private void registerBroadcast() {

        broadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, final Intent intent) {
                String action = intent.getAction();
                if (action == null) {
                    return;
                }

                int code = -1;
                switch (action) {
                    case OPEN_SHARE_LAYOUT:
                        code = 0;
                        break;
                    case CLOSE_SHARE_LAYOUT:
                        code = 1;
                        break;
                    case OPEN_SHARE_CHOOSE_LAYOUT:
                        code = 2;
                        break;
                    case GET_SHARE_INFO_FROM_JS:
                        code = 3;
                        break;
                }

                switch (code) {

                    // The sheet and shadow are shown before the data is checked. With an empty
                    // jumpUrl the sheet stays open, but the buttons keep whatever click handlers
                    // an earlier setShareData gave them, if any.
                    case 0: //当native分享的页面进入时，直接加载微信和朋友圈带图文的分享页，不进行js回调分享信息
                        showShareLayout();
                        showShadow();
                        final ShareSimpleBean bean = new ShareSimpleBean();
                        bean.jumpUrl = intent.getStringExtra("share_jumpUrl");
                        if (bean.jumpUrl == null || bean.jumpUrl.equals(""))
                            break;
                        bean.title = intent.getStringExtra("share_title");
                        bean.content = intent.getStringExtra("share_content");
                        bean.imgUrl = intent.getStringExtra("share_imgUrl");
                        setShareData(bean);
                        break;
                    case 1:
                        // Only the sheet is hidden here; the shadow's visibility is left
                        // unchanged.
                        if (shareLayout != null) {
                            shareLayout.setVisibility(View.GONE);
                        }
                        break;
                    case 2:
                        // Entries arrive as extras "shareArr0" to "shareArr{n-1}", each a list in
                        // the order type, title, imgUrl, content, jumpUrl. Lists with fewer than
                        // five items are skipped. For example, shareArrSize 3 reads shareArr0,
                        // shareArr1 and shareArr2.
                        int shareItemNum = intent.getIntExtra("shareArrSize", 0);
                        if (shareItemNum > 1) {                            //因为有选项传过来就默认显示了，所以至少要大于1
                            ArrayList<ShareSimpleBean> shareSimpleBeans = new ArrayList<>();
                            for (int i = 0; i < shareItemNum; i++) {
                                ArrayList<String> arrayList = intent.getStringArrayListExtra("shareArr" + i);
                                if (arrayList != null && arrayList.size() >= 5) {
                                    ShareSimpleBean shareSimpleBean = new ShareSimpleBean();
                                    shareSimpleBean.type = arrayList.get(0);
                                    shareSimpleBean.title = arrayList.get(1);
                                    shareSimpleBean.imgUrl = arrayList.get(2);
                                    shareSimpleBean.content = arrayList.get(3);
                                    shareSimpleBean.jumpUrl = arrayList.get(4);
                                    shareSimpleBeans.add(shareSimpleBean);
                                }
                            }
                            showShareChooseLayout(shareSimpleBeans);
                            //弹出气泡
                            shareChooseLayout.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (intent.hasExtra("tips") && !TextUtils.isEmpty(intent.getStringExtra("tips"))) {
                                        int[] b = new int[2];
                                        shareChooseLayout.getLocationInWindow(b);
                                        showTipDialog(b[0], b[1], intent.getIntExtra("index", 0), intent.getStringExtra("tips"));
                                    }
                                }
                            });
                        }
                        break;
                    case 3:
                        // Passes true, while getShareInfoFromJS passes false for the same request.
                        // Any exception, such as having no current view, is printed and otherwise
                        // ignored.
                        try {

                            ((HyWebView) helper.getCurrentHyView().getHyLoadingView().getHyIWebView()).loadShareInfoFromJS(true);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;

                }
            }
        };

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(OPEN_SHARE_LAYOUT);
        intentFilter.addAction(CLOSE_SHARE_LAYOUT);
        intentFilter.addAction(OPEN_SHARE_CHOOSE_LAYOUT);
        intentFilter.addAction(GET_SHARE_INFO_FROM_JS);
        // The three-argument registerReceiver with an export flag exists from API 33.
        // RECEIVER_NOT_EXPORTED keeps broadcasts from other apps away from this receiver.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            hyWebBaseActivity.registerReceiver(broadcastReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            hyWebBaseActivity.registerReceiver(broadcastReceiver, intentFilter);
        }
    }

    /**
     * Rebuilds the chooser with one TextView per bean, labelled with the bean's type, replacing
     * any earlier children. A null or empty list shows nothing and leaves the shadow untouched.
     */
    private void showShareChooseLayout(ArrayList<ShareSimpleBean> shareSimpleBeans) {
        if (shareSimpleBeans == null || shareSimpleBeans.isEmpty()) {
            return;
        }
        showShadow();
        shareChooseLayout.removeAllViews();
        int count = shareSimpleBeans.size();
        for (int i = 0; i < count; i++) {
            final ShareSimpleBean bean = shareSimpleBeans.get(i);
            TextView button = new TextView(hyWebBaseActivity);
            button.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            button.setText(bean.type);
            button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            button.setTextColor(Color.parseColor("#000000"));
            button.setGravity(Gravity.CENTER);
            // Padding values are raw pixels, not dp.
            button.setPadding(10, 20, 10, 20);
            button.setOnClickListener(new View.OnClickListener() {
                @SingleClick
                @Override
                public void onClick(View v) {
                    // Binds this option's data to the share buttons first, then swaps the chooser
                    // for the share sheet; the shadow stays up.
                    setShareData(bean);
                    hideTipDialog();
                    showShareLayout();
                    shareChooseLayout.setVisibility(View.GONE);
                    NativeLog.builder().context("ShareChooseLayout").value(String.format("点击了%s", bean.type)).behavior();
                }
            });
            shareChooseLayout.addView(button);
        }
        shareChooseLayout.setVisibility(View.VISIBLE);
    }

    /**
     * @param containerX 整个layout的X坐标
     * @param containerY 整个layout的Y坐标
     * @param index      从第几项开始
     * @param tips       提示内容
     */
    private void showTipDialog(int containerX, int containerY, int index, String tips) {
        // The first call creates the bubble and adds it to the window with a provisional position.
        // Every call, including the first, then recomputes both margins below, so the provisional
        // values never remain.
        if (mShareTipView == null) {
            mShareTipView = new TextView(hyWebBaseActivity);
            mShareTipView.setTextColor(Color.parseColor("#A67400"));
            mShareTipView.setTextSize(14);
            mShareTipView.setLines(2);
            mShareTipView.setMaxWidth(DollyUtils.dip2px(80));
            mShareTipView.setPadding(DollyUtils.dip2px(12), DollyUtils.dip2px(6), DollyUtils.dip2px(12), DollyUtils.dip2px(6));
            mShareTipView.setBackgroundResource(R.drawable.bg_share_layout_tips);
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            mShareTipView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            lp.leftMargin = containerX - mShareTipView.getMeasuredWidth() - DollyUtils.dip2px(2);//减掉2dp以上是减掉箭头剩下的部分
            lp.topMargin = containerY + (index * 2 + 1) * 120;//现在的计算高度注意和View的高度保持一致哦
            hyWebBaseActivity.getWindow().addContentView(mShareTipView, lp);
        }
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mShareTipView.getLayoutParams();
        mShareTipView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        // The bubble sits just to the left of the chooser. For example, with containerX 500, a
        // measured width of 200 and 4dp equal to 12px, leftMargin is 312.
        params.leftMargin = containerX - mShareTipView.getMeasuredWidth() + DollyUtils.dip2px(4);
        // (index*2+1)*30 is the vertical middle of row index when each row is 60px tall. For
        // example, index 1 with containerY 800 and a height of 60 gives 800 + 90 - 30 = 860.
        params.topMargin = containerY + (index * 2 + 1) * 30 - mShareTipView.getMeasuredHeight() / 2;//现在的计算高度注意和View的高度保持一致哦
        mShareTipView.setLayoutParams(params);
        mShareTipView.setVisibility(View.VISIBLE);
        mShareTipView.setText(tips);
    }

    /**
     * Does nothing until a tip has been created and shown.
     */
    private void hideTipDialog() {
        if (mShareTipView != null) {
            if (mShareTipView.getVisibility() == View.VISIBLE) {
                mShareTipView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Starts the fade from alpha 0. Clearing the listener stops the one left by
     * hideShareLayoutAndShadow from hiding the shadow again when this fade-in ends.
     */
    @SuppressLint("NewApi")
    private void showShadow() {
        shadow.setAlpha(0);
        shadow.setVisibility(View.VISIBLE);
        shadow.animate().alpha(1).setDuration(300).setListener(null);
    }

    /**
     * A new animation is built on each call, sliding the sheet up from one full height below its
     * place. The sheet is made visible first so the animation can be seen.
     */
    private void showShareLayout() {
        if (shareLayout != null) {
            TranslateAnimation mMenuAction = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,    //X轴的开始位置
                    Animation.RELATIVE_TO_SELF, 0.0f, //X轴的结束位置
                    Animation.RELATIVE_TO_SELF, 1.0f, //Y轴的开始位置
                    Animation.RELATIVE_TO_SELF, 0.0f);        //Y轴的结束位置
            mMenuAction.setDuration(300);
            shareLayout.setVisibility(View.VISIBLE);
            shareLayout.startAnimation(mMenuAction);
        }
    }

    /**
     * 分享到微信
     *
     * @param jumpUrl  跳转url
     * @param title    标题
     * @param imageUrl 图片url
     */
    public void shareToWx(final String jumpUrl, final String title, final String content, final String imageUrl) {


        // DollyUtils.getBitmap runs inside the runnable, so the image is fetched on whatever
        // thread DollyIMManager.execute uses, not on the caller's thread.
        DollyIMManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                WeChatUtil.sendWebPage(hyWebBaseActivity, jumpUrl, title, content, DollyUtils.getBitmap(imageUrl), 0);
            }
        });
    }

    /**
     * js回调分享逻辑
     */
    public void getShareInfoFromJS() {
        ((HyWebView) helper.getCurrentHyView().getHyLoadingView().getHyIWebView()).loadShareInfoFromJS(false);
    }

    //为分享按钮增加值（页api进入和js回调都会调用）
    private void setShareData(final ShareSimpleBean shareSimpleBean) {
        // Each call replaces both buttons' listeners, so the most recently bound bean is the one
        // that gets shared.
        shareWx.setOnClickListener(new View.OnClickListener() {

            @SingleClick
            @Override
            public void onClick(View arg0) {
                hideTipDialog();
                hideShareLayoutAndShadow();
                // The send runs on a new thread because the image is fetched inside it. The share
                // UI is dismissed first, on the UI thread.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        WeChatUtil.sendWebPage(QApplication.getContext(), shareSimpleBean.jumpUrl, shareSimpleBean.title, shareSimpleBean.content, DollyUtils.getBitmap(shareSimpleBean.imgUrl), 0);
                    }
                }).start();
                hideShareLayoutAndShadow();
            }
        });

        shareFriend.setOnClickListener(new View.OnClickListener() {

            @SingleClick
            @Override
            public void onClick(View arg0) {
                hideTipDialog();
                hideShareLayoutAndShadow();
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // The moments post joins title and content into one title: "A" and "B"
                        // become "A | B". It passes 1 as the last argument where the other button
                        // passes 0.
                        WeChatUtil.sendWebPage(QApplication.getContext(), shareSimpleBean.jumpUrl, shareSimpleBean.title + " | " + shareSimpleBean.content, shareSimpleBean.content, DollyUtils.getBitmap(shareSimpleBean.imgUrl), 1);
                    }
                }).start();
                hideShareLayoutAndShadow();
            }
        });
    }

    /**
     * Marks the record paused and stores its id so that onCreate can find the same record after
     * the activity is recreated.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        if (activityItem != null) {
            activityItem.isPause = true;
            outState.putString("_id", activityItem.id);
        }
    }


    /**
     * 恢复HyView
     *
     * @param hyWebViews
     */
    private void restoreWebviews(LinkedList<HyWebViewInfo> hyWebViews) {
        // The saved infos are copied to a local list before hyWebViews is cleared, because the
        // loop still reads them while new HyViews are pushed. Each new view gets a copy of one
        // saved info, parses it and loads, and the original order is kept.
        LinkedList<HyWebViewInfo> hyWebViewLinkedList = new LinkedList<>();
        hyWebViewLinkedList.addAll(hyWebViews);
        int size = hyWebViewLinkedList.size();
        hyWebViews.clear();
        for (int i = 0; i < size; i++) {
            HyView hyView = new HyView(hyWebBaseActivity);
            HyWebViewInfo hyWebViewInfo = hyView.getWebViewInfo();
            HyWebViewInfo webViewInfo = hyWebViewLinkedList.get(i);
            webViewInfo.copyTo(hyWebViewInfo);
            hyView.parseWebViewInfo();
            hyView.loadUrl();
            helper.add(hyView);
        }
    }

    /**
     * An intent without extras is ignored completely. Otherwise the current page sees the intent
     * before dealOpenType may unwind the stack.
     */
    @Override
    public void onNewIntent(Intent intent) {
        Bundle bundle = intent.getExtras();
        if (bundle == null) {
            return;
        }

        sentHyViewIntent(intent);
        dealOpenType(bundle);

    }

    /**
     * 将Intent推给HyView
     *
     * @param intent
     */
    private void sentHyViewIntent(Intent intent) {
        // Only the listeners of the current HyView receive the intent; views lower in the stack do
        // not.
        HyView hyView = helper.getCurrentHyView();
        if (hyView != null) {
            Set<IHyPageStatus> hyPageStatusSet = hyView.getHyLoadingView().getHyIWebView().getHyPageStatusSet();
            for (IHyPageStatus hyPageStatus : hyPageStatusSet) {
                hyPageStatus.onNewIntent(intent);
            }
        }
    }

    /**
     * Acts only when "open_type" is 1 and a "name" is present. It then unwinds to that view,
     * passing "hydata" or null; any other value does nothing.
     */
    private void dealOpenType(Bundle bundle) {
        if (bundle.getInt("open_type", 0) == 1) {
            if (bundle.containsKey("name")) {
                String hydata = null;
                if (bundle.containsKey("hydata")) {
                    hydata = bundle.getString("hydata");
                }
                backTo(bundle.getString("name"), hydata);
            }
        }
    }

    @Override
    public void onDestroy() {
        // The helper is torn down first, then the destroy broadcast is sent, and finally the
        // record is dropped from the manager so it can no longer be restored.
        helper.destroy();
        hyWebBaseActivity.sendBroadcast(new Intent("dolly_destroy_broadcast"));
        HyActivityManager.getInstance().removeActivityItem(activityItem);
    }

    @Override
    public void onStart() {

        // Cookies are synchronised on every start, including returns from other activities.
        HyWebSynCookieUtil.synCookie();
    }

    @Override
    public void onRestart() {
    }

    /**
     * The counter separates the first resume from later ones. For example, create then resume
     * moves the counter 0 to 1 and calls only notifyBeforeShow; after a pause, the next resume
     * finds 1 and also calls notifyShow.
     */
    @Override
    public void onResume() {
        try {
            activityItem.isPause = false;
            helper.notifyBeforeShow();
            if (resumeCount > 0) {
                helper.notifyShow();
            } else {
                ++resumeCount;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Registration sits outside the try, so a failed notification still leaves the receiver
        // registered; onPause unregisters it.
        registerBroadcast();

    }

    @Override
    public void onPause() {
        try {
            helper.notifyBeforeHide();
            helper.notifyHide();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Pairs with the registration done in every onResume.
        hyWebBaseActivity.unregisterReceiver(broadcastReceiver);
    }

    @Override
    public void onStop() {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {


        HyView hyView = helper.getCurrentHyView();
        if (hyView != null) {
            hyView.onActivityResult(requestCode, resultCode, data);
        }

        // startNewActivity sends DEFAULT_REQUEST_CODE; the current HyView also receives
        // every result first.
        if (HyWebBaseActivity.DEFAULT_REQUEST_CODE == requestCode && data != null) {
            // The returned extras, including nested bundles, become a JSON payload for the current
            // page through targetClosed.
            Bundle bundle = data.getExtras();
            JSONObject json = getJsonFromIntent(bundle);
            targetClosed(json);
        }

    }


    /**
     * Copies every bundle entry into JSON and recurses into nested bundles. A null bundle makes
     * keySet throw inside the try, so the result is an empty object. Any other exception stops the
     * loop and returns the keys copied so far.
     */
    public static JSONObject getJsonFromIntent(Bundle bundle) {
        JSONObject json = new JSONObject();
        String key = "";
        Object value;
        try {
            for (String s : bundle.keySet()) {
                key = s.toString();
                value = bundle.get(key);
                if (value instanceof Bundle) {
                    json.put(key, getJsonFromIntent((Bundle) value));
                } else {
                    json.put(key, value);
                }
            }

        } catch (Exception e) {
            LogUtil.e(e);

        }
        return json;
    }

    /**
     * The permission result is forwarded to each non-null page listener of the current HyView
     * only.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        HyView hyView = helper.getCurrentHyView();
        if (hyView != null) {
            Set<IHyPageStatus> hyPageStatusSet = hyView.getHyLoadingView().getHyIWebView().getHyPageStatusSet();
            for (IHyPageStatus hyPageStatus : hyPageStatusSet) {
                if (hyPageStatus != null) {
                    hyPageStatus.onRequestPermissionsResult(requestCode, permissions, grantResults);
                }
            }
        }
    }

    /**
     * Chooses among three routes from the web view's flags. The first closes the whole HyView and
     * ignores web history. The second broadcasts a go-back and leaves the view open. The default
     * lets BackEventHandler decide, with web history allowed.
     */
    @Override
    public void onBackPressed() {
        HyWebView hyIWebView = (HyWebView) helper.getCurrentHyView().getHyLoadingView().getHyIWebView();
        HyAndroidWebView hyAndroidWebView = hyIWebView.getHyAndroidWebView();
        /**
         * 是否关闭当前的HyView
         */
        if (hyAndroidWebView.isCloseHyView()) { //手动关闭HyView
            goBack(null, false);
        } else if (hyAndroidWebView.isNoCloseHyView()) { //手动不关闭HyView，用于常驻型的HyView
            HyUtils.BroadcastSender.newBroadcast().sendGoBack();
        } else {
            onBackPressed(true);
        }


    }

    /**
     * Dismisses the share UI first. When BackEventHandler proceeds, its BackEventResult calls
     * goBack(null, goWebViewGoBack).
     */
    @Override
    public void onBackPressed(boolean goWebViewGoBack) {
        hideTipDialog();
        hideShareLayoutAndShadow();
        LogUtil.i("TEST", "onBackPressed");
        LogUtil.i("TEST", "onBackPressed time=" + System.currentTimeMillis());

        HyView hyView = helper.getCurrentHyView();


        backEventHandler.handle(hyView.getHyLoadingView().getHyIWebView(), new BackEventResult(goWebViewGoBack));
    }

    /**
     * Resolves a back step in order: web history first when allowed and possible, then popping a
     * HyView through helper.back(). When helper.back() reports false, the activity itself finishes
     * with a result.
     */
    @Override
    public void goBack(JSONObject jsonObject, final boolean webViewGoBack) {

        LogUtil.i("TEST", "onBackPressed goBack");
        LogUtil.i("TEST", "onBackPressed goBack time=" + System.currentTimeMillis());

        hideSoftInput();

        final HyView hyView = helper.getCurrentHyView();
        if (webViewGoBack && hyView != null && hyView.canGoBack()) { //回退时优先后退WebView，而不是HyView
            HyLoadingWebView hyLoadingView = hyView.getHyLoadingView();
            if (hyLoadingView != null) {
                hyLoadingView.goBack();
            }
            return;
        }
        if (!helper.back()) {
            HyView currentHyView = helper.getCurrentHyView();
            if (currentHyView != null) {
                Intent intent = new Intent();
                // Integer, String, BigDecimal (sent as a double) and Boolean values keep their
                // type, and anything else is sent as a string. The whole object is also added
                // under "hydata". For example, {"a":1,"b":1.5} gives int a=1, double b=1.5 and
                // hydata "{"a":1,"b":1.5}".
                if (jsonObject != null) {
                    Set<Map.Entry<String, Object>> entries = jsonObject.entrySet();

                    for (Map.Entry<String, Object> entry : entries
                    ) {

                        Class<?> aClass = entry.getValue().getClass();
                        if (aClass == Integer.class) {
                            intent.putExtra(entry.getKey(), (Integer) entry.getValue());
                            LogUtil.e("hy.result", "---------" + entry.getKey() + ":" + (Integer) entry.getValue());

                        } else if (aClass == String.class) {
                            intent.putExtra(entry.getKey(), (String) entry.getValue());
                            LogUtil.e("hy.result", "---------" + entry.getKey() + ":" + (String) entry.getValue());
                        } else if (aClass == BigDecimal.class) {
                            intent.putExtra(entry.getKey(), ((BigDecimal) entry.getValue()).doubleValue());
                            LogUtil.e("hy.result", "---------" + entry.getKey() + ":" + ((BigDecimal) entry.getValue()));
                        } else if (aClass == Boolean.class) {
                            intent.putExtra(entry.getKey(), ((Boolean) entry.getValue()).booleanValue());
                            LogUtil.e("hy.result", "---------" + entry.getKey() + ":" + ((Boolean) entry.getValue()));
                        } else {
                            intent.putExtra(entry.getKey(), entry.getValue().toString());
                            LogUtil.e("hy.result", "---------" + entry.getKey() + ":" + entry.getValue());
                        }

                    }
                    intent.putExtra("hydata", jsonObject.toJSONString());
                    LogUtil.e("hy.result", "---------" + "hydata" + ":" + jsonObject.toJSONString());

                }
                // No payload gives RESULT_CANCELED with an empty intent; any payload, even an
                // empty object, gives RESULT_OK.
                hyWebBaseActivity.setResult(jsonObject == null ? Activity.RESULT_CANCELED : Activity.RESULT_OK, intent);
                exitAnimate = currentHyView.getExitAnimate();
            }

            // overridePendingTransition must follow finish to replace the closing animation: 0
            // means no enter animation, and exitAnimate is used for the exit.
            hyWebBaseActivity.finish();
            // 关闭HyWebBaseActivity之后动画退出效果
            hyWebBaseActivity.overridePendingTransition(0, exitAnimate);
        } else {
            // A HyView was popped, so the page now on top is told that its target closed and
            // receives the data.
            targetClosed(jsonObject);
        }

    }

    /**
     * 当切换或退出HyView时需要执行2件事儿
     * 1、发送“webview.targetClosed”消息
     * 2、发送"webview.onReceiveData"消息，这个消息携带了传递过来的数据
     *
     * @param jsonObject
     */
    private void targetClosed(JSONObject jsonObject) {
        // Sends "webview.targetClosed" before "webview.onReceiveData", whose payload may be null.
        // Without a current view, neither message is sent.
        HyView hyView = helper.getCurrentHyView();
        if (hyView != null) {
            hyView.sendTo(hyView.getHyLoadingView().getHyIWebView(), "webview.targetClosed", null);
            hyView.sendTo(hyView.getHyLoadingView().getHyIWebView(), "webview.onReceiveData", jsonObject);
        }
    }

    @Override
    public HyActivityManager.ActivityItem getActivityItem() {
        return this.activityItem;
    }

    @Override
    public void showShareAnim(boolean needShowAnim) {
        // Does nothing when there is no current view.
        HyView view = helper.getCurrentHyView();
        if (view != null) {
            view.refreshShareIcon(needShowAnim);
        }
    }

    @Override
    public void backTo(String hybridid, String hydata) {
        // The stack is unwound to the view with that hybridid before the page now on top is
        // notified. Empty hydata becomes a null payload.
        helper.backTo(hybridid);
        JSONObject jsonObject = null;
        if (!TextUtils.isEmpty(hydata)) {
            jsonObject = JSON.parseObject(hydata);
        }
        targetClosed(jsonObject);
    }

    /**
     * Opens the first page from a scheme URL. Animation is off so it appears without a push
     * transition, and the screen orientation is applied after loading starts.
     */
    private void openFromActivity(String url, Bundle config) {
        boolean isTitleBarAlphaAnim = false;
        if (config != null && config.containsKey("title-bar-alpha-anim")) {
            isTitleBarAlphaAnim = config.getBoolean("title-bar-alpha-anim");
        }
        HyView hyView = new HyView(hyWebBaseActivity, isTitleBarAlphaAnim);
        HyWebViewInfo webViewInfo = hyView.getWebViewInfo();
        webViewInfo.setFrameType(1);
        WebViewAttributeParseUtil.parseHyScheme(webViewInfo, url);
        hyView.parseWebViewInfo(config);


        helper.setAnimationable(false);
        helper.add(hyView);
        hyView.loadUrl();
        handlerScreenOrientation(webViewInfo);

    }

    /**
     * The first parse decides whether the request needs a new activity opened for result. If that
     * parse fails, the error is printed and handling continues below.
     */
    @Override
    public void openFromApi(String url) {
        try {
            JSONObject jsonObject = JSON.parseObject(url);
            if (isNeedOpenNewActivity(jsonObject)) {
                startNewActivity(jsonObject);
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        JSONObject jsonObject = JSONObject.parseObject(url);

        if (jsonObject.getString("type") == null) {//当为栈内跳转时跳过该方法直接进行拉起新页面
        } else if (jsonObject.getString("type").equals("search")) {
            JSONObject search = jsonObject.getJSONObject("search");
            // Search goes to SearchActivity with the keyword and, when present and non-empty, the
            // list of types. NEW_TASK is needed because the application context is not an
            // activity.
            Intent intent = new Intent(QApplication.getContext(), SearchActivity.class);
            intent.putExtra("search_keyword", search.getString("keyword"));
            if (search.getJSONArray("type") != null && !search.getJSONArray("type").isEmpty()) {
                ArrayList<String> arr = new ArrayList<>();
                JSONArray jsonArray = search.getJSONArray("type");
                for (int i = 0; i < jsonArray.size(); i++) {
                    arr.add(jsonArray.getString(i));
                }
                intent.putStringArrayListExtra("type_list", arr);
            }
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            QApplication.getContext().startActivity(intent);
            return;
        } else if (jsonObject.getString("type").equals("pdf")) {
            // Title and URL are passed only when present. The PDF screen is also started from the
            // application context and therefore needs NEW_TASK.
            Intent intent = new Intent(QApplication.getContext(), PdfActivity.class);

            if (jsonObject.getString("title") != null) {
                intent.putExtra("titleName", jsonObject.getString("title"));
            }
            if (jsonObject.getString("url") != null) {
                intent.putExtra("pdfUrl", jsonObject.getString("url"));
            }
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            QApplication.getContext().startActivity(intent);
            return;
        }

        // Any other request, including one with no type, becomes a new HyView on this stack. Its
        // options come from the JSON fields below.
        HyView hyView = new HyView(hyWebBaseActivity);
        HyWebViewInfo webViewInfo = hyView.getWebViewInfo();
        webViewInfo.setFrameType(1);
        WebViewAttributeParseUtil.parseWebViewAttributeJson(webViewInfo, url);
        Bundle bundle = new Bundle();
        if (jsonObject != null) {
            if (jsonObject.getString("collectType") != null) {//获取收藏数据
                bundle.putString("favor_type", jsonObject.getString("collectType"));
            }
            if (jsonObject.getString("title") != null) {//获取标题属性
                bundle.putString("titleName", jsonObject.getString("title"));
            }
            if (jsonObject.getString("id") != null) {//获取收藏id
                bundle.putString("favor_id", jsonObject.getString("id"));
            }
            if (jsonObject.getString("share") != null && !jsonObject.getString("share").equals("")) {//获取分享属性
                bundle.putString("share", "share");
            }
            if (jsonObject.getBoolean("collect") != null && jsonObject.getBoolean("collect")) {//获取收藏属性(如为false则不进行收藏)
                bundle.putString("favor", "favor");
                bundle.putString("favor_url", jsonObject.getString("favor"));
            }
            // The title bar is shown whenever any of title, share or collect is present, even
            // collect=false. For example, {"collect":false} adds no favor keys but still sets
            // showTitle.
            if (jsonObject.getString("title") != null || jsonObject.getString("share") != null || jsonObject.getBoolean("collect") != null) {//判断标题栏是否显示
                bundle.putString("showTitle", "show");
            }

            // The share_* keys match the extras that the open-share broadcast reads, so the page
            // can feed the same share flow.
            if (jsonObject.containsKey("shareInfo")) {
                JSONObject shareInfo = jsonObject.getJSONObject("shareInfo");
                if (shareInfo != null) {
                    bundle.putString("share_jumpUrl", shareInfo.getString("link"));
                    bundle.putString("share_title", shareInfo.getString("title"));
                    bundle.putString("share_content", shareInfo.getString("desc"));
                    bundle.putString("share_imgUrl", shareInfo.getString("imgUrl"));
                }
            }

            hyView.parseWebViewInfo(bundle);
        } else {
            hyView.parseWebViewInfo();
        }

        // Unlike the first page, pages pushed from the API animate in.
        helper.setAnimationable(true);
        hyWebBaseActivity.getResources().getInteger(android.R.integer.config_mediumAnimTime);

        helper.add(hyView);
        hyView.loadUrl();

    }

    @Override
    public int getLayoutResourceId() {
        return R.layout.atom_browser_webactivity_layout;
    }

    /**
     * 隐藏键盘
     */
    @Override
    public void hideSoftInput() {
        // Without a focused view, getCurrentFocus returns null and the resulting exception is
        // swallowed, so nothing happens.
        try {
            InputMethodManager imm = (InputMethodManager) hyWebBaseActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(hyWebBaseActivity.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        } catch (Exception e) {
        }
    }

    /**
     * call startActivityForResult
     *
     * @param urljson
     * @throws UnsupportedEncodingException
     */
    private void startNewActivity(JSONObject urljson) throws UnsupportedEncodingException {
        // The URL is removed so it is not repeated as a parameter. Remaining keys are appended as
        // raw "&key=value" pairs, and only the URL is encoded. For example, {"url":"a
        // b","type":"x"} yields HY_SCHEME + "a+b&type=x".
        String url = urljson.getString("url");
        urljson.remove("url");
        StringBuilder builder = new StringBuilder();
        builder.append(HyWebBaseActivity.HY_SCHEME);

        String encode = URLEncoder.encode(url);

        builder.append(encode);
        for (String key : urljson.keySet()) {
            builder.append("&");
            builder.append(key);
            builder.append("=");
            builder.append(urljson.getString(key));
        }
        // onActivityResult checks for DEFAULT_REQUEST_CODE before turning the returned extras
        // into JSON for targetClosed.
        SchemeDispatcher.sendSchemeForResult(hyWebBaseActivity, builder.toString(), HyWebBaseActivity.DEFAULT_REQUEST_CODE);
    }

    /**
     * Both orientation lookups go through getOrientation(String, String), which returns portrait
     * in every case. needOpen is therefore always false, and the result depends only on whether
     * this activity class is registered as custom.
     */
    private boolean isNeedOpenNewActivity(JSONObject urljson) {

        String type = urljson.getString("type");
        String orientation_str = urljson.getString("orientation");
        int orientation = getOrientation(type, orientation_str);
        HyView hyView = helper.getCurrentHyView();
        boolean needOpen = getOrientation(hyView.getWebViewInfo()) != orientation ? true : false;

        boolean isCustomActivity = HyActivityManager.getInstance().isCustomActivity(hyWebBaseActivity.getClass());

        return needOpen || isCustomActivity;

    }

    /**
     * setRequestedOrientation is called only when the value differs, which avoids requesting the
     * same orientation again.
     */
    private void handlerScreenOrientation(HyWebViewInfo webViewInfo) {
        int orientation = getOrientation(webViewInfo);
        //如果需要修改屏幕方向时
        if (hyWebBaseActivity.getRequestedOrientation() != orientation) {
            hyWebBaseActivity.setRequestedOrientation(orientation);
        }
    }

    /**
     * Reads the navigation bar type and orientation from the view's info and defers to the
     * two-argument overload.
     */
    private int getOrientation(HyWebViewInfo webViewInfo) {
        String type = webViewInfo.getNavibarType();
        String orientation_str = webViewInfo.getOrientation();
        return getOrientation(type, orientation_str);
    }

    // 始终使用竖屏
    private int getOrientation(String type, String orientation_str) {
        return ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
    }

    /**
     * 判断是否为A&D系列浏览器类型
     *
     * @param type
     * @return
     */
    private boolean isADBrowser(String type) {
        return HyWebViewInfo.isADBrowser(type);
    }

    /**
     * Data for one share target, filled from broadcast extras or chooser lists. The type field is
     * used as the chooser button label.
     */
    class ShareSimpleBean {
        String type;
        String title;
        String content;
        String imgUrl;
        String jumpUrl;
    }

    /**
     * Carries whether web history may be popped into goBack when BackEventHandler proceeds with
     * the back press.
     */
    class BackEventResult implements BackEventHandler.Result {

        private boolean flag = false;

        public BackEventResult(boolean flag) {
            this.flag = flag;
        }

        @Override
        public void back() {
            goBack(null, flag);
        }
    }

}
