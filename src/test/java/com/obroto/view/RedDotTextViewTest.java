/*
 * Checks that RedDotTextView draws one circle of the configured colour and radius in its top right
 * corner only while setShowDot is true. A recording Canvas captures the circles the view draws.
 */
package com.obroto.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.obroto.dolly.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RedDotTextViewTest {

    /** The circles drawn onto it: cx, cy, radius, colour. */
    private static class Recorder extends Canvas {
        final List<float[]> circles = new ArrayList<>();

        Recorder() {
            // The backing bitmap matches the 100 by 40 view. Only drawCircle is captured, and all
            // other drawing goes to the bitmap as usual.
            super(Bitmap.createBitmap(100, 40, Bitmap.Config.ARGB_8888));
        }

        @Override
        public void drawCircle(float cx, float cy, float radius, Paint paint) {
            // The colour is stored as a float. Color.RED, -65536, is a power of two negated, so it
            // converts back to the same int exactly.
            circles.add(new float[]{cx, cy, radius, paint.getColor()});
        }
    }

    private static Recorder draw(View view) {
        Recorder canvas = new Recorder();
        view.draw(canvas);
        return canvas;
    }

    @Test
    public void theDotInItsColourSitsInTheTopRightCornerOnlyWhileShown() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The radius is given in px, so it is 4 whatever the test density is.
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.dotColor, "#FF0000")
                .addAttribute(R.attr.dotRadius, "4px")
                .build();
        RedDotTextView view = new RedDotTextView(activity, attrs);
        view.setText("我的订单");
        view.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(40, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 100, 40);
        // Before setShowDot is called, no circle is drawn.
        assertTrue(draw(view).circles.isEmpty());

        // as UserCenterFragment shows it for a count of orders above 0
        view.setShowDot(true);
        List<float[]> circles = draw(view).circles;
        assertEquals(1, circles.size());
        // The centre x of 96 is the width 100 minus the radius 4, and the centre y of 4 equals the
        // radius, so the dot touches the top and right edges.
        assertEquals(96f, circles.get(0)[0], 0.01f);
        assertEquals(4f, circles.get(0)[1], 0.01f);
        assertEquals(4f, circles.get(0)[2], 0.01f);
        assertEquals(Color.RED, (int) circles.get(0)[3]);

        view.setShowDot(false);
        assertTrue(draw(view).circles.isEmpty());
    }
}
