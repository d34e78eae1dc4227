/*
 * Wraps one inflated item view of a RecyclerView and caches the children it finds by id, so later
 * binds of the same holder skip searching the view tree.
 */
package com.obroto.baseRecycler.holder;

import android.content.Context;
import androidx.recyclerview.widget.RecyclerView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class RViewHolder extends RecyclerView.ViewHolder {


    private View mCurrentView;
    private SparseArray<View> mViews;

    public RViewHolder(View itemView) {
        super(itemView);
        mCurrentView = itemView;
        mViews = new SparseArray<>();
    }

    /**
     * attachToRoot is false so the parent's layout params apply while RecyclerView attaches the
     * view itself.
     */
    public static RViewHolder createViewHolder(Context context, ViewGroup parent, int layoutId) {
        View itemView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        return new RViewHolder(itemView);
    }

    /**
     * 通过id获取控件
     *
     * @param viewId
     * @param <T>
     * @return
     */
    public <T extends View> T getView(int viewId) {
        View view = mViews.get(viewId);
        // An id with no match is stored as null, so it is searched again on each call.
        if (view == null) {
            view = mCurrentView.findViewById(viewId);
            mViews.put(viewId, view);
        }
        // Unchecked cast: a wrong T fails with ClassCastException at the caller.
        return (T) view;
    }

    public View getmCurrentView() {
        return mCurrentView;
    }
}
