/*
 * Renders a QuestionPlanBookBean as a chat item that shows plan totals, up to six risk entries as
 * name and amount pairs, and two links into HyUtils screens. The two TextView lists are refilled
 * on each bind and paired by index, so slot i of the names goes with slot i of the prices.
 */
package com.obroto.fragment.items;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.obroto.baseRecycler.base.BaseRViewItem;
import com.obroto.baseRecycler.holder.RViewHolder;
import com.obroto.bean.QuestionPlanBookBean;
import com.obroto.dolly.R;
import com.hy.contacts.HyUtils;

import java.util.ArrayList;
import java.util.List;

public class QuestionPlanBookItem extends BaseRViewItem<Object> {

    /**
     * Reused on every bind: names sit in the odd-numbered risk views and amounts in the
     * even-numbered ones, matched by list index.
     */
    private List<TextView> tvNames = new ArrayList<>();
    private List<TextView> tvPrices = new ArrayList<>();
    private Context mContext;

    public QuestionPlanBookItem(Context mContext) {
        this.mContext = mContext;
    }

    @Override
    public boolean isItemView(Object item, int position) {
        return item instanceof QuestionPlanBookBean;
    }

    @Override
    public void convert(RViewHolder helper, Object data, int position) {
        QuestionPlanBookBean bean = (QuestionPlanBookBean) data;

        TextView tvPlanCount = (TextView) helper.getView(R.id.tv_plan_count);
        tvPlanCount.setText(String.format("总保障%s人，共%s款产品", bean.getTotalPerson(), bean.getTotalProduct()));

        TextView tvPlanPrice = (TextView) helper.getView(R.id.tv_plan_price);
        tvPlanPrice.setText(String.format("总保费：%s元/年", bean.getTotalPrice()));

        TextView tvRisk = (TextView) helper.getView(R.id.tv_total_risk);
        tvRisk.setText(String.format("总风险：%s万", bean.getTotalRisk()));

        TextView tvBudget = (TextView) helper.getView(R.id.tv_total_budget);
        tvBudget.setText(String.format("总预算：%s元/年", bean.getTotalBudget()));

        // Cleared first so each bind holds exactly six views per list instead of adding to the
        // last bind's views.
        tvNames.clear();
        tvPrices.clear();

        TextView tvRisk1 = (TextView) helper.getView(R.id.tv_risk_1);
        TextView tvRisk3 = (TextView) helper.getView(R.id.tv_risk_3);
        TextView tvRisk5 = (TextView) helper.getView(R.id.tv_risk_5);
        TextView tvRisk7 = (TextView) helper.getView(R.id.tv_risk_7);
        TextView tvRisk9 = (TextView) helper.getView(R.id.tv_risk_9);
        TextView tvRisk11 = (TextView) helper.getView(R.id.tv_risk_11);
        tvNames.add(tvRisk1);
        tvNames.add(tvRisk3);
        tvNames.add(tvRisk5);
        tvNames.add(tvRisk7);
        tvNames.add(tvRisk9);
        tvNames.add(tvRisk11);

        TextView tvRisk2 = (TextView) helper.getView(R.id.tv_risk_2);
        TextView tvRisk4 = (TextView) helper.getView(R.id.tv_risk_4);
        TextView tvRisk6 = (TextView) helper.getView(R.id.tv_risk_6);
        TextView tvRisk8 = (TextView) helper.getView(R.id.tv_risk_8);
        TextView tvRisk10 = (TextView) helper.getView(R.id.tv_risk_10);
        TextView tvRisk12 = (TextView) helper.getView(R.id.tv_risk_12);
        tvPrices.add(tvRisk2);
        tvPrices.add(tvRisk4);
        tvPrices.add(tvRisk6);
        tvPrices.add(tvRisk8);
        tvPrices.add(tvRisk10);
        tvPrices.add(tvRisk12);

        List<QuestionPlanBookBean.RiskSortBean> riskSortBeans = bean.getRiskSortBeans();
        // There are only six slots. Risk entries beyond the sixth are not shown.
        int size = Math.min(riskSortBeans.size(), tvNames.size());
        // Runs over all six slots, not just the filled ones, so slots past the data are blanked
        // and a recycled view keeps no stale text: four entries fill slots 0 to 3 and clear 4 and
        // 5.
        for (int i = 0; i < tvNames.size(); i++) {
            if (i >= size) {
                tvNames.get(i).setText("");
                tvPrices.get(i).setText("");
                continue;
            }
            QuestionPlanBookBean.RiskSortBean sortBean = riskSortBeans.get(i);
            tvNames.get(i).setText(sortBean.getDesc());
            // The amount is shown with the 万 unit appended.
            tvPrices.get(i).setText(String.format("%s万", sortBean.getPrice()));
        }

        TextView tvSeeTest = (TextView) helper.getView(R.id.tv_see_family_test);
        tvSeeTest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the fixed "surveyAI/planAI" route through HyUtils with its title.
                HyUtils.startHy(mContext, "surveyAI/planAI", "小贝测评");
            }
        });

        TextView tvSeeBook = (TextView) helper.getView(R.id.tv_see_book);
        // The bean rides on the tag so the listener uses the plan number of the bean currently
        // bound, passed as the planNo query parameter.
        tvSeeBook.setTag(bean);
        tvSeeBook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                QuestionPlanBookBean tagBean = (QuestionPlanBookBean) v.getTag();
                HyUtils.startHy(mContext,
                        String.format("insurancePlan?planNo=%s", tagBean.getPlanNo()),
                        "保险计划书");
            }
        });

    }

    @Override
    public int getItemLayout() {
        return R.layout.layout_ask_question_plan_book;
    }

}
