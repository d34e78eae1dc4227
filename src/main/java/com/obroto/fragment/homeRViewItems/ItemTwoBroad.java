/*
 * Supplies the home feed row for articles whose view type is 12: two side-by-side tap areas. A tap
 * on either area logs an event and then opens a screen through HyUtils.startHyActivity. The two
 * ClickBean targets are built once in the constructor and reused for every tap.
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

public class ItemTwoBroad implements RViewItem<ArticleSimpleBean> {
    private Context context;
    private ClickBean planClickBean;
    private ClickBean medicalClickBean;
    private String contextName;

    public ItemTwoBroad(Context context, String contextName) {
        this.context = context;
        this.contextName = contextName;
        // Each target is set up through a builder chain: a route name, a title, and flags to show
        // the title bar and share action.
        planClickBean = new ClickBean().setUrl("SupportPlan").setTitle("小贝私人定制").showTitle().showShare();
        medicalClickBean = new ClickBean().setUrl("medicalDiagnosis").setTitle("合规医诊").showTitle().showShare();
    }

    @Override
    public boolean isItemView(ArticleSimpleBean t, int position) {
        return t.getViewType() == 12;
    }

    @Override
    public int getItemLayout() {
        return R.layout.v_home_two_broad_view;
    }

    @Override
    public void convert(final RViewHolder holder, ArticleSimpleBean t, int position) {
        // Listeners are reassigned on every bind, which replaces any earlier ones instead of
        // stacking them on a recycled holder.
        holder.getView(R.id.layout_left).setOnClickListener(new View.OnClickListener() {
            @SingleClick
            @Override
            public void onClick(View v) {
                // The logged url matches the route in planClickBean, so each event names the
                // screen the tap opens.
                EventManager.EventSender.create("首页_小贝私人定制icon").setContext(contextName).setUrl("SupportPlan").send();

                HyUtils.startHyActivity(context, planClickBean);
            }
        });

        holder.getView(R.id.layout_right).setOnClickListener(new View.OnClickListener() {
            @SingleClick
            @Override
            public void onClick(View v) {
                EventManager.EventSender.create("首页_合规医诊icon").setContext(contextName).setUrl("medicalDiagnosis").send();

                HyUtils.startHyActivity(context, medicalClickBean);
            }
        });

    }
}
