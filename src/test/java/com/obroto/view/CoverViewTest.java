/*
 * Drives CoverView through one guide step and checks the result. It places the images and the
 * button, reports a tap through the listener, and reset clears both the children and the listener.
 */
package com.obroto.view;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.obroto.dolly.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class CoverViewTest {

    /**
     * Down and up land at the same point and time, so the view sees a single tap.
     */
    private static void tap(CoverView cover) {
        long now = SystemClock.uptimeMillis();
        MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0);
        MotionEvent up = MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 5, 5, 0);
        cover.dispatchTouchEvent(down);
        cover.dispatchTouchEvent(up);
        down.recycle();
        up.recycle();
    }

    @Test
    public void aStepShowsItsImagesAndButtonReportsATapAndResetClearsItForTheNext() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CoverView cover = new CoverView(activity);
        // A one-element array lets the anonymous listener update a count that stays effectively
        // final.
        final int[] touches = {0};

        // one step as GuideActivity shows it
        cover.reset();
        cover.setRadius(8);
        // The image spans left 10 to right 110 and top 200 to bottom 260, so the view should get
        // left margin 10, top margin 200 and width 100.
        CoverView.NoticeImageBean image = new CoverView.NoticeImageBean();
        image.setImageResId(R.drawable.header_default);
        image.setLeft(10);
        image.setTop(200);
        image.setRight(110);
        image.setBottom(260);
        cover.setImageBeans(Collections.singletonList(image));
        TextView iKnow = new TextView(activity);
        iKnow.setLayoutParams(new FrameLayout.LayoutParams(100, 40));
        cover.setIKnowView(iKnow);
        cover.setHole(10, 100, 200, 180);
        cover.setOnCoverTouchListener(new CoverView.OnCoverTouchListener() {
            @Override
            public void onCoverTouch() {
                touches[0]++;
            }
        });

        // Only the image and the button are children. The hole and the radius are not views.
        assertEquals(2, cover.getChildCount());
        FrameLayout.LayoutParams imageParams = (FrameLayout.LayoutParams) cover.getChildAt(0).getLayoutParams();
        assertEquals(10, imageParams.leftMargin);
        assertEquals(200, imageParams.topMargin);
        assertEquals(100, imageParams.width);
        // the button stands 30dp below the lowest of the hole and the images
        int dp30 = (int) (30 * activity.getResources().getDisplayMetrics().density);
        // The image bottom at 260 is the lowest edge, so the button's top margin is 260 plus 30dp
        // in pixels at the test density.
        assertEquals(260 + dp30, ((FrameLayout.LayoutParams) iKnow.getLayoutParams()).topMargin);

        tap(cover);
        assertEquals(1, touches[0]);

        // After reset, the same tap no longer reaches the old listener, so the count stays at 1.
        cover.reset();
        assertEquals(0, cover.getChildCount());
        tap(cover);
        assertEquals(1, touches[0]);
    }
}
