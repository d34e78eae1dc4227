/*
 * Renders one received chat message as a RecyclerView row and builds the interactive views inside
 * it. convert fills in the time, avatar and nickname. For AI messages it turns each
 * AskItemChildBean into a child view through createChildViewByType, sending link-type children to
 * a separate link container and every other type to the content container; web or doctor messages
 * become a single text child instead. Tapping a child can post a text message through EventBus to
 * the member set by bindChatBean, send a rating over HttpHelper, open a hybrid page through
 * HyUtils, open the dialer after a permission check, or fetch a new AI account and send it a start
 * message. bindChatBean has to be called before the message-sending taps can do anything, because
 * those handlers skip posting while currentMember is null.
 */
package com.obroto.fragment.items;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.obroto.DollyApplication;
import com.obroto.activity.OnLoginPluginListener;
import com.obroto.aop.SingleClick;
import com.obroto.baseRecycler.base.BaseRViewItem;
import com.obroto.baseRecycler.base.RViewAdapter;
import com.obroto.baseRecycler.holder.RViewHolder;
import com.obroto.bean.AskItemChildBean;
import com.obroto.bean.AskLabelBean;
import com.obroto.bean.AskLinkBean;
import com.obroto.bean.BaseEvent;
import com.obroto.bean.ClickBean;
import com.obroto.bean.DoctorBean;
import com.obroto.dolly.R;
import com.obroto.http.core.HttpHelper;
import com.obroto.http.core.ICallback;
import com.obroto.utils.DollyUtils;
import com.obroto.utils.OneKeyLoginUtil;
import com.obroto.utils.permission.DefaultDenyCallback;
import com.obroto.utils.permission.PermissionUtil;
import com.obroto.view.AskProductCardView;
import com.obroto.view.OnlyClickSpan;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.hy.contacts.HyUtils;
import com.im.DollyIMManager;
import com.im.bean.AskAnswer;
import com.im.bean.AskMessage;
import com.im.bean.AssistBean;
import com.im.bean.AssistTipBean;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * List item type for the shared adapter, claiming received IM messages without a question card;
 * the type codes below are compared against AskItemChildBean.getItemType() in
 * createChildViewByType.
 */
public class AskAiMessageItem extends BaseRViewItem<Object> {
    /**
     * Child type codes: AI_TYPE_LINK children go to the link container, every other code goes to
     * the content container, and a code not listed here yields an empty View.
     */
    public static final int AI_TYPE_TEXT = 0; //文本类型
    public static final int AI_TYPE_LABEL = 1; //选择标签类型
    public static final int AI_TYPE_LINK = 2; //链接跳转类型
    public static final int AI_TYPE_WELCOME = 3; //欢迎语类型
    public static final int AI_TYPE_EVALUATE = 4; //评价类型
    public static final int AI_TYPE_CALL = 5; //人工客服聊天按钮
    public static final int AI_TYPE_ASSIST = 6; //条件消息回复
    /**
     * Adapter owning this item; convert reads its data size to find the last row, and the rating
     * listeners call notifyDataSetChanged on it to redraw the chosen state.
     */
    private RViewAdapter<Object> askAdapter;
    private Context mContext;
    private long bottomMsgTime;
    /**
     * Member set through bindChatBean; its user number and chat id address every text message
     * posted from label, manual-service and apply_manual taps, and those posts are skipped while
     * it is null.
     */
    private DoctorBean currentMember;

    /**
     * The context is used to build child views, load avatars and start activities;
     * checkCallPhonePermission casts it to Activity, so it must be an Activity for the call tip to
     * work.
     */
    public AskAiMessageItem(Context context, RViewAdapter<Object> mAskAdapter) {
        mContext = context;
        askAdapter = mAskAdapter;
    }

    @Override
    public int getItemLayout() {
        return R.layout.layout_ai_speak_view;
    }

    /**
     * Claims a row only for an AskMessage that is received, is an IM message and has no question
     * card; any other object, including null, is left to other item types.
     */
    @Override
    public boolean isItemView(Object bean, int position) {
        if (bean instanceof AskMessage) {
            AskMessage message = (AskMessage) bean;
            return message.isReceiveMessage() && message.isIMMessage() && message.getQuestionCardBean() == null;
        }
        return false;
    }

    @Override
    public void convert(RViewHolder holder, Object item, int position) {
        // Unchecked cast is fine only because isItemView restricted this item to AskMessage rows.
        AskMessage askMessage = (AskMessage) item;
        TextView tvMsgTime = holder.getView(R.id.tv_msg_time);
        //time View
        if (!askMessage.isShowTime()) {
            tvMsgTime.setVisibility(View.GONE);
        } else {
            tvMsgTime.setVisibility(View.VISIBLE);
            tvMsgTime.setText(askMessage.getTimeText());
        }

        ImageView ivHead = holder.getView(R.id.iv_ai_head);
        String headUrl = askMessage.getHeadUrl();
        // A null or empty URL shows the default head drawable directly; otherwise Glide loads the
        // URL and shows the same drawable as a placeholder until it arrives.
        if (TextUtils.isEmpty(headUrl)) {
            ivHead.setImageResource(R.drawable.head_unlogin);
        } else {
            Glide.with(mContext)
                    .load(headUrl)
                    .apply(new RequestOptions().placeholder(R.drawable.head_unlogin))
                    .into(ivHead);
        }
        TextView tvNickName = holder.getView(R.id.tv_nick_name);
        tvNickName.setText(askMessage.getNickName());

        LinearLayout llLinkContainer = holder.getView(R.id.ll_link_container);
        LinearLayout llContentContainer = holder.getView(R.id.ll_content_container);
        // Both containers are cleared first because the holder is reused; without this, child
        // views from earlier bindings would pile up under the new message.
        llLinkContainer.removeAllViews();
        llContentContainer.removeAllViews();

        // AI messages may hold several children, e.g. types 0, 2, 4 put the text and rating views
        // in the content container and the product cards in the link container, which is then
        // shown.
        if (askMessage.isFromAI()) {
            List<AskItemChildBean> askItemChildBeans = askMessage.getAskItemChildBeans();
            boolean hasLink = false; //是否有货链
            if (askItemChildBeans != null && askItemChildBeans.size() > 0) {
                for (AskItemChildBean askItemChildBean : askItemChildBeans) {
                    if (askItemChildBean.getItemType() == AI_TYPE_LINK) {
                        hasLink = true;
                        llLinkContainer.addView(createChildViewByType(askMessage, askItemChildBean));
                    } else {
                        llContentContainer.addView(createChildViewByType(askMessage, askItemChildBean));
                    }
                }
            }
            // With no link child, including a null or empty child list, the link container is
            // hidden.
            llLinkContainer.setVisibility(hasLink ? View.VISIBLE : View.GONE);
        } else if (askMessage.isFromWeb() || askMessage.isFromDoctor()) {
            AskItemChildBean askItemChildBean = new AskItemChildBean(AI_TYPE_TEXT);
            askItemChildBean.setAnswerMessage(askMessage.getContext());
            llContentContainer.addView(createChildViewByType(askMessage, askItemChildBean));
        }

        LinearLayout llAiContainer = holder.getView(R.id.ll_ai_container);
        // The params object is changed in place: with 5 items only position 4 gets the 12dp bottom
        // margin, and every other position is reset to 0 because a recycled holder may have been
        // the last row before.
        RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) llAiContainer.getLayoutParams();
        if (position == (askAdapter.getDatas().size() - 1)) {
            layoutParams.bottomMargin = DollyUtils.dip2px(12);
        } else {
            layoutParams.bottomMargin = 0;
        }
        // The bound message is stored as a tag keyed by the avatar's own id so the listener can
        // read it back from the clicked view.
        ivHead.setTag(R.id.iv_ai_head, askMessage);
        ivHead.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AskMessage iv_ai_head = (AskMessage) v.getTag(R.id.iv_ai_head);
                // Taps on an AI avatar do nothing; for other senders a hybrid page opens, with the
                // sender's user id formatted into the URL and the nickname into the title.
                if (askMessage.isFromAI()) {
                    return;
                }
                ClickBean clickBean = new ClickBean().setUrl(String.format("service_snail/partnerRole?external=11bee_gf_app&userNo=%s",
                        iv_ai_head.getFromUserId())).setTitle(String.format("%s的主页", iv_ai_head.getNickName())).showTitle();
                HyUtils.startHyActivity(mContext, clickBean);
            }
        });
    }

    /**
     * Maps the child's type code to a builder; each call returns a new view, and an unknown code
     * gets an empty View so the caller can always add the result.
     */
    private View createChildViewByType(AskMessage askMessageBean, AskItemChildBean askItemChildBean) {
        View childView;
        int itemType = askItemChildBean.getItemType();
        switch (itemType) {
            case AI_TYPE_TEXT:
                childView = createTextChild(askMessageBean, askItemChildBean);
                break;
            case AI_TYPE_WELCOME: //欢迎语
                childView = createWelcomeChild(askItemChildBean);
                break;
            case AI_TYPE_LABEL:
                childView = createChooseLabelChild(askMessageBean, askItemChildBean);
                break;
            case AI_TYPE_LINK:
                childView = createLinkChild(askItemChildBean);
                break;
            case AI_TYPE_EVALUATE:
                childView = createEvaluateChild(askMessageBean, askItemChildBean);
                break;
            case AI_TYPE_CALL:
                childView = createPeopleChild(askItemChildBean);
                break;
            case AI_TYPE_ASSIST:
                childView = createAssistChild(askItemChildBean);
                break;
            default:
                childView = new View(mContext);
                break;
        }
        return childView;
    }

    /**
     * Builds the conditional-reply bubble: for each AssistBean a title line, then for each of its
     * tips a row holding a 4dp dot image and a tappable label, all handled by clickAssist.
     */
    private View createAssistChild(AskItemChildBean askItemChildBean) {
        LinearLayout childView = new LinearLayout(mContext);
        childView.setBackgroundResource(R.drawable.shape_ask_ai_speak);
        childView.setPadding(DollyUtils.dip2px(16), DollyUtils.dip2px(12), DollyUtils.dip2px(16), DollyUtils.dip2px(12));
        childView.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.topMargin = DollyUtils.dip2px(10);
        childView.setLayoutParams(layoutParams);

        List<AssistBean> assistBeans = askItemChildBean.getAssistBeans();
        // A null or empty bean list leaves only the styled, empty bubble.
        if (assistBeans != null && assistBeans.size() != 0) {
            for (int i = 0, size = assistBeans.size(); i < size; i++) {
                AssistBean assistBean = assistBeans.get(i);
                TextView textView0 = new TextView(mContext);
                LinearLayout.LayoutParams layoutParams0 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                // Titles after the first get 16dp of top spacing to separate the groups; the first
                // one sits directly under the bubble padding.
                if (i != 0) {
                    layoutParams0.topMargin = DollyUtils.dip2px(16);
                }
                textView0.setLayoutParams(layoutParams0);
                textView0.setText(assistBean.getTitle());
                textView0.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
                textView0.setTextColor(Color.parseColor("#333333"));
                textView0.setLineSpacing(DollyUtils.dip2px(4), 1);

                childView.addView(textView0);

                List<AssistTipBean> assistTipVos = assistBean.getAssistTipVos();
                if (assistTipVos != null && assistTipVos.size() > 0) {
                    for (int j = 0, size1 = assistTipVos.size(); j < size1; j++) {
                        AssistTipBean assistTipBean = assistTipVos.get(j);
                        LinearLayout childLinearLayout = new LinearLayout(mContext);
                        LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                                LinearLayout.LayoutParams.WRAP_CONTENT);
                        // Each tip row sits 10dp below the element before it, whether that is the
                        // title or the previous tip.
                        layoutParams1.topMargin = DollyUtils.dip2px(10);
                        childLinearLayout.setLayoutParams(layoutParams1);
                        childLinearLayout.setOrientation(LinearLayout.HORIZONTAL);
                        childLinearLayout.setGravity(Gravity.CENTER_VERTICAL);

                        ImageView imageView = new ImageView(mContext);
                        imageView.setBackgroundResource(R.drawable.selector_main_main_100);
                        imageView.setLayoutParams(new ViewGroup.LayoutParams(DollyUtils.dip2px(4), DollyUtils.dip2px(4)));
                        childLinearLayout.addView(imageView);

                        TextView textView = new TextView(mContext);
                        LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                                LinearLayout.LayoutParams.WRAP_CONTENT);
                        layoutParams2.leftMargin = DollyUtils.dip2px(8);
                        textView.setLayoutParams(layoutParams2);
                        textView.setText(assistTipBean.getTipName());
                        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
                        textView.setTextColor(Color.parseColor("#00A9FF"));
                        textView.setLineSpacing(DollyUtils.dip2px(4), 1);

                        childLinearLayout.addView(textView);

                        // The tag carries the tip so the shared clickAssist handler knows which
                        // one was tapped.
                        childLinearLayout.setTag(assistTipBean);
                        childLinearLayout.setOnClickListener(new View.OnClickListener() {
                            @SingleClick
                            @Override
                            public void onClick(View v) {
                                clickAssist(v);
                            }
                        });

                        childView.addView(childLinearLayout);
                    }
                }
            }
        }
        return childView;
    }

    /**
     * Dispatches a tip tap. Evaluate tips start the account switch when logged in and open the tip
     * page when not; other tips dial a number, log in then request a human agent, or open the tip
     * page, depending on the tip type.
     */
    private void clickAssist(View v) {
        AssistTipBean assistTipBean = (AssistTipBean) v.getTag();
        if (assistTipBean.isEvaluate()) {
            //留言咨询
            if (DollyApplication.isLogin) {
                //执行客服切换流程
                switchAskAccount();
            } else {
                HyUtils.startHy(mContext, assistTipBean.getTipUrl(), assistTipBean.getPageTitle());
            }
        } else {
            //跳转注册登录or客服
            if ("call_people".equals(assistTipBean.getTipType())) {
                // For call_people the tip URL holds the number to dial.
                checkCallPhonePermission(assistTipBean.getTipUrl());
            } else if ("apply_manual".equals(assistTipBean.getTipType())) {
                //申请转人工客服，先判断是否登录
                OneKeyLoginUtil.getInstance().loginPage(mContext, "consult", new OnLoginPluginListener() {
                    @Override
                    public void onLoginSuccess(String accessToken) {
                        if (currentMember != null) {
                            EventBus.getDefault().post(new BaseEvent("key_send_im_text_message", AskMessage.createTextMessage("申请人工客服", currentMember.getUserNo(), currentMember.getChatId())));
                        }
                    }
                });
            } else {
                HyUtils.startHy(mContext, assistTipBean.getTipUrl(), assistTipBean.getPageTitle());
            }
        }
    }

    /**
     * 权限获取
     *
     * @param tipUrl
     */
    private void checkCallPhonePermission(String tipUrl) {
        // 拨打电话权限
        PermissionUtil.builder().context(mContext).permission(Manifest.permission.CALL_PHONE).build()
                .request(new DefaultDenyCallback((Activity) mContext) {
                    // allow runs callPhone only once the CALL_PHONE permission is granted; the
                    // deny path is left to DefaultDenyCallback, which gets mContext cast to
                    // Activity.
                    @Override
                    public void allow() {
                        callPhone(tipUrl);
                    }
                });
    }

    /**
     * 拨打电话
     *
     * @param tipUrl
     */
    @SuppressLint("MissingPermission")
    private void callPhone(String tipUrl) {
        // ACTION_DIAL opens the dialer with the number filled in, e.g. tipUrl 12345 becomes
        // tel:12345, and the user still has to place the call.
        Intent intent = new Intent();
        //下面这个类是一个拨打电话的action
        intent.setAction(Intent.ACTION_DIAL);
        Uri data = Uri.parse("tel:" + tipUrl);
        intent.setData(data);
        mContext.startActivity(intent);
    }

    private void sendStartQuestionMessage() {
        // Builds the opening answer with empty identifiers and answer, the baseInfo and normal
        // categories and skipping disabled; it is then serialized with fastjson as the body of an
        // outgoing SEND message.
        AskAnswer askAnswer = new AskAnswer();
        askAnswer.setQuestionnaireNo("");
        askAnswer.setCustomServiceNo("");
        askAnswer.setQuestionRealNo("");
        askAnswer.setAnswer("");
        askAnswer.setQuestionCategory("baseInfo");
        askAnswer.setCategory("normal");
        askAnswer.setSkipable(false);
        AskMessage askMessage = new AskMessage(JSONObject.toJSONString(askAnswer), "SEND");
        // Reads the static sAiAccount at send time, so the message goes to whichever account
        // switchAskAccount stored last.
        askMessage.setToUserId(DollyIMManager.sAiAccount);
        askMessage.setMsgSourceCd("4");
        askMessage.createToken();
        askMessage.send();
    }

    /**
     * Asks api/imAccount for a recommend account, stores it in the shared static sAiAccount and
     * only then sends the start message; on failure nothing is stored and nothing is sent.
     */
    private void switchAskAccount() {
        HashMap<String, String> map = new HashMap<>();
        map.put("bizType", "recommend");
        HttpHelper.getInstance().post("api/imAccount", map, new ICallback() {
            @Override
            public void onSuccess(String result) {
                JSONObject jsonResult = JSONObject.parseObject(result);
                // Expects a data object with an account field; the start message goes out after
                // the account is replaced, so it reaches the new account.
                JSONObject jsonData = jsonResult.getJSONObject("data");
                DollyIMManager.sAiAccount = jsonData.getString("account");
                sendStartQuestionMessage();
            }

            @Override
            public void onFailure(int code, String errMsg) {

            }
        });
    }

    /**
     * Welcome bubble: one text view showing the child's context, in the same bubble style and with
     * the same 10dp top spacing as the other children.
     */
    private View createWelcomeChild(AskItemChildBean askItemChildBean) {
        LinearLayout childView = new LinearLayout(mContext);
        childView.setBackgroundResource(R.drawable.shape_ask_ai_speak);
        childView.setPadding(DollyUtils.dip2px(16), DollyUtils.dip2px(12), DollyUtils.dip2px(16), DollyUtils.dip2px(12));
        childView.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.topMargin = DollyUtils.dip2px(10);
        childView.setLayoutParams(layoutParams);

        TextView textView = new TextView(mContext);
        textView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        textView.setText(askItemChildBean.getContext());
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        textView.setTextColor(Color.parseColor("#333333"));
        textView.setLineSpacing(DollyUtils.dip2px(4), 1);
        childView.addView(textView);
        return childView;
    }

    /**
     * 满意度评价
     *
     * @param askMessage
     * @param evaluation
     */
    private void requestEvaluate(AskMessage askMessage, AskItemChildBean askItemChildBean, boolean evaluation) {
        // Posts the rating for one AI answer, identified by the child's message id together with
        // the message token and the sender and receiver ids; success and failure are both ignored,
        // so the local state set by the caller stays even if the request fails.
        HashMap<String, String> map = new HashMap<>();
        map.put("aiMessageId", askItemChildBean.getMessageId()); //消息唯一id
        map.put("tokenId", askMessage.getTokenId());
        map.put("evaluation", evaluation ? "satisfied" : "unsatisfied");
        map.put("fromId", askMessage.getFromUserId());
        map.put("toId", askMessage.getToUserId());

        HttpHelper.getInstance().post("api/evaluateAnswer", map, new ICallback() {
            @Override
            public void onSuccess(String result) {

            }

            @Override
            public void onFailure(int code, String errMsg) {

            }
        });
    }

    /**
     * 将字符串中url转为可点击处理
     *
     * @param text:        文本消息
     */
    @SuppressLint("ResourceType")
    private SpannableString makeMessageClickable(AskMessage askMessage, String text) {
        // Null text gives an empty span so callers always get a non-null result, and text with no
        // URLs is returned without spans.
        if (text == null) {
            return new SpannableString("");
        }

        List<String> mUrlList = DollyUtils.getUrlFromText(text);
        if (mUrlList == null || mUrlList.size() == 0) {
            return new SpannableString(text);
        }
        SpannableString spannableString = new SpannableString(text);
        // Each URL found gets its own span that opens the URL in a hybrid page with an empty
        // title; the span is white for sent messages or a null message and blue otherwise.
        for (String url : mUrlList) {
            spannableString = DollyUtils.setTextClickableSpan(spannableString,
                    text,
                    url,
                    new OnlyClickSpan(Color.parseColor(askMessage == null || askMessage.isSendMessage() ? "#ffffff" : "#00A9FF"), true) {
                        @Override
                        public void onClick(@NonNull View widget) {
                            ClickBean clickBean = new ClickBean().setUrl(url).setTitle("").showTitle();
                            HyUtils.startHyActivity(mContext, clickBean);
                        }
                    });
        }

        return spannableString;
    }

    /**
     * 链接跳转子View
     *
     * @param askItemChildBean
     * @return
     */
    private View createLinkChild(AskItemChildBean askItemChildBean) {
        // The answer message is parsed as a JSON array of AskLinkBean with one product card per
        // entry; any exception while parsing or building is printed and an empty View is returned,
        // so binding goes on.
        try {
            List<AskLinkBean> askLinkBeans = JSONObject.parseArray(askItemChildBean.getAnswerMessage(), AskLinkBean.class);
            LinearLayout linkLinearLayout = new LinearLayout(mContext);
            linkLinearLayout.setOrientation(LinearLayout.VERTICAL);
            for (AskLinkBean askLinkBean : askLinkBeans) {
                AskProductCardView productCardView = new AskProductCardView(mContext);
                productCardView.setDataModel(askLinkBean);
                linkLinearLayout.addView(productCardView);
            }
            return linkLinearLayout;
        } catch (Exception e) {
            e.printStackTrace();
            return new View(mContext);
        }
    }

    /**
     * 构造标签选择
     */
    private View createChooseLabelChild(final AskMessage askMessageBean, AskItemChildBean askItemChildBean) {
        // Label answers arrive as a JSON array of AskLabelBean and are shown as tags in a flow
        // layout.
        TagFlowLayout tagFlowLayout = new TagFlowLayout(mContext);
        final List<AskLabelBean> askLabelBeans = JSONObject.parseArray(askItemChildBean.getAnswerMessage(), AskLabelBean.class);
        tagFlowLayout.setAdapter(new TagAdapter<AskLabelBean>(askLabelBeans) {
            @Override
            public View getView(FlowLayout parent, int position, AskLabelBean askLabelBean) {
                // Each label is wrapped in a FrameLayout so that its 10dp top and right margins
                // take effect inside the flow layout.
                FrameLayout frameLayout = new FrameLayout(mContext);
                TextView tvLabel = new TextView(mContext);
                tvLabel.setText(askLabelBean.getValue());
                tvLabel.setLines(1);
                tvLabel.setEllipsize(TextUtils.TruncateAt.END);
                //设置当前回答
                tvLabel.setTag(R.id.doctor_refresh_layout, askLabelBean.getValue());
                tvLabel.setTag(R.id.ask_empty_error_view, askMessageBean);
                String askSelectOption = askMessageBean.getOption();
                // Labels can be tapped only on live messages where no option has been picked yet;
                // once a pick sets the option, every label of that message is inert on the next
                // bind.
                boolean isClickable = !askMessageBean.isHistoryMessage() && TextUtils.isEmpty(askSelectOption);
                tvLabel.setOnClickListener(isClickable ? sendMessageClickListener : null);
                // The label whose value matches the stored option is drawn selected, with white
                // text.
                boolean chosen = askSelectOption.equals(askLabelBean.getValue());
                tvLabel.setSelected(chosen);
                tvLabel.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
                tvLabel.setTextColor(Color.parseColor(chosen ? "#ffffff" : "#333333"));
                tvLabel.setPadding(DollyUtils.dip2px(20), DollyUtils.dip2px(10), DollyUtils.dip2px(20), DollyUtils.dip2px(10));
                tvLabel.setBackgroundResource(R.drawable.selector_ask_label_button);
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.MarginLayoutParams.WRAP_CONTENT, ViewGroup.MarginLayoutParams.WRAP_CONTENT);
                layoutParams.setMargins(0, DollyUtils.dip2px(10), DollyUtils.dip2px(10), DollyUtils.dip2px(0));
                tvLabel.setLayoutParams(layoutParams);
                frameLayout.setLayoutParams(new ViewGroup.MarginLayoutParams(ViewGroup.MarginLayoutParams.WRAP_CONTENT, ViewGroup.MarginLayoutParams.WRAP_CONTENT));
                frameLayout.addView(tvLabel);
                return frameLayout;
            }
        });
        return tagFlowLayout;
    }

    /**
     * Shared by all label tags: it records the tapped value as the message's option, then posts
     * that value as a text message to the bound member. An empty value or a missing member only
     * records the option.
     */
    private View.OnClickListener sendMessageClickListener = new View.OnClickListener() {
        @Override
        @SingleClick
        public void onClick(View v) {
            String tvText = (String) v.getTag(R.id.doctor_refresh_layout);
            AskMessage iv_ai_head = (AskMessage) v.getTag(R.id.ask_empty_error_view);
            if (iv_ai_head != null) {
                iv_ai_head.setOption(tvText);
            }
            if (!TextUtils.isEmpty(tvText) && currentMember != null) {
                EventBus.getDefault().post(new BaseEvent("key_send_im_text_message", AskMessage.createTextMessage(tvText, currentMember.getUserNo(), currentMember.getChatId())));
            }
        }
    };

    /**
     * 创建子View-TextView(文本消息)
     *
     * @param askItemChildBean
     * @return
     */
    private TextView createTextChild(AskMessage askMessageBean, AskItemChildBean askItemChildBean) {
        // A null context returns a bare TextView with no text, style or spacing.
        TextView tvText = new TextView(mContext);
        String context = askItemChildBean.getContext();
        if (context == null) return tvText;
        //加到子View
        tvText.setMovementMethod(LinkMovementMethod.getInstance());
        tvText.setHighlightColor(0);
        tvText.setText(makeMessageClickable(askMessageBean, context));
        tvText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        tvText.setTextColor(mContext.getResources().getColor(R.color.black_333333));
        tvText.setLineSpacing(DollyUtils.dip2px(4), 1); //行间距

        tvText.setBackgroundResource(R.drawable.shape_ask_ai_speak);
        tvText.setPadding(DollyUtils.dip2px(16), DollyUtils.dip2px(12), DollyUtils.dip2px(16), DollyUtils.dip2px(12));

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.topMargin = DollyUtils.dip2px(10);
        tvText.setLayoutParams(layoutParams);
        return tvText;
    }


    /**
     * 申请转人工客服
     *
     * @param askItemChildBean
     */
    private View createPeopleChild(AskItemChildBean askItemChildBean) {
        // Bubble with the answer text plus a tappable request line. The tap posts the fixed
        // request text to the bound member, or does nothing when no member is bound, and unlike
        // the apply_manual tip no login step comes first.
        LinearLayout childView = new LinearLayout(mContext);
        childView.setBackgroundResource(R.drawable.shape_ask_ai_speak);
        childView.setPadding(DollyUtils.dip2px(16), DollyUtils.dip2px(12), DollyUtils.dip2px(16), DollyUtils.dip2px(12));
        childView.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.topMargin = DollyUtils.dip2px(10);
        childView.setLayoutParams(layoutParams);


        TextView textView0 = new TextView(mContext);
        textView0.setText(askItemChildBean.getAnswerMessage());
        textView0.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        textView0.setTextColor(Color.parseColor("#333333"));
        textView0.setLineSpacing(DollyUtils.dip2px(4), 1);
        textView0.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        childView.addView(textView0);

        TextView textView = new TextView(mContext);
        textView.setText("申请人工客服");
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        textView.setTextColor(Color.parseColor("#00A9FF"));
        LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams1.topMargin = DollyUtils.dip2px(8);
        textView.setLayoutParams(layoutParams1);

        textView.setOnClickListener(new View.OnClickListener() {
            @SingleClick
            @Override
            public void onClick(View v) {
                if (currentMember != null) {
                    EventBus.getDefault().post(new BaseEvent("key_send_im_text_message", AskMessage.createTextMessage("申请人工客服", currentMember.getUserNo(), currentMember.getChatId())));
                }
            }
        });
        childView.addView(textView);

        return childView;
    }

    /**
     * Reads the message and child from the tags set in createEvaluateChild and marks the child
     * satisfied before refreshing, so the rebind from notifyDataSetChanged draws the choice with
     * both buttons disabled.
     */
    private View.OnClickListener goodClickListener = new View.OnClickListener() {
        @SingleClick
        @Override
        public void onClick(View v) {
            AskMessage askMessage = (AskMessage) v.getTag(R.id.doctor_refresh_layout);
            AskItemChildBean askItemChildBean = (AskItemChildBean) v.getTag(R.id.ask_empty_error_view);
            //保存当前选择状态
            askItemChildBean.setSatisfied("satisfied");
            //发送满意评论
            requestEvaluate(askMessage, askItemChildBean, true);
            //刷新
            askAdapter.notifyDataSetChanged();
        }
    };

    /**
     * Same flow as goodClickListener, but it stores and sends the unsatisfied value.
     */
    private View.OnClickListener notGoodClickListener = new View.OnClickListener() {
        @SingleClick
        @Override
        public void onClick(View v) {
            AskMessage askMessage = (AskMessage) v.getTag(R.id.doctor_refresh_layout);
            AskItemChildBean askItemChildBean = (AskItemChildBean) v.getTag(R.id.ask_empty_error_view);
            //保存当前选择状态
            askItemChildBean.setSatisfied("unsatisfied");
            //发送不满意评论
            requestEvaluate(askMessage, askItemChildBean, false);
            //刷新
            askAdapter.notifyDataSetChanged();
        }
    };

    /**
     * 满意度评价子View
     *
     * @param askItemChildBean
     * @return
     */
    private View createEvaluateChild(AskMessage askMessage, AskItemChildBean askItemChildBean) {
        // Rating bubble: the answer text, then for live messages a divider and right-aligned
        // satisfied and unsatisfied buttons.
        LinearLayout childView = new LinearLayout(mContext);

        childView.setBackgroundResource(R.drawable.shape_ask_ai_speak);
        childView.setPadding(DollyUtils.dip2px(16), DollyUtils.dip2px(12), DollyUtils.dip2px(16), DollyUtils.dip2px(12));
        childView.setOrientation(LinearLayout.VERTICAL);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.topMargin = DollyUtils.dip2px(10);
        childView.setLayoutParams(layoutParams);

        TextView textView = new TextView(mContext);
        textView.setText(askItemChildBean.getContext());
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        textView.setTextColor(Color.parseColor("#333333"));
        textView.setLineSpacing(DollyUtils.dip2px(4), 1);

        childView.addView(textView);

        //历史消息不显示满意度
        if (askMessage.isHistoryMessage()) {
            // History messages return here, so the divider and buttons are never built and old
            // answers cannot be rated.
            return childView;
        }

        //分割线
        View spaceView = new View(mContext);
        spaceView.setBackgroundColor(Color.parseColor("#e0e0e0"));
        // A height of 1 is in raw pixels, which gives a hairline divider at any density.
        LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1);
        layoutParams1.topMargin = DollyUtils.dip2px(8);
        spaceView.setLayoutParams(layoutParams1);

        LinearLayout linearLayout = new LinearLayout(mContext);
        LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams2.topMargin = DollyUtils.dip2px(12);
        linearLayout.setLayoutParams(layoutParams2);
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
        linearLayout.setGravity(Gravity.END);
        // The stored value drives the look. Satisfied highlights the first button with the yellow
        // icon and leaves the second gray, and any other non-empty value leaves both gray while
        // still disabling them.
        boolean isGoodSelected = "satisfied".equals(askItemChildBean.getSatisfied());
        boolean isNotGoodSelected = "unsatisfied".equals(askItemChildBean.getSatisfied());
        TextView textViewGood = new TextView(mContext);
        textViewGood.setGravity(Gravity.CENTER_VERTICAL);
        textViewGood.setText("满意");
        textViewGood.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
        textViewGood.setTextColor(Color.parseColor(isGoodSelected ? "#" + "F7973D" : "#999999"));
        textViewGood.setCompoundDrawablePadding(DollyUtils.dip2px(2));
        textViewGood.setCompoundDrawablesWithIntrinsicBounds(isGoodSelected ? R.drawable.icon_zan_up_yellow : R.drawable.icon_zan_up_gray, 0, 0, 0);
        LinearLayout.LayoutParams layoutParams3 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams3.rightMargin = DollyUtils.dip2px(16);
        textViewGood.setLayoutParams(layoutParams3);
        textViewGood.setTag(R.id.doctor_refresh_layout, askMessage);
        textViewGood.setTag(R.id.ask_empty_error_view, askItemChildBean);
        //防止重复选择
        boolean isGoodEnable =
                //历史消息不能点
                !askMessage.isHistoryMessage()
                        //已经选择
                        && TextUtils.isEmpty(askItemChildBean.getSatisfied());
        textViewGood.setOnClickListener(isGoodEnable ? goodClickListener : null);

        TextView textViewNotGood = new TextView(mContext);
        textViewNotGood.setGravity(Gravity.CENTER_VERTICAL);
        textViewNotGood.setText("不满意");
        textViewNotGood.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
        textViewNotGood.setTextColor(Color.parseColor(isNotGoodSelected ? "#" + "F7973D" : "#999999"));
        textViewNotGood.setCompoundDrawablePadding(DollyUtils.dip2px(2));
        textViewNotGood.setCompoundDrawablesWithIntrinsicBounds(isNotGoodSelected ? R.drawable.icon_zan_down_yellow : R.drawable.icon_zan_down_gray, 0, 0, 0);
        textViewNotGood.setTag(R.id.doctor_refresh_layout, askMessage);
        textViewNotGood.setTag(R.id.ask_empty_error_view, askItemChildBean);
        //防止重复选择
        boolean isNotGoodEnable =
                //历史消息不能点
                !askMessage.isHistoryMessage()
                        //已经选择
                        && TextUtils.isEmpty(askItemChildBean.getSatisfied());
        textViewNotGood.setOnClickListener(isNotGoodEnable ? notGoodClickListener : null);

        linearLayout.addView(textViewGood);
        linearLayout.addView(textViewNotGood);

        childView.addView(spaceView);
        childView.addView(linearLayout);

        return childView;
    }

    public void setBottomMsgTime(long bottomMsgTime) {
        this.bottomMsgTime = bottomMsgTime;
    }

    /**
     * Sets the member that every message posted from this item is addressed to; until this is
     * called, those taps post nothing.
     */
    public void bindChatBean(DoctorBean mCurrentMember) {
        this.currentMember = mCurrentMember;
    }

}
