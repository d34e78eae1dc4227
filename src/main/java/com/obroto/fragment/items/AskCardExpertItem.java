/*
 * Binds an expert person card: the name, an optional highlighted count of service days, the
 * appointment time, and a tappable link for changing that time. RecyclerView reuses holders, so
 * each optional view is shown and filled or hidden and cleared on every bind. This keeps stale
 * text or a click handler from an earlier card from carrying over.
 */
package com.obroto.fragment.items;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obroto.baseRecycler.base.BaseRViewItem;
import com.obroto.baseRecycler.holder.RViewHolder;
import com.obroto.bean.PersonCardBean;
import com.obroto.dolly.R;
import com.obroto.utils.DollyUtils;
import com.obroto.utils.SpanUtil;
import com.hy.contacts.HyUtils;

public class AskCardExpertItem extends BaseRViewItem<Object> {
    /**
     * Format pattern filled with the service-day count; an int formats under %s as its decimal
     * digits.
     */
    public static final String STR_SERVICE_DAYS = "已为您服务%s天";
    private Context mContext;

    public AskCardExpertItem(Context context) {
        super();
        this.mContext = context;
    }

    @Override
    public boolean isItemView(Object item, int position) {
        return item instanceof PersonCardBean && ((PersonCardBean) item).showCardExpert();
    }

    @Override
    public void convert(RViewHolder holder, Object o, int position) {
        FrameLayout frameLayout = holder.getView(R.id.fl_card_expert_container);
        // New params on each bind: full width, wrapped height, 8 dp side margins and 20 dp above,
        // converted to pixels by DollyUtils.
        RecyclerView.LayoutParams lp = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.leftMargin = DollyUtils.dip2px(8);
        lp.topMargin = DollyUtils.dip2px(20);
        lp.rightMargin = DollyUtils.dip2px(8);
        frameLayout.setLayoutParams(lp);

        PersonCardBean cardBean = (PersonCardBean) o;

        TextView tv_card_name = holder.getView(R.id.tv_card_name);
        tv_card_name.setText(cardBean.getPersonCardName());

        TextView tv_card_days = holder.getView(R.id.tv_card_days);
        TextView tv_update_time = holder.getView(R.id.tv_update_time);
        TextView tv_selected_time = holder.getView(R.id.tv_selected_time);

        // Days are shown only when positive; zero or a negative count hides the view.
        if (cardBean.getServiceDay() > 0) {
            tv_card_days.setVisibility(View.VISIBLE);
            String serviceDays = String.format(STR_SERVICE_DAYS, cardBean.getServiceDay());
            // For 12 days the text becomes 已为您服务12天, and the span helper gets the string "12" and
            // the orange color for it.
            tv_card_days.setText(SpanUtil.setTextColorSpan(new SpannableString(serviceDays), serviceDays, String.valueOf(cardBean.getServiceDay()), Color.parseColor("#FFAA00")));
        } else {
            tv_card_days.setVisibility(View.GONE);
            tv_card_days.setText("");
        }
        View line_service_day = holder.getView(R.id.line_service_day);
        LinearLayout ll_service_day_label = holder.getView(R.id.ll_service_day_label);
        //专家的客名卡上，如果额外信息appointmentTime 存在，则显示，否则不显示
        if (TextUtils.isEmpty(cardBean.getAppointmentTime())) {
            tv_selected_time.setText("");
        } else {
            tv_selected_time.setText(cardBean.getAppointmentTime());
        }
        PersonCardBean.UpdateAppointmentTimeMapBean timeMapBean = cardBean.getUpdateAppointmentTimeMap();
        // A present map reveals the divider and label row and makes tv_update_time open its URL
        // through HyUtils, with its text as the title.
        if (timeMapBean != null) {
            line_service_day.setVisibility(View.VISIBLE);
            ll_service_day_label.setVisibility(View.VISIBLE);
            tv_update_time.setText(timeMapBean.getText());
            // The bean travels on the view's tag, so the listener reads the bean bound last
            // instead of capturing a local.
            tv_update_time.setTag(timeMapBean);
            tv_update_time.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PersonCardBean.UpdateAppointmentTimeMapBean mBean = (PersonCardBean.UpdateAppointmentTimeMapBean) v.getTag();
                    HyUtils.startHy(mContext, mBean.getUrl(), mBean.getText());
                }
            });
        } else {
            // Hide and clear everything, including the listener, so a recycled view from an
            // earlier card stays inert.
            line_service_day.setVisibility(View.GONE);
            ll_service_day_label.setVisibility(View.GONE);
            tv_update_time.setText("");
            tv_update_time.setOnClickListener(null);
        }
    }

    @Override
    public int getItemLayout() {
        return R.layout.layout_ask_card_expert;
    }
}
