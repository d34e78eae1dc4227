/*
 * Binds one question-and-answer card in the home feed list and handles its three taps. convert
 * fills the card's views from a HomeMainCardBean, stores that bean as the tag of each clickable
 * view and attaches listeners that read the bean back from the tag when tapped. Tapping the card
 * opens its contentUrl through HyUtils.startHy. Tapping the like icon posts to api/praise and
 * flips the card's praise state. Tapping the close icon records the card in clickCardBean before
 * showShieldPopupWindow; shieldCurrentItem then uses that field to post api/contentShield and, on
 * success, posts an EventBus event carrying the contentId. isItemView claims beans whose
 * contentType is qa_view.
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
import com.hy.contacts.HyUtils;

import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * qa_view
 * 问答
 */
public class HomeQuestionAnswerItem extends ShieldHomeBaseItem<HomeMainCardBean> {

    /**
     * Card whose close icon was tapped most recently. One field serves every card this item binds,
     * so shieldCurrentItem acts on whichever card was tapped last; it stays null until the first
     * close tap.
     */
    private HomeMainCardBean clickCardBean;

    public HomeQuestionAnswerItem(Context context) {
        super(context);
    }

    @Override
    public void shieldCurrentItem() {
        // No request is sent if no close icon has been tapped yet.
        if (clickCardBean == null){
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("contentId",clickCardBean.contentId);
        // The shield request identifies the card by contentId, while praise uses dataSourceId.
        // onFailure does nothing, so the card stays in the list.
        HttpHelper.getInstance().post("api/contentShield", params, new ICallback() {
            @Override
            public void onSuccess(String result) {
                JSONObject jsonObject = JSONObject.parseObject(result);
                // Only a parsed body whose data field is present and true counts as success; a
                // null parse or false data sends no event.
                if (jsonObject != null &&
                        jsonObject.containsKey("data") &&
                        jsonObject.getBooleanValue("data")){
                    // The removal event carries the contentId so that a subscriber can find the
                    // matching card.
                    EventBus.getDefault().post(new BaseEvent("key_remove_home_content",clickCardBean.contentId));
                }
            }

            @Override
            public void onFailure(int errCode, String errMsg) {
            }
        });

    }

    @Override
    public void convert(RViewHolder holder, HomeMainCardBean bean, int position) {
        FrameLayout rootView = holder.getView(R.id.fl_qa_root_view);
        // The root gets fresh params on each bind: full width, content height, and 8dp left and
        // right margins converted with dip2px.
        ViewGroup.MarginLayoutParams marginLayoutParams = new ViewGroup.MarginLayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        marginLayoutParams.leftMargin = DollyUtils.dip2px(8);
        marginLayoutParams.rightMargin = DollyUtils.dip2px(8);
        rootView.setLayoutParams(marginLayoutParams);

        // The bean is stored as the view's tag and read back inside onClick, so a tap uses the
        // bean bound by the latest convert for this view.
        rootView.setTag(bean);
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            @SingleClick(time = 800)
            public void onClick(View v) {
                UMAgent.builder().context(mContext).eventId("home_qaCard_CLICK").send();
                EsLog.builder().target("home_qaCard_CLICK").eventTypeName("首页_问答卡片_点击").click().save();
                StandardLog.click().setRefer(PointManager.previousPage).setUrl(PointManager.currentPage).target("home_qaCard_CLICK").eventTypeName("首页_问答卡片_点击").save();
                HomeMainCardBean cardBean = (HomeMainCardBean) v.getTag();
                // A null or empty contentUrl shows a toast instead of navigating; otherwise the
                // URL passes through deleteUselessChar before it is opened.
                if (TextUtils.isEmpty(cardBean.contentUrl)){
                    DollyToast.showToast("正在建设中");
                }else {
                    HyUtils.startHy(mContext, DollyUtils.deleteUselessChar(cardBean.contentUrl), "", true);
                }
            }
        });

        ImageView shieldView = holder.getView(R.id.iv_qa_shield);
        ViewUtil.expandTouchArea(shieldView);
        shieldView.setTag(bean);

        shieldView.setOnClickListener(new View.OnClickListener() {
            @Override
            @SingleClick(time = 800)
            public void onClick(View v) {

                UMAgent.builder().context(mContext).eventId("home_qaCard_close_CLICK").send();
                EsLog.builder().target("home_qaCard_close_CLICK").eventTypeName("首页_问答卡片_关闭_点击").click().save();
                StandardLog.click().setRefer(PointManager.previousPage).setUrl(PointManager.currentPage).target("home_qaCard_close_CLICK").eventTypeName("首页_问答卡片_关闭_点击").save();

                // Must be set before showShieldPopupWindow, because shieldCurrentItem takes no
                // arguments and reads this field to learn which card to shield.
                clickCardBean = (HomeMainCardBean) v.getTag();

                showShieldPopupWindow(v);
            }
        });

        TextView titleView = holder.getView(R.id.tv_qa_title);
        ImageView qaImage = holder.getView(R.id.iv_qa_image);
        TextView userName = holder.getView(R.id.tv_qa_name);
        TextView tvQaTag = holder.getView(R.id.tv_qa_tag);
        TextView contentView = holder.getView(R.id.tv_qa_content);
        TextView commentView = holder.getView(R.id.tv_qa_comment);
        TextView zanView = holder.getView(R.id.tv_qa_zan);

        // A null or empty fromLabels hides the tag view, so a reused row does not keep a label
        // from an earlier bean.
        if (bean.fromLabels != null && bean.fromLabels.size() != 0){
            //现在取list的第一个标签展示
            tvQaTag.setVisibility(View.VISIBLE);
            tvQaTag.setText(bean.fromLabels.get(0));
        }else {
            tvQaTag.setVisibility(View.GONE);
        }
        ImageUtils.load(qaImage,bean.fromUrl,R.drawable.img_5);
        titleView.setText(bean.title);
        contentView.setText(bean.content);
        userName.setText(bean.fromName);
        commentView.setText(bean.commentCount);

        zanView.setText(bean.showPraiseCount());

        // The like icon reflects hasPraise only at bind time; praise changes hasPraise later and
        // posts a refresh event rather than updating this view.
        DollyUtils.setDrawableLeft(mContext,zanView, bean.hasPraise ?
                R.drawable.icon_home_has_praise :
                R.drawable.icon_home_good_zan);

        ViewUtil.expandTouchArea(zanView);
        zanView.setTag(bean);
        zanView.setOnClickListener(new View.OnClickListener() {
            @Override
            @SingleClick(time = 800)
            public void onClick(View v) {//定义点击触发事件

                UMAgent.builder().context(mContext).eventId("home_qaCard_like_CLICK").send();
                EsLog.builder().target("home_qaCard_like_CLICK").eventTypeName("首页_问答卡片_喜欢_点击").click().save();
                StandardLog.click().setRefer(PointManager.previousPage).setUrl(PointManager.currentPage).target("home_qaCard_like_CLICK").eventTypeName("首页_问答卡片_喜欢_点击").save();
                // When isLoginComponent("praise") is true, the request waits for the login page's
                // success callback; if login never succeeds, no praise is sent.
                if (LoginComponentUtil.isLoginComponent("praise")) {
                    OneKeyLoginUtil.getInstance().loginPage(mContext, "index", new OnLoginPluginListener() {
                        @Override
                        public void onLoginSuccess(String token) {
                            HomeMainCardBean cardBean = (HomeMainCardBean) v.getTag();
                            praise(cardBean);
                        }
                    });
                } else {
                    HomeMainCardBean cardBean = (HomeMainCardBean) v.getTag();
                    praise(cardBean);
                }

            }
        });

        LinearLayout llTopicLabel = holder.getView(R.id.ll_topic_label);
        initTopicLabel(llTopicLabel,bean.topicOfConversations,2);

    }

    /**
     * Rebuilds the topic chip row by clearing it, then adding one pill TextView per topic up to
     * labelSize. Example: labelSize 2 with three topics gives max = min(2, 3) = 2 chips; a single
     * topic gives one chip.
     */
    private void initTopicLabel(LinearLayout llTopicLabel, List<String> topicOfConversations,
                                int labelSize) {
        // Clearing first is needed because the holder's row may still hold chips from an earlier
        // bind; a null list leaves the row empty.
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
     * Toggles the like state on the server. It sends PRAISE when hasPraise is false and
     * CANCEL_PRAISE when it is true, with dataSourceId as the id and contentType as knowledgeType.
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
                    // The local bean changes only after the server confirms. For example,
                    // hasPraise true sends CANCEL_PRAISE and becomes false on success;
                    // changePraiseCount then updates the count, and the refresh event lets the
                    // list redraw. A failure leaves the bean unchanged.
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

    @Override
    public boolean isItemView(HomeMainCardBean item, int position) {
        // The constant comes first, so a null contentType gives false instead of throwing.
        return "qa_view".equals(item.contentType);
    }

    @Override
    public int getItemLayout() {
        return R.layout.layout_guess_like_question;
    }
}
