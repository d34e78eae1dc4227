package com.obroto.baseRecycler.inteface;

import android.view.View;

import com.obroto.baseRecycler.holder.RViewHolder;

/**
 * One item type: isItemView picks the beans it handles, getItemLayout supplies their layout,
 * convert binds them.
 */
public interface RViewItem<T> {

    /**
     * 告诉 Adapter 当前 Bean 的 View 类型是哪一个
     */
    int getItemLayout();

    /**
     * 处理 ViewHolder,跟 position , view 等相关的绑定逻辑
     */
    void convert(RViewHolder holder, T t, int position);

    /**
     * 必须要去处理的 方法
     *
     * @return
     */
    boolean isItemView(T t, int position);

    /**
     * The item's view built in code; used when getItemLayout() returns 0.
     */
    default View getItemView() {
        return null;
    }

}
