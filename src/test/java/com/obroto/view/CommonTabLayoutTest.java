/*
 * Checks that CommonTabLayout selects a tab only on a tap, meaning a down and an up at the same x,
 * and reports the index of the tab under the finger.
 */
package com.obroto.view;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.obroto.dolly.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CommonTabLayoutTest {

    /**
     * Sends one event at x and y 10 with no meta state, and recycles it after dispatch because
     * obtain takes it from a shared pool.
     */
    private static void touch(View view, int action, float x) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, 10, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    @Test
    public void aTapSelectsTheTabUnderTheFingerAndADragDoesNot() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Only showTitle is set. Every other attribute takes CommonTabLayout's own default.
        AttributeSet attrs = Robolectric.buildAttributeSet().addAttribute(R.attr.showTitle, "true").build();
        CommonTabLayout tabs = new CommonTabLayout(activity, attrs);
        tabs.setTitles(Arrays.asList("笔记", "评论", "全部"));
        // With an exact width of 300 and three titles, the expected indices match cells 100 px
        // wide: x 250 is in the third cell (2) and x 120 in the second (1).
        tabs.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(40, View.MeasureSpec.EXACTLY));
        tabs.layout(0, 0, 300, 40);
        final List<Integer> selected = new ArrayList<>();
        tabs.setOnTabSelectedListener(new OnTabSelectedListener() {
            @Override
            public void onTabSelected(int position) {
                selected.add(position);
            }
        });

        touch(tabs, MotionEvent.ACTION_DOWN, 250);
        touch(tabs, MotionEvent.ACTION_UP, 250);
        touch(tabs, MotionEvent.ACTION_DOWN, 120);
        touch(tabs, MotionEvent.ACTION_UP, 120);
        // a swipe from the first tab to the last is no tap
        touch(tabs, MotionEvent.ACTION_DOWN, 20);
        touch(tabs, MotionEvent.ACTION_UP, 280);

        // Only the two taps are reported, in the order they were made.
        assertEquals(Arrays.asList(2, 1), selected);
    }
}
