/*
 * Binds a row of four entry tiles (view type 2) on the home list; each tile logs a click event and
 * then opens a page. The four ClickBean targets are built once in the constructor and reused on
 * every bind. Tiles 1 to 4 map to the analysis, pre, manage and claims beans in that order. Each
 * event carries contextName and the same url key its bean was given, so the logged url and the
 * opened page match. The pre and claims beans also call showShare, while the other two do not.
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

public class ItemFourView implements RViewItem<ArticleSimpleBean> {

    private Context context;
    private String contextName;
    private ClickBean analysisClickBean;
    private ClickBean preClickBean;
    private ClickBean manageClickBean;
    private ClickBean claimsClickBean;

    public ItemFourView(Context context, String contextName) {
        this.context = context;
        this.contextName = contextName;
        // Each bean carries a page key in setUrl, a title and display flags. Changing a key here
        // also needs the matching setUrl in the click event below, or the log and the opened page
        // will name different pages.
        analysisClickBean = new ClickBean()
                .setUrl("ProductEvaluationMore")
                .setTitle("产品分析")
                .showTitle();
        preClickBean = new ClickBean()
                .setUrl("PreUnderwriting")
                .setTitle("预核保")
                .showTitle()
                .showShare();
        manageClickBean = new ClickBean()
                .setUrl("medicineChest")
                .setTitle("保单管家")
                .showTitle();
        claimsClickBean = new ClickBean()
                .setUrl("ClaimsAssistance")
                .setTitle("理赔/纠纷协助")
                .showTitle()
                .showShare();
    }

    @Override
    public boolean isItemView(ArticleSimpleBean item, int position) {
        return item.getViewType() == 2;
    }

    @Override
    public int getItemLayout() {
        return R.layout.v_home_four_view;
    }

    @Override
    public void convert(RViewHolder holder, ArticleSimpleBean data, int position) {
        // Listeners are reset on every bind, and in each one the event is sent before the page is
        // opened.
        holder.getView(R.id.layout_four_view_1).setOnClickListener(new View.OnClickListener() {
            @SingleClick
            @Override
            public void onClick(View v) {
                EventManager.EventSender.create("首页_产品分析icon")
                        .setContext(contextName)
                        .setUrl("ProductEvaluationMore")
                        .send();
                HyUtils.startHyActivity(context, analysisClickBean);
            }
        });
        holder.getView(R.id.layout_four_view_2).setOnClickListener(new View.OnClickListener() {
            @SingleClick
            @Override
            public void onClick(View v) {
                EventManager.EventSender.create("首页_预核保tab")
                        .setContext(contextName)
                        .setUrl("PreUnderwriting")
                        .send();
                HyUtils.startHyActivity(context, preClickBean);
            }
        });
        holder.getView(R.id.layout_four_view_3).setOnClickListener(new View.OnClickListener() {
            @SingleClick
            @Override
            public void onClick(View v) {
                EventManager.EventSender.create("首页_保单管家icon")
                        .setContext(contextName)
                        .setUrl("medicineChest")
                        .send();
                HyUtils.startHyActivity(context, manageClickBean);
            }
        });
        holder.getView(R.id.layout_four_view_4).setOnClickListener(new View.OnClickListener() {
            @SingleClick
            @Override
            public void onClick(View v) {
                EventManager.EventSender.create("首页_理赔/纠纷协助tab")
                        .setContext(contextName)
                        .setUrl("ClaimsAssistance")
                        .send();
                HyUtils.startHyActivity(context, claimsClickBean);
            }
        });
    }
}
