/*
 * Adapter for the debug log list. Each item is one line in a TextView made in code, with 8dp
 * padding at the sides, 4dp above and below, and 12sp text.
 */
package com.hy.debug.fragment.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.hy.fragment.QSimpleAdapter;

import java.util.List;

/**
 * Lines of the debug log (DebugInfoActivity), one TextView each.
 */
public class DePluginAdapter extends QSimpleAdapter<String> {

    public DePluginAdapter(Context context, List<String> objects) {
        super(context, objects);
    }

    /**
     * The cast in bindView holds because newView always returns a TextView.
     */
    @Override
    protected void bindView(View view, Context context, String item, int position) {
        ((TextView) view).setText(item);
    }

    @Override
    protected View newView(Context context, ViewGroup parent) {
        TextView textView = new TextView(context);
        int pad = (int) (8 * context.getResources().getDisplayMetrics().density);
        textView.setPadding(pad, pad / 2, pad, pad / 2);
        textView.setTextSize(12);
        return textView;
    }
}
