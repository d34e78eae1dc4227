/*
 * Sets up the story square page as a vertical RecyclerView. Its RViewAdapter wraps a
 * HomeMainCardBean list that starts empty, with two item styles registered. The two overrides
 * return the layout id and the page name that this fragment provides.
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

/**
 * 故事广场页面
 */
public class StorySquareFragment extends BaseFragment {

    /**
     * Holds the list created in initView.
     */
    private RViewAdapter<HomeMainCardBean> storySquareAdapter;

    private RecyclerView storySquareRecyclerView;

    public static StorySquareFragment newInstance() {

        return new StorySquareFragment();
    }

    @Override
    protected void initView(View view) {
        storySquareRecyclerView = view.findViewById(R.id.story_square_recycler_view);
        // LinearLayoutManager's default orientation is vertical, so cards stack top to bottom.
        storySquareRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        List<HomeMainCardBean> homeModeCenterList = new ArrayList<>();
        // The list starts empty, so no rows show until items are added to it.
        storySquareAdapter = new RViewAdapter<>(homeModeCenterList);
        // Both item styles are added before the adapter is set on the RecyclerView.
        storySquareAdapter.addItemStyles(new HomeInKindItem(mContext));
        storySquareAdapter.addItemStyles(new HomeTestItem(mContext));
        storySquareRecyclerView.setAdapter(storySquareAdapter);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_story_square;
    }

    @Override
    protected String getUMPageName() {
        return "StorySquare";
    }
}
