/*
 * Binds home-feed cards whose contentType is "souvenir" into a gift layout: it fills the title,
 * image, name, description and button text, then makes the whole block clickable. A click logs two
 * analytics events and then either opens the card's contentUrl or shows a toast when that URL is
 * null or empty.
 */
package com.obroto.fragment.homeItems;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obroto.aop.SingleClick;
import com.obroto.baseRecycler.base.BaseRViewItem;
import com.obroto.baseRecycler.holder.RViewHolder;
import com.obroto.bean.HomeMainCardBean;
import com.obroto.dolly.R;
import com.obroto.log.EsLog;
import com.obroto.monitor.umeng.UMAgent;
import com.obroto.utils.DollyToast;
import com.obroto.utils.DollyUtils;
import com.obroto.utils.ImageUtils;
import com.hy.contacts.HyUtils;

public class HomeGiftItem extends BaseRViewItem<HomeMainCardBean> {
    /**
     * Kept for the click listener, which needs a Context for analytics and for opening the URL.
     */
    private Context mContext;

    public HomeGiftItem(Context context) {
        mContext = context;
    }

    @Override
    public void convert(RViewHolder holder, HomeMainCardBean entity, int position) {
        LinearLayout llGiftLabel = holder.getView(R.id.ll_gift_label);

        // Each bind sets new full-width params with 8dp side margins on the label block, replacing
        // whatever a recycled row had.
        ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        params.leftMargin = DollyUtils.dip2px(8);
        params.rightMargin = DollyUtils.dip2px(8);
        llGiftLabel.setLayoutParams(params);

        TextView tvGiftTitle = holder.getView(R.id.tv_gift_title);
        ImageView ivGiftImage = holder.getView(R.id.iv_gift_image);
        TextView tvGiftName = holder.getView(R.id.tv_gift_name);
        TextView tvGiftDesc = holder.getView(R.id.tv_gift_desc);
        TextView tvGiftButton = holder.getView(R.id.tv_gift_button);

        tvGiftTitle.setText(entity.title);
        ImageUtils.load(ivGiftImage, entity.fromUrl, R.drawable.img_5);
        tvGiftName.setText(entity.fromName);
        // Turns literal backslash-n sequences in the text into real line breaks, so "a\nb" as
        // stored shows on two lines.
        tvGiftDesc.setText(entity.content.replace("\\n", "\n"));
        tvGiftButton.setText(entity.buttonText);

        // The click listener reads the entity back from this tag rather than from the bind
        // parameter.
        llGiftLabel.setTag(entity);

        llGiftLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            @SingleClick(time = 800)
            public void onClick(View view) {
                UMAgent.builder()
                        .context(mContext)
                        .eventId("home_presentCard_CLICK")
                        .send();
                EsLog.builder()
                        .target("home_presentCard_CLICK")
                        .eventTypeName("首页_伴手礼卡片_点击")
                        .click()
                        .save();

                HomeMainCardBean entity = (HomeMainCardBean) view.getTag();
                // A null or empty URL shows the toast; any other URL is passed through
                // deleteUselessChar before being opened.
                if (TextUtils.isEmpty(entity.contentUrl)) {
                    DollyToast.showToast("正在建设中");
                } else {
                    HyUtils.startHy(mContext, DollyUtils.deleteUselessChar(entity.contentUrl), "", true);
                }
            }
        });
    }

    @Override
    public boolean isItemView(HomeMainCardBean entity, int position) {
        // Matches only the exact "souvenir" value; a null contentType yields false.
        return "souvenir".equals(entity.contentType);
    }

    @Override
    public int getItemLayout() {
        return R.layout.layout_guess_like_gift;
    }
}
