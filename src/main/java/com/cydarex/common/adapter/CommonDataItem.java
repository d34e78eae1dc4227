/*
 * Base for one adapter row: holds its data, binds it in onBindData, and may override the ready
 * view, layout id or grid span, where a span of 0 means a full row.
 */
package com.cydarex.common.adapter;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public abstract class CommonDataItem<DATA, VH extends androidx.recyclerview.widget.RecyclerView.ViewHolder> {
    public DATA data;
    private CommonAdapter adapter;

    public CommonDataItem(DATA data) {
        this.data = data;
    }

    public void setAdapter(CommonAdapter adapter) {
        this.adapter = adapter;
    }


    public void refreshItem() {
        // Both this and removeItem need setAdapter called first, since they go through the stored
        // adapter.
        adapter.refreshItem((CommonDataItem<?, RecyclerView.ViewHolder>) (CommonDataItem) this);
    }

    public void removeItem() {
        adapter.removeItem((CommonDataItem<?, RecyclerView.ViewHolder>) (CommonDataItem) this);
    }

    public abstract void onBindData(CommonViewHolder holder, int position);

    public int getItemLayoutRes() {
        return -1;
    }

    public View getItemView() {
        return null;
    }

    public int getSpanSize() {
        return 0;
    }
}
