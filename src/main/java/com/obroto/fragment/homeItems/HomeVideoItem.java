/*
 * Binds a "public class" video card in the home guess-you-like list and handles its three tap
 * targets: the card itself, the like count and a shield icon. convert fills labels, images and
 * counts, builds a small avatar strip and up to two topic chips. It stores the card as the tag of
 * each clickable view, so every handler reads the card last bound to that recycled view. A like
 * goes through praise, which may first require login, posts to api/praise and, on success, flips
 * the local like state and broadcasts a list refresh over EventBus. The shield icon records the
 * card in clickCardBean and opens the base-class popup; a tap on that popup calls
 * shieldCurrentItem, which posts api/contentShield and broadcasts a removal event.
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

/**
 * 首页 猜你喜欢 课堂 模块
 */
public class HomeVideoItem extends ShieldHomeBaseItem<HomeMainCardBean> {

    /**
     * Card whose shield icon was tapped last. One field is shared by every card this item binds,
     * so shieldCurrentItem acts on the most recent tap; it stays null until the first shield tap.
     */
    private HomeMainCardBean clickCardBean;

    public HomeVideoItem(Context context) {
        super(context);
    }

    @Override
    public boolean isItemView(HomeMainCardBean item, int position) {
        // Selected only for contentType "public_class"; a null type simply doesn't match.
        return "public_class".equals(item.contentType);
    }

    @Override
    public int getItemLayout() {
        return R.layout.layout_guess_like_video;
    }

    @Override
    public void convert(RViewHolder helper, final HomeMainCardBean item, int position) {
        // 设置marginLeft、marginRight
        FrameLayout rootView = helper.getView(R.id.fl_video_root_view);
        ViewGroup.MarginLayoutParams rootParams = new ViewGroup.MarginLayoutParams(ViewGroup.MarginLayoutParams.MATCH_PARENT,
                ViewGroup.MarginLayoutParams.WRAP_CONTENT);
        rootParams.leftMargin = DollyUtils.dip2px(8);
        rootParams.rightMargin = DollyUtils.dip2px(8);
        rootView.setLayoutParams(rootParams);

        ImageView ivVideoImage = helper.getView(R.id.iv_video_image);
        TextView tvVideoTag = helper.getView(R.id.tv_video_tag);
        TextView tvVideoName = helper.getView(R.id.tv_video_name);
        ImageView ivVideoPicture = helper.getView(R.id.iv_video_picture);
        TextView tvVideoTitle = helper.getView(R.id.tv_video_title);
        TextView tvVideoTime = helper.getView(R.id.tv_video_time);
        TextView tvVideoReadCount = helper.getView(R.id.tv_video_read_count);
        TextView tvVideoComment = helper.getView(R.id.tv_video_comment);
        TextView tvVideoZan = helper.getView(R.id.tv_video_zan);
        // Only the first source label is shown. With a null or empty list the tag view is hidden,
        // so a recycled holder doesn't keep the previous card's label.
        if (item.fromLabels != null && item.fromLabels.size() != 0) {
            tvVideoTag.setVisibility(View.VISIBLE);
            tvVideoTag.setText(item.fromLabels.get(0));
        } else {
            tvVideoTag.setVisibility(View.GONE);
        }

        ImageUtils.load(ivVideoImage, item.fromUrl,R.drawable.img_5);
        ImageUtils.load(ivVideoPicture, item.thumbnail, R.drawable.default_rectangle);
        tvVideoName.setText(item.fromName);
        tvVideoTitle.setText(item.title);
        tvVideoTime.setText(item.playTime);
        tvVideoReadCount.setText(item.playCount);
        tvVideoComment.setText(item.commentCount);
        tvVideoZan.setText(item.showPraiseCount());
        // The icon follows hasPraise. After praise flips that flag and the list refreshes, the
        // icon and the showPraiseCount text change together.
        DollyUtils.setDrawableLeft(mContext, tvVideoZan, item.hasPraise  ? R.drawable.icon_home_has_praise : R.drawable.icon_home_good_zan);

        // 给点击设置一个下标
        item.listIndex = position;

        // 扩大点赞的区域
        ViewUtil.expandTouchArea(tvVideoZan);
        tvVideoZan.setTag(item);
        tvVideoZan.setOnClickListener(new View.OnClickListener() {
            @SingleClick(time = 800)
            @Override
            public void onClick(View v) {
                //友盟
                UMAgent.builder().context(mContext).eventId("home_classCard_like_CLICK").send();
                EsLog.builder()
                        .target("home_classCard_like_CLICK")
                        .eventTypeName("首页_课堂卡片_喜欢_点击")
                        .click().save();
                StandardLog.click()
                        .setRefer(PointManager.previousPage)
                        .setUrl(PointManager.currentPage)
                        .target("home_classCard_like_CLICK")
                        .eventTypeName("首页_课堂卡片_喜欢_点击")
                        .save();
                // When login is required for the "praise" component, the request waits for
                // onLoginSuccess; otherwise it is sent at once. In both cases the card is taken
                // from the view's tag at the moment praise runs.
                if (LoginComponentUtil.isLoginComponent("praise")) {
                    OneKeyLoginUtil.getInstance().loginPage(mContext,"index", new OnLoginPluginListener() {
                        @Override
                        public void onLoginSuccess(String success) {
                            HomeMainCardBean tag = (HomeMainCardBean) v.getTag();
                            praise(tag);
                        }
                    });
                } else {
                    HomeMainCardBean tag = (HomeMainCardBean) v.getTag();
                    praise(tag);
                }
            }
        });

        LinearLayout llVideoDiscussImages = helper.getView(R.id.ll_video_discuss_images);
        TextView tvVideoDiscussTag = helper.getView(R.id.tv_video_discuss_tag);
        TextView tvVideoDiscuss = helper.getView(R.id.tv_video_discuss);

        // 先移除之前的所有铺设的布局
        llVideoDiscussImages.removeAllViews();

        // A non-empty comment shows one avatar, the comment text and its first label. With no
        // comment, up to three avatars appear with a fixed caption and no label.
        if (!TextUtils.isEmpty(item.comment)) {

            // 显示1张头像
            View imageViews = createImageViews(item, 1);
            // Visibility is set in both branches because an earlier card in this holder may have
            // hidden the container.
            if (imageViews != null) {
                llVideoDiscussImages.addView(imageViews);
                llVideoDiscussImages.setVisibility(View.VISIBLE);
            } else {
                llVideoDiscussImages.setVisibility(View.GONE);
            }

            tvVideoDiscuss.setText(item.comment);
            if (item.commentLabels != null && item.commentLabels.size() != 0) {
                tvVideoDiscussTag.setVisibility(View.VISIBLE);
                tvVideoDiscussTag.setText(item.commentLabels.get(0));
            } else {
                tvVideoDiscussTag.setVisibility(View.GONE);
            }
        } else {
            // 最多显示3张头像
            View imageViews = createImageViews(item, 3);
            if (imageViews != null) {
                llVideoDiscussImages.addView(imageViews);
                llVideoDiscussImages.setVisibility(View.VISIBLE);
            } else {
                llVideoDiscussImages.setVisibility(View.GONE);
            }
            tvVideoDiscussTag.setVisibility(View.GONE);
            tvVideoDiscuss.setText("TA们都在听");
        }

        rootView.setTag(item);
        rootView.setOnClickListener(new View.OnClickListener() {
            @SingleClick(time = 800)
            @Override
            public void onClick(View view) {
                //友盟
                UMAgent.builder().context(mContext).eventId("home_classCard_CLICK").send();
                EsLog.builder()
                        .target("home_classCard_CLICK")
                        .eventTypeName("首页_课堂卡片_点击")
                        .click().save();
                StandardLog.click()
                        .setRefer(PointManager.previousPage)
                        .setUrl(PointManager.currentPage)
                        .target("home_classCard_CLICK")
                        .eventTypeName("首页_课堂卡片_点击")
                        .save();
                HomeMainCardBean tag = (HomeMainCardBean) view.getTag();

                // Without a contentUrl the tap only shows an under-construction toast and opens
                // nothing.
                if (TextUtils.isEmpty(tag.contentUrl)) {
                    // 表示正在建设中
                    DollyToast.showToast("正在建设中");
                    return;
                }
                // 去到h5的详情
                HyUtils.startHy(mContext, DollyUtils.deleteUselessChar(tag.contentUrl),
                        "", true);
            }
        });

        ImageView ivVideoShield = helper.getView(R.id.iv_video_shield);
        ViewUtil.expandTouchArea(ivVideoShield);
        ivVideoShield.setTag(item);
        ivVideoShield.setOnClickListener(new View.OnClickListener() {

            @SingleClick(time = 800)
            @Override
            public void onClick(View view) {
                //友盟
                UMAgent.builder().context(mContext).eventId("home_classCard_close_CLICK").send();
                EsLog.builder()
                        .target("home_classCard_close_CLICK")
                        .eventTypeName("首页_课堂卡片_关闭_点击")
                        .click().save();
                StandardLog.click()
                        .setRefer(PointManager.previousPage)
                        .setUrl(PointManager.currentPage)
                        .target("home_classCard_close_CLICK")
                        .eventTypeName("首页_课堂卡片_关闭_点击")
                        .save();
                // Saved before the popup opens because the popup's tap handler has no view of its
                // own and reaches the card only through this field.
                clickCardBean = (HomeMainCardBean) view.getTag();
                showShieldPopupWindow(view);
            }
        });

        LinearLayout llTopic = helper.getView(R.id.ll_video_topic_label);
        // At most two topics are shown as chips.
        initTopicLabel(llTopic, item.topicOfConversations, 2);
    }

    private void initTopicLabel(LinearLayout llTopic, List<String> topicOfConversations, int maxTag) {
        // 先移除所有
        llTopic.removeAllViews();

        // A null list leaves the container empty, since it was already cleared above.
        if (topicOfConversations == null) {
            return;
        }

        // Example: five topics with maxTag 2 add two chips, and a single topic adds one.
        int realAddSize = Math.min(maxTag, topicOfConversations.size());

        for (int i = 0; i < realAddSize; i++) {
            TextView textView = new TextView(mContext);
            DollyUtils.setDrawableLeft(mContext, textView, R.drawable.icon_home_topic);
            textView.setBackgroundResource(R.drawable.shape_f9f9f9_f9f9f9_100dp);
            textView.setPadding(DollyUtils.dip2px(8), DollyUtils.dip2px(2), DollyUtils.dip2px(8), DollyUtils.dip2px(2));
            ViewGroup.MarginLayoutParams layoutParams = new ViewGroup.MarginLayoutParams(ViewGroup.MarginLayoutParams.WRAP_CONTENT,
                    ViewGroup.MarginLayoutParams.WRAP_CONTENT);
            // The right margin on each chip spaces it from the next one in the row.
            layoutParams.rightMargin = DollyUtils.dip2px(4);
            textView.setLayoutParams(layoutParams);

            textView.setCompoundDrawablePadding(DollyUtils.dip2px(3));
            textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
            textView.setText(topicOfConversations.get(i));
            textView.setMaxLines(1);

            llTopic.addView(textView);
        }
    }

    private View createImageViews(HomeMainCardBean homeCardBeanBase, int maxSize) {
        if (homeCardBeanBase.commentUrlList == null || homeCardBeanBase.commentUrlList.size() == 0) {
            return null;
        }

        FrameLayout frameLayout = new FrameLayout(mContext);
        // 最多添加maxSize张
        maxSize = Math.min(homeCardBeanBase.commentUrlList.size(), maxSize);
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

    private void praise(HomeMainCardBean homeMainCardBean) {
        HashMap<String, String> map = new HashMap<>();
        map.put("contentId", homeMainCardBean.dataSourceId);
        // The request toggles the like: a card already liked sends CANCEL_PRAISE, otherwise
        // PRAISE. The id sent here is dataSourceId, while the shield request uses contentId.
        map.put("isPraise", homeMainCardBean.hasPraise ? "CANCEL_PRAISE" : "PRAISE");
        map.put("knowledgeType", homeMainCardBean.contentType);
        HttpHelper.getInstance().post("api/praise", map, new ICallback() {
            @Override
            public void onSuccess(String o) {
                com.alibaba.fastjson.JSONObject jsonObject = JSONObject.parseObject(o);

                // Local state changes only when the response has a data field that reads true. A
                // missing body, false data or an onFailure call leaves hasPraise and the count
                // untouched.
                if (jsonObject != null && jsonObject.containsKey("data")) {
                    // true为操作成功
                    boolean isSuccess = jsonObject.getBooleanValue("data");
                    if (isSuccess) {
                        // 切换点赞状态，并更新点赞数
                        homeMainCardBean.hasPraise = !homeMainCardBean.hasPraise;
                        // hasPraise has already been flipped when changePraiseCount runs. The
                        // refresh event is posted only after both updates, so the redrawn card
                        // shows the new state.
                        homeMainCardBean.changePraiseCount();
                        // 刷新整个列表
                        EventBus.getDefault().post(new BaseEvent("key_refresh_home_content", null));
                    }
                }
            }

            @Override
            public void onFailure(int code, String errorMsg) {

            }
        });
    }

    @Override
    public void shieldCurrentItem() {
        // Nothing is sent if no shield icon has been tapped yet.
        if (clickCardBean == null)  {
            return;
        }

        HashMap<String, String> map = new HashMap<>();
        map.put("contentId", clickCardBean.contentId);
        HttpHelper.getInstance().post("api/contentShield", map, new ICallback() {
            @Override
            public void onSuccess(String o) {
                com.alibaba.fastjson.JSONObject jsonObject = JSONObject.parseObject(o);
                if (jsonObject != null && jsonObject.containsKey("data")) {
                    // true为删除成功
                    boolean isSuccess = jsonObject.getBooleanValue("data");
                    if (isSuccess) {
                        // Sent only when data reads true, the event carries the card's contentId
                        // under the key key_remove_home_content.
                        EventBus.getDefault().post(new BaseEvent("key_remove_home_content", clickCardBean.contentId));
                    }
                }
            }

            @Override
            public void onFailure(int code, String errorMsg) {

            }
        });

    }
}
