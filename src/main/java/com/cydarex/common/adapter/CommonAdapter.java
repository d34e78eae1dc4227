/*
 * RecyclerView adapter whose rows are CommonDataItem objects that bind themselves into a shared
 * CommonViewHolder. View types are found lazily: getItemViewType uses the hash of each item's
 * class as its type and registers the first item of that class. onCreateViewHolder later asks that
 * registered item for a ready view or a layout to inflate. Items of one class therefore share a
 * type and reuse each other's holders.
 */
package com.cydarex.common.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public class CommonAdapter extends RecyclerView.Adapter<CommonViewHolder> {
    private Context mContext;

    /**
     * onCreateViewHolder reads this map, which is filled in time because RecyclerView asks for a
     * position's type before creating a holder for it.
     */
    private SparseArray<CommonDataItem<?, CommonViewHolder>> mTypeArrays = new SparseArray<>();
    private final LayoutInflater mInflater;
    private List<CommonDataItem<?, CommonViewHolder>> mDatas = new ArrayList<>();

    public CommonAdapter(Context context) {
        this.mContext = context;
        mInflater = LayoutInflater.from(this.mContext);
    }

    @NonNull
    @Override
    public CommonViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        //type作为key注册
        CommonDataItem<?, CommonViewHolder> dataItem = mTypeArrays.get(viewType);
        View itemView = dataItem.getItemView();
        if (itemView == null) {
            int layoutId = dataItem.getItemLayoutRes();
            itemView = mInflater.inflate(layoutId, parent, false);
        }
        return new CommonViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull CommonViewHolder holder, int position) {
        CommonDataItem<?, CommonViewHolder> dataItem = mDatas.get(position);
        dataItem.onBindData(holder, position);
    }

    @Override
    public int getItemCount() {
        return mDatas.size();
    }

    @Override
    public int getItemViewType(int position) {
        CommonDataItem<?, CommonViewHolder> dataItem = mDatas.get(position);
        int type = dataItem.getClass().hashCode();
        if (mTypeArrays.indexOfKey(type) < 0) {//没有注册过，则注册
            mTypeArrays.put(type, dataItem);
        }
        return type;
    }


    public void addItem(int position, CommonDataItem<?, CommonViewHolder> dataItem, boolean isRefresh) {
        // A position of 0 or less appends rather than inserting at the front. With three items,
        // addItem(x) lands at index 3 and notifies 3, while position 1 inserts at index 1. A
        // position past the size throws IndexOutOfBoundsException.
        if (position > 0) {
            mDatas.add(position, dataItem);
        } else {
            mDatas.add(dataItem);
        }
        if (position <= 0) {
            position = mDatas.size() - 1;
        }
        // With isRefresh false nothing is notified, so the caller has to notify the adapter
        // itself.
        if (isRefresh)
            notifyItemInserted(position);
    }

    public void addItem(CommonDataItem<?, CommonViewHolder> dataItem) {
        addItem(-1, dataItem, true);
    }

    public CommonDataItem<?, CommonViewHolder> removeItem(int position) {
        CommonDataItem<?, CommonViewHolder> removeItem = null;
        // Out-of-range positions, including -1 from indexOf in the item-based overload, return
        // null without notifying.
        if (position >= 0 && position < mDatas.size()) {
            removeItem = mDatas.remove(position);
            notifyItemRemoved(position);
        }
        return removeItem;
    }

    public void removeItem(CommonDataItem<?, RecyclerView.ViewHolder> dataItem) {
        int position = mDatas.indexOf(dataItem);
        removeItem(position);
    }

    public void refreshItem(CommonDataItem<?, RecyclerView.ViewHolder> dataItem) {
        int position = mDatas.indexOf(dataItem);
        if (position >= 0 && position < mDatas.size()) {
            notifyItemChanged(position);
        }
    }

    //网格布局时，按数据项配置跨度，未指定时占满一行
    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            GridLayoutManager gridLayoutManager = (GridLayoutManager) layoutManager;
            // Read once at attach time. Each item's span of 0 or less becomes a full row, e.g.
            // with 3 spans a 0 gives 3 and a 1 gives 1.
            int spanCount = gridLayoutManager.getSpanCount();
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    if (position < mDatas.size()) {
                        int spanSize = mDatas.get(position).getSpanSize();
                        return spanSize <= 0 ? spanCount : spanSize;
                    }
                    return spanCount;
                }
            });
        }
    }
}
