/*
 * Supplies the fixed layout for home-list rows whose view type is 6; convert binds nothing, so the
 * row shows only what its layout defines.
 */
package com.obroto.fragment.homeRViewItems;

import com.obroto.baseRecycler.holder.RViewHolder;
import com.obroto.baseRecycler.inteface.RViewItem;
import com.obroto.bean.ArticleSimpleBean;
import com.obroto.dolly.R;

public class ItemArticleFirstTitle implements RViewItem<ArticleSimpleBean> {

    @Override
    public boolean isItemView(ArticleSimpleBean item, int position) {
        return item.getViewType() == 6;
    }

    @Override
    public int getItemLayout() {
        return R.layout.v_home_article_first_title;
    }

    @Override
    public void convert(RViewHolder holder, ArticleSimpleBean data, int position) {

    }
}
