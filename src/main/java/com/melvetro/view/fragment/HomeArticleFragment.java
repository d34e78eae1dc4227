/*
 * Shows a vertical list of article rows, each with an image and a title, built from the
 * ArticleSimpleBean list passed in the fragment arguments. onCreateView inflates the layout once,
 * reads the list stored under "dataArrayList" and passes it to initRecyclerView. initRecyclerView
 * attaches a LinearLayoutManager and the inner ArticleAdapter. The adapter binds each bean's
 * imgUrl through Glide and its title into an ArticleSimpleViewHolder.
 */
package com.melvetro.view.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvetro.bean.ArticleSimpleBean;
import com.obroto.dolly.R;
import com.bumptech.glide.Glide;

import java.util.ArrayList;

public class HomeArticleFragment extends Fragment {

    private View layout;
    private Context context;
    private RecyclerView HomeArticleList;

    private ArrayList dataList;//列表数据

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // The inflated view is cached in layout, so a later call returns the same tree without
        // re-reading the arguments or building a second adapter.
        if (layout == null) {
            layout = inflater.inflate(R.layout.v_home_article_list, null);
            context = getActivity();
            Bundle bundle = getArguments();
            // With no arguments, dataList stays null and the adapter reports zero rows instead of
            // failing.
            if (bundle != null) {
                dataList = bundle.getParcelableArrayList("dataArrayList");
            }
            initRecyclerView(layout);
        }
        return layout;
    }

    private void initRecyclerView(View view) {

        HomeArticleList = view.findViewById(R.id.list_article_1);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        HomeArticleList.setLayoutManager(layoutManager);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        // The adapter holds the same list object, so rows show whatever that list contains at the
        // moment they are bound.
        HomeArticleList.setAdapter(new ArticleAdapter(dataList));

        HomeArticleList.setItemAnimator(new DefaultItemAnimator());
    }

    public class ArticleAdapter extends RecyclerView.Adapter {

        private ArrayList<ArticleSimpleBean> dataList;

        public ArticleAdapter(ArrayList dataList) {
            this.dataList = dataList;
            notifyDataSetChanged();
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.v_home_article_simple, parent, false);
            return new ArticleSimpleViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

            // Skips positions outside the list. For example, position 5 in a five-item list binds
            // nothing.
            if (position < dataList.size() && position >= 0) {
                ArticleSimpleBean bean = dataList.get(position);
                ArticleSimpleViewHolder viewHolder = (ArticleSimpleViewHolder) holder;
                if (bean.imgUrl != null) {
                    Glide.with(context).load(bean.imgUrl).into(viewHolder.icon);
                } else {
                    Glide.with(context).load((String) null).into(viewHolder.icon);
                }
                viewHolder.title.setText(bean.title);
            }
        }

        @Override
        public int getItemCount() {
            return dataList == null ? 0 : dataList.size();
        }

        class ArticleSimpleViewHolder extends RecyclerView.ViewHolder {
            ImageView icon;
            TextView title;
            TextView content;

            public ArticleSimpleViewHolder(View view) {
                super(view);
                icon = (ImageView) view.findViewById(R.id.article_icon);
                title = (TextView) view.findViewById(R.id.article_title);
                content = (TextView) view.findViewById(R.id.article_content);
            }
        }
    }
}
