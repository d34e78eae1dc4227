/*
 * Abstract list screen that hands itself to RViewHelper as both the RViewCreate configuration
 * source and the RefreshListener. It builds the helper right after a layout is set. Subclasses
 * override the create methods to change the layout manager, divider, empty view, refresh helper or
 * first page number. The defaults give a vertical linear list with dividers, no empty view, no
 * refresh helper, paging from 0, and empty refresh and load-more callbacks.
 */
package com.obroto.baseRecycler.base;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.obroto.baseRecycler.helper.RViewHelper;
import com.obroto.baseRecycler.helper.RefreshHelper;
import com.obroto.baseRecycler.inteface.RViewCreate;
import com.obroto.baseRecycler.inteface.RefreshListener;

/**
 * 基础列表页面
 *
 * @param <T>
 */
public abstract class BaseRViewActivity<T> extends FragmentActivity implements RViewCreate<T>, RefreshListener {

    public RViewHelper<T> helper;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // The helper is created only in this int overload, so it stays null until a subclass calls
        // setContentView with a layout ID.
        helper = new RViewHelper.Builder<>(this, this)
                .build();
    }

    /**
     * 默认上拉加载
     */
    @Override
    public void onLoadMore() {

    }

    /**
     * 默认下拉刷新
     */
    @Override
    public void onRefresh() {

    }

    // 以下方法可以根据具体的业务重写 //////////////////////////////////

    @Override
    public RecyclerView.LayoutManager createLayoutManager() {
        return new LinearLayoutManager(this);
    }

    @Override
    public RecyclerView.ItemDecoration createItemDecoration() {
        return new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
    }

    @Nullable
    @Override
    public View createEmptyView() {
        return null;
    }

    @Nullable
    @Override
    public RefreshHelper createRefreshHelper() {
        return null;
    }

    @Override
    public int startPageNumber() {
        // 分页起始值
        return 0;
    }
}
