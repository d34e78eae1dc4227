/*
 * Tests RViewAdapter with two row styles: one inflates a framework text layout for String items,
 * and one builds a TextView in code for Integer items. It checks that rows pick their style
 * through isItemView, that the adapter shows the caller's own list including later changes after a
 * notify, and that row clicks reach the listener with the item and its position. It also checks
 * that a null list shows nothing until updateDatas and addDatas supply rows. shownTexts measures
 * and lays the list out by hand, which makes RecyclerView create and bind its rows under
 * Robolectric.
 */
package com.obroto.baseRecycler.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.obroto.baseRecycler.holder.RViewHolder;
import com.obroto.baseRecycler.inteface.ItemListener;
import com.obroto.baseRecycler.inteface.RViewItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RViewAdapterTest {

    /**
     * Assigned in setUp; numberStyle reads it when a row is created, which happens later.
     */
    private Activity activity;
    private RecyclerView recyclerView;

    /** Text rows from a layout resource. */
    private final RViewItem<Object> textStyle = new RViewItem<Object>() {
        @Override
        public int getItemLayout() {
            return android.R.layout.simple_list_item_1;
        }

        @Override
        public void convert(RViewHolder holder, Object o, int position) {
            // Looks the text view up by id inside the inflated row.
            TextView text = holder.getView(android.R.id.text1);
            text.setText((String) o);
        }

        @Override
        public boolean isItemView(Object o, int position) {
            return o instanceof String;
        }
    };

    /** Number rows built in code (layout 0). */
    private final RViewItem<Object> numberStyle = new BaseRViewItem<Object>() {
        @Override
        public int getItemLayout() {
            return 0;
        }

        // Each call returns a new TextView, so every row holder gets its own view.
        @Override
        public View getItemView() {
            return new TextView(activity);
        }

        // The row root is the TextView itself, read through getmCurrentView rather than by id.
        @Override
        public void convert(RViewHolder holder, Object o, int position) {
            ((TextView) holder.getmCurrentView()).setText("#" + o);
        }

        @Override
        public boolean isItemView(Object o, int position) {
            return o instanceof Integer;
        }
    };

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        recyclerView = new RecyclerView(activity);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        activity.setContentView(recyclerView);
    }

    /**
     * Lays out at 480 by 2000 so that every row fits and is bound; each row's text is read from
     * the root when it is a TextView, otherwise from android.R.id.text1.
     */
    private List<String> shownTexts() {
        recyclerView.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        recyclerView.layout(0, 0, 480, 2000);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < recyclerView.getChildCount(); i++) {
            View child = recyclerView.getChildAt(i);
            TextView text = child instanceof TextView ? (TextView) child : (TextView) child.findViewById(android.R.id.text1);
            texts.add(text.getText().toString());
        }
        return texts;
    }

    @Test
    public void fillsRowsOfEachStyleAndReportsClicks() {
        // Strings map to textStyle and Integers to numberStyle, so the rows alternate styles.
        List<Object> data = new ArrayList<Object>(Arrays.asList("A", 1, "B", 2));
        RViewAdapter<Object> adapter = new RViewAdapter<>(data);
        adapter.addItemStyles(textStyle);
        adapter.addItemStyles(numberStyle);
        final List<Object> clicked = new ArrayList<>();
        adapter.setItemListener(new ItemListener<Object>() {
            @Override
            public void onItemClick(View v, Object o, int position) {
                clicked.add(o);
                clicked.add(position);
            }
        });
        recyclerView.setAdapter(adapter);

        assertEquals(Arrays.asList("A", "#1", "B", "#2"), shownTexts());
        // Position 3 holds 2, an Integer, so its view type resolves back to numberStyle.
        assertSame(numberStyle, adapter.getItemView(adapter.getItemViewType(3)));

        // the adapter holds the caller's list: a change to it shows after a notify
        data.add("C");
        adapter.notifyDataSetChanged();
        assertEquals(Arrays.asList("A", "#1", "B", "#2", "C"), shownTexts());

        // Child 2 is the row for "B", so the listener records "B" and position 2.
        recyclerView.getChildAt(2).performClick();
        assertEquals(Arrays.<Object>asList("B", 2), clicked);
    }

    @Test
    public void startsWithoutAListAndTakesOneLater() {
        // A null list counts as empty: the adapter shows no rows and does not fail.
        RViewAdapter<Object> adapter = new RViewAdapter<>(null);
        adapter.addItemStyles(textStyle);
        recyclerView.setAdapter(adapter);
        assertEquals(0, shownTexts().size());

        List<Object> channels = new ArrayList<Object>(Arrays.asList("wx", "qq"));
        // updateDatas keeps the given list itself, as the assertSame below shows, and addDatas
        // then appends to that same list.
        adapter.updateDatas(channels);
        adapter.addDatas(Arrays.<Object>asList("weibo"));
        assertEquals(Arrays.asList("wx", "qq", "weibo"), shownTexts());
        assertSame(channels, adapter.getDatas());
    }
}
