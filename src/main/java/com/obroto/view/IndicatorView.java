/*
 * Draws the dots on one row as rounded rectangles. Every dot is dotSize high, the selected one is
 * selectedWidth wide, and neighbours are separated by gap; all three sizes are fixed dp values
 * turned into pixels in the constructor. bindViewPager reads count and current from the pager and
 * registers pageChangeListener, which updates current and redraws. count is read only at binding,
 * so it changes only when bindViewPager is called again.
 */
package com.obroto.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * A row of page dots under a ViewPager, centred: one dot a page, the current page drawn as a wider
 * blue bar. It follows the pager it was last bound to.
 */
public class IndicatorView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rectF = new RectF();
    private final float dotSize;
    private final float selectedWidth;
    private final float gap;
    private ViewPager viewPager;
    private int count;
    private int current;

    private final ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            // Only the selection is used and scroll offsets are ignored, so the bar jumps to the
            // new page instead of sliding.
            current = position;
            invalidate();
        }
    };

    public IndicatorView(Context context) {
        this(context, null);
    }

    public IndicatorView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public IndicatorView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = getResources().getDisplayMetrics().density;
        dotSize = 4 * density;
        selectedWidth = 10 * density;
        gap = 4 * density;
    }

    /**
     * Takes the page count and the current page from the pager's adapter and follows its page
     * changes from now on. Binding again (e.g. after a new adapter) replaces the old binding.
     */
    public void bindViewPager(ViewPager pager) {
        if (viewPager != null) {
            viewPager.removeOnPageChangeListener(pageChangeListener);
        }
        viewPager = pager;
        PagerAdapter adapter = pager.getAdapter();
        // A pager without an adapter gives 0 pages, and onDraw then draws nothing.
        count = adapter == null ? 0 : adapter.getCount();
        current = pager.getCurrentItem();
        pager.addOnPageChangeListener(pageChangeListener);
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The requested width counts count*(dot+gap) plus one selected bar, which is a little more
        // than the drawn row; for example, at density 2 with 5 pages it asks for 5*(8+8)+20 = 100
        // px, while the row needs 4*(8+8)+20 = 84 px.
        int width = resolveSize((int) (count * (dotSize + gap) + selectedWidth), widthMeasureSpec);
        int height = resolveSize((int) dotSize + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // With one page or none, no indicator is shown.
        if (count <= 1) {
            return;
        }
        float total = (count - 1) * (dotSize + gap) + selectedWidth;
        // Centres the row horizontally and vertically; for example, a width of 100 and a row of 84
        // give left = 8.
        float left = (getWidth() - total) / 2;
        float top = (getHeight() - dotSize) / 2;
        for (int i = 0; i < count; i++) {
            float width = i == current ? selectedWidth : dotSize;
            paint.setColor(i == current ? Color.parseColor("#00AAFF") : Color.parseColor("#D9DFE7"));
            rectF.set(left, top, left + width, top + dotSize);
            // A corner radius of half the height makes each dot a circle and the selected bar a
            // pill.
            canvas.drawRoundRect(rectF, dotSize / 2, dotSize / 2, paint);
            left += width + gap;
        }
    }
}
