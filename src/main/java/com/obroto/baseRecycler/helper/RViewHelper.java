/*
 * Assembles a RecyclerView from the parts an RViewCreate supplies. The constructor asks once for
 * the view, the adapter and the empty view. It then sets the layout manager, an optional
 * decoration and the adapter, in that order. When both an adapter and an empty view exist, an
 * observer shows or hides the empty view on every full data change. Builder only carries the
 * RViewCreate and RefreshListener into that constructor.
 */
package com.obroto.baseRecycler.helper;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.obroto.baseRecycler.base.RViewAdapter;
import com.obroto.baseRecycler.inteface.RViewCreate;
import com.obroto.baseRecycler.inteface.RefreshListener;

/**
 * 列表帮助类：按 RViewCreate 创建的内容组装 RecyclerView。
 */
public class RViewHelper<T> {

    private final RecyclerView recyclerView;
    private final RViewAdapter<T> adapter;
    private final View emptyView;

    private RViewHelper(Builder<T> builder) {
        RViewCreate<T> create = builder.create;
        recyclerView = create.createRecyclerView();
        adapter = create.createRecyclerViewAdapter();
        emptyView = create.createEmptyView();
        // Without a RecyclerView, none of the layout manager, decoration or adapter setup runs.
        if (recyclerView != null) {
            recyclerView.setLayoutManager(create.createLayoutManager());
            RecyclerView.ItemDecoration decoration = create.createItemDecoration();
            if (decoration != null) {
                recyclerView.addItemDecoration(decoration);
            }
            recyclerView.setAdapter(adapter);
        }
        if (adapter != null && emptyView != null) {
            // Only onChanged is overridden, so the empty view reacts to notifyDataSetChanged,
            // which RViewAdapter's updateDatas and addDatas call, but not to ranged notifications.
            // Its visibility is not touched before the first such change.
            adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
                @Override
                public void onChanged() {
                    emptyView.setVisibility(adapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
                }
            });
        }
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    public RViewAdapter<T> getAdapter() {
        return adapter;
    }

    public static class Builder<T> {
        private final RViewCreate<T> create;
        private final RefreshListener listener;

        public Builder(RViewCreate<T> create, RefreshListener listener) {
            this.create = create;
            this.listener = listener;
        }

        public RViewHelper<T> build() {
            return new RViewHelper<>(this);
        }
    }
}
