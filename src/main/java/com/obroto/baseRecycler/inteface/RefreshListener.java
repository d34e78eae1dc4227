/*
 * Callbacks for pull-down refresh and pull-up load-more requests.
 */
package com.obroto.baseRecycler.inteface;

public interface RefreshListener {

    /**
     * 下拉刷新
     */
    void onRefresh();

    /**
     * 上拉加载更多
     */
    void onLoadMore();

}
