/*
 * Binds a product card from a HomeProductBean for entries whose showDefault is false: image,
 * names, short tag, description and a price whose whole-number part is styled larger and bold.
 * Tapping the card logs the click to three trackers, reads the bean back from the root view's tag
 * and opens the product detail page through HyUtils.startHy, using the bean's smallProductNo.
 */
package com.obroto.fragment.homeItems;

import android.content.Context;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obroto.aop.SingleClick;
import com.obroto.baseRecycler.base.BaseRViewItem;
import com.obroto.baseRecycler.holder.RViewHolder;
import com.obroto.bean.HomeProductBean;
import com.obroto.dolly.R;
import com.obroto.log.EsLog;
import com.obroto.monitor.umeng.UMAgent;
import com.obroto.point.PointManager;
import com.obroto.point.StandardLog;
import com.obroto.utils.DollyUtils;
import com.obroto.utils.ImageUtils;
import com.obroto.utils.SpanUtil;
import com.hy.contacts.HyUtils;

public class HomeProductItem extends BaseRViewItem<HomeProductBean> {

    private Context mContext;

    public HomeProductItem(Context context) {
        this.mContext = context;
    }

    @Override
    public void convert(RViewHolder holder, HomeProductBean homeProductBean, int position) {
        LinearLayout ll_product_root_view = holder.getView(R.id.ll_product_root_view);
        // New MarginLayoutParams replace the layout's own on every bind, giving a full-width card
        // with 8dp side margins.
        ViewGroup.MarginLayoutParams ll_layoutParams = new ViewGroup.MarginLayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        ll_layoutParams.leftMargin = DollyUtils.dip2px(8);
        ll_layoutParams.rightMargin = DollyUtils.dip2px(8);
        ll_product_root_view.setLayoutParams(ll_layoutParams);
        ImageUtils.load((ImageView) holder.getView(R.id.iv_product_image), homeProductBean.abbreviatedPic, R.drawable.default_rectangle);
        ((TextView) holder.getView(R.id.tv_product_name)).setText(homeProductBean.largeProductName);
        ((TextView) holder.getView(R.id.tv_product_tag)).setText(homeProductBean.showShortName());
        ((TextView) holder.getView(R.id.tv_product_desc)).setText(homeProductBean.analysisAdvantages);
        TextView tv_product_buy = holder.getView(R.id.tv_product_buy);
        // The bean is kept as the root's tag so the click listener reads the product from the view
        // that was tapped.
        ll_product_root_view.setTag(homeProductBean);
        ll_product_root_view.setOnClickListener(new View.OnClickListener() {
            @SingleClick(time = 800)
            @Override
            public void onClick(View v) {
                UMAgent.builder().context(mContext).eventId("home_productCard_CLICK").send();
                EsLog.builder().target("home_productCard_CLICK").eventTypeName("首页_产品卡片_点击").click().save();
                StandardLog.click()
                        .setRefer(PointManager.previousPage)
                        .setUrl(PointManager.currentPage)
                        .target("home_productCard_CLICK")
                        .eventTypeName("首页_产品卡片_点击")
                        .save();
                HomeProductBean productBean = (HomeProductBean) v.getTag();
                // The route is the prefix followed by smallProductNo, e.g. "P100" gives
                // "productDetail?productNo=P100".
                HyUtils.startHy(mContext, String.format("%s%s", "productDetail?productNo=", productBean.smallProductNo), "", true);
            }
        });

        TextView tv_product_price = holder.getView(R.id.tv_product_price);
        // The styling applies only when the display string minPriceValue is non-empty; otherwise
        // that empty or null value is set as plain text.
        if (!TextUtils.isEmpty(homeProductBean.minPriceValue)) {
            SpannableString spannableString = new SpannableString(homeProductBean.minPriceValue);
            // min is the floor of the numeric minPrice as text, e.g. 12.8 gives "12". It is passed
            // to SpanUtil as the part of minPriceValue to style, so the styling depends on the
            // display string containing the same digits.
            String min = String.valueOf((int) Math.floor(homeProductBean.minPrice));
            if (TextUtils.isEmpty(min)) {
                tv_product_price.setText(homeProductBean.minPriceValue);
            } else {
                // The whole-number part is set to 18dp and then made bold on the same
                // SpannableString, so both spans apply together.
                spannableString = SpanUtil.setTextSizeSpanSingle(spannableString, homeProductBean.minPriceValue, min, DollyUtils.dip2px(18));
                spannableString = SpanUtil.setTextBoldSpan(spannableString, homeProductBean.minPriceValue, min);
                tv_product_price.setText(spannableString);
            }
        } else {
            tv_product_price.setText(homeProductBean.minPriceValue);
        }
    }

    @Override
    public boolean isItemView(HomeProductBean homeProductBean, int position) {
        // This is the complement of HomeProductDefaultItem's check, so each product bean is
        // matched by exactly one of the two items.
        return !homeProductBean.showDefault;
    }

    @Override
    public int getItemLayout() {
        return R.layout.layout_national_insurance_card;
    }
}
