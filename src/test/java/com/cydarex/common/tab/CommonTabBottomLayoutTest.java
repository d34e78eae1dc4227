/*
 * Builds a bottom tab bar under a fragment container in a plain FragmentActivity and wires the
 * bar's selection listener to the container. It then checks tab names, text colours, the bottom
 * divider and fragment switching. The listener maps the selected tab info to its index in tabs and
 * asks the container to show that fragment. The main looper is idled after each step so posted
 * fragment transactions run before anything is asserted.
 */
package com.cydarex.common.tab;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.cydarex.common.tab.bottom.CommonTabBottomInfo;
import com.cydarex.common.tab.bottom.CommonTabBottomLayout;
import com.obroto.dolly.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CommonTabBottomLayoutTest {

    public static class HomeTab extends Fragment {
    }

    public static class MineTab extends Fragment {
    }

    private static CommonTabBottomInfo<Integer> tab(String name, Class<? extends Fragment> fragment) {
        // One bitmap serves as both icons. The first colour is the one an unselected tab shows and
        // the second the selected one, as the asserts below check.
        Bitmap icon = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        CommonTabBottomInfo<Integer> info = new CommonTabBottomInfo<>(name, icon, icon,
                Color.parseColor("#999999"), Color.parseColor("#00AAFF"));
        info.fragment = fragment;
        return info;
    }

    /**
     * Returns the only fragment that isn't hidden, or null if all are hidden, and fails the test
     * if two are shown at once.
     */
    private static Fragment shown(FragmentManager fm) {
        Fragment visible = null;
        for (Fragment f : fm.getFragments()) {
            if (!f.isHidden()) {
                assertEquals("one fragment shown at a time", null, visible);
                visible = f;
            }
        }
        return visible;
    }

    @Test
    public void tabsShowTheirNamesAndAClickSwitchesTheFragment() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        final CommonFragmentTabView fragmentTabView = new CommonFragmentTabView(activity);
        // The fragment container needs an id so the FragmentManager can place fragments into it.
        fragmentTabView.setId(View.generateViewId());
        CommonTabBottomLayout tabBottomLayout = new CommonTabBottomLayout(activity);
        // Height 0 with weight 1 lets the container fill whatever the 150 px bar leaves.
        root.addView(fragmentTabView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        root.addView(tabBottomLayout, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 150));
        activity.setContentView(root);

        // wired as HomeActivity wires the bottom bar and the fragment container
        final List<CommonTabBottomInfo<?>> tabs = new ArrayList<>();
        tabs.add(tab("首页", HomeTab.class));
        tabs.add(tab("我的", MineTab.class));
        tabBottomLayout.setTabHeight(150);
        tabBottomLayout.setBottomLineHeight(1f);
        tabBottomLayout.inflateInfo(tabs);
        tabBottomLayout.defaultSelected(tabs.get(0));
        // indexOf finds next only if the bar passes back the same info objects that are in tabs;
        // otherwise it yields -1.
        tabBottomLayout.addTabSelectedChangeListener((index, prev, next) ->
                fragmentTabView.setCurrentItem(tabs.indexOf(next)));
        fragmentTabView.setAdapter(new CommonTabViewAdapter(activity.getSupportFragmentManager(), tabs));
        fragmentTabView.setCurrentItem(0);
        // Runs pending main-looper work, including the first fragment transaction, before any view
        // or fragment is read.
        shadowOf(Looper.getMainLooper()).idle();

        TextView home = tabBottomLayout.findTab(tabs.get(0)).findViewById(R.id.tv_name);
        TextView mine = tabBottomLayout.findTab(tabs.get(1)).findViewById(R.id.tv_name);
        assertEquals("首页", home.getText().toString());
        assertEquals("我的", mine.getText().toString());
        assertEquals(Color.parseColor("#00AAFF"), home.getCurrentTextColor());
        assertEquals(Color.parseColor("#999999"), mine.getCurrentTextColor());
        assertTrue(tabBottomLayout.findViewWithTag("TAG_TAB_BOTTOM_LINE") != null);
        FragmentManager fm = activity.getSupportFragmentManager();
        Fragment first = shown(fm);
        assertTrue(first instanceof HomeTab);

        tabBottomLayout.findTab(tabs.get(1)).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shown(fm) instanceof MineTab);
        // The switch hides the previous fragment rather than removing it.
        assertTrue(first.isHidden());
        assertEquals(Color.parseColor("#999999"), home.getCurrentTextColor());
        assertEquals(Color.parseColor("#00AAFF"), mine.getCurrentTextColor());

        // back to the first tab: the same fragment comes back, none is created again
        tabBottomLayout.findTab(tabs.get(0)).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(first, shown(fm));
        assertEquals(2, fm.getFragments().size());
        assertFalse(first.isHidden());
    }
}
