/*
 * Base list adapter over a List held in mObjects. Count, items and ids all read that list, and
 * every row reports view type 0. Subclasses supply the row views.
 */
package com.hy.fragment;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A list adapter over a list of items.
 */
public abstract class QArrayAdapter<T> extends BaseAdapter {
    protected Context mContext;
    protected List<T> mObjects;

    public QArrayAdapter(Context context, List<T> objects) {
        mContext = context;
        // The given list is kept, not copied, so later changes to it show in the adapter; null
        // becomes an empty list.
        mObjects = objects == null ? new ArrayList<T>() : objects;
    }

    /**
     * @param ishasNull whether null entries of the array are kept
     */
    public QArrayAdapter(Context context, T[] objectsarr, boolean ishasNull) {
        this(context, new ArrayList<T>());
        if (objectsarr != null) {
            for (T t : objectsarr) {
                // Nulls are dropped unless ishasNull is set: {a, null, b} gives 2 items, or 3 with
                // ishasNull.
                if (t != null || ishasNull) {
                    mObjects.add(t);
                }
            }
        }
    }

    public QArrayAdapter(Context context, T[] objectsarr) {
        this(context, objectsarr, false);
    }

    public QArrayAdapter(Context context) {
        this(context, new ArrayList<T>());
    }

    @Override
    public int getCount() {
        return mObjects.size();
    }

    @Override
    public T getItem(int position) {
        return mObjects.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so an item's id changes when it moves.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        return 0;
    }
}
