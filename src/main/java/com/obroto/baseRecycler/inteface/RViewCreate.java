package com.obroto.baseRecycler.inteface;

import androidx.recyclerview.widget.RecyclerView;
import android.view.View;

import com.obroto.baseRecycler.base.RViewAdapter;
import com.obroto.baseRecycler.helper.RefreshHelper;

/**
 * 思想：抽象工厂,创建一系列的内容
 */
public interface RViewCreate<T> {

    /**
     * 子类创建一个 RecyclerView
     */
    RecyclerView createRecyclerView();

    /**
     * 创建属于自己的item装饰
     *
     * @return
     */
    RecyclerView.ItemDecoration createItemDecoration();

    /**
     * 创建属于自己的布局管理器
     *
     * @return
     */
    RecyclerView.LayoutManager createLayoutManager();

    /**
     * 创建属于自己的RecyclerView 的Adapter
     *
     * @return
     */
    RViewAdapter<T> createRecyclerViewAdapter();

    /**
     * 创建一个数据为空的 View
     *
     * @return
     */
    View createEmptyView();

    /**
     * 分页加载的起始页
     *
     * @return
     */
    int startPageNumber();

    /**
     * 刷新帮助类
     * @return
     */
    RefreshHelper createRefreshHelper();
}
