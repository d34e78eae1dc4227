/*
 * Binds an "article" card in the home feed: title, summary, thumbnail, comment and praise counts,
 * overlapping comment avatars and up to two topic labels. A tap on the card opens the cleaned
 * contentUrl through HyUtils.startHy, or shows a toast when the URL is empty. A tap on the shield
 * icon stores that card's bean in clickCardBean and opens the inherited shield popup.
 * shieldCurrentItem then reads that bean, so it does nothing unless a shield tap came first. A tap
 * on the praise count may first go through one-key login. praise then posts to the server and,
 * only when the server confirms, flips the bean's local praise state and broadcasts a refresh
 * event.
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
import com.obroto.activity.OnLoginPluginListener;
import com.obroto.aop.SingleClick;
import com.obroto.baseRecycler.holder.RViewHolder;
import com.obroto.bean.BaseEvent;
import com.obroto.bean.HomeMainCardBean;
import com.obroto.dolly.R;
import com.obroto.http.core.HttpHelper;
import com.obroto.http.core.ICallback;
import com.obroto.log.EsLog;
import com.obroto.monitor.umeng.UMAgent;
import com.obroto.point.PointManager;
import com.obroto.point.StandardLog;
import com.obroto.utils.DollyToast;
import com.obroto.utils.DollyUtils;
import com.obroto.utils.ImageUtils;
import com.obroto.utils.LoginComponentUtil;
import com.obroto.utils.OneKeyLoginUtil;
import com.obroto.utils.ViewUtil;
import com.obroto.view.RoundImageView;
import com.hy.contacts.HyUtils;

import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class HomeArticleItem extends ShieldHomeBaseItem<HomeMainCardBean> {


    /**
     * Bean of the card whose shield icon was tapped most recently. It is one field for every card
     * this item binds, so each shield tap overwrites it. It stays null until the first shield tap.
     */
    private HomeMainCardBean clickCardBean;

    public HomeArticleItem(Context mContext) {
        super(mContext);
    }

    @Override
    public void shieldCurrentItem() {
        // Without a prior shield tap there is no content to shield, so no request is sent.
        if (clickCardBean == null) return;
        HashMap<String, String> mParams = new HashMap<>();
        mParams.put("contentId", clickCardBean.contentId);
        // Posts the tapped card's contentId. Removing the card is left to EventBus subscribers of
        // key_remove_home_content, and only a response whose "data" is boolean true triggers that
        // event. The failure callback does nothing, so the card stays.
        HttpHelper.getInstance().post("api/contentShield", mParams, new ICallback() {
            @Override
            public void onSuccess(String result) {
                JSONObject obj = JSONObject.parseObject(result);
                // fastjson's getBooleanValue yields false for a missing or non-true value. A body
                // like {"data":false} therefore posts no event.
                if (obj != null && obj.containsKey("data") && obj.getBooleanValue("data")) {
                    EventBus.getDefault().post(new BaseEvent("key_remove_home_content", clickCardBean.contentId));
                }
            }

            @Override
            public void onFailure(int errCode, String errMsg) {

            }
        });
    }

    @Override
    public void convert(RViewHolder holder, final HomeMainCardBean entity, int position) {
        // Fresh params are set on every bind, so a recycled root always ends up with 8dp left and
        // right margins and wrap-content height.
        FrameLayout root = (FrameLayout) holder.getView(R.id.fl_article_root_view);
        ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.leftMargin = DollyUtils.dip2px(8);
        params.rightMargin = DollyUtils.dip2px(8);
        root.setLayoutParams(params);

        TextView tvTitle = (TextView) holder.getView(R.id.tv_article_title);
        TextView tvContent = (TextView) holder.getView(R.id.tv_article_content);
        ImageView ivImage = (ImageView) holder.getView(R.id.iv_article_image);
        tvTitle.setText(entity.title);
        tvContent.setText(entity.content);
        ImageUtils.load(ivImage, entity.thumbnail, R.drawable.default_rectangle);
        // The listener reads the bean back from this tag at click time, so it uses whatever entity
        // the view was last bound to.
        root.setTag(entity);
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            @SingleClick(time = 800)
            public void onClick(View v) {
                // Each click is reported to three channels under the same target id. Keep all
                // three strings in step if the event is renamed.
                UMAgent.builder().context(mContext).eventId("home_articleCard_CLICK").send();
                EsLog.builder().target("home_articleCard_CLICK").eventTypeName("首页_文章卡片_点击").click().save();
                StandardLog.click().setRefer(PointManager.previousPage).setUrl(PointManager.currentPage)
                        .target("home_articleCard_CLICK").eventTypeName("首页_文章卡片_点击").save();
                HomeMainCardBean tag = (HomeMainCardBean) v.getTag();
                // TextUtils.isEmpty also covers a null URL, so both cases show a toast instead of
                // navigating.
                if (TextUtils.isEmpty(tag.contentUrl)) {
                    DollyToast.showToast("正在建设中");
                } else {
                    // The URL is passed through deleteUselessChar before startHy is called with an
                    // empty second argument and true.
                    String deleteUselessChar = DollyUtils.deleteUselessChar(tag.contentUrl);
                    HyUtils.startHy(mContext,deleteUselessChar,"",true);
                }
            }
        });

        ImageView ivShield = (ImageView) holder.getView(R.id.iv_article_shield);
        ViewUtil.expandTouchArea(ivShield);
        ivShield.setTag(entity);
        ivShield.setOnClickListener(new View.OnClickListener() {
            @Override
            @SingleClick(time = 800)
            public void onClick(View v) {
                UMAgent.builder().context(mContext).eventId("home_articleCard_close_CLICK").send();
                EsLog.builder().target("home_articleCard_close_CLICK").eventTypeName("首页_文章卡片_关闭_点击").click().save();
                StandardLog.click().setRefer(PointManager.previousPage).setUrl(PointManager.currentPage)
                        .target("home_articleCard_close_CLICK").eventTypeName("首页_文章卡片_关闭_点击").save();
                // Must be set before the popup opens, because shieldCurrentItem later reads this
                // field to pick the content to shield.
                clickCardBean = (HomeMainCardBean) (v.getTag());
                showShieldPopupWindow(v);
            }
        });

        TextView tvComment = (TextView) holder.getView(R.id.tv_article_comment);
        TextView tvZan = (TextView) holder.getView(R.id.tv_article_zan);
        // The left icon reflects the bean's current hasPraise value, so after praise flips it a
        // rebind shows the other icon.
        DollyUtils.setDrawableLeft(mContext, tvZan, entity.hasPraise ? R.drawable.icon_home_has_praise : R.drawable.icon_home_good_zan);

        tvComment.setText(entity.commentCount);
        tvZan.setText(entity.showPraiseCount());
        ViewUtil.expandTouchArea(tvZan);
        tvZan.setTag(entity);
        tvZan.setOnClickListener(new View.OnClickListener() {
            @Override
            @SingleClick(time = 800)
            public void onClick(View v) {
                UMAgent.builder().context(mContext).eventId("home_articleCard_like_CLICK").send();
                EsLog.builder().target("home_articleCard_like_CLICK").eventTypeName("首页_文章卡片_喜欢_点击").click().save();
                StandardLog.click().setRefer(PointManager.previousPage).setUrl(PointManager.currentPage)
                        .target("home_articleCard_like_CLICK").eventTypeName("首页_文章卡片_喜欢_点击").save();

                // When the "praise" login component is active, praise runs only from
                // onLoginSuccess. The bean is read from the tag at the moment login succeeds.
                if (LoginComponentUtil.isLoginComponent("praise")) {
                    OneKeyLoginUtil.getInstance().loginPage(mContext, "index", new OnLoginPluginListener() {
                        @Override
                        public void onLoginSuccess(String token) {
                            HomeMainCardBean entity = (HomeMainCardBean) v.getTag();
                            praise(entity);
                        }
                    });
                } else {
                    HomeMainCardBean entity = (HomeMainCardBean) v.getTag();
                    praise(entity);
                }
            }
        });

        LinearLayout llImages = (LinearLayout) holder.getView(R.id.ll_article_discuss_images);
        TextView tvDiscussTag = (TextView) holder.getView(R.id.tv_article_discuss_tag);
        TextView tvDiscuss = (TextView) holder.getView(R.id.tv_article_discuss);
        // Cleared on every bind so a recycled holder does not pile up avatar groups from earlier
        // cards.
        llImages.removeAllViews();
        // With comment labels, one avatar and the first label are shown. Without them, up to three
        // avatars are shown and the tag is hidden. For example, five avatar URLs give 1 avatar in
        // the first case and 3 in the second.
        if (entity.commentLabels != null && entity.commentLabels.size() != 0) {
            View imageViews = createImageViews(entity, 1);
            if (imageViews != null) {
                llImages.addView(imageViews);
                llImages.setVisibility(View.VISIBLE);
            } else {
                llImages.setVisibility(View.GONE);
            }

            tvDiscuss.setText(entity.comment);
            tvDiscussTag.setVisibility(View.VISIBLE);
            tvDiscussTag.setText(entity.commentLabels.get(0));
        } else {
            View imageViews = createImageViews(entity, 3);
            if (imageViews != null) {
                llImages.addView(imageViews);
                llImages.setVisibility(View.VISIBLE);
            } else {
                llImages.setVisibility(View.GONE);
            }
            tvDiscussTag.setVisibility(View.GONE);
            tvDiscuss.setText(entity.comment);
        }

        LinearLayout llTopicLabel = (LinearLayout) holder.getView(R.id.ll_article_topic_label);
        // At most two topic labels are shown, whatever the list length.
        initTopicLabel(llTopicLabel, entity.topicOfConversations, 2);
    }

    /**
     * Rebuilds the label row from scratch: clears it, then adds one styled TextView per topic for
     * the first min(count, size) entries. A null list leaves the row empty. For example, five
     * topics with count 2 give two labels.
     */
    private void initTopicLabel(LinearLayout llTopicLabel, List<String> topicLabels, int count) {
        llTopicLabel.removeAllViews();
        if (topicLabels != null) {
            int temp = Math.min(count, topicLabels.size());
            for (int i = 0; i < temp; i++) {
                TextView textView = new TextView(mContext);
                DollyUtils.setDrawableLeft(mContext,textView,R.drawable.icon_home_topic);
                textView.setBackgroundResource(R.drawable.shape_f9f9f9_f9f9f9_100dp);
                textView.setPadding(DollyUtils.dip2px(8), DollyUtils.dip2px(2), DollyUtils.dip2px(8), DollyUtils.dip2px(2));
                ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                params.rightMargin = DollyUtils.dip2px(4);
                textView.setLayoutParams(params);
                textView.setCompoundDrawablePadding(DollyUtils.dip2px(3));

                // Labels are 10dp text held to a single line, with a topic icon on the left and
                // 3dp between icon and text.
                textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
                textView.setText(topicLabels.get(i));
                textView.setMaxLines(1);

                llTopicLabel.addView(textView);
            }
        }
    }

    /**
     * Sends dataSourceId under the "contentId" key, and the bean's contentType as knowledgeType.
     * The action is chosen from the current hasPraise value.
     */
    private void praise(HomeMainCardBean entity) {
        HashMap<String, String> mParams = new HashMap<>();
        mParams.put("contentId", entity.dataSourceId);
        mParams.put("isPraise", entity.hasPraise ? "CANCEL_PRAISE" : "PRAISE");//是否点赞：PRAISE点赞，CANCEL_PRAISE取消点赞
        mParams.put("knowledgeType", entity.contentType);
        HttpHelper.getInstance().post("api/praise", mParams, new ICallback() {
            @Override
            public void onSuccess(String result) {
                JSONObject obj = JSONObject.parseObject(result);
                if (obj != null && obj.containsKey("data") && obj.getBooleanValue("data")) {
                    // Local state changes only after the server confirms. hasPraise is flipped
                    // first, so changePraiseCount runs against the new state. The refresh event
                    // carries no payload and leaves the rebind to subscribers.
                    entity.hasPraise = !entity.hasPraise;
                    entity.changePraiseCount();
                    EventBus.getDefault().post(new BaseEvent("key_refresh_home_content", null));
                }
            }

            @Override
            public void onFailure(int errCode, String errMsg) {

            }
        });
    }

    /**
     * Returns null when there are no avatar URLs, so callers hide the row. Otherwise it builds a
     * FrameLayout of min(childCount, size) round 18dp avatars. Each avatar is shifted 12dp further
     * right than the previous one, so neighbours overlap. For example, the third avatar (i=2)
     * starts at 24dp.
     */
    private View createImageViews(HomeMainCardBean entity, int childCount) {
        if (entity.commentUrlList == null || entity.commentUrlList.size() == 0) return null;
        FrameLayout frameLayout = new FrameLayout(mContext);
        int temp = Math.min(childCount, entity.commentUrlList.size());
        for (int i = 0; i < temp; i++) {
            RoundImageView imageView = new RoundImageView(mContext);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(DollyUtils.dp2px(18), DollyUtils.dp2px(18));
            params.leftMargin = i * DollyUtils.dip2px(12);
            imageView.setLayoutParams(params);

            // A 1dp white border and 10dp corner radius on each avatar.
            imageView.setBorderColor(Color.WHITE);
            imageView.setBorderWidth(DollyUtils.dip2px(1));
            imageView.setRadius(DollyUtils.dip2px(10));
            ImageUtils.load(imageView, entity.commentUrlList.get(i), R.drawable.img_5);
            frameLayout.addView(imageView);
        }
        return frameLayout;
    }

    @Override
    public boolean isItemView(HomeMainCardBean entity, int position) {
        // This item type is chosen only for beans whose contentType is exactly "article".
        return "article".equals(entity.contentType);
    }

    @Override
    public int getItemLayout() {
        return R.layout.layout_guess_like_article;
    }

}
