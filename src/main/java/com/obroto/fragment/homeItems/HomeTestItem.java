/*
 * Binds a "health self-test" card in the home guess-you-like list. convert sets the root margins,
 * fills the name, button text and cover image, rebuilds a strip of commenter avatars through
 * createImageViews, and wires a click handler. The card is stored as the root view's tag and read
 * back on click, so the handler acts on the card most recently bound to that recycled view. A
 * click logs the event to three trackers, then either shows an under-construction toast or opens
 * the card's contentUrl.
 */
package com.obroto.fragment.homeItems;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obroto.aop.SingleClick;
import com.obroto.baseRecycler.holder.RViewHolder;
import com.obroto.bean.HomeMainCardBean;
import com.obroto.dolly.R;
import com.obroto.fragment.GuessLikeFragment;
import com.obroto.log.EsLog;
import com.obroto.monitor.umeng.UMAgent;
import com.obroto.point.PointManager;
import com.obroto.point.StandardLog;
import com.obroto.utils.DollyToast;
import com.obroto.utils.DollyUtils;
import com.obroto.utils.ImageUtils;
import com.obroto.view.RoundImageView;
import com.hy.contacts.HyUtils;

/**
 * 首页 猜你喜欢 测试 模块
 */
public class HomeTestItem extends ShieldHomeBaseItem<HomeMainCardBean> {

    public HomeTestItem(Context context) {
        super(context);
    }

    @Override
    public boolean isItemView(HomeMainCardBean item, int position) {
        // Selected only for cards whose contentType is exactly "health_self_test"; because equals
        // is called on the literal, a null contentType simply fails to match.
        return "health_self_test".equals(item.contentType);
    }

    @Override
    public int getItemLayout() {
        return R.layout.layout_guess_like_test;
    }

    @Override
    public void shieldCurrentItem() {

    }

    @Override
    public void convert(RViewHolder helper, final HomeMainCardBean item, int position) {
        FrameLayout rootView = helper.getView(R.id.ll_test_root_view);
        // 设置marginLeft、marginRight
        ViewGroup.MarginLayoutParams rootParams = new ViewGroup.MarginLayoutParams(ViewGroup.MarginLayoutParams.MATCH_PARENT,
                ViewGroup.MarginLayoutParams.WRAP_CONTENT);
        // The params are rebuilt on every bind and replace whatever the layout set, so the card
        // always spans the parent's width with the same side margins.
        rootParams.leftMargin = DollyUtils.dip2px(8);
        rootParams.rightMargin = DollyUtils.dip2px(8);
        rootView.setLayoutParams(rootParams);

        LinearLayout llImagesContainer = helper.getView(R.id.ll_images_container);
        TextView tvTestName = helper.getView(R.id.tv_test_name);
        TextView tvTestButton = helper.getView(R.id.tv_test_button);
        tvTestName.setText(item.interactive);
        tvTestButton.setText(item.buttonText);

        ImageView imageView = helper.getView(R.id.iv_test_image);
        ImageUtils.load(imageView, item.thumbnail, R.drawable.default_rectangle);

        // 删除之前的所有布局
        llImagesContainer.removeAllViews();
        // Old avatars are removed first because holders are reused. When commentUrlList is null or
        // empty nothing is added and the container stays empty.
        View imageViews = createImageViews(item);
        if (imageViews != null) {
            llImagesContainer.addView(imageViews);
        }
        // 给点击设置一个下标
        item.listIndex = position;
        rootView.setTag(item);
        rootView.setOnClickListener(new View.OnClickListener() {
            @SingleClick(time = 800)
            @Override
            public void onClick(View view) {
                //友盟
                UMAgent.builder().context(mContext).eventId("home_healthTestCard_CLICK").send();
                EsLog.builder()
                        .target("home_healthTestCard_CLICK")
                        .eventTypeName("首页_健康自测卡片_点击")
                        .click().save();
                StandardLog.click()
                        .setRefer(PointManager.previousPage)
                        .setUrl(PointManager.currentPage)
                        .target("home_healthTestCard_CLICK")
                        .eventTypeName("首页_健康自测卡片_点击")
                        .save();

                HomeMainCardBean tag = (HomeMainCardBean) view.getTag();
                // An empty or null contentUrl stops here, so no page opens and sClickEntity keeps
                // its previous value.
                if (TextUtils.isEmpty(tag.contentUrl)) {
                    // 表示正在建设中
                    DollyToast.showToast("正在建设中");
                    return;
                }
                // The clicked card is kept in a static field on GuessLikeFragment before the page
                // opens, where code outside this item can read it.
                GuessLikeFragment.sClickEntity = tag;
                HyUtils.startHy(mContext, DollyUtils.deleteUselessChar(tag.contentUrl),
                        "", true);
            }
        });
    }

    private View createImageViews(HomeMainCardBean homeCardBeanBase) {
        // Returns null for a missing or empty list, which convert treats as "add nothing".
        if (homeCardBeanBase.commentUrlList == null || homeCardBeanBase.commentUrlList.size() == 0) {
            return null;
        }

        FrameLayout frameLayout = new FrameLayout(mContext);
        int maxSize = homeCardBeanBase.commentUrlList.size();
        // No cap here: every URL gets an avatar. Each one is shifted by dip2px(12) times its
        // index, so three URLs give offsets of 0, 1 and 2 times that step, and each later
        // FrameLayout child is drawn on top of the earlier ones.
        for (int i = 0; i < maxSize; i ++) {
            RoundImageView roundImageView = new RoundImageView(mContext);
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(DollyUtils.dp2px(18), DollyUtils.dp2px(18));
            // 边距 【10 + 2】
            layoutParams.leftMargin = DollyUtils.dip2px(12) * i;
            roundImageView.setLayoutParams(layoutParams);
            // 设置border的颜色
            roundImageView.setBorderColor(Color.WHITE);
            // 设置border的width
            roundImageView.setBorderWidth(DollyUtils.dip2px(1));
            // 设置圆角的半径
            roundImageView.setRadius(DollyUtils.dip2px(10));

            ImageUtils.load(roundImageView, homeCardBeanBase.commentUrlList.get(i), R.drawable.img_5);
            frameLayout.addView(roundImageView);
        }

        return frameLayout;
    }

}
