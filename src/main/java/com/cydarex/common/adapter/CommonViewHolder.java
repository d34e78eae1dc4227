/*
 * Holder that looks up child views by id inside the row view and caches each result, so repeated
 * getView calls skip findViewById.
 */
package com.cydarex.common.adapter;

import android.util.SparseArray;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class CommonViewHolder extends RecyclerView.ViewHolder {
    private SparseArray<View> mViews;
    private View mCurrentView;

    public CommonViewHolder(View itemView) {
        super(itemView);
        this.mCurrentView = itemView;
        this.mViews = new SparseArray<>();
    }

    public <T extends View> T getView(int resourceId) {
        View view = mViews.get(resourceId);
        if (view == null) {
            view = mCurrentView.findViewById(resourceId);
            mViews.put(resourceId, view);
        }
        // The cast is unchecked, so asking for the wrong view type fails with ClassCastException
        // where the caller assigns the result.
        return (T) view;
    }

    public View getmCurrentView() {
        return mCurrentView;
    }
}
