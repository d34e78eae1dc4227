/*
 * Draws a row of equal-width tabs with optional centred titles and a rounded indicator bar along
 * the bottom edge, and tracks which tab is selected. The selected index curPosition is shared by
 * touch handling, ViewPager page changes and setCurrentItem. Each of these finds the selected
 * tab's centre from tabWidth and passes a span indicatorWidth wide to refreshIndicator, which
 * moves indicatorRect and schedules a redraw. tabWidth is set only in onSizeChanged, as the view
 * width divided by indicatorCount, so the tab count should be settled before layout. With
 * showTitle off, the view sizes itself to the indicator strip and ignores taps.
 */
package com.obroto.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.obroto.dolly.R;

import java.util.ArrayList;
import java.util.List;

public class CommonTabLayout extends View {

    private Context mContext;
    private Paint indicatorPaint;
    private Paint txtPaint;
    private RectF indicatorRect;

    /**
     * Whenever styled attributes are obtained, handleAttrs replaces these field defaults, and its
     * fallbacks differ (indicator 80 by 20 px, radius 12).
     */
    private int indicatorWidth = 40;
    private int indicatorHeight = 10;
    private int layoutWidth;
    private int layoutHeight;
    private int touchSlop;
    private int tabWidth;
    private float downX;
    private float downY;

    private int curLeft;
    private int curRight;
    private int preLeft;
    private int preRight;

    /**
     * A value of -1 means no tab has been selected yet.
     */
    private int prePosition = -1;
    private int curPosition = -1;
    /**
     * Number of tabs. It divides the view width into tabWidth, and in indicator-only mode it
     * multiplies indicatorWidth to give the measured width.
     */
    private int indicatorCount = 1;

    private boolean showTitle = true;
    private int titleNormalColor = 0xff888888;
    private int titleNormalTextSize = 24;
    private int titleSelectedColor = 0xff000000;
    private int titleSelectedTextSize = 28;

    private int indicatorColor = 0xff888888;
    private int indicatorRadius = 10;
    private boolean showIndicatorAnim = true;

    private List<String> titles = new ArrayList<>();
    private OnTabSelectedListener onTabSelectedListener;

    public CommonTabLayout(Context context) {
        this(context, null);
    }

    public CommonTabLayout(Context mContext, @Nullable AttributeSet attrs) {
        this(mContext, attrs, 0);
    }

    public CommonTabLayout(Context mContext, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(mContext, attrs, defStyleAttr);
        this.mContext = mContext;
        handleAttrs(attrs);
        initView();
    }

    private void handleAttrs(AttributeSet attrs) {
        TypedArray ta = mContext.obtainStyledAttributes(attrs, R.styleable.CommonTabLayout);
        if (ta != null) {
            // When the attribute is absent this falls back to false, so titles appear only if the
            // layout XML sets showTitle.
            showTitle = ta.getBoolean(R.styleable.CommonTabLayout_showTitle, false);
            titleNormalColor = ta.getColor(R.styleable.CommonTabLayout_titleNormalColor, 0xff888888);
            titleSelectedColor = ta.getColor(R.styleable.CommonTabLayout_titleSelectedColor, 0xff000000);
            titleNormalTextSize = ta.getDimensionPixelSize(R.styleable.CommonTabLayout_titleNormalTextSize, 24);
            titleSelectedTextSize = ta.getDimensionPixelSize(R.styleable.CommonTabLayout_titleSelectedTextSize, 28);
            indicatorColor = ta.getColor(R.styleable.CommonTabLayout_indicatorColor, 0xff888888);
            indicatorRadius = ta.getDimensionPixelSize(R.styleable.CommonTabLayout_indicatorRadius, 12);
            indicatorWidth = ta.getDimensionPixelSize(R.styleable.CommonTabLayout_indicatorWidth, 80);
            indicatorHeight = ta.getDimensionPixelSize(R.styleable.CommonTabLayout_indicatorHeight, 20);
            showIndicatorAnim = ta.getBoolean(R.styleable.CommonTabLayout_showIndicatorAnim, true);
            ta.recycle();
        }
    }

    private void initView() {
        //设置画笔
        txtPaint = new Paint();
        txtPaint.setAntiAlias(true);
        txtPaint.setTextAlign(Paint.Align.CENTER);

        //设置指示器画笔
        indicatorPaint = new Paint();
        indicatorPaint.setAntiAlias(true);
        indicatorPaint.setStyle(Paint.Style.FILL_AND_STROKE);

        // A movement smaller than the platform touch slop is treated as a tap rather than a drag.
        touchSlop = ViewConfiguration.get(mContext).getScaledTouchSlop();
        indicatorRect = new RectF();
    }

    /**
     * The list is copied, but the tab count follows it only in title mode. tabWidth is not
     * recomputed here, so a count change after layout keeps the old tab width until the next size
     * change.
     */
    public void setTitles(List<String> tims) {
        titles.clear();
        titles.addAll(tims);
        if (showTitle) {
            indicatorCount = titles.size();
        }
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Indicator-only mode defers to the default View handling, so touches never change the
        // selection.
        if (!showTitle) {
            return super.onTouchEvent(event);
        }

        int action = event.getAction();
        float curX = event.getX();

        switch (action) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // A release counts as a tap only if both axes moved less than touchSlop since
                // ACTION_DOWN, and CANCEL is handled the same way. Example: tabWidth 200 and a tap
                // at x=450 give position 2, centre 500, and an 80 px indicator spanning 460 to
                // 540.
                if (Math.abs(curX - downX) < touchSlop && Math.abs(event.getY() - downY) < touchSlop) {
                    curPosition = (int) (curX / tabWidth);
                    int center = tabWidth * curPosition + tabWidth / 2;
                    refreshIndicator(center - indicatorWidth / 2, center + indicatorWidth / 2);
                    //通知回调点击位置接口
                    if (onTabSelectedListener != null) {
                        onTabSelectedListener.onTabSelected(curPosition);
                    }
                }


                break;
        }
        // Returning true after DOWN keeps the rest of the gesture coming to this view.
        return true;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Title mode takes the sizes from the specs as given. Indicator-only mode is one indicator
        // per tab wide and one indicator tall, e.g. 3 tabs by 80 px gives 240 by 20.
        if (showTitle) {
            int measuredWidth = MeasureSpec.getSize(widthMeasureSpec);
            int measuredHeight = MeasureSpec.getSize(heightMeasureSpec);
            setMeasuredDimension(measuredWidth, measuredHeight);
        } else {
            int measuredWidth = indicatorWidth * indicatorCount;
            setMeasuredDimension(measuredWidth, indicatorHeight);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        layoutWidth = w;
        layoutHeight = h;

        // The guard prevents dividing by a zero tab count.
        if (indicatorCount > 0) {
            tabWidth = layoutWidth / indicatorCount;
            // The bar is repositioned for the new size. While curPosition is -1, the centre is
            // -tabWidth/2, which places the bar left of the view's bounds.
            int center = tabWidth * curPosition + tabWidth / 2;
            refreshIndicator(center - indicatorWidth / 2, center + indicatorWidth / 2);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (showTitle) {
            drawTitle(canvas);
        }
        drawIndicator(canvas);
    }

    private void drawTitle(Canvas canvas) {
        int size = titles.size();
        for (int i = 0; i < size; i++) {
            int center = tabWidth * i + tabWidth / 2;
            int middle = layoutHeight / 2;

            boolean selected = i == curPosition;
            txtPaint.setColor(selected ? titleSelectedColor : titleNormalColor);
            txtPaint.setTextSize(selected ? titleSelectedTextSize : titleNormalTextSize);
            txtPaint.setFakeBoldText(selected);

            Paint.FontMetrics metrics = txtPaint.getFontMetrics();
            // This is the offset from the vertical middle to the text baseline: half of bottom
            // minus top (top is negative) minus bottom. For top -30 and bottom 8 that is 19 - 8 =
            // 11, which centres the glyph box on the middle.
            int baseline = (int) (((metrics.bottom - metrics.top) / 2) - metrics.bottom);
            canvas.drawText(titles.get(i), center, middle + baseline, txtPaint);
        }
    }

    private void drawIndicator(Canvas canvas) {
        indicatorPaint.setColor(indicatorColor);
        canvas.drawRoundRect(indicatorRect, indicatorRadius, indicatorRadius, indicatorPaint);
    }

    private void refreshIndicator(int left, int right) {
        indicatorRect.left = left;
        // The bar sits flush against the bottom edge and is indicatorHeight tall.
        indicatorRect.top = layoutHeight - indicatorHeight;
        indicatorRect.right = right;
        indicatorRect.bottom = layoutHeight;
        // postInvalidate lets this run from threads other than the UI thread.
        postInvalidate();
    }

    /**
     * 关联ViewPager
     *
     * @param viewPager
     */
    public void bindViewPager(ViewPager viewPager) {
        PagerAdapter adapter = viewPager.getAdapter();
        // Without an adapter, neither the tab count nor the page listener is set.
        if (adapter == null) {
            return;
        }

        // The count is read once, at bind time.
        indicatorCount = adapter.getCount();
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int position) {
                // The indicator jumps straight to the new page. onPageScrolled is empty, so
                // nothing moves during a swipe.
                prePosition = curPosition;
                curPosition = position;
                refreshIndicator(tabWidth * curPosition + tabWidth / 2 - indicatorWidth / 2, tabWidth * curPosition + tabWidth / 2 + indicatorWidth / 2);
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
        // This selects the first tab, but the bar moves only on the next onSizeChanged or page
        // selection.
        curPosition = 0;
    }

    public void setIndicatorCount(int indicatorCount){
        this.indicatorCount = indicatorCount;
        curPosition = 0;
        // In indicator-only mode the measured width changes with the count, so the layout pass
        // reaches onSizeChanged and recomputes tabWidth.
        requestLayout();
    }

    public void setOnTabSelectedListener(OnTabSelectedListener onTabSelectedListener) {
        this.onTabSelectedListener = onTabSelectedListener;
    }

    /**
     * Unlike a tap, this does not call onTabSelectedListener.
     */
    public void setCurrentItem(int position) {
        prePosition = curPosition;
        curPosition = position;
        int center = tabWidth * curPosition + tabWidth / 2;
        refreshIndicator(center - indicatorWidth / 2, center + indicatorWidth / 2);
    }

}
