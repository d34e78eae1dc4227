/*
 * Binds home-feed cards whose contentType is "exposure_stage" into a recycler row layout and wires
 * the row's three tap targets. Tapping the card opens its contentUrl. Tapping the shield icon
 * records the card in clickCardBean and calls the inherited showShieldPopupWindow.
 * shieldCurrentItem later reads that same field, so it only acts after a shield tap has stored a
 * card. Tapping the praise counter posts to api/praise, and on a true "data" reply it flips the
 * card's praise state locally and broadcasts a refresh event over EventBus; shielding broadcasts a
 * removal event the same way.
 */
package com.obroto.fragment.homeItems;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.obroto.aop.SingleClick;
import com.obroto.baseRecycler.holder.RViewHolder;
import com.obroto.bean.BaseEvent;
import com.obroto.bean.HomeMainCardBean;
import com.obroto.dolly.R;
import com.obroto.http.core.HttpHelper;
import com.obroto.http.core.ICallback;
import com.obroto.log.EsLog;
import com.obroto.monitor.umeng.UMAgent;
import com.obroto.utils.DollyToast;
import com.obroto.utils.DollyUtils;
import com.obroto.utils.ImageUtils;
import com.obroto.utils.ViewUtil;
import com.obroto.view.RoundImageView;
import com.hy.contacts.HyUtils;

import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class HomeExposureItem extends ShieldHomeBaseItem<HomeMainCardBean> {

    /**
     * The card whose shield icon was tapped last; one field serves every row this item binds, so
     * each shield tap overwrites it and shieldCurrentItem acts on whatever it holds then.
     */
    private HomeMainCardBean clickCardBean;
    public HomeExposureItem(Context mContext) {
        super(mContext);
    }


    @Override
    public void convert(RViewHolder holder, HomeMainCardBean entity, int position) {
        FrameLayout rootView = holder.getView(R.id.fl_article_root_view);
        // Fresh params on every bind give the card 8dp side margins and full width, whatever a
        // recycled row carried before.
        ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        params.leftMargin = DollyUtils.dip2px(8);
        params.rightMargin = DollyUtils.dip2px(8);
        rootView.setLayoutParams(params);

        TextView tvTitle = holder.getView(R.id.tv_article_title);
        TextView tvContent = holder.getView(R.id.tv_article_content);
        ImageView ivImage = holder.getView(R.id.iv_article_image);

        tvTitle.setText(entity.title);
        tvContent.setText(entity.content);
        ImageUtils.load(ivImage, entity.thumbnail, R.drawable.default_rectangle);

        // Each listener reads the entity back from the view's tag, so a click always acts on the
        // card bound most recently to that view.
        rootView.setTag(entity);

        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            @SingleClick(time = 800)
            public void onClick(View view) {
                UMAgent.builder()
                        .context(mContext)
                        .eventId("home_exposureCard_CLICK")
                        .send();
                EsLog.builder()
                        .target("home_exposureCard_CLICK")
                        .eventTypeName("首页_曝光卡片_点击")
                        .click()
                        .save();
                HomeMainCardBean entity = (HomeMainCardBean) view.getTag();

                // A null or empty contentUrl shows a toast instead of navigating; otherwise the
                // URL is passed through deleteUselessChar before opening.
                if (TextUtils.isEmpty(entity.contentUrl)) {
                    DollyToast.showToast("正在建设中");
                } else {
                    HyUtils.startHy(mContext, DollyUtils.deleteUselessChar(entity.contentUrl), "", true);
                }
            }
        });

        ImageView ivShield = holder.getView(R.id.iv_article_shield);
        ViewUtil.expandTouchArea(ivShield);
        ivShield.setTag(entity);
        ivShield.setOnClickListener(new View.OnClickListener() {
            @Override
            @SingleClick(time = 800)
            public void onClick(View view) {
                UMAgent.builder()
                        .context(mContext)
                        .eventId("home_exposureCard_close_CLICK")
                        .send();
                EsLog.builder()
                        .target("home_exposureCard_close_CLICK")
                        .eventTypeName("首页_曝光卡片_关闭_点击")
                        .click()
                        .save();
                // Stored here because shieldCurrentItem takes no argument and reads this field
                // once the popup asks for the shield.
                clickCardBean = (HomeMainCardBean) view.getTag();
                showShieldPopupWindow(view);
            }
        });

        TextView tvArticleComment = holder.getView(R.id.tv_article_comment);
        TextView tvArticleZan = holder.getView(R.id.tv_article_zan);

        // The left icon reflects hasPraise, and praise() flips that flag, so the icon follows the
        // next bind after a successful request.
        DollyUtils.setDrawableLeft(mContext, tvArticleZan, entity.hasPraise ? R.drawable.icon_home_has_praise : R.drawable.icon_home_good_zan);

        tvArticleComment.setText(entity.commentCount);
        tvArticleZan.setText(entity.showPraiseCount());

        ViewUtil.expandTouchArea(tvArticleZan);
        tvArticleZan.setTag(entity);
        tvArticleZan.setOnClickListener(new View.OnClickListener() {
            @Override
            @SingleClick(time = 800)
            public void onClick(View view) {
                UMAgent.builder()
                        .context(mContext)
                        .eventId("home_exposureCard_like_CLICK")
                        .send();
                EsLog.builder()
                        .target("home_exposureCard_like_CLICK")
                        .eventTypeName("首页_曝光卡片_喜欢_点击")
                        .click()
                        .save();
                HomeMainCardBean entity = (HomeMainCardBean) view.getTag();
                praise(entity);
            }
        });

        LinearLayout llArticleDiscussImages = holder.getView(R.id.ll_article_discuss_images);
        TextView tvArticleDiscussTag = holder.getView(R.id.tv_article_discuss_tag);
        TextView tvArticleDiscuss = holder.getView(R.id.tv_article_discuss);

        // Rows are recycled, so avatar stacks added on earlier binds must be cleared before new
        // ones are added.
        llArticleDiscussImages.removeAllViews();
        // Without comment labels, up to three avatars are shown and the tag view is hidden. With
        // labels, only one avatar is shown next to the first label; for example, five comment URLs
        // and one label yield a single avatar plus that label.
        if (entity.commentLabels == null || entity.commentLabels.size() == 0) {
            View imageViews = createImageViews(entity, 3);
            if (imageViews != null) {
                llArticleDiscussImages.addView(imageViews);
                llArticleDiscussImages.setVisibility(View.VISIBLE);
            } else {
                llArticleDiscussImages.setVisibility(View.GONE);
            }

            tvArticleDiscussTag.setVisibility(View.GONE);
            tvArticleDiscuss.setText(entity.comment);
        } else {
            View imageViews = createImageViews(entity, 1);
            if (imageViews != null) {
                llArticleDiscussImages.addView(imageViews);
                llArticleDiscussImages.setVisibility(View.VISIBLE);
            } else {
                llArticleDiscussImages.setVisibility(View.GONE);
            }

            tvArticleDiscuss.setText(entity.comment);
            tvArticleDiscussTag.setVisibility(View.VISIBLE);
            tvArticleDiscussTag.setText(entity.commentLabels.get(0));
        }


        LinearLayout llArticleTopicLabel = holder.getView(R.id.ll_article_topic_label);
        // At most two topic chips are shown; a list of five topics still yields two.
        initTopicLabel(llArticleTopicLabel, entity.topicOfConversations, 2);
    }

    /**
     * Clears the container and then adds one styled single-line chip per topic, up to maxCount; a
     * null list leaves the container empty, and an empty list adds nothing.
     */
    private void initTopicLabel(LinearLayout topicLabel, List<String> topicOfConversations, int maxCount) {
        topicLabel.removeAllViews();
        if (topicOfConversations == null) {
            return;
        }
        // The count is capped by both limits, e.g. maxCount 2 with 1 topic gives 1 chip.
        int count = Math.min(maxCount, topicOfConversations.size());
        int padding2 = DollyUtils.dip2px(2);
        for (int i = 0; i < count; i++) {
            TextView textView = new TextView(mContext);
            DollyUtils.setDrawableLeft(mContext, textView, R.drawable.icon_home_topic);
            textView.setBackgroundResource(R.drawable.shape_f9f9f9_f9f9f9_100dp);
            textView.setPadding(DollyUtils.dip2px(8), padding2, DollyUtils.dip2px(8), padding2);

            ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.rightMargin = DollyUtils.dip2px(4);
            textView.setLayoutParams(params);
            textView.setCompoundDrawablePadding(DollyUtils.dip2px(3));
            textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
            textView.setText(topicOfConversations.get(i));
            textView.setMaxLines(1);
            topicLabel.addView(textView);
        }
    }

    /**
     * Sends the action opposite to the current state (CANCEL_PRAISE when hasPraise is true, PRAISE
     * otherwise). The local flag and count change only when the reply parses and "data" is true. A
     * failed request or a false or missing "data" leaves the card untouched.
     */
    private void praise(HomeMainCardBean entity) {
        HashMap<String, String> params = new HashMap<>();
        params.put("contentId", entity.dataSourceId);
        params.put("isPraise", entity.hasPraise ? "CANCEL_PRAISE" : "PRAISE");
        params.put("knowledgeType", entity.contentType);

        HttpHelper.getInstance().post("api/praise", params, new ICallback() {
            @Override
            public void onSuccess(String response) {
                JSONObject jsonObject = JSONObject.parseObject(response);
                if (jsonObject != null && jsonObject.containsKey("data")) {
                    boolean data = jsonObject.getBooleanValue("data");
                    if (data) {
                        // The flag is flipped on the captured entity itself, and the refresh event
                        // below lets the list redraw it with the new icon and count.
                        entity.hasPraise = !entity.hasPraise;
                        entity.changePraiseCount();

                        EventBus.getDefault().post(new BaseEvent("key_refresh_home_content", null));
                    }
                }
            }

            @Override
            public void onFailure(int errorCode, String errorMsg) {

            }
        });
    }

    /**
     * Returns null when the card has no comment URLs, which the caller uses to hide the avatar
     * container. Otherwise it stacks up to maxCount round 18dp avatars in a FrameLayout.
     */
    private View createImageViews(HomeMainCardBean entity, int maxCount) {
        if (entity.commentUrlList != null && entity.commentUrlList.size() != 0) {
            FrameLayout frameLayout = new FrameLayout(mContext);
            int count = Math.min(maxCount, entity.commentUrlList.size());

            for (int i = 0; i < count; i++) {
                RoundImageView imageView = new RoundImageView(mContext);
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                        DollyUtils.dp2px(18),
                        DollyUtils.dp2px(18));

                // Each avatar is shifted 12dp further right, so at 18dp wide they overlap: offsets
                // 0, 12 and 24dp give 6dp overlaps, and the white 1dp border keeps the edges
                // visible.
                params.leftMargin = i * DollyUtils.dip2px(12);
                imageView.setLayoutParams(params);
                imageView.setBorderColor(Color.WHITE);
                imageView.setBorderWidth(DollyUtils.dip2px(1));
                imageView.setRadius(DollyUtils.dip2px(10));

                ImageUtils.load(imageView, entity.commentUrlList.get(i), R.drawable.img_5);

                frameLayout.addView(imageView);
            }

            return frameLayout;
        }

        return null;
    }

    @Override
    public boolean isItemView(HomeMainCardBean entity, int position) {
        // Only this exact contentType selects this item; any other value, including null, is left
        // to other items.
        return "exposure_stage".equals(entity.contentType);
    }

    @Override
    public int getItemLayout() {
        return R.layout.layout_guess_like_exposure;
    }

    @Override
    public void shieldCurrentItem() {
        if (clickCardBean == null) {
            return;
        }

        HashMap<String, String> params = new HashMap<>();
        // Shielding sends contentId, while praise sends dataSourceId as its contentId parameter.
        params.put("contentId", clickCardBean.contentId);

        HttpHelper.getInstance().post("api/contentShield", params, new ICallback() {
            @Override
            public void onSuccess(String response) {
                JSONObject jsonObject = JSONObject.parseObject(response);
                if (jsonObject != null && jsonObject.containsKey("data")) {
                    boolean data = jsonObject.getBooleanValue("data");
                    if (data) {
                        // The removal event carries the card's contentId so a listener can drop
                        // the matching card; a failed request or a false reply removes nothing.
                        EventBus.getDefault().post(new BaseEvent("key_remove_home_content", clickCardBean.contentId));
                    }
                }
            }

            @Override
            public void onFailure(int errorCode, String errorMsg) {

            }
        });
    }
}
