/*
 * Abstract list fragment that, like the activity base, passes itself to RViewHelper as
 * configuration source and refresh listener. It builds the helper in onCreateView. Its defaults
 * are a linear layout, no item spacing, no empty view and paging from 0. The refresh callbacks and
 * createRefreshHelper are left for subclasses to implement.
 */
package com.obroto.baseRecycler.base;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.obroto.baseRecycler.decoration.NoneDecoration;
import com.obroto.baseRecycler.helper.RViewHelper;
import com.obroto.baseRecycler.inteface.RViewCreate;
import com.obroto.baseRecycler.inteface.RefreshListener;

/**
 * 基础列表类
 *
 * @param <T>
 */
public abstract class BaseRViewFragment<T> extends Fragment implements RViewCreate<T>, RefreshListener {

    public RViewHelper<T> helper;
    public Context mContext;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mContext = getContext();
        helper = new RViewHelper.Builder<>(this, this)
                .build();
        // The Fragment default returns a view only when a layout was given to the Fragment
        // constructor, otherwise null, so subclasses that need a view must supply it themselves.
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    // 以下方法可以根据具体的业务重写 //////////////////////////////////

    @Override
    public RecyclerView.LayoutManager createLayoutManager() {
        return new LinearLayoutManager(mContext);
    }

    @Override
    public RecyclerView.ItemDecoration createItemDecoration() {
        return new NoneDecoration();
    }

    @Nullable
    @Override
    public View createEmptyView() {
        return null;
    }

    @Override
    public int startPageNumber() {
        // 分页起始值
        return 0;
    }
}
