/*
 * Binds an article row (view type 9) with a thumbnail, title and summary taken from the
 * ArticleSimpleBean, and opens the article's ClickBean when tapped. Glide loads imgUrl and shows a
 * square placeholder until the image arrives. Any exception during binding is caught and logged
 * under "simpleArticleViewHolder", and the row stays as far as binding got.
 */
package com.obroto.fragment.homeRViewItems;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obroto.aop.SingleClick;
import com.obroto.baseRecycler.holder.RViewHolder;
import com.obroto.baseRecycler.inteface.RViewItem;
import com.obroto.bean.ArticleSimpleBean;
import com.obroto.dolly.R;
import com.obroto.log.DLog;
import com.obroto.log.EventManager;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.hy.contacts.HyUtils;

public class ItemSimpleArticle implements RViewItem<ArticleSimpleBean> {

    private Context context;
    private String contextName;
    private RequestOptions options;

    public ItemSimpleArticle(Context context, String contextName) {
        this.context = context;
        this.contextName = contextName;
        // Built once and shared by every bind, so all rows use the same placeholder.
        options = new RequestOptions().placeholder(R.drawable.default_square);
    }

    @Override
    public boolean isItemView(ArticleSimpleBean item, int position) {
        return item.getViewType() == 9;
    }

    @Override
    public int getItemLayout() {
        return R.layout.v_home_article_simple;
    }

    @Override
    public void convert(RViewHolder holder, ArticleSimpleBean item, int position) {
        try {
            ImageView icon = (ImageView) holder.getView(R.id.article_icon);
            TextView title = (TextView) holder.getView(R.id.article_title);
            TextView content = (TextView) holder.getView(R.id.article_content);
            Glide.with(context)
                    .load(item.imgUrl)
                    .apply(options)
                    .into(icon);
            title.setText(item.title);
            content.setText(item.content);
            // pageUrl only decides whether the row is clickable; the page that opens comes from
            // clickBean. Clearing the listener in the other case matters because holders are
            // reused, and a listener left from an earlier article would still fire.
            if (item.pageUrl != null) {
                holder.getView(R.id.layout_article).setOnClickListener(new View.OnClickListener() {
                    @SingleClick
                    @Override
                    public void onClick(View v) {
                        EventManager.EventSender.create("首页_独家测评列表item")
                                .setContext(contextName)
                                .put("title", item.title)
                                .send();
                        HyUtils.startHyActivity(context, item.clickBean);
                    }
                });
            } else {
                holder.getView(R.id.layout_article).setOnClickListener(null);
            }
        } catch (Exception e) {
            DLog.e("simpleArticleViewHolder", e.getMessage());
        }
    }
}
