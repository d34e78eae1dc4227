/*
 * Checks that IndicatorView takes its page count and current page from the ViewPager it is bound
 * to, follows page changes, and stops following a pager once it is bound to another.
 */
package com.obroto.view;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class IndicatorViewTest {

    /**
     * The smallest adapter a ViewPager accepts. Each page is an empty View added to the container,
     * and destroyItem removes it again.
     */
    private static PagerAdapter pages(final int count) {
        return new PagerAdapter() {
            @Override
            public int getCount() {
                return count;
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                return view == object;
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                View page = new View(container.getContext());
                container.addView(page);
                return page;
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                container.removeView((View) object);
            }
        };
    }

    @Test
    public void theIndicatorFollowsThePagerItWasLastBoundTo() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        IndicatorView indicator = new IndicatorView(activity);
        ViewPager first = new ViewPager(activity);
        first.setAdapter(pages(3));
        indicator.bindViewPager(first);
        // count and current are private fields read by reflection, so renaming them breaks this
        // test only at run time.
        assertEquals(3, (int) ReflectionHelpers.getField(indicator, "count"));

        first.setCurrentItem(2);
        // setCurrentItem reaches the indicator at once, with no looper idle needed.
        assertEquals(2, (int) ReflectionHelpers.getField(indicator, "current"));

        // bound again to another pager: the old one no longer moves it
        ViewPager second = new ViewPager(activity);
        second.setAdapter(pages(5));
        // The second pager is moved to page 4 before it is bound, so binding must read the pager's
        // current item, not only wait for later changes.
        second.setCurrentItem(4);
        indicator.bindViewPager(second);
        assertEquals(5, (int) ReflectionHelpers.getField(indicator, "count"));
        assertEquals(4, (int) ReflectionHelpers.getField(indicator, "current"));
        first.setCurrentItem(0);
        // Moving the first pager afterwards leaves current at 4, so only the latest pager drives
        // the indicator.
        assertEquals(4, (int) ReflectionHelpers.getField(indicator, "current"));
    }
}
