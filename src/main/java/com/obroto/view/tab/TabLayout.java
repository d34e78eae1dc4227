/*
 * Draws a fixed row of equal-width text tabs and a rounded indicator on one view, with no child
 * views. Tab objects are built lazily in onDraw once the size is known, then drawn on the next
 * pass. A tap chooses a tab by hit test, slides the indicator to it with a 300 ms animation that
 * drives the middle field, and notifies the listener. setSelectedPosition moves the selection
 * without animation or callback.
 */
package com.obroto.view.tab;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Nullable;

import com.obroto.dolly.R;
import com.obroto.utils.DollyUtils;

import java.util.ArrayList;
import java.util.List;

public class TabLayout extends View {
    private List<Tab> tabs = new ArrayList<>();
    private Context mContext;
    private Paint mPaint;
    private List<String> titles;
    private OnTabClickListener onTabClickListener;
    private float selectedTextSize;
    private float unselectedTextSize;
    private int selectedColor;
    private int unselectedColor;
    private float indicatorWidth;
    private float indicatorHeight;
    private int indicatorColor;
    /**
     * Index of the selected tab; before the tabs exist it only decides which one is built as
     * selected.
     */
    private int selectedPosition;
    private RectF indicatorRectF;
    /**
     * Width of one tab, the view width divided by the title count, set when the tabs are built.
     */
    private int cellWidth;
    /**
     * Indicator centre x while the slide animation runs; the animator writes it on each frame.
     */
    private int middle;
    /**
     * True while the animator runs, so onDraw places the indicator at middle instead of under
     * selectedPosition.
     */
    private boolean isAnim = false;
    private int width;
    private int height;

    public TabLayout(Context context) {
        this(context, null);
    }

    public TabLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TabLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
        processAttrs(attrs);
        initView();
    }

    private void initView() {
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setTextAlign(Paint.Align.CENTER);
        indicatorRectF = new RectF();
    }

    private void processAttrs(AttributeSet attrs) {
        TypedArray ta = mContext.obtainStyledAttributes(attrs, R.styleable.TabLayout);
        if (ta != null) {
            // The TabLayout styleable is merged with Material's, so its entries are read by name.
            selectedTextSize = ta.getDimension(R.styleable.TabLayout_selectedTextSize,
                    DollyUtils.dp2px(16));
            unselectedTextSize = ta.getDimension(R.styleable.TabLayout_unselectedTextSize,
                    DollyUtils.dp2px(14));
            selectedColor = ta.getColor(R.styleable.TabLayout_selectedColor,
                    Color.parseColor("#333333"));
            unselectedColor = ta.getColor(R.styleable.TabLayout_unselectedColor,
                    Color.parseColor("#666666"));
            indicatorWidth = ta.getDimension(R.styleable.TabLayout_indicatorWidth,
                    DollyUtils.dip2px(18.0F));
            indicatorHeight = ta.getDimension(R.styleable.TabLayout_indicatorHeight,
                    DollyUtils.dip2px(3.0F));
            indicatorColor = ta.getColor(R.styleable.TabLayout_indicatorColor,
                    Color.parseColor("#12B7F5"));
            ta.recycle();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The view takes the raw spec sizes whatever their mode, so it fills the space its parent
        // offers.
        width = MeasureSpec.getSize(widthMeasureSpec);
        height = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (tabs.size() > 0) {
            for (Tab tab : tabs) {
                // This local shadows the middle field; it centres each title, while the field
                // centres the indicator.
                int middle = (tab.getLeft() + tab.getRight()) / 2;
                boolean select = tab.isSelected();
                mPaint.setColor(select ? selectedColor : unselectedColor);
                mPaint.setTextSize(select ? selectedTextSize : unselectedTextSize);
                mPaint.setFakeBoldText(select);
                // Centres the text vertically: ascent is negative, so with height 100, ascent -30
                // and descent 8 the baseline is (100 + 22) / 2 = 61.
                float baseLineY = (height - (mPaint.descent() + mPaint.ascent())) / 2;
                canvas.drawText(tab.getTitle(), middle, baseLineY, mPaint);
            }
            mPaint.setColor(indicatorColor);
            if (isAnim) {
                indicatorRectF.left = middle - (indicatorWidth / 2);
                indicatorRectF.right = middle + (indicatorWidth / 2);
            } else {
                // Centres the indicator under the selected tab; with cellWidth 360, position 1 and
                // width 54 it spans 513 to 567.
                indicatorRectF.left = (selectedPosition * cellWidth + cellWidth / 2) - (indicatorWidth / 2);
                indicatorRectF.right = (selectedPosition * cellWidth + cellWidth / 2) + (indicatorWidth / 2);
            }
            // The indicator sits on the bottom edge, and corner radii of half its height give it
            // rounded ends.
            indicatorRectF.top = (height - indicatorHeight);
            indicatorRectF.bottom = height;
            canvas.drawRoundRect(indicatorRectF, indicatorHeight / 2, indicatorHeight / 2, mPaint);
        } else {
            // Tabs are built on the first draw after setTitles, because width and height are only
            // known after measuring. invalidate then draws them in a second pass.
            tabs.clear();
            if (titles != null) {
                int count = titles.size();
                cellWidth = width / count;
                middle = cellWidth / 2;
                for (int i = 0; i < count; ++i) {
                    Tab tab = new Tab(cellWidth * i, 0, cellWidth * (i + 1), height);
                    tab.setTitle(titles.get(i));
                    tab.setSelected(i == selectedPosition);
                    tabs.add(tab);
                }
                invalidate();
            }
        }
    }

    public void setTitles(List<String> titles) {
        this.titles = titles;
        // Clearing the tabs makes the next onDraw rebuild them from the new titles at the current
        // size.
        tabs.clear();
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        float x = event.getX();
        float y = event.getY();
        // Selection happens on ACTION_UP; earlier events in the gesture only pass through.
        if (action == MotionEvent.ACTION_UP) {
            int position = getClickPosition(x, y);
            if (position != -1) {
                if (position != selectedPosition) {
                    // startAnim must run before selectedPosition changes, because it reads
                    // selectedPosition as the tab the indicator slides from.
                    startAnim(position);
                    selectedPosition = position;
                    if (onTabClickListener != null) {
                        onTabClickListener.onTabClick(position);
                    }
                }else{
                    if (onTabClickListener != null) {
                        onTabClickListener.onTabDouble(position);
                    }
                }
            }
        }
        // Returning true keeps the view receiving the gesture, which it needs to see ACTION_UP.
        return true;
    }

    private void startAnim(int position) {
        isAnim = true;
        Tab curTab = tabs.get(position);
        Tab pre = tabs.get(selectedPosition);
        // The indicator slides from the old tab's middle to the new tab's middle over 300 ms, and
        // each frame stores the value and redraws.
        ValueAnimator animator = ObjectAnimator.ofInt(pre.getMiddle(), curTab.getMiddle()).setDuration(300);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                middle = (int) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // After the last frame, onDraw goes back to placing the indicator from
                // selectedPosition.
                isAnim = false;
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animator.start();
    }

    /**
     * Hit-tests the tabs and, as a side effect, marks only the hit tab selected; a point outside
     * every tab clears all flags and returns -1.
     */
    private int getClickPosition(float x, float y) {
        int count = tabs.size();
        int position = -1;
        if (count > 0) {
            for (int i = 0; i < count; ++i) {
                Tab tab = tabs.get(i);
                if (tab.contain(x, y)) {
                    tab.setSelected(true);
                    position = i;
                } else {
                    tab.setSelected(false);
                }
            }
        }
        return position;
    }

    public void setOnTabClickListener(OnTabClickListener listener) {
        this.onTabClickListener = listener;
    }

    /**
     * With tabs built, the flags are updated by "tapping" the target tab's middle at half height,
     * without animation or listener call; before that, only the index is stored for onDraw to use.
     */
    public void setSelectedPosition(int position) {
        if (position != selectedPosition && tabs.size() > 0) {
            this.selectedPosition = position;
            getClickPosition(tabs.get(position).getMiddle(), height / 2);
            invalidate();
        } else if (position != selectedPosition) {
            this.selectedPosition = position;
        }
    }
}
