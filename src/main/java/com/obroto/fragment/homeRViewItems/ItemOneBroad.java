/*
 * Binds a single wide tile (view type 11). When tapped, it logs a "首页_小贝测评tab" event with
 * contextName and the "surveyAI" url, then opens the survey page. Its ClickBean is built once in
 * the constructor with the title and share flags set, and it is reused for every tap.
 */
package com.obroto.fragment.homeRViewItems;

import android.content.Context;
import android.view.View;

import com.obroto.aop.SingleClick;
import com.obroto.baseRecycler.holder.RViewHolder;
import com.obroto.baseRecycler.inteface.RViewItem;
import com.obroto.bean.ArticleSimpleBean;
import com.obroto.bean.ClickBean;
import com.obroto.dolly.R;
import com.obroto.log.EventManager;
import com.hy.contacts.HyUtils;

public class ItemOneBroad implements RViewItem<ArticleSimpleBean> {

    private Context context;
    private ClickBean surveyClickBean;
    private String contextName;

    public ItemOneBroad(Context context, String contextName) {
        this.context = context;
        this.contextName = contextName;
        surveyClickBean = new ClickBean()
                .setUrl("surveyAI")
                .setTitle("小贝保险测评")
                .showTitle()
                .showShare();
    }

    @Override
    public boolean isItemView(ArticleSimpleBean item, int position) {
        return item.getViewType() == 11;
    }

    @Override
    public int getItemLayout() {
        return R.layout.v_home_one_broad_view;
    }

    @Override
    public void convert(RViewHolder holder, ArticleSimpleBean data, int position) {
        // The listener is set again on each bind, so a recycled holder always points at this
        // item's bean.
        holder.getView(R.id.layout_evaluation).setOnClickListener(new View.OnClickListener() {
            @SingleClick
            @Override
            public void onClick(View v) {
                EventManager.EventSender.create("首页_小贝测评tab")
                        .setContext(contextName)
                        .setUrl("surveyAI")
                        .send();
                HyUtils.startHyActivity(context, surveyClickBean);
            }
        });
    }
}
