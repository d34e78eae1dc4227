/*
 * Shows a vertical card list whose adapter renders only in-kind and test cards, over a list that
 * starts empty.
 */
package com.obroto.fragment;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.obroto.baseRecycler.base.RViewAdapter;
import com.obroto.bean.HomeMainCardBean;
import com.obroto.dolly.R;
import com.obroto.fragment.homeItems.HomeInKindItem;
import com.obroto.fragment.homeItems.HomeTestItem;

import java.util.ArrayList;
import java.util.List;

public class HappyLifeFragment extends BaseFragment {

    private RecyclerView happyLifeRecyclerView;
    private RViewAdapter<HomeMainCardBean> happyLifeAdapter;

    public static HappyLifeFragment newInstance() {
        return new HappyLifeFragment();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_happy_life;
    }

    @Override
    protected void initView(View view) {
        happyLifeRecyclerView = view.findViewById(R.id.happy_life_recycler_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        happyLifeRecyclerView.setLayoutManager(layoutManager);

        // The list is created here and held only by the adapter; nothing in this class adds cards
        // to it.
        List<HomeMainCardBean> hollyLifeCardModels = new ArrayList<>();
        happyLifeAdapter = new RViewAdapter<>(hollyLifeCardModels);
        // Only these two item styles are registered, so the adapter can render only cards that one
        // of them handles.
        happyLifeAdapter.addItemStyles(new HomeInKindItem(mContext));
        happyLifeAdapter.addItemStyles(new HomeTestItem(mContext));

        happyLifeRecyclerView.setAdapter(happyLifeAdapter);
    }

    @Override
    protected String getUMPageName() {
        // Page name this fragment reports through its base class.
        return "HappyLife";
    }
}
