/*
 * Renders the consultation header at the top of the ask list. It is either a placeholder card that
 * opens a custom-plan page or a card describing the user's assigned advisor. The item holds its
 * own AskCustomerBean: the constructor seeds a type-1 placeholder and at once fires a request to
 * api/advisory, whose callback swaps in the response and asks the shared adapter to redraw.
 * convert ignores the list item it receives and renders this field, so the list only needs some
 * AskCustomerBean as a position marker. A handler captured at construction carries the redraw back
 * to the constructing thread.
 */
package com.obroto.fragment.items;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.obroto.baseRecycler.base.BaseRViewItem;
import com.obroto.baseRecycler.base.RViewAdapter;
import com.obroto.baseRecycler.holder.RViewHolder;
import com.obroto.bean.AskCustomerBean;
import com.obroto.bean.ClickBean;
import com.obroto.dolly.R;
import com.obroto.http.core.HttpHelper;
import com.obroto.http.core.ICallback;
import com.obroto.log.EsLog;
import com.obroto.monitor.umeng.UMAgent;
import com.obroto.utils.DollyUtils;
import com.obroto.utils.SpanUtil;
import com.obroto.view.RoundImageView;
import com.obroto.view.ShadowLayout;
import com.bumptech.glide.Glide;
import com.hy.contacts.HyUtils;

public class AskHeaderConsultItem extends BaseRViewItem<Object> {
    private Context mContext;
    /**
     * Created with the no-argument Handler, so it binds to the constructing thread's Looper; the
     * item must be built on a thread that has one.
     */
    private Handler handler;
    /**
     * Current header state, replaced wholesale by the request callback; header type 1 selects the
     * placeholder layout and 2 marks advisor data from the server.
     */
    private AskCustomerBean askCustomerBean;
    private RViewAdapter<Object> askAdapter;

    public AskHeaderConsultItem(Context context, RViewAdapter<Object> adapter) {
        super();
        this.mContext = context;
        this.askAdapter = adapter;
        this.handler = new Handler();
        this.askCustomerBean = new AskCustomerBean(1);
        // The request starts as soon as the item exists, so early binds show the placeholder until
        // the response arrives.
        requestAskHead();
    }

    @Override
    public boolean isItemView(Object item, int position) {
        return item instanceof AskCustomerBean;
    }

    @Override
    public void convert(RViewHolder holder, Object item, int position) {

        ShadowLayout sl_not_custom = holder.getView(R.id.sl_not_custom);
        ShadowLayout sl_header_shadow = holder.getView(R.id.sl_header_shadow);

        // Type 1 shows only the placeholder shadow card; any other type shows only the advisor
        // card.
        if (askCustomerBean.getHeaderType() == 1) {
            sl_header_shadow.setVisibility(View.GONE);
            sl_not_custom.setVisibility(View.VISIBLE);

            ImageView iv_not_custom = holder.getView(R.id.iv_not_custom);
            // Height keeps a fixed ratio to the available width: if the screen width minus 32 dp
            // comes to 984 px, the height is (int)(984 × 0.22157…) = 218 px.
            ViewGroup.LayoutParams lp = iv_not_custom.getLayoutParams();

            //设置图片的尺寸
            lp.height = (int) ((DollyUtils.getScreenWidth(mContext) - DollyUtils.dp2px(32)) * 0.22157434402332363);
            iv_not_custom.setLayoutParams(lp);

            sl_not_custom.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Records the click through UMAgent and EsLog before opening the custom-plan
                    // page with its title and share buttons shown.
                    UMAgent.builder().context(mContext).eventId("consult_custom_CLICK").send();
                    EsLog.builder().target("consult_custom_CLICK").eventTypeName("咨询_立即定制_点击").click().save();
                    ClickBean clickBean = new ClickBean().setUrl("SupportPlan")
                            .setTitle("小贝私人定制").showTitle().showShare();
                    HyUtils.startHyActivity(mContext, clickBean);
                }
            });
        } else {
            sl_header_shadow.setVisibility(View.VISIBLE);
            sl_not_custom.setVisibility(View.GONE);

            RoundImageView iv_customer_head = holder.getView(R.id.iv_customer_head);
            TextView tv_custom_flag = holder.getView(R.id.tv_custom_flag);
            TextView tv_customer_name = holder.getView(R.id.tv_customer_name);
            TextView tv_customer_day = holder.getView(R.id.tv_customer_day);
            TextView tv_customer_status = holder.getView(R.id.tv_customer_status);
            TextView tv_consult_time = holder.getView(R.id.tv_consult_time);
            TextView tv_update_time = holder.getView(R.id.tv_update_time);
            FrameLayout fl_head = holder.getView(R.id.fl_head);

            iv_customer_head.setBorderColor(Color.parseColor("#F8DC67"));
            tv_custom_flag.setTextColor(Color.parseColor("#A45B46"));
            tv_custom_flag.setBackgroundResource(R.drawable.icon_custom_portrait_decoration);

            // Without a partner the card shows a stock portrait and waiting text. It also strips
            // the name drawable, the day and status views and all three click handlers, because a
            // recycled view may still hold the advisor version.
            if (!askCustomerBean.isHasPartner()) {
                iv_customer_head.setImageResource(R.drawable.icon_custom_portrait);
                tv_custom_flag.setText("保险顾问");
                tv_customer_name.setText("您的顾问正在赶来的路上...");
                tv_customer_name.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, null, null);
                tv_customer_name.setTextColor(Color.parseColor("#999999"));
                tv_customer_day.setVisibility(View.GONE);
                tv_customer_status.setVisibility(View.GONE);
                fl_head.setOnClickListener(null);
                tv_customer_name.setOnClickListener(null);
                tv_custom_flag.setOnClickListener(null);
            } else {
                Glide.with(mContext).load(askCustomerBean.getPicUrl()).into(iv_customer_head);
                tv_custom_flag.setText(askCustomerBean.getRoleDesc());
                //是否显示头卡片
                if (askCustomerBean.isShowCard()) {
                    // Only when the card may be shown do the avatar, name and role badge open the
                    // advisor page; the bean goes on each tag for expertPageListener to read.
                    fl_head.setTag(askCustomerBean);
                    tv_customer_name.setTag(askCustomerBean);
                    tv_custom_flag.setTag(askCustomerBean);
                    fl_head.setOnClickListener(expertPageListener);
                    tv_customer_name.setOnClickListener(expertPageListener);
                    tv_custom_flag.setOnClickListener(expertPageListener);
                } else {
                    fl_head.setOnClickListener(null);
                    tv_customer_name.setOnClickListener(null);
                    tv_custom_flag.setOnClickListener(null);
                }
                tv_customer_name.setText(askCustomerBean.getName());
                // A pro tag icon is placed at the end of the name, with a 6 dp gap.
                Drawable drawable = mContext.getResources().getDrawable(R.drawable.icon_pro_tag);
                drawable.setBounds(0, 0, DollyUtils.dip2px(20), DollyUtils.dip2px(16));
                tv_customer_name.setCompoundDrawablePadding(DollyUtils.dip2px(6));
                tv_customer_name.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, drawable, null);
                tv_customer_name.setTextColor(Color.parseColor("#333333"));

                int serviceDay = askCustomerBean.getServiceDay();
                // For 30 days the text reads 已为您服务30天, and the span helper gets "30" and a yellow
                // color.
                String str = String.format("已为您服务%s天", serviceDay);

                String status = askCustomerBean.getServiceProgress();
                tv_customer_status.setText(status);
                tv_customer_day.setVisibility(View.VISIBLE);
                // The day line always shows here; the status line is hidden when the progress text
                // is empty or null.
                tv_customer_status.setVisibility(TextUtils.isEmpty(status) ? View.GONE : View.VISIBLE);
                tv_customer_day.setText(SpanUtil.setTextColorSpan(new SpannableString(str), str, String.valueOf(serviceDay), Color.parseColor("#FFCC33")));
            }

            tv_consult_time.setText(askCustomerBean.getAppointmentTime());
            AskCustomerBean.OrderTime orderTimeObj = askCustomerBean.getUpdateAppointmentTimeMap();
            tv_update_time.setText(orderTimeObj == null ? "" : orderTimeObj.getText());
            // A null time map leaves empty text and a null tag, so a tap still logs the click but
            // returns before opening anything.
            tv_update_time.setTag(orderTimeObj);
            tv_update_time.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UMAgent.builder().context(mContext).eventId("consult_changetime_CLICK").send();
                    EsLog.builder().target("consult_changetime_CLICK")
                            .eventTypeName("咨询_更改时间_点击").click().save();
                    AskCustomerBean.OrderTime bean = (AskCustomerBean.OrderTime) v.getTag();
                    if (bean == null) return;
                    HyUtils.startHy(mContext, bean.getUrl(), bean.getText());
                }
            });
        }
    }

    /**
     * Shared by the avatar, name and badge views, it reads the AskCustomerBean stored on the
     * tapped view's tag. With role expert and user number U1, the page path becomes
     * service_snail/partnerRole?userRole=expert&partnerUserNo=U1, titled with the role description
     * followed by 的主页.
     */
    private View.OnClickListener expertPageListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            AskCustomerBean customerBean = (AskCustomerBean) v.getTag();

            ClickBean clickBean = new ClickBean()
                    .setUrl(String.format("service_snail/partnerRole?userRole=%s&partnerUserNo=%s",
                            customerBean.getRole(), customerBean.getUserNo()))
                    .setTitle(customerBean.getRoleDesc() + "的主页")
                    .showShare()
                    .showTitle();

            HyUtils.startHyActivity(mContext, clickBean);
        }
    };

    private boolean isExpert(String role) {
        return "expert".equals(role) || "sales".equals(role);
    }

    private boolean isBelowExpert(String role) {
        return "normal".equals(role) || "assistant".equals(role) || "consultant".equals(role);
    }

    /**
     * Posts to api/advisory with no parameters and reads the data field of the JSON response. An
     * empty data field or a failure resets the header to a fresh type-1 placeholder; otherwise
     * data is parsed into an AskCustomerBean and marked type 2. Either way the adapter refresh is
     * posted through the handler instead of being called from the callback.
     */
    public void requestAskHead() {
        HttpHelper.getInstance().post("api/advisory", null, new ICallback() {
            @Override
            public void onSuccess(String data) {
                data = JSONObject.parseObject(data).getString("data");
                if (TextUtils.isEmpty(data)) {
                    askCustomerBean = new AskCustomerBean(1);
                } else {
                    askCustomerBean = JSONObject.parseObject(data, AskCustomerBean.class);
                    askCustomerBean.setHeaderType(2);
                }

                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (askAdapter != null) askAdapter.notifyDataSetChanged();
                    }
                });
            }

            @Override
            public void onFailure(int code, String msg) {
                askCustomerBean = new AskCustomerBean(1);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (askAdapter != null) askAdapter.notifyDataSetChanged();
                    }
                });
            }
        });
    }

    @Override
    public int getItemLayout() {
        return R.layout.layout_header_ask_fragment;
    }
}
