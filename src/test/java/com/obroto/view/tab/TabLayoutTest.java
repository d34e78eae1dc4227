/*
 * Checks that TabLayout reports a tap on an unselected tab as a click, and a second tap on the tab
 * already selected as a double.
 */
package com.obroto.view.tab;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TabLayoutTest {

    /**
     * Only ACTION_UP is sent, with no matching down. The asserts show that TabLayout reacts to the
     * up alone.
     */
    private static void tapUp(View view, float x) {
        long now = SystemClock.uptimeMillis();
        MotionEvent up = MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, 20, 0);
        view.dispatchTouchEvent(up);
        up.recycle();
    }

    @Test
    public void aTapOnAnotherTabSwitchesToItAndATapOnTheSelectedTabIsADoubleTap() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TabLayout tabs = new TabLayout(activity);
        tabs.setTitles(Arrays.asList("全部", "重疾", "医疗"));
        tabs.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(40, View.MeasureSpec.EXACTLY));
        tabs.layout(0, 0, 300, 40);
        // the cells are built on the first draw, once the size is known
        tabs.draw(new Canvas(Bitmap.createBitmap(300, 40, Bitmap.Config.ARGB_8888)));
        final List<String> events = new ArrayList<>();
        tabs.setOnTabClickListener(new OnTabClickListener() {
            @Override
            public void onTabClick(int pos) {
                events.add("click " + pos);
            }

            @Override
            public void onTabDouble(int pos) {
                events.add("double " + pos);
            }
        });

        // With three titles across 300 px, x 250 and x 260 both fall in the third cell (2), and x
        // 150 falls in the second (1).
        tapUp(tabs, 250);
        tapUp(tabs, 260);
        tapUp(tabs, 150);

        // The first tap selects tab 2, so the second tap on the same cell is a double, and the
        // third tap moves the selection to tab 1.
        assertEquals(Arrays.asList("click 2", "double 2", "click 1"), events);
    }
}
