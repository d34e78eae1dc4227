/*
 * Stacks up to three TopicView cards from a list of PK topics and lets the user drag the front
 * card sideways, flinging it off or snapping it back on release. setHotTopics builds the stack,
 * and the touch handlers move and rotate topView. executeAnim animates to end values whose choice
 * also sets topViewNeedRemove, and onAnimEnd then rotates pkTopics and promotes middleView to the
 * front. setScrollView must be called before any drag, because the intercept path tells that
 * ScrollView to stop intercepting.
 */
package com.obroto.view;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.obroto.bean.HomePkCardBean;
import com.obroto.utils.DollyUtils;

import java.util.LinkedList;

/**
 * 首页PK话题卡片堆叠,可左右滑走顶部卡片
 */
public class HomeLayerView extends FrameLayout {

    private Context mContext;
    private TopicView topView;
    private TopicView middleView;
    private TopicView bottomView;
    private int layoutWidth;
    private int layoutHeight;
    private AnimatorSet animatorSet;
    private float downX, downY;
    private float startX, startY;
    private int touchSlop;
    private boolean draging;
    private ScrollView scrollView;
    private boolean topViewAniming;
    /**
     * Holds the caller's own list, which onAnimEnd reorders in place; its head is the topic on the
     * front card.
     */
    private LinkedList<HomePkCardBean> pkTopics = new LinkedList<>();
    /**
     * Set by getEndRotate at release and read by onAnimEnd to decide whether the finished
     * animation threw the front card away.
     */
    private boolean topViewNeedRemove = false;
    private int screenWidth;
    private int halfScreenWidth;
    private Handler mHandler;

    public HomeLayerView(@NonNull Context context) {
        this(context, null);
    }

    public HomeLayerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HomeLayerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        mHandler = new Handler(Looper.getMainLooper());
        setClipChildren(false);
        screenWidth = DollyUtils.getScreenWidth(mContext);
        halfScreenWidth = screenWidth / 2;
        touchSlop = ViewConfiguration.get(mContext).getScaledTouchSlop();
    }

    /**
     * Width and height feed the fly-off distances in getEndX and getEndY; both stay 0 until the
     * first size change.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        layoutWidth = getMeasuredWidth();
        layoutHeight = getMeasuredHeight();
    }

    private void initTopView(HomePkCardBean data) {
        if (data == null) {
            return;
        }
        topView = new TopicView(mContext);
        topView.setPkModel(data);
        MarginLayoutParams layoutParams = new MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        addView(topView, layoutParams);
    }

    /**
     * The back card shows the same topic as the front card, inset 8dp on the left, top and right.
     * It goes in at child index 0, so it draws behind the others.
     */
    private void initBottomView(HomePkCardBean data) {
        if (data == null) {
            return;
        }
        bottomView = new TopicView(mContext);
        bottomView.setPkModel(data);
        MarginLayoutParams layoutParams = new MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.leftMargin = DollyUtils.dip2px(8);
        layoutParams.topMargin = DollyUtils.dip2px(8);
        layoutParams.rightMargin = DollyUtils.dip2px(8);
        addView(bottomView, 0, layoutParams);
    }

    private void initMiddleView(HomePkCardBean data) {
        if (data == null) {
            return;
        }
        middleView = new TopicView(mContext);
        middleView.setPkModel(data);
        MarginLayoutParams layoutParams = new MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // Index 1 puts the middle card between the back card and the front card, since later
        // children draw on top.
        addView(middleView, 1, layoutParams);
    }

    public void setHotTopics(LinkedList<HomePkCardBean> topics) {
        if (topics == null || topics.size() == 0) {
            return;
        }
        // Earlier cards are discarded. middleView is cleared because a single-topic list does not
        // rebuild it.
        removeAllViews();
        middleView = null;
        pkTopics = topics;
        initTopView(pkTopics.getFirst());
        initBottomView(pkTopics.getFirst());
        if (pkTopics.size() > 1) {
            initMiddleView(pkTopics.get(1));
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        int action = ev.getAction();
        float x = ev.getRawX();
        float y = ev.getRawY();
        switch (action) {
            case MotionEvent.ACTION_DOWN: {
                if (topViewAniming) {
                    animatorSet.end();
                }
                downX = x;
                startX = x;
                downY = y;
                startY = y;
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                float moveX = x - downX;
                float moveY = y - downY;
                if (!draging) {
                    // Only horizontal movement beyond the system touch slop starts a drag.
                    // Returning true then routes the rest of the gesture to onTouchEvent.
                    if (Math.abs(moveX) > touchSlop) {
                        // Keeps the enclosing ScrollView from taking the gesture as a scroll while
                        // the card is dragged; this is released again on ACTION_UP.
                        scrollView.requestDisallowInterceptTouchEvent(true);
                        draging = true;
                        return true;
                    } else {
                        return super.onInterceptTouchEvent(ev);
                    }
                }
                break;
            }
            case MotionEvent.ACTION_UP: {
                downX = x;
                downY = y;
                draging = false;
                scrollView.requestDisallowInterceptTouchEvent(false);
                break;
            }
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (topView == null) {
            return super.onTouchEvent(ev);
        }
        int action = ev.getAction();
        float x = ev.getRawX();
        float y = ev.getRawY();
        switch (action) {
            case MotionEvent.ACTION_DOWN: {
                // A touch during the fling ends the animation at once, which fires the end
                // listener and posts any pending card removal.
                if (topViewAniming) {
                    animatorSet.end();
                }
                downX = x;
                startX = x;
                downY = y;
                startY = y;
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                float moveX = x - downX;
                float moveY = y - downY;
                if (draging) {
                    // Moves the card by twice each incremental finger movement, then resets downX
                    // and downY so the next move is measured from here.
                    float targetX = topView.getTranslationX() + moveX * 2;
                    float targetY = topView.getTranslationY() + moveY * 2;
                    topView.setTranslationX(targetX);
                    topView.setTranslationY(targetY);
                    //移动的总距离
                    float totalX = x - startX;
                    //根据最大的角度 与距离的比例求出
                    //根据距离与屏幕宽度的比例求出当前的旋转角度
                    float rotate = 30 * totalX / halfScreenWidth;
                    // Rotation grows linearly with total horizontal travel, 30 degrees per half
                    // screen width. On a 1080px screen, 270px of travel gives 30 × 270 / 540 = 15
                    // degrees, and leftward travel gives negative angles.
                    topView.setRotation(rotate);
                    downX = x;
                    downY = y;
                    return true;
                } else {
                    return super.onInterceptTouchEvent(ev);
                }
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                downX = x;
                downY = y;
                draging = false;
                // Runs on every release or cancel, even a tap; with no translation or rotation all
                // end values are 0 and the card stays put.
                executeAnim();
                break;
            }
        }
        return super.onInterceptTouchEvent(ev);
    }

    /**
     * The three end values are chosen from the current rotation and the absolute vertical
     * translation. getEndRotate is evaluated last, and it alone sets topViewNeedRemove.
     */
    private void executeAnim() {
        float topViewX = topView.getTranslationX();
        float topViewY = topView.getTranslationY();
        float rotalY = topView.getRotation();
        //水平动画
        ObjectAnimator transX = ObjectAnimator.ofFloat(topView, "translationX",
                topViewX, getEndX(Math.abs(topViewY), rotalY));
        //竖直方向
        ObjectAnimator transY = ObjectAnimator.ofFloat(topView, "translationY",
                topViewY, getEndY(Math.abs(topViewY), rotalY));
        //旋转方向
        ObjectAnimator rotation = ObjectAnimator.ofFloat(topView, "rotation",
                rotalY, getEndRotate(Math.abs(topViewY), rotalY));
        //动画集合
        animatorSet = new AnimatorSet();
        animatorSet.setDuration(500);
        animatorSet.playTogether(transX, transY, rotation);
        animatorSet.setInterpolator(new AccelerateDecelerateInterpolator());
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Posting to the main handler runs onAnimEnd after the animator's callbacks
                // return, not inside them; cancel takes the same path.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        onAnimEnd();
                        topViewAniming = false;
                    }
                });
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        onAnimEnd();
                        topViewAniming = false;
                    }
                });
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animatorSet.start();
        topViewAniming = true;
    }

    /**
     * When the card was flung, this removes it, moves the head topic to the tail and promotes
     * middleView. With topics A, B, C the list becomes B, C, A, B's card comes to the front and a
     * new middle card for C is added; bottomView is left as it is. With a single topic, topView
     * becomes null and dragging stops.
     */
    public void onAnimEnd() {
        if (!topViewNeedRemove) {
            return;
        }
        removeView(topView);
        pkTopics.addLast(pkTopics.removeFirst());
        topView = middleView;
        if (pkTopics.size() > 1) {
            initMiddleView(pkTopics.get(1));
        }
    }

    /**
     * longData is the absolute vertical translation in pixels. Beyond ±25 degrees the card is
     * removed; between those angles it is removed only past 300px. For example, rotation 10 with
     * 400px gives 90 and removal, while 100px gives 0 and a snap back.
     */
    private float getEndRotate(float longData, float rotate) {
        if (rotate < -25) {
            topViewNeedRemove = true;
            return -90;
        }
        if (rotate >= -25 && rotate < 0) {
            topViewNeedRemove = longData > 300;
            return longData > 300 ? -90 : 0;
        }
        if (rotate >= 0 && rotate < 25) {
            topViewNeedRemove = longData > 300;
            return longData > 300 ? 90 : 0;
        }
        topViewNeedRemove = true;
        return 90;
    }

    /**
     * x轴
     */
    private float getEndX(float longData, float rotate) {
        // Removed cards leave toward the side of their rotation: left to minus twice the layout
        // height, or right to the width plus twice the height. A 900×400px layout gives -800 or
        // 1700.
        if (rotate < -25) {
            return -layoutHeight * 2;
        }
        if (rotate >= -25 && rotate < 0) {
            return longData > 300 ? -layoutHeight * 2 : 0;
        }
        if (rotate >= 0 && rotate < 25) {
            return longData > 300 ? layoutWidth + layoutHeight * 2 : 0;
        }
        return layoutWidth + layoutHeight * 2;
    }

    /**
     * Removed cards also travel downward by twice the height plus the width, plus longData in the
     * middle bands; kept cards return to 0.
     */
    private float getEndY(float longData, float rotate) {
        if (rotate < -25) {
            return layoutHeight * 2 + layoutWidth;
        }
        if (rotate >= -25 && rotate < 0) {
            return longData > 300 ? longData + layoutHeight * 2 + layoutWidth : 0;
        }
        if (rotate >= 0 && rotate < 25) {
            return longData > 300 ? longData + layoutHeight * 2 + layoutWidth : 0;
        }
        return layoutHeight * 2 + layoutWidth;
    }

    public void setScrollView(ScrollView scrollView) {
        this.scrollView = scrollView;
    }

    /**
     * 更新数据
     */
    public void refreshFirstData() {
        // Rebinds the front card to the head topic, which after any fling rotations is the topic
        // that card shows.
        if (pkTopics != null && pkTopics.size() > 0 && topView != null) {
            topView.setPkModel(pkTopics.get(0));
        }
    }

}
