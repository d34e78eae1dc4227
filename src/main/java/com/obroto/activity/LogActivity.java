/*
 * Lists the lines that LogFileManager reads back from its log file, one line per row, and copies a
 * line when it is tapped. The adapter has a single item style that matches every line, and the tap
 * handler copies whatever text that row currently holds.
 */
package com.obroto.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.obroto.baseRecycler.base.BaseRViewItem;
import com.obroto.baseRecycler.base.RViewAdapter;
import com.obroto.baseRecycler.holder.RViewHolder;
import com.obroto.dolly.R;
import com.obroto.log.core.LogFileManager;
import com.obroto.utils.CopyUtil;

import java.util.ArrayList;
import java.util.List;

public class LogActivity extends BaseActivity {

    public static void start(Context context) {
        Intent intent = new Intent(context, LogActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_log);

        RecyclerView recyclerView = findViewById(R.id.rv_log_list_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        ArrayList<String> logs = new ArrayList<>();
        // A null result from the file read is treated as no logs, which gives an empty list
        // instead of failing in addAll.
        List<String> logFromFile = LogFileManager.getInstance().readLogFromFile();
        if (logFromFile != null) {
            logs.addAll(logFromFile);
        }

        RViewAdapter<String> logAdapter = new RViewAdapter<>(logs);
        logAdapter.addItemStyles(new BaseRViewItem<String>() {
            @Override
            public int getItemLayout() {
                return R.layout.layout_log_text;
            }

            @Override
            public boolean isItemView(String item, int position) {
                return true;
            }

            @Override
            public void convert(RViewHolder holder, String item, int position) {
                TextView tvLogText = (TextView) holder.getView(R.id.tv_log_text);
                tvLogText.setText(item);
                // The tag holds the current line so the click handler copies the right text after
                // the row view is recycled for another item.
                tvLogText.setTag(item);
                // Tapping a line copies it
                tvLogText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // String.valueOf turns a null tag into the text "null" instead of
                        // throwing.
                        CopyUtil.copy(String.valueOf(v.getTag()));
                    }
                });
            }
        });
        recyclerView.setAdapter(logAdapter);
    }
}
