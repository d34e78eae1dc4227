/*
 * Shows a vertical list of five placeholder rows, all drawn from one row layout. Every row binds
 * to an empty string, and the row views are left exactly as the layout inflates them.
 */
package com.obroto.activity;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.obroto.baseRecycler.base.RViewAdapter;
import com.obroto.baseRecycler.holder.RViewHolder;
import com.obroto.baseRecycler.inteface.RViewItem;
import com.obroto.dolly.R;

import java.util.ArrayList;

public class HearingActivity extends BaseActivity {

    private ArrayList<String> hearingModels;
    private RViewAdapter<String> hearingAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hearing);

        RecyclerView recyclerView = findViewById(R.id.rv_hearing_list_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);

        // Placeholder rows
        hearingModels = new ArrayList<>();
        // The list only supplies a row count; the strings are never read, because convert is
        // empty.
        hearingModels.add("");
        hearingModels.add("");
        hearingModels.add("");
        hearingModels.add("");
        hearingModels.add("");
        // The adapter gets a single item style, so every row uses it.
        hearingAdapter = new RViewAdapter<>(hearingModels);
        hearingAdapter.addItemStyles(new RViewItem<String>() {
            @Override
            public int getItemLayout() {
                return R.layout.item_hearing_list_view;
            }

            @Override
            public View getItemView() {
                return null;
            }

            @Override
            public boolean isItemView(String item, int position) {
                return true;
            }

            @Override
            public void convert(RViewHolder holder, String item, int position) {

            }
        });
        recyclerView.setAdapter(hearingAdapter);
    }
}
