/*
 * Base list item that returns no item view by default; subclasses implement the rest of RViewItem.
 */
package com.obroto.baseRecycler.base;

import android.view.View;

import com.obroto.baseRecycler.inteface.RViewItem;

/**
 * 自定义列表
 *
 * @param <T>
 */
public abstract class BaseRViewItem<T> implements RViewItem<T> {


    @Override
    public View getItemView() {
        return null;
    }

}
