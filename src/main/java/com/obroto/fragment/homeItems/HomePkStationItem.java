/*
 * Renders a home-feed PK (pro/con vote) card from a HomeMainCardBean and handles its taps. convert
 * fills in the texts, counts, topic labels and proportional vote bars, and stores the bean as the
 * tag of each clickable view so that every listener reads its bean from the tapped view. The
 * shield icon stores its bean in clickCardBean and calls showShieldPopupWindow; shieldCurrentItem
 * then posts that bean's contentId and, on a true "data" reply, posts a removal event on EventBus.
 * Tapping either side may first pass through the one-key login page, then calls comment. comment
 * records the vote, marks the bean as voted, bumps its count and posts a refresh event.
 */
package com.obroto.fragment.homeItems;

import android.content.Context;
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
import com.obroto.view.SpecialTextView;
import com.hy.contacts.HyUtils;

import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class HomePkStationItem extends ShieldHomeBaseItem<HomeMainCardBean> {

    /**
     * Set only by the shield icon's click listener, so it is null until a shield icon has been
     * tapped and holds the most recently tapped card after that.
     */
    private HomeMainCardBean clickCardBean;//触发屏蔽的那条实体类

    public HomePkStationItem(Context context) {
        super(context);
    }

    @Override
    public void shieldCurrentItem() {
        // Without a tapped card there is no contentId to send, so the request is skipped.
        if(clickCardBean == null) {
            return;
        }
        HashMap<String, String> map = new HashMap<>();
        map.put("contentId", clickCardBean.contentId);
        HttpHelper.getInstance().post("api/contentShield", map, new ICallback() {
            @Override
            public void onSuccess(String body) {
                JSONObject jsonObject = JSONObject.parseObject(body);
                // The card is removed only when the body parses to a JSON object whose "data" is
                // true; a missing key, a false value or a failed request leaves the card in place.
                if (jsonObject != null && jsonObject.containsKey("data") && jsonObject.getBooleanValue("data")) {
                    // The event carries the contentId so that whoever handles
                    // "key_remove_home_content" can find the matching card.
                    EventBus.getDefault().post(new BaseEvent("key_remove_home_content", clickCardBean.contentId));
                }
            }

            @Override
            public void onFailure(int code, String msg) {
            }
        });
    }

    @Override
    public void convert(RViewHolder holder, HomeMainCardBean homeMainCardBean, int position) {
        FrameLayout fl_root_pk = holder.getView(R.id.fl_vote_root_view);
        // New MarginLayoutParams replace whatever the layout supplied on every bind, giving a
        // full-width, wrap-height root with 8dp side margins.
        ViewGroup.MarginLayoutParams fl_layoutParams = new ViewGroup.MarginLayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        fl_layoutParams.leftMargin = DollyUtils.dip2px(8);
        fl_layoutParams.rightMargin = DollyUtils.dip2px(8);
        fl_root_pk.setLayoutParams(fl_layoutParams);

        LinearLayout ll_pk_vote_label = holder.getView(R.id.ll_pk_vote_label);
        LinearLayout ll_pk_voted_label = holder.getView(R.id.ll_pk_voted_label);
        // hasPk selects exactly one of the two labels: the voted label once the user has taken a
        // side, the vote prompt otherwise.
        if (homeMainCardBean.hasPk) {
            ll_pk_vote_label.setVisibility(View.GONE);
            ll_pk_voted_label.setVisibility(View.VISIBLE);
        } else {
            ll_pk_vote_label.setVisibility(View.VISIBLE);
            ll_pk_voted_label.setVisibility(View.GONE);
        }
        ImageView iv_vote_shield = holder.getView(R.id.iv_vote_shield);
        // The touch area is widened around the small close icon.
        ViewUtil.expandTouchArea(iv_vote_shield);
        iv_vote_shield.setTag(homeMainCardBean);
        iv_vote_shield.setOnClickListener(new View.OnClickListener() {
            @SingleClick(time = 800)
            @Override
            public void onClick(View v) {
                UMAgent.builder().context(mContext).eventId("home_pkCard_close_CLICK").send();
                EsLog.builder().target("home_pkCard_close_CLICK").eventTypeName("首页_pk卡片_关闭_点击").click().save();
                StandardLog.click()
                        .setRefer(PointManager.previousPage)
                        .setUrl(PointManager.currentPage)
                        .target("home_pkCard_close_CLICK")
                        .eventTypeName("首页_pk卡片_关闭_点击")
                        .save();
                // The bean comes from the tag set during this bind, so the popup and a later
                // shieldCurrentItem call act on the card that was tapped.
                clickCardBean = (HomeMainCardBean) v.getTag();
                showShieldPopupWindow(v);
            }
        });
        TextView tv_pk_tag = holder.getView(R.id.tv_pk_tag);
        ImageView iv_pk_station_image = holder.getView(R.id.iv_pk_station_image);
        TextView tv_pk_station_name = holder.getView(R.id.tv_pk_station_name);
        TextView tv_pk_station_title = holder.getView(R.id.tv_pk_station_title);
        SpecialTextView tv_pk_station_content = holder.getView(R.id.tv_pk_station_content);
        TextView tv_pk_station_positive = holder.getView(R.id.tv_pk_station_positive);
        TextView tv_pk_station_negative = holder.getView(R.id.tv_pk_station_negative);
        TextView tv_pk_pros_count = holder.getView(R.id.tv_pk_pros_count);
        TextView tv_pk_cons_count = holder.getView(R.id.tv_pk_cons_count);
        TextView tv_pk_positive = holder.getView(R.id.tv_pk_positive);
        TextView tv_pk_negative = holder.getView(R.id.tv_pk_negative);
        TextView tv_vote_count = holder.getView(R.id.tv_vote_count);

        ImageUtils.load(iv_pk_station_image, homeMainCardBean.fromUrl, R.drawable.img_5);
        tv_pk_station_name.setText(homeMainCardBean.fromName);
        tv_pk_station_title.setText(homeMainCardBean.title);

        tv_pk_station_content.setTag(homeMainCardBean);
        tv_pk_station_content.setContent(homeMainCardBean.content);
        // Only the first source label is shown; a null or empty list hides the tag view entirely.
        if (homeMainCardBean.fromLabels == null || homeMainCardBean.fromLabels.size() == 0) {
            tv_pk_tag.setVisibility(View.GONE);
        } else {
            tv_pk_tag.setVisibility(View.VISIBLE);
            tv_pk_tag.setText(homeMainCardBean.fromLabels.get(0));
        }
        tv_pk_station_positive.setText(homeMainCardBean.pros);
        tv_pk_station_negative.setText(homeMainCardBean.cons);
        // Counts are formatted with %s, so the bean's value is printed as-is before the suffix,
        // e.g. 12 becomes "12人".
        tv_pk_pros_count.setText(String.format("%s人", homeMainCardBean.pkProsCount));
        tv_pk_cons_count.setText(String.format("%s人", homeMainCardBean.pkConsCount));
        tv_pk_positive.setText(homeMainCardBean.pros);
        tv_pk_negative.setText(homeMainCardBean.cons);
        tv_vote_count.setText(String.format("%s 人参与投票", homeMainCardBean.showPkCount()));

        final int finalPosition = position;
        // The adapter position is copied into the bean. The same value is assigned again further
        // down, so the bean's listIndex always equals the position of the latest bind.
        homeMainCardBean.listIndex = finalPosition;
        fl_root_pk.setTag(homeMainCardBean);
        fl_root_pk.setOnClickListener(new View.OnClickListener() {
            @SingleClick(time = 800)
            @Override
            public void onClick(View v) {
                UMAgent.builder().context(mContext).eventId("home_pkCard_CLICK").send();
                EsLog.builder().target("home_pkCard_CLICK").eventTypeName("首页_pk卡片_点击").click().save();
                StandardLog.click()
                        .setRefer(PointManager.previousPage)
                        .setUrl(PointManager.currentPage)
                        .target("home_pkCard_CLICK")
                        .eventTypeName("首页_pk卡片_点击")
                        .save();
                HomeMainCardBean mainCardBean = (HomeMainCardBean) v.getTag();
                // A card with no contentUrl only shows a toast. Otherwise the bean is stored in
                // the static GuessLikeFragment.sClickEntity before the page opens, and the URL is
                // passed through deleteUselessChar first.
                if (TextUtils.isEmpty(mainCardBean.contentUrl)) {
                    DollyToast.showToast("正在建设中");
                } else {
                    GuessLikeFragment.sClickEntity = mainCardBean;
                    HyUtils.startHy(mContext, DollyUtils.deleteUselessChar(mainCardBean.contentUrl), "", true);
                }
            }
        });
        homeMainCardBean.listIndex = finalPosition;
        tv_pk_station_positive.setTag(homeMainCardBean);
        tv_pk_station_positive.setOnClickListener(new View.OnClickListener() {
            @SingleClick(time = 800)
            @Override
            public void onClick(View v) {
                UMAgent.builder().context(mContext).eventId("home_pkCard_comfort_CLICK").send();
                EsLog.builder().target("home_pkCard_comfort_CLICK").eventTypeName("首页_pk卡片_正方_点击").click().save();
                StandardLog.click()
                        .setRefer(PointManager.previousPage)
                        .setUrl(PointManager.currentPage)
                        .target("home_pkCard_comfort_CLICK")
                        .eventTypeName("首页_pk卡片_正方_点击")
                        .save();
                // When isLoginComponent("pk") is true, the vote is sent only from the login
                // success callback, so closing the login page sends nothing. Otherwise the vote is
                // sent at once.
                if (LoginComponentUtil.isLoginComponent("pk")) {
                    OneKeyLoginUtil.getInstance().loginPage(mContext, "index", new OnLoginPluginListener() {
                        @Override
                        public void onLoginSuccess(String code) {
                            // v is the clicked view captured by the callback, so the bean still
                            // comes from its tag when login finishes later.
                            comment("pros", (HomeMainCardBean) v.getTag());
                        }
                    });
                } else {
                    comment("pros", (HomeMainCardBean) v.getTag());
                }
            }
        });

        tv_pk_station_negative.setTag(homeMainCardBean);
        tv_pk_station_negative.setOnClickListener(new View.OnClickListener() {
            @SingleClick(time = 800)
            @Override
            public void onClick(View v) {
                UMAgent.builder().context(mContext).eventId("home_pkCard_scoff_CLICK").send();
                EsLog.builder().target("home_pkCard_scoff_CLICK").eventTypeName("首页_pk卡片_反方_点击").click().save();
                StandardLog.click()
                        .setRefer(PointManager.previousPage)
                        .setUrl(PointManager.currentPage)
                        .target("home_pkCard_scoff_CLICK")
                        .eventTypeName("首页_pk卡片_反方_点击")
                        .save();
                // Same login gate as the pros side, but the vote is sent as "cons".
                if (LoginComponentUtil.isLoginComponent("pk")) {
                    OneKeyLoginUtil.getInstance().loginPage(mContext, "index", new OnLoginPluginListener() {
                        @Override
                        public void onLoginSuccess(String code) {
                            comment("cons", (HomeMainCardBean) v.getTag());
                        }
                    });
                } else {
                    comment("cons", (HomeMainCardBean) v.getTag());
                }
            }
        });

        LinearLayout ll_topic_root = holder.getView(R.id.ll_pk_topic_label);
        // At most two topic labels are shown for the card.
        initTopicLabel(ll_topic_root, homeMainCardBean.topicOfConversations, 2);

        View bar_agree = holder.getView(R.id.bar_agree);
        View bar_disagree = holder.getView(R.id.bar_disagree);
        LinearLayout.LayoutParams agree_layoutParams = (LinearLayout.LayoutParams) bar_agree.getLayoutParams();
        LinearLayout.LayoutParams disagree_layoutParams = (LinearLayout.LayoutParams) bar_disagree.getLayoutParams();
        // The weights split the bar row in proportion to the vote counts. The 0.1 floor keeps a
        // zero side from getting weight zero: with 3 pros and 0 cons the weights are 3 and 0.1, so
        // the cons bar keeps about 0.1/3.1, or roughly 3%, of the shared space. With no votes at
        // all the two bars are equal.
        agree_layoutParams.weight = Math.max(0.1f, homeMainCardBean.pkProsCount);
        disagree_layoutParams.weight = Math.max(0.1f, homeMainCardBean.pkConsCount);
        bar_agree.setLayoutParams(agree_layoutParams);
        bar_disagree.setLayoutParams(disagree_layoutParams);
    }

    /**
     * 初始化话题标签
     */
    private void initTopicLabel(LinearLayout rootView, List<String> texts, int maxCount) {
        // Views from an earlier bind are removed first, so a recycled holder does not keep old
        // labels.
        rootView.removeAllViews();
        if (texts != null) {
            // A null list adds nothing. Otherwise the loop adds min(maxCount, size) labels, e.g.
            // three topics with maxCount 2 gives two.
            int labelCount = Math.min(maxCount, texts.size());
            for (int finalI = 0; finalI < labelCount; finalI++) {
                TextView textView = new TextView(mContext);
                DollyUtils.setDrawableLeft(mContext, textView, R.drawable.icon_home_topic);
                textView.setBackgroundResource(R.drawable.shape_f9f9f9_f9f9f9_100dp);
                // Each label is a one-line pill with a left topic icon, 8dp by 2dp padding, 10dp
                // text and a 4dp gap to the next label.
                textView.setPadding(DollyUtils.dip2px(8), DollyUtils.dip2px(2), DollyUtils.dip2px(8), DollyUtils.dip2px(2));
                ViewGroup.MarginLayoutParams marginLayoutParams =
                        new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                marginLayoutParams.rightMargin = DollyUtils.dip2px(4);
                textView.setLayoutParams(marginLayoutParams);
                textView.setCompoundDrawablePadding(DollyUtils.dip2px(3));
                textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
                textView.setText(texts.get(finalI));
                textView.setMaxLines(1);
                rootView.addView(textView);
            }
        }
    }

    /**
     * Sends a vote as a comment with empty content on the bean's dataSourceId, with side set to
     * "pros" or "cons" and source "pk_stage". The bean is changed only after the server confirms
     * the vote.
     */
    private void comment(final String side, final HomeMainCardBean bean) {
        HashMap<String, String> jsonObject = new HashMap<>();
        jsonObject.put("materialId", bean.dataSourceId);
        jsonObject.put("selectSide", side);
        jsonObject.put("content", "");
        jsonObject.put("title", bean.title);
        jsonObject.put("commentSource", "pk_stage");
        HttpHelper.getInstance().post("api/newPublishComment", jsonObject, new ICallback() {
            @Override
            public void onSuccess(String body) {
                JSONObject jsonObject = JSONObject.parseObject(body);
                if (jsonObject != null && jsonObject.containsKey("data") && jsonObject.getBooleanValue("data")) {
                    // hasPk is set before the refresh event, so a rebind that follows it shows the
                    // voted label. addPkCount gets true for "pros" and false for "cons".
                    bean.hasPk = true;
                    bean.addPkCount("pros".equals(side));
                    // No views are touched here; the updated counts and label appear only through
                    // whoever handles "key_refresh_home_content".
                    EventBus.getDefault().post(new BaseEvent("key_refresh_home_content", null));
                }
            }

            @Override
            public void onFailure(int code, String msg) {
            }
        });
    }

    @Override
    public boolean isItemView(HomeMainCardBean homeMainCardBean, int position) {
        // Only beans whose contentType is exactly "pk_stage" use this item.
        return "pk_stage".equals(homeMainCardBean.contentType);
    }

    @Override
    public int getItemLayout() {
        return R.layout.layout_guess_like_vote;
    }
}
