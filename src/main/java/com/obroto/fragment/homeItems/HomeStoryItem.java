/*
 * Binds one story card in the home feed list and handles its taps. convert fills the title,
 * content, thumbnail, comment and like counts, a comment preview with small overlapping avatars,
 * and up to two topic chips. It stores the bean as the tag of each clickable view so the listeners
 * can read it back when tapped. Tapping the card opens its contentUrl through HyUtils.startHy. The
 * like icon stores the bean in GuessLikeFragment.sClickEntity and posts to api/praise. The close
 * icon records the card in clickCardBean before showShieldPopupWindow; shieldCurrentItem then uses
 * it to post api/contentShield and an EventBus removal event. isItemView claims beans whose
 * contentType is story.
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
import com.obroto.fragment.GuessLikeFragment;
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

/**
 * story
 * 故事
 */
public class HomeStoryItem extends ShieldHomeBaseItem<HomeMainCardBean> {
    /**
     * Card whose close icon was tapped most recently. It is shared by every card this item binds,
     * stays null until the first close tap, and is read by shieldCurrentItem.
     */
    private HomeMainCardBean clickCardBean;

    public HomeStoryItem(Context context) {
        super(context);
    }

    @Override
    public void shieldCurrentItem() {
        // No request is sent before any close icon has been tapped.
        if (clickCardBean == null) {
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("contentId", clickCardBean.contentId);
        // The card is identified by contentId; onFailure does nothing, so the card stays in the
        // list.
        HttpHelper.getInstance().post("api/contentShield", params, new ICallback() {
            @Override
            public void onSuccess(String result) {
                JSONObject jsonObject = JSONObject.parseObject(result);
                // Success needs a parsed body with the data field present and true; anything else
                // sends no event.
                if (jsonObject != null &&
                        jsonObject.containsKey("data") &&
                        jsonObject.getBooleanValue("data")) {
                    EventBus.getDefault().post(new BaseEvent("key_remove_home_content", clickCardBean.contentId));
                }
            }

            @Override
            public void onFailure(int errCode, String errMsg) {

            }
        });

    }

    @Override
    public void convert(RViewHolder holder, HomeMainCardBean bean, int position) {
        FrameLayout rootView = holder.getView(R.id.fl_story_root_view);
        // Each bind replaces the root's params: full width, content height, and 8dp side margins.
        ViewGroup.MarginLayoutParams marginLayoutParams = new ViewGroup.MarginLayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        marginLayoutParams.leftMargin = DollyUtils.dip2px(8);
        marginLayoutParams.rightMargin = DollyUtils.dip2px(8);
        rootView.setLayoutParams(marginLayoutParams);
        TextView tvStoryTitle = holder.getView(R.id.tv_story_title);
        TextView tvStoryContent = holder.getView(R.id.tv_story_content);
        ImageView ivStoryImage = holder.getView(R.id.iv_story_image);
        tvStoryTitle.setText(bean.title);
        tvStoryContent.setText(bean.content);

        ImageUtils.load(ivStoryImage, bean.thumbnail, R.drawable.default_rectangle);


        // The bean is stored as a tag so that onClick reads the bean bound by the latest convert
        // for this view.
        rootView.setTag(bean);
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            @SingleClick(time = 800)
            public void onClick(View v) {
                UMAgent.builder().context(mContext).eventId("home_storyCard_CLICK").send();
                EsLog.builder().target("home_storyCard_CLICK").eventTypeName("首页_故事卡片_点击").click().save();
                StandardLog.click().setRefer(PointManager.previousPage).setUrl(PointManager.currentPage).target("home_storyCard_CLICK").eventTypeName("首页_故事卡片_点击").save();
                HomeMainCardBean cardBean = (HomeMainCardBean) v.getTag();
                // A null or empty contentUrl shows a toast; otherwise the URL passes through
                // deleteUselessChar before it is opened.
                if (TextUtils.isEmpty(cardBean.contentUrl)) {
                    DollyToast.showToast("正在建设中");
                } else {
                    HyUtils.startHy(mContext, DollyUtils.deleteUselessChar(cardBean.contentUrl), "", true);
                }

            }
        });

        ImageView shieldView = holder.getView(R.id.iv_story_shield);
        ViewUtil.expandTouchArea(shieldView);
        shieldView.setTag(bean);

        shieldView.setOnClickListener(new View.OnClickListener() {
            @Override
            @SingleClick(time = 800)
            public void onClick(View v) {

                UMAgent.builder().context(mContext).eventId("home_storyCard_close_CLICK").send();
                EsLog.builder().target("home_storyCard_close_CLICK").eventTypeName("首页_故事卡片_关闭_点击").click().save();
                StandardLog.click().setRefer(PointManager.previousPage).setUrl(PointManager.currentPage).target("home_storyCard_close_CLICK").eventTypeName("首页_故事卡片_关闭_点击").save();
                // Set before showShieldPopupWindow because shieldCurrentItem takes no arguments
                // and reads this field.
                clickCardBean = (HomeMainCardBean) v.getTag();

                showShieldPopupWindow(v);
            }
        });

        TextView commentView = holder.getView(R.id.tv_story_comment);
        TextView zanView = holder.getView(R.id.tv_story_zan);
        // The icon reflects hasPraise only at bind time; praise posts a refresh event instead of
        // updating this view.
        DollyUtils.setDrawableLeft(mContext, zanView, bean.hasPraise ?
                R.drawable.icon_home_has_praise :
                R.drawable.icon_home_good_zan);

        commentView.setText(bean.commentCount);

        zanView.setText(bean.showPraiseCount());

        // Writes the current adapter position onto the bean on every bind, so the value follows
        // the row's latest position.
        bean.listIndex = position;
        ViewUtil.expandTouchArea(zanView);
        zanView.setTag(bean);
        zanView.setOnClickListener(new View.OnClickListener() {
            @Override
            @SingleClick(time = 800)
            public void onClick(View v) {//定义点击触发事件

                UMAgent.builder().context(mContext).eventId("home_storyCard_like_CLICK").send();
                EsLog.builder().target("home_storyCard_like_CLICK").eventTypeName("首页_故事卡片_喜欢_点击").click().save();
                StandardLog.click().setRefer(PointManager.previousPage).setUrl(PointManager.currentPage).target("home_storyCard_like_CLICK").eventTypeName("首页_故事卡片_喜欢_点击").save();
                // When isLoginComponent("praise") is true, both the sClickEntity assignment and
                // the request wait for the login success callback; otherwise both happen at once.
                if (LoginComponentUtil.isLoginComponent("praise")) {
                    OneKeyLoginUtil.getInstance().loginPage(mContext, "index", new OnLoginPluginListener() {
                        @Override
                        public void onLoginSuccess(String token) {
                            HomeMainCardBean cardBean = (HomeMainCardBean) v.getTag();
                            // The static field is assigned before the request, so it holds this
                            // card even if praise later fails.
                            GuessLikeFragment.sClickEntity = cardBean;
                            praise(cardBean);
                        }
                    });
                } else {
                    HomeMainCardBean cardBean = (HomeMainCardBean) v.getTag();
                    GuessLikeFragment.sClickEntity = cardBean;
                    praise(cardBean);
                }
            }
        });
        LinearLayout discussImageLayout = holder.getView(R.id.ll_story_discuss_images);
        TextView discussTagView = holder.getView(R.id.tv_story_discuss_tag);
        TextView discussView = holder.getView(R.id.tv_story_discuss);

        // The layout is cleared before either branch adds at most one child, so avatars from an
        // earlier bind do not pile up.
        discussImageLayout.removeAllViews();

        // Example: with labels and three comment URLs, the row shows one avatar and the first
        // label; with no labels and three URLs, it shows three avatars and hides the tag. When
        // there are no URLs, either branch hides the avatar row.
        if (bean.commentLabels != null && bean.commentLabels.size() != 0) {
            //当评论有标签的时候，显示标签，最多显示一张评论图片
            View imageViews = createImageViews(bean, 1);
            if (imageViews != null) {
                discussImageLayout.addView(imageViews);
                discussImageLayout.setVisibility(View.VISIBLE);
            } else {
                discussImageLayout.setVisibility(View.GONE);
            }
            discussView.setText(bean.comment);
            //激评内容标签默认展示list第一个标签
            discussTagView.setVisibility(View.VISIBLE);
            discussTagView.setText(bean.commentLabels.get(0));
        } else {
            //当评论没有标签的时候，不显示标签，展示评论图片
            View imageViews = createImageViews(bean, 3);
            if (imageViews != null) {
                discussImageLayout.addView(imageViews);
                discussImageLayout.setVisibility(View.VISIBLE);
            } else {
                discussImageLayout.setVisibility(View.GONE);
            }
            discussTagView.setVisibility(View.GONE);
            discussView.setText(bean.comment);
        }

        LinearLayout llTopicLabel = holder.getView(R.id.ll_story_topic_label);
        initTopicLabel(llTopicLabel,bean.topicOfConversations,2);
    }

    /**
     * Rebuilds the topic chip row: it clears the row, returns on a null list, then adds one pill
     * TextView per topic up to labelSize. labelSize 2 with five topics yields two chips.
     */
    private void initTopicLabel(LinearLayout llTopicLabel, List<String> topicOfConversations,
                                int labelSize) {
        // Clearing is needed because a reused row may still hold chips from an earlier bean.
        llTopicLabel.removeAllViews();
        if (topicOfConversations == null){
            return;
        }
        int max = Math.min(labelSize,topicOfConversations.size());
        for (int i = 0;i<max;i++){
            TextView textView = new TextView(mContext);
            DollyUtils.setDrawableLeft(mContext,textView,R.drawable.icon_home_topic);
            textView.setBackgroundResource(R.drawable.shape_f9f9f9_f9f9f9_100dp);
            textView.setPadding(DollyUtils.dip2px(8),DollyUtils.dip2px(2),DollyUtils.dip2px(8),DollyUtils.dip2px(2));
            ViewGroup.MarginLayoutParams marginLayoutParams = new ViewGroup.MarginLayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
            marginLayoutParams.rightMargin = DollyUtils.dip2px(4);
            textView.setLayoutParams(marginLayoutParams);
            textView.setCompoundDrawablePadding(DollyUtils.dip2px(3));
            textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP,10);
            textView.setText(topicOfConversations.get(i));
            textView.setMaxLines(1);
            llTopicLabel.addView(textView);

        }
    }

    /**
     * Sends PRAISE when hasPraise is false and CANCEL_PRAISE when it is true, keyed by
     * dataSourceId with contentType as knowledgeType.
     */
    private void praise(HomeMainCardBean cardBean) {
        HashMap<String, String> params = new HashMap<>();
        params.put("contentId", cardBean.dataSourceId);
        params.put("isPraise", cardBean.hasPraise ? "CANCEL_PRAISE" : "PRAISE");
        params.put("knowledgeType", cardBean.contentType);
        HttpHelper.getInstance().post("api/praise", params, new ICallback() {
            @Override
            public void onSuccess(String result) {
                JSONObject jsonObject = JSONObject.parseObject(result);
                if (jsonObject != null &&
                        jsonObject.containsKey("data") &&
                        jsonObject.getBooleanValue("data")) {
                    // Local state flips only after the server confirms; changePraiseCount then
                    // adjusts the count and the refresh event lets the list redraw. A failure
                    // changes nothing.
                    cardBean.hasPraise = !cardBean.hasPraise;
                    cardBean.changePraiseCount();
                    EventBus.getDefault().post(new BaseEvent("key_refresh_home_content", null));
                }
            }

            @Override
            public void onFailure(int errCode, String errMsg) {
            }
        });
    }

    /**
     * Builds overlapping round avatars inside one FrameLayout, or returns null when commentUrlList
     * is null or empty so the caller can hide the row. The avatar count is min(pictureSize, list
     * size).
     */
    private View createImageViews(HomeMainCardBean entity, int pictureSize) {
        if (entity.commentUrlList == null || entity.commentUrlList.size() == 0) {
            return null;
        }
        FrameLayout imagesRootView = new FrameLayout(mContext);
        int max = Math.min(pictureSize, entity.commentUrlList.size());
        for (int i = 0; i < max; i++) {
            RoundImageView imageView = new RoundImageView(mContext);
            // Each avatar is 18dp square and is shifted by 12dp times its index, so neighbours
            // overlap by 6dp. With three URLs, the left edges sit at 0, 12 and 24dp and the row
            // spans 42dp.
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(DollyUtils.dp2px(18), DollyUtils.dp2px(18));
            params.leftMargin = DollyUtils.dip2px(12) * i;
            imageView.setLayoutParams(params);
            imageView.setBorderColor(Color.WHITE);
            imageView.setBorderWidth(DollyUtils.dip2px(1));
            imageView.setRadius(DollyUtils.dip2px(10));
            ImageUtils.load(imageView, entity.commentUrlList.get(i), R.drawable.img_5);
            imagesRootView.addView(imageView);
        }
        return imagesRootView;
    }

    @Override
    public boolean isItemView(HomeMainCardBean item, int position) {
        // The constant comes first, so a null contentType yields false instead of throwing.
        return "story".equals(item.contentType);
    }

    @Override
    public int getItemLayout() {
        return R.layout.layout_guess_like_story;
    }
}
