/*
 * Hosts a chat screen: a pull-to-refresh list of mixed row models and a horizontal strip of
 * suggested questions, both fed by HTTP calls whose callbacks post list changes back to the main
 * thread through one Handler. A caller binds the chat partner with bindChatBean and optionally
 * sets the source, then calls requestConversationList, which leads to the welcome request, or to
 * the person-card request that then loads the welcome bubbles, the message-center pages or the
 * history pages. Every row lives in the shared conversationModels list, and an
 * AskRefreshNoticeBean row marks where each history batch is inserted. Outgoing messages go
 * through sendMessageToList, which checks login, a closed doctor chat and the person card's input
 * quota before the message is shown and sent. Load completion and send requests go out as EventBus
 * events keyed by strings.
 */
package com.obroto.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.obroto.DollyApplication;
import com.obroto.activity.StationFriendsActivity;
import com.obroto.baseRecycler.base.BaseRViewItem;
import com.obroto.baseRecycler.base.RViewAdapter;
import com.obroto.baseRecycler.holder.RViewHolder;
import com.obroto.bean.AskCustomerBean;
import com.obroto.bean.AskItemChildBean;
import com.obroto.bean.AskRefreshNoticeBean;
import com.obroto.bean.BaseEvent;
import com.obroto.bean.DoctorBean;
import com.obroto.bean.HomeMainCardBean;
import com.obroto.bean.MessageBean;
import com.obroto.bean.PersonCardBean;
import com.obroto.bean.QuestionPlanBookBean;
import com.obroto.db.GlobalData;
import com.obroto.dolly.R;
import com.obroto.fragment.items.AskAiMessageItem;
import com.obroto.fragment.items.AskCardAssistantItem;
import com.obroto.fragment.items.AskCardExpertItem;
import com.obroto.fragment.items.AskCardIntelligentItem;
import com.obroto.fragment.items.AskCardNormalItem;
import com.obroto.fragment.items.AskDisallowChatNoticeItem;
import com.obroto.fragment.items.AskDynamicCardMessageItem;
import com.obroto.fragment.items.AskHeaderConsultItem;
import com.obroto.fragment.items.AskMessageCenterItem;
import com.obroto.fragment.items.AskMockAIMessageItem;
import com.obroto.fragment.items.AskReceiveAudioMessageItem;
import com.obroto.fragment.items.AskReceiveCongratulationCard;
import com.obroto.fragment.items.AskReceiveCongratulationCardHightLight;
import com.obroto.fragment.items.AskReceiveDoctorLinkingMessageItem;
import com.obroto.fragment.items.AskReceiveFaceIconsMessageItem;
import com.obroto.fragment.items.AskReceiveImageMessageItem;
import com.obroto.fragment.items.AskReceiveShareCardMessageItem;
import com.obroto.fragment.items.AskReceiveSyncAgreeTimeItem;
import com.obroto.fragment.items.AskReceiveSyncCheckPhoneItem;
import com.obroto.fragment.items.AskReceiveSyncCheckTimeItem;
import com.obroto.fragment.items.AskRefreshNoticeItem;
import com.obroto.fragment.items.AskSendCongratulationCard;
import com.obroto.fragment.items.AskSendFaceIconsMessageItem;
import com.obroto.fragment.items.AskSendImageMessageItem;
import com.obroto.fragment.items.AskSendShareCardMessageItem;
import com.obroto.fragment.items.AskSendTextMessageItem;
import com.obroto.fragment.items.AskSystemNoticeMessageItem;
import com.obroto.fragment.items.QuestionDatePickerItem;
import com.obroto.fragment.items.QuestionDropDownItem;
import com.obroto.fragment.items.QuestionInputItem;
import com.obroto.fragment.items.QuestionJobSelectItem;
import com.obroto.fragment.items.QuestionLocationItem;
import com.obroto.fragment.items.QuestionMultiSelectItem;
import com.obroto.fragment.items.QuestionPlanBookItem;
import com.obroto.fragment.items.QuestionSingleSelectItem;
import com.obroto.fragment.items.QuestionTextItem;
import com.obroto.http.core.HttpHelper;
import com.obroto.http.core.ICallback;
import com.obroto.log.DLog;
import com.obroto.log.EsLog;
import com.obroto.monitor.umeng.UMAgent;
import com.obroto.point.PointManager;
import com.obroto.point.StandardLog;
import com.obroto.utils.DollyUtils;
import com.obroto.utils.OneKeyLoginUtil;
import com.obroto.utils.SPUtils;
import com.im.DollyIMManager;
import com.im.bean.AskMessage;
import com.im.bean.AssistBean;
import com.im.bean.AssistTipBean;
import com.im.bean.QuestionCardBean;
import com.im.state.ChatType;
import com.im.state.MsgSendState;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Rows are plain Objects; each registered item style picks the rows it draws by their model type,
 * so adding a new row type also needs a matching style in initRecyclerView.
 */
public class ConversationView extends FrameLayout {

    /**
     * Bound to the main looper, so the runnables the network callbacks post here may touch views
     * and the row list.
     */
    private Handler mHandler;
    private SmartRefreshLayout conversationRefreshLayout;
    /**
     * Can hold AskCustomerBean, PersonCardBean, AskRefreshNoticeBean, AskMessage, MessageBean,
     * DisallowChatBean and QuestionPlanBookBean rows. Code here changes it and then notifies the
     * current adapter.
     */
    private ArrayList<Object> conversationModels = new ArrayList<>();
    private RViewAdapter<Object> conversationAdapter;
    /**
     * Each parsed history message adds its token id here. It is public for callers, and nothing in
     * this class reads it.
     */
    public HashSet<String> tokenIdsCache = new HashSet<>();
    private PersonCardBean personCardBean;
    private List<String> hotQuestions;
    /**
     * Time of the newest bubble. Live messages run it through AskMessage.tagTime and keep the
     * returned value, and each synthesized bubble resets it to the current time.
     */
    private long bottomMsgTime;
    /**
     * Replaced by every non-empty history response and read by the posted runnable that inserts
     * that batch.
     */
    private List<AskMessage> historyAskMessageBeans;
    /**
     * Set true when the strip shows guess-like titles and false when it shows relevant questions
     * from a message. Nothing else in this class reads it.
     */
    private boolean fromPrivacyChat;
    private RecyclerView questionRecyclerView;
    private RViewAdapter<String> questionAdapter;
    private ArrayList<String> questionModels;
    private AskHeaderConsultItem askConsultItem;
    /**
     * Kept so makeShareInfo can look up a strip title and rebuild its share payload.
     */
    private List<HomeMainCardBean> guessLikeBeans;
    private AskRefreshNoticeItem refreshNoticeItem;
    private AskAiMessageItem askAiMessageItem;
    private RecyclerView conversationRecyclerView;
    /**
     * True from a start-label question card until an end-label card arrives.
     */
    private boolean startQuestionCard;
    private String chatId;
    private String toUserId;
    /**
     * Compared with ChatType.INTELLIGENT_CONSULT to decide whether the robot header and
     * question-card styles are registered.
     */
    private int chatType;
    private String chatTypeName;

    private String mSource;
    private boolean isAssistList; //是否是智能体消息中心列表（是：支持上拉分页加载）
    private int mPage = 0; //智能体历史聊天记录分页使用的页数
    private boolean hasMore = true; //智能体历史聊天记录分页使用，判断是否还有更多的聊天记录
    /**
     * Set by the message-center callback and read later by the runnables it posts, so a page is
     * parsed off the main thread but applied on it.
     */
    private List<MessageBean> tmpMessageListBeans;
    /**
     * Set only through bindChatBean. It supplies the user number, chat id, role, name and avatar
     * used in card parsing, sending and mock rows, so it should be bound before the request
     * methods run.
     */
    private DoctorBean currentMember;

    private Context mContext;

    public ConversationView(Context context) {
        this(context, null);
    }

    public ConversationView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The handler is created before initView because the views built there are later updated only
     * through posted runnables.
     */
    public ConversationView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
        this.mHandler = new Handler(Looper.getMainLooper());
        initView();
    }

    /**
     * Order matters: refreshNoticeItem must exist before initRecyclerView registers it, and
     * questionRecyclerView must be found before initQuestionRecyclerView gives it a layout manager
     * and adapter.
     */
    private void initView() {
        LayoutInflater.from(mContext).inflate(R.layout.view_conversation_layout, this);
        // Created once and reused by every rebuild of the adapter, so its notice state and header
        // flag survive when initRecyclerView runs again.
        refreshNoticeItem = new AskRefreshNoticeItem(false);
        conversationRefreshLayout = findViewById(R.id.conversation_refresh_layout);
        initRefreshLayout();
        initRecyclerView();
        questionRecyclerView = findViewById(R.id.question_recycler_view);
        initQuestionRecyclerView();
    }

    /**
     * Stores the chat identity first because the adapter rebuild and every later request read
     * these fields. The "advice_feedback" source skips the person card and goes straight to the
     * welcome bubbles, so setSourceFrom has to be called before this for that branch to be taken.
     */
    public void requestConversationList(String otherHalfId, int chatType, String chatTypeName, String chatId) {
        this.chatId = chatId;
        this.toUserId = otherHalfId;
        this.chatType = chatType;
        this.chatTypeName = chatTypeName;
        // The robot styles depend on chatType, which the constructor did not know yet.
        if (isRobotConversationList()) {
            initRecyclerView();
        }
        if ("advice_feedback".equals(mSource)) {
            requestAskWelcome();
        } else {
            requestPersonCard();
        }
    }

    /**
     * Same setup as requestConversationList, except the source is ignored and the welcome request
     * is always made.
     */
    public void requestConversationListRobotMock(String otherHalfId, int chatType, String chatTypeName, String chatId) {
        this.chatId = chatId;
        this.toUserId = otherHalfId;
        this.chatType = chatType;
        this.chatTypeName = chatTypeName;
        // The robot styles depend on chatType, which the constructor did not know yet.
        if (isRobotConversationList()) {
            initRecyclerView();
        }
        requestAskWelcome();
    }

    /**
     * Sends the current user number, the partner and the chat id. A response without cardVo or
     * without personCardName goes to this callback's own onFailure with code 1000, which resets
     * the list to just the notice row.
     */
    private void requestPersonCard() {
        HashMap<String, String> map = new HashMap<>();
        map.put("fromUserNo", SPUtils.getInstance().getUserNoNotNull());
        map.put("toUserNo", toUserId);
        map.put("chatId", chatId);
        HttpHelper.getInstance().post("api/queryPersonCard", map, new ICallback() {
            @Override
            public void onSuccess(String result) {
                JSONObject jsonObject = JSON.parseObject(result);
                JSONObject jsonData = jsonObject.getJSONObject("data");
                JSONObject cardVo = jsonData.getJSONObject("cardVo");
                if (cardVo == null || !cardVo.containsKey("personCardName")) {
                    onFailure(1000, "数据异常");
                    return;
                }
                // Parsing happens on the callback thread, and only the list and view changes below
                // are posted to the main thread.
                personCardBean = JSON.parseObject(cardVo.toJSONString(), PersonCardBean.class);
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The list is rebuilt from scratch here: an optional card, the notice
                        // anchor, then an optional welcome bubble, with pull-to-refresh turned
                        // back on for history paging.
                        conversationRefreshLayout.setEnableRefresh(true);
                        refreshNoticeItem.setHasNoMoreHistory(false);
                        conversationModels.clear();
                        // The card row is added only when at least one of its four display flags
                        // is set, so a card with all flags off leaves the notice row first.
                        if (personCardBean.showCardAssistant() || personCardBean.showCardExpert()
                                || personCardBean.showCardIntelligent() || personCardBean.showCardNormal()) {
                            conversationModels.add(personCardBean);
                        }
                        // Copies the card's permission onto the bound member, which needs
                        // bindChatBean to have been called before the response arrives.
                        currentMember.allowSendSensitiveCard = personCardBean.allowSendSensitiveCard;
                        // This row is the anchor: findNoticeIndex locates it and each history
                        // batch goes in right after it.
                        conversationModels.add(new AskRefreshNoticeBean());
                        String welcome = personCardBean.getWelcomeLanguage();
                        if (!TextUtils.isEmpty(welcome)) {
                            JSONObject welcomeObject = new JSONObject();
                            // The welcome text is stored under "assistTipsVo" because
                            // createAssistMessageBean parses that key as a JSON array of
                            // AssistBean, so the welcome language has to be array text.
                            welcomeObject.put("assistTipsVo", welcome);
                            conversationModels.add(createAssistMessageBean(welcomeObject, currentMember.getUserName(), currentMember != null ? currentMember.headImgUrl : ""));
                        }
                        /**
                         * 设置相关问题（没有数据隐藏，有数据显示）
                         */
                        List<String> listQuestion = personCardBean.getHotQuestion();
                        // The suggestion strip is hidden when the card has no hot questions and is
                        // otherwise shown and refilled.
                        if (listQuestion == null || listQuestion.size() == 0) {
                            hideHotQuestionsLayout();
                        } else {
                            showHotQuestionsLayout();
                            setHotQuestionsInternal(listQuestion);
                        }
                        // Robot chats load the welcome bubbles, members whose role is "system"
                        // load the message center from page 0, and everyone else loads the first
                        // history page with initData true, which limits it to 10 records and
                        // triggers a read receipt.
                        if (isRobotConversationList()) {
                            requestAskWelcome();
                        } else if ("system".equals(currentMember.toUserRole)) {
                            resetPage();
                            requestMessageCenter();
                        } else {
                            requestHistoryMessages(true, false);
                        }
                    }
                });
            }

            @Override
            public void onFailure(int errorCode, String msg) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Leaves the list holding only the notice row and posts
                        // "key_ask_load_over" so listeners waiting on the first load can stop.
                        refreshNoticeItem.showLoadMoreNotice(true);
                        refreshNoticeItem.setHasNoMoreHistory(false);
                        conversationModels.clear();
                        conversationModels.add(new AskRefreshNoticeBean());
                        conversationAdapter.notifyDataSetChanged();
                        EventBus.getDefault().post(new BaseEvent("key_ask_load_over", null));
                    }
                });

            }
        });
    }

    /**
     * Pull-down on the message-center list restarts paging from page 0. On a chat it fetches the
     * page older than the first loaded message, without a page size, without a read receipt and
     * without scrolling.
     */
    private void initRefreshLayout() {
        conversationRefreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                if (isAssistList) {
                    mPage = 0;
                    //从第一页重新请求智能体消息中心数据
                    requestMessageCenter();
                } else {
                    requestHistoryMessages(false, false);
                }
            }

            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // Load-more only pages the message center. It uses mPage as already advanced by
                // the previous successful page.
                if (isAssistList) {
                    requestMessageCenter();
                }
            }
        });
    }

    /**
     * Tapped suggestion chips land here. The question text comes from the
     * R.id.doctor_refresh_layout tag set in the strip's convert, and the tap is logged to three
     * analytics sinks before anything is sent.
     */
    private View.OnClickListener sendMessageClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            String question = (String) v.getTag(R.id.doctor_refresh_layout);
            UMAgent.builder().context(mContext)
                    .eventId("consultPage_relatedQ_CLICK")
                    .put("question", question)
                    .sendMap();
            EsLog.builder().target("consultPage_relatedQ_CLICK")
                    .eventTypeName("关联问题的点击").click().save();
            StandardLog.click().setRefer(PointManager.previousPage).setUrl(PointManager.currentPage)
                    .target("consultPage_relatedQ_CLICK").eventTypeName("关联问题的点击").save();
            // Logged out, the question is stored in GlobalData.customServiceTextMessage (only when
            // it is non-empty and a member is bound) and the login page opens, and nothing is sent
            // yet.
            if (!DollyApplication.isLogin) {
                if (!TextUtils.isEmpty(question) && ConversationView.this.currentMember != null) {
                    GlobalData.getInstance().customServiceTextMessage =
                            AskMessage.createTextMessage(question, ConversationView.this.currentMember.getUserNo(),
                                    ConversationView.this.currentMember.getChatId());
                }
                OneKeyLoginUtil.getInstance().loginPage(mContext, "index", null);
                return;
            }
            // Logged in, the text message is handed to whoever listens for
            // "key_send_im_text_message". This view does not add it to the list itself.
            if (!TextUtils.isEmpty(question) && ConversationView.this.currentMember != null) {
                EventBus.getDefault().post(
                        new BaseEvent("key_send_im_text_message", AskMessage.createTextMessage(question,
                                ConversationView.this.currentMember.getUserNo(),
                                ConversationView.this.currentMember.getChatId())));
            }
            // Any message stored by an earlier logged-out tap is dropped once the logged-in path
            // has run.
            if (GlobalData.getInstance().customServiceTextMessage != null) {
                GlobalData.getInstance().customServiceTextMessage = null;
            }

        }
    };

    /**
     * Runs from initView and again from both request entry points. Each run clears the rows and
     * builds a new adapter, so it has to happen before any data is loaded, or loaded rows would be
     * wiped.
     */
    private void initRecyclerView() {
        conversationRecyclerView = findViewById(R.id.conversation_recycler_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        conversationRecyclerView.setLayoutManager(layoutManager);
        conversationModels.clear();
        conversationAdapter = new RViewAdapter<>(conversationModels);
        // The notice style is registered for every chat type. The question-card styles are
        // registered only for chatType 7, so the request methods call this again once they have
        // set it.
        conversationAdapter.addItemStyles(refreshNoticeItem);
        if (isRobotConversationList()) {
            // Robot chats get a header row at index 0, which is the first row ahead of any welcome
            // bubbles appended later.
            conversationModels.add(new AskCustomerBean());
            // Kept in a field so requestAdviserMessage can ask this header to reload.
            askConsultItem = new AskHeaderConsultItem(mContext, conversationAdapter);
            conversationAdapter.addItemStyles(askConsultItem);
            conversationAdapter.addItemStyles(new QuestionMultiSelectItem(mContext, conversationAdapter));
            conversationAdapter.addItemStyles(new QuestionSingleSelectItem(mContext, conversationAdapter));
            conversationAdapter.addItemStyles(new QuestionDatePickerItem(mContext, conversationAdapter));
            conversationAdapter.addItemStyles(new QuestionDropDownItem(mContext, conversationAdapter));
            conversationAdapter.addItemStyles(new QuestionInputItem(mContext));
            conversationAdapter.addItemStyles(new QuestionLocationItem(mContext, conversationAdapter));
            conversationAdapter.addItemStyles(new QuestionJobSelectItem(mContext, conversationAdapter));
            conversationAdapter.addItemStyles(new QuestionTextItem(mContext));
            conversationAdapter.addItemStyles(new QuestionPlanBookItem(mContext));
        }
        conversationAdapter.addItemStyles(new AskSendTextMessageItem(mContext, conversationAdapter));
        conversationAdapter.addItemStyles(new AskSendImageMessageItem(mContext, conversationAdapter));
        conversationAdapter.addItemStyles(new AskSendFaceIconsMessageItem(mContext, conversationAdapter));
        conversationAdapter.addItemStyles(new AskSendShareCardMessageItem(mContext, conversationAdapter));
        conversationAdapter.addItemStyles(new AskCardIntelligentItem(mContext));
        conversationAdapter.addItemStyles(new AskCardExpertItem(mContext));
        conversationAdapter.addItemStyles(new AskCardNormalItem(mContext));
        conversationAdapter.addItemStyles(new AskCardAssistantItem(mContext));
        conversationAdapter.addItemStyles(new AskDisallowChatNoticeItem(mContext));
        conversationAdapter.addItemStyles(new AskMessageCenterItem(mContext));
        conversationAdapter.addItemStyles(new AskSystemNoticeMessageItem(mContext));
        conversationAdapter.addItemStyles(new AskMockAIMessageItem(mContext));
        conversationAdapter.addItemStyles(new AskDynamicCardMessageItem(mContext));
        // Kept in a field because the bubble factories push bottomMsgTime into it and bindChatBean
        // rebinds it.
        askAiMessageItem = new AskAiMessageItem(mContext, conversationAdapter);
        // A rebuilt list keeps the member bound before it.
        askAiMessageItem.bindChatBean(currentMember);
        conversationAdapter.addItemStyles(askAiMessageItem);
        conversationAdapter.addItemStyles(new AskReceiveAudioMessageItem(mContext, conversationAdapter));
        conversationAdapter.addItemStyles(new AskReceiveDoctorLinkingMessageItem(mContext));
        conversationAdapter.addItemStyles(new AskReceiveImageMessageItem(mContext, conversationAdapter));
        conversationAdapter.addItemStyles(new AskReceiveFaceIconsMessageItem(mContext, conversationAdapter));
        conversationAdapter.addItemStyles(new AskReceiveShareCardMessageItem(mContext, conversationAdapter));
        conversationAdapter.addItemStyles(new AskReceiveCongratulationCard(mContext, conversationAdapter));
        conversationAdapter.addItemStyles(new AskReceiveCongratulationCardHightLight(mContext, conversationAdapter));
        conversationAdapter.addItemStyles(new AskSendCongratulationCard(mContext, conversationAdapter));
        conversationAdapter.addItemStyles(new AskReceiveSyncCheckTimeItem(mContext, conversationAdapter));
        conversationAdapter.addItemStyles(new AskReceiveSyncAgreeTimeItem(mContext, conversationAdapter));
        conversationAdapter.addItemStyles(new AskReceiveSyncCheckPhoneItem(mContext, conversationAdapter));

        conversationRecyclerView.setAdapter(conversationAdapter);
    }

    /**
     * Horizontal strip with a single style that accepts every String, so each entry in
     * questionModels becomes one tappable chip.
     */
    private void initQuestionRecyclerView() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        layoutManager.setOrientation(RecyclerView.HORIZONTAL);
        questionRecyclerView.setLayoutManager(layoutManager);
        questionModels = new ArrayList<>();
        questionAdapter = new RViewAdapter<>(questionModels, new BaseRViewItem<String>() {
            @Override
            public int getItemLayout() {
                return R.layout.layout_ask_question_list_view;
            }

            @Override
            public boolean isItemView(String model, int position) {
                return true;
            }

            @Override
            public void convert(RViewHolder holder, String s, int position) {
                // Chip views are recycled, so every bind resets the text and tags. The
                // R.id.doctor_refresh_layout tag is what the click listener reads, and the
                // R.id.ask_empty_error_view tag is cleared.
                TextView tvAskQuestion = (TextView) holder.getView(R.id.tv_ask_question_unique);
                tvAskQuestion.setText(s);
                tvAskQuestion.setTag(s);
                tvAskQuestion.setTag(R.id.doctor_refresh_layout, s);
                tvAskQuestion.setTag(R.id.ask_empty_error_view, null);
                tvAskQuestion.setOnClickListener(sendMessageClickListener);
            }
        });
        questionRecyclerView.setAdapter(questionAdapter);
    }

    /**
     * Linear search of the guess-like list by exact title. A match returns JSON with preImgUrl,
     * title, desc and link taken from that bean. No list or no match returns null. For example, a
     * title equal to the second bean's title yields that bean's fromUrl, content and contentUrl.
     */
    private String makeShareInfo(String title) {
        if (guessLikeBeans == null) {
            return null;
        }
        int size = guessLikeBeans.size();
        for (int index = 0; index < size; index++) {
            HomeMainCardBean homeMainCardBean = guessLikeBeans.get(index);
            if (title.equals(homeMainCardBean.title)) {
                JSONObject object = new JSONObject();
                object.put("preImgUrl", homeMainCardBean.fromUrl);
                object.put("title", title);
                object.put("desc", homeMainCardBean.content);
                object.put("link", homeMainCardBean.contentUrl);
                return object.toJSONString();
            }
        }
        return null;
    }

    /**
     * Notifies the adapter directly, so it must run on the main thread. Messages for another chat
     * are dropped. The list scrolls to the end after every accepted message.
     */
    public void addMessageToList(AskMessage askMessage) {
        if (askMessage == null) {
            return;
        }
        if (askMessage.belongTo(chatId)) {
            // Passes the previous bottom time to tagTime and keeps what it returns, so the next
            // live message is tagged against this one.
            bottomMsgTime = askMessage.tagTime(bottomMsgTime);
            conversationModels.add(askMessage);
            conversationAdapter.notifyDataSetChanged();
            scrollToLastPosition();
            //若当前处于咨询tab页且聊天窗口显示时将聊天消息置为已读
            if (GlobalData.getInstance().isAskTab && toUserId.equals(askMessage.getFromUserId())
                    && chatId.equals(GlobalData.getInstance().currentChatId)) {
                AskMessage.sendReadMessage(askMessage.getTokenId());
            }
        }
    }

    /**
     * Builds a local received bubble with source code "3" whose single child, of type 6, holds
     * AssistBean entries parsed from the "assistTipsVo" string. Building it also moves
     * bottomMsgTime to now and syncs askAiMessageItem.
     */
    private AskMessage createAssistMessageBean(JSONObject jsonObject, String nickName, String headUrl) {
        AskMessage askMessage = new AskMessage("RECEIVE");
        long currentTimeMillis = System.currentTimeMillis();
        askMessage.setMsgTime(currentTimeMillis);
        bottomMsgTime = currentTimeMillis;
        askAiMessageItem.setBottomMsgTime(bottomMsgTime);
        askMessage.setMsgSourceCd("3");
        List<AskItemChildBean> askItemChildBeans = new ArrayList<>();
        AskItemChildBean askItemChildBean = new AskItemChildBean(6);
        List<AssistBean> assistBeans = JSONObject.parseArray(jsonObject.getString("assistTipsVo"), AssistBean.class);
        askItemChildBean.setAssistBeans(assistBeans);
        askMessage.setNickName(nickName);
        askMessage.setHeadUrl(headUrl);
        askItemChildBeans.add(askItemChildBean);
        askMessage.setAskItemChildBeans(askItemChildBeans);
        return askMessage;
    }

    /**
     * Builds a local received text bubble (child type 3) with its time shown and consult id
     * "DOLLYROBOT". Like the assist bubble, it moves bottomMsgTime to now.
     */
    private AskMessage createWelcomeMessageBean(String nickName, String headUrl, String context) {
        AskMessage askMessage = new AskMessage("RECEIVE");
        long currentTimeMillis = System.currentTimeMillis();
        askMessage.setMsgTime(currentTimeMillis);
        askMessage.setShowTime(true);
        bottomMsgTime = currentTimeMillis;
        askAiMessageItem.setBottomMsgTime(bottomMsgTime);
        askMessage.setMsgSourceCd("3");
        List<AskItemChildBean> askItemChildBeans = new ArrayList<>();
        AskItemChildBean askItemChildBean = new AskItemChildBean(3);
        askItemChildBean.setContext(context);
        askMessage.setNickName(nickName);
        askMessage.setHeadUrl(headUrl);
        askItemChildBeans.add(askItemChildBean);
        askMessage.setAskItemChildBeans(askItemChildBeans);
        askMessage.setConsultId("DOLLYROBOT");
        return askMessage;
    }

    /**
     * An empty source is sent as "index". The welcome bubble and then the assist bubble are
     * appended after whatever rows are already there, for example after the robot header.
     */
    private void requestAskWelcome() {
        HashMap<String, String> map = new HashMap<>();
        map.put("consultSource", TextUtils.isEmpty(mSource) ? "index" : mSource);
        HttpHelper.getInstance().post("api/imWelcome", map, new ICallback() {
            @Override
            public void onSuccess(String result) {
                // Posted before the response is parsed, so listeners hear "load over" even if
                // parsing then throws.
                EventBus.getDefault().post(new BaseEvent("key_ask_load_over", null));
                JSONObject jsonObject = JSONObject.parseObject(result);
                JSONObject data = jsonObject.getJSONObject("data");
                // The payload sits two levels down, in data.data.
                JSONObject assistObject = data.getJSONObject("data");
                // Stored in the field so setHotQuestionsInternal can fall back to these when a
                // later message carries no related questions.
                hotQuestions = JSONObject.parseArray(assistObject.getString("hotQuestion"), String.class);
                String welcome = assistObject.getString("welcome");
                String nickName = assistObject.getString("nickName");
                String headUrl = assistObject.getString("headUrl");
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // A null or empty list keeps the current chips rather than clearing them.
                        if (hotQuestions != null && hotQuestions.size() > 0) {
                            questionModels.clear();
                            questionModels.addAll(hotQuestions);
                        }
                        // Both bubbles are built inside the posted runnable, so bottomMsgTime and
                        // askAiMessageItem are only touched on the main thread.
                        conversationModels.add(createWelcomeMessageBean(nickName, headUrl, welcome));
                        conversationModels.add(createAssistMessageBean(assistObject, nickName, headUrl));
                        refreshNoticeItem.showLoadMoreNotice(true);
                        questionAdapter.notifyDataSetChanged();
                        conversationAdapter.notifyDataSetChanged();
                    }
                });
            }

            @Override
            public void onFailure(int i, String s) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        //防止只展示Loading动画的问题
                        refreshNoticeItem.showLoadMoreNotice(true);
                        conversationAdapter.notifyDataSetChanged();
                        EventBus.getDefault().post(new BaseEvent("key_ask_load_over", null));
                    }
                });
            }
        });
    }

    /**
     * Pages backwards using the first msgId and tokenId in the list as the cursor. On an empty
     * list both are "", which requests the newest records. pageSize is sent only on the initial
     * load.
     */
    private void requestHistoryMessages(boolean initData, boolean needScrollToBottom) {
        HashMap<String, String> map = new HashMap<>();
        map.put("fromUserId", SPUtils.getInstance().getUserNo());
        map.put("toUserId", toUserId);
        map.put("chatType", String.valueOf(chatType));
        // A null or empty chat type name goes out as "".
        if (TextUtils.isEmpty(chatTypeName)) {
            map.put("chatTypeName", "");
        } else
            map.put("chatTypeName", chatTypeName);
        map.put("msgId", getFirstMessageMsgId());
        map.put("tokenId", getFirstMessageTokenId());
        map.put("chatId", chatId);
        if (initData) {
            map.put("pageSize", "10");
        }

        HttpHelper.getInstance().post("api/queryRecord", map, new ICallback() {
            @Override
            public void onSuccess(String success) {
                JSONObject successObj = JSONObject.parseObject(success);
                JSONObject dataObj = successObj.getJSONObject("data");
                JSONArray recordList = dataObj.getJSONArray("recordList");
                // No records means no older history: pull-to-refresh is switched off and the
                // notice row is marked as having nothing more to load.
                if (recordList == null || recordList.size() <= 0) {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            conversationRefreshLayout.setEnableRefresh(false);
                            refreshNoticeItem.setHasNoMoreHistory(true);
                            refreshNoticeItem.showLoadMoreNotice(true);
                            if (conversationAdapter != null) {
                                conversationAdapter.notifyDataSetChanged();
                            }
                            conversationRefreshLayout.finishRefresh();
                            EventBus.getDefault().post(new BaseEvent("key_ask_load_over", null));
                        }
                    });
                } else {
                    // Conversion runs on the callback thread, and the batch is inserted by a
                    // runnable that this call posts.
                    transArrayToAskMessageBeans(recordList, needScrollToBottom);
                    if (initData) {
                        //请求一次已读
                        requestHasRead();
                    }
                }
                // Pending shares are flushed after every response, whether it had records or not,
                // and after failures too.
                sendShareCardMessage();
            }

            @Override
            public void onFailure(int i, String s) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        refreshNoticeItem.showLoadMoreNotice(true);
                        conversationRefreshLayout.finishRefresh();
                        EventBus.getDefault().post(new BaseEvent("key_ask_load_over", null));
                    }
                });
                sendShareCardMessage();
            }
        });
    }

    /**
     * Wraps the chat detail returned for the partner as a received message of type "5000" in this
     * chat, so it passes belongTo in addMessageToList. A failure adds nothing.
     */
    private void requestDynamicCard() {
        HashMap<String, String> map = new HashMap<>();
        map.put("fansUserNo", toUserId);
        HttpHelper.getInstance().post("api/queryChatDetail", map, new ICallback() {
            @Override
            public void onSuccess(String success) {
                JSONObject successObj = JSONObject.parseObject(success);
                JSONObject dataObj = successObj.getJSONObject("data");
                AskMessage askMessage = new AskMessage(dataObj.getString("data"), "RECEIVE");
                askMessage.setMsgType("5000");
                askMessage.setToUserId(toUserId);
                askMessage.setChatId(chatId);
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        refreshNoticeItem.showLoadMoreNotice(true);
                        addMessageToList(askMessage);
                    }
                });
            }

            @Override
            public void onFailure(int i, String s) {

            }
        });
    }

    /**
     * Consumes shares left in StationFriendsActivity's static fields, the card first and then the
     * image. Each field is set back to "" even when no member is bound, so a pending share is used
     * at most once.
     */
    private void sendShareCardMessage() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                String cardInfo = StationFriendsActivity.sShareCardInfo;
                if (!TextUtils.isEmpty(cardInfo)) {
                    if (currentMember != null) {
                        EventBus.getDefault().post(new BaseEvent("key_send_im_text_message", AskMessage.createShareCardMessage(cardInfo, currentMember.getUserNo(), currentMember.getChatId())));
                    }
                    StationFriendsActivity.sShareCardInfo = "";
                }
                String imageInfo = StationFriendsActivity.sShareImageInfo;
                if (!TextUtils.isEmpty(imageInfo)) {
                    if (currentMember != null) {
                        EventBus.getDefault().post(new BaseEvent("key_send_im_text_message", AskMessage.createImageMessage(imageInfo, currentMember.getUserNo(), currentMember.getChatId())));
                    }
                    StationFriendsActivity.sShareImageInfo = "";
                }
            }
        });

    }

    //一次历史记录加载完之后的已读触发
    public void requestHasRead() {
        // Only a status of 0 with updateMessageNum above 0 posts the red-dot dismissal for the
        // partner and an unread-count refresh. Zero updates and failures change nothing.
        HashMap<String, String> map = new HashMap<>();
        map.put("userNo", SPUtils.getInstance().getUserNo());
        map.put("chatId", chatId);
        HttpHelper.getInstance().post("api/hasRead", map, new ICallback() {
            @Override
            public void onSuccess(String success) {
                JSONObject jsonObject = JSONObject.parseObject(success);
                if (jsonObject != null && jsonObject.getIntValue("status") == 0) {
                    //处理未读
                    JSONObject object = jsonObject.getJSONObject("data");
                    int updateMessageNum = object.getIntValue("updateMessageNum");
                    if (updateMessageNum > 0) {
                        //消除小红点
                        EventBus.getDefault().post(new BaseEvent("key_dismiss_contact_red_dot", toUserId));
                        EventBus.getDefault().post(new BaseEvent("key_request_unread", null));
                    }
                }
            }

            @Override
            public void onFailure(int i, String s) {

            }
        });
    }

    /**
     * Scans from the top and skips rows that are not messages or have an empty msgId, so
     * synthesized bubbles and card rows never become the cursor. For example, [card, notice]
     * returns "".
     */
    private String getFirstMessageMsgId() {
        int size = conversationModels.size();
        for (int index = 0; index < size; index++) {
            Object model = conversationModels.get(index);
            if (model instanceof AskMessage) {
                AskMessage temp = (AskMessage) model;
                String msgId = temp.getMsgId();
                if (!TextUtils.isEmpty(msgId)) {
                    return msgId;
                }
            }
        }
        return "";
    }

    /**
     * Same scan as getFirstMessageMsgId, but for the token id. It returns "" when no message has
     * one.
     */
    private String getFirstMessageTokenId() {
        int size = conversationModels.size();
        for (int index = 0; index < size; index++) {
            Object model = conversationModels.get(index);
            if (model instanceof AskMessage) {
                AskMessage temp = (AskMessage) model;
                String tokenId = temp.getTokenId();
                if (!TextUtils.isEmpty(tokenId)) {
                    return tokenId;
                }
            }
        }
        return "";
    }

    /**
     * Runs on the network callback thread. It parses every record, collects the survivors in
     * historyAskMessageBeans, and posts one runnable that inserts the whole batch.
     */
    private void transArrayToAskMessageBeans(JSONArray array, boolean needScrollToBottom) {
        if (array != null && array.size() > 0) {
            String userNo = SPUtils.getInstance().getUserNo();
            Log.e("TAG", "transArrayToAskMessageBeans: "+userNo );
            int size = array.size();
            historyAskMessageBeans = new ArrayList<>();
            long tmpMsgTime = 0;
            for (int index = 0; index < size; index++) {
                String jsonObjectStr = array.getString(index);
                AskMessage askMessage = JSONObject.parseObject(jsonObjectStr, AskMessage.class);
                tokenIdsCache.add(askMessage.getTokenId());
                //标注为历史聊天消息
                askMessage.setHistoryMessage(true);
                // Timing restarts at 0 for each batch and is chained only among the batch's own
                // records, separately from bottomMsgTime.
                tmpMsgTime = askMessage.tagTime(tmpMsgTime);
                // 处理自己发送的消息
                String fromUserId = askMessage.getFromUserId();
                // Direction comes from comparing the sender with the logged-in user number. If
                // that number is empty, every record is shown as received.
                if (TextUtils.isEmpty(userNo) || !userNo.equals(fromUserId)) {
                    askMessage.setEventType("RECEIVE");
                } else {
                    askMessage.setEventType("SEND");
                }
                askMessage.setSendState(MsgSendState.STATE_SEND_SUCCESS);
                // Source "4" records carry a question card in their context. Sent records whose
                // card is empty are skipped, and a context that fails to parse drops the record.
                if ("4".equals(askMessage.getMsgSourceCd())) {
                    try {
                        //AI问诊的消息
                        QuestionCardBean questionCardBean = JSONObject.parseObject(askMessage.getContext(), QuestionCardBean.class);
                        if (askMessage.isSendMessage() && questionCardBean.isEmptyMessage()) {
                            continue;
                        }
                        // Any feedback row is added to the batch before the record itself, so it
                        // appears above the card it came from.
                        splitAskMessageByFeedback(historyAskMessageBeans, askMessage, questionCardBean);
                        questionCardBean.splitOptions();
                        questionCardBean.setHistoryed(true);
                        askMessage.setQuestionCardBean(questionCardBean);
                    } catch (Exception e) {
                        e.printStackTrace();
                        continue;
                    }
                }
                //非空消息 或者非发送的消息
                historyAskMessageBeans.add(askMessage);
            }
            // Runs before the posted insert, so AI answers already have their child beans when the
            // rows first bind.
            prepareAIAskItemChildBeans(historyAskMessageBeans);
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    int rsIndex = findNoticeIndex();
                    // Inserted right after the notice row (index 0 if there is none). For example,
                    // with the notice at index 1 the batch starts at 2, so each older page pulled
                    // later lands above the pages loaded before it.
                    conversationModels.addAll(rsIndex + 1, historyAskMessageBeans);
                    refreshNoticeItem.showLoadMoreNotice(true);
                    conversationAdapter.notifyDataSetChanged();
                    conversationRefreshLayout.finishRefresh();
                    if (needScrollToBottom) {
                        scrollToLastPosition();
                    }
                }
            });
        }
        // Posted from the callback thread right away, before the posted insert has run.
        EventBus.getDefault().post(new BaseEvent("key_ask_load_over", null));
    }

    /**
     * Returns the index of the first AskRefreshNoticeBean, or -1 when the list has none.
     */
    private int findNoticeIndex() {
        int rsIndex = -1;
        int currentSize = conversationModels.size();
        for (int index = 0; index < currentSize; index++) {
            if (conversationModels.get(index) instanceof AskRefreshNoticeBean) {
                rsIndex = index;
                break;
            }
        }
        return rsIndex;
    }

    /**
     * A non-empty feedback string becomes its own received message, a "text" question card that
     * carries the feedback and the original sender's name and avatar.
     */
    private void splitAskMessageByFeedback(List<AskMessage> historySplit, AskMessage history, QuestionCardBean questionCardBean) {
        if (!TextUtils.isEmpty(questionCardBean.getFeedBack())) {
            AskMessage aiFeedbackMessage = new AskMessage("RECEIVE");
            QuestionCardBean feedbackCardBean = new QuestionCardBean("text");
            feedbackCardBean.setFeedBack(questionCardBean.getFeedBack());
            aiFeedbackMessage.setNickName(history.getNickName());
            aiFeedbackMessage.setHeadUrl(history.getHeadUrl());
            aiFeedbackMessage.setQuestionCardBean(feedbackCardBean);
            historySplit.add(aiFeedbackMessage);
        }
    }

    /**
     * Only AI messages with source "3" and a non-empty context are expanded: the context's
     * "answer" array becomes the child beans. A parse error leaves that message as it was.
     */
    private void prepareAIAskItemChildBeans(List<AskMessage> historyMessages) {
        for (AskMessage askMessage : historyMessages) {
            if (askMessage.isFromAI()) {
                String context = askMessage.getContext();
                if (TextUtils.isEmpty(context) || !"3".equals(askMessage.getMsgSourceCd())) {
                    continue;
                }
                try {
                    JSONObject contextObj = JSONObject.parseObject(context);
                    String answers = contextObj.getString("answer");
                    List<AskItemChildBean> childBeans = JSONObject.parseArray(answers, AskItemChildBean.class);
                    findDoudi(childBeans);
                    askMessage.setAskItemChildBeans(childBeans);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Children whose answer type is "sysAnswer" and whose source is "doudi" are switched to item
     * type 5. Other children keep their type.
     */
    private void findDoudi(List<AskItemChildBean> askItemChildBeans) {
        if (askItemChildBeans == null || askItemChildBeans.size() == 0) {
            return;
        }
        for (AskItemChildBean askItemChildBean : askItemChildBeans) {
            if ("sysAnswer".equals(askItemChildBean.getAnswerType()) && "doudi".equals(askItemChildBean.getAnswerSource())) {
                askItemChildBean.setItemType(5);
            }
        }
    }

    /**
     * Delayed by 150 ms so the adapter can lay out rows added just before. The target index is
     * read when the runnable runs, so rows added in the meantime are included.
     */
    public void scrollToLastPosition() {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                conversationRecyclerView.scrollToPosition(conversationModels.size() - 1);
            }
        }, 150);
    }

    /**
     * Only robot lists create the header item, so this does nothing in other chats.
     */
    public void requestAdviserMessage() {
        if (askConsultItem != null) {
            askConsultItem.requestAskHead();
        }
    }

    /**
     * Reads a "relevantQuestion" JSON array from the message context, only for this chat. An empty
     * or missing array falls back to the stored hot questions, and a malformed context is ignored.
     */
    public void setHotQuestions(AskMessage askMessage) {
        String context = askMessage.getContext();
        if (TextUtils.isEmpty(context)) {
            return;
        }
        if (askMessage.belongTo(chatId)) {
            try {
                JSONObject contextParser = JSONObject.parseObject(context);
                String relevantQuestion = contextParser.getString("relevantQuestion");
                List<String> temp = JSONObject.parseArray(relevantQuestion, String.class);
                setHotQuestionsInternal(temp);
                fromPrivacyChat = false;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * For example, an empty temp with stored hot questions ["a","b"] shows a and b. If both are
     * empty, the method returns without notifying and the strip keeps its current chips.
     */
    private void setHotQuestionsInternal(List<String> temp) {
        if (temp == null || temp.size() == 0) {
            if (this.hotQuestions == null || this.hotQuestions.size() == 0) {
                return;
            }
            questionModels.clear();
            questionModels.addAll(hotQuestions);
        } else {
            questionModels.clear();
            questionModels.addAll(temp);
        }
        questionAdapter.notifyDataSetChanged();
    }

    /**
     * Replaces the chips with the titles of the given cards, keeping the list for makeShareInfo. A
     * null or empty list leaves the strip unchanged.
     */
    public void setHotQuestions(List<HomeMainCardBean> guessLikeBeans) {
        if (guessLikeBeans == null || guessLikeBeans.size() == 0) {
            return;
        }
        fromPrivacyChat = true;
        this.guessLikeBeans = guessLikeBeans;
        int size = guessLikeBeans.size();
        questionModels.clear();
        for (int index = 0; index < size; index++) {
            HomeMainCardBean homeMainCardBean = guessLikeBeans.get(index);
            questionModels.add(homeMainCardBean.title);
        }
        questionAdapter.notifyDataSetChanged();
    }

    /**
     * A start label hides the strip and asks listeners to hide the input. An end label reverses
     * that, resets evaluation flags, clears the AI account and requests a new one, and starts
     * creating the test. Cards with neither label, or a null card, change nothing.
     */
    public void processLastQuestionCard(AskMessage askMessage) {
        QuestionCardBean questionCardBean = askMessage.getQuestionCardBean();
        if (questionCardBean != null) {
            if (questionCardBean.isStartLabel()) {
                //startQuestionCard为true通知输入框
                startQuestionCard = true;
                questionRecyclerView.setVisibility(View.GONE);
                EventBus.getDefault().post(new BaseEvent("key_change_input_visible", false));
            } else if (questionCardBean.isEndlabel()) {
                //题目结束，展开所有输入框
                questionRecyclerView.setVisibility(View.VISIBLE);
                EventBus.getDefault().post(new BaseEvent("key_change_input_visible", true));
                startQuestionCard = false;
                //重置所有评测和方案到正常状态
                setAssistEvaluated("");
                //开启获取账号的流程
                DollyIMManager.sAiAccount = "";
                switchAccount();
                //跟后台请求测评信息（测评结果和方案）
                String questionnaireNo = questionCardBean.getQuestionnaireNo();
                requestCreateTest(questionnaireNo);
            }
        }
    }

    /**
     * The response's "data" value is a plan book number. It is used to fill the placeholders in
     * tip links and then to fetch the plan card. A response without "data" stops here.
     */
    private void requestCreateTest(String questionnaireNo) {
        HashMap<String, String> map = new HashMap<>();
        map.put("questionnaireNo", questionnaireNo);
        HttpHelper.getInstance().post("api/createQuestionnaireTest", map, new ICallback() {
            @Override
            public void onSuccess(String result) {
                Log.d("===>test", result);
                JSONObject resultObj = JSONObject.parseObject(result);
                //测评接口报错
                if (resultObj == null || !resultObj.containsKey("data")) {
                    return;
                }
                String pbookNo = resultObj.getString("data");
                //设置测评结束
                setAssistEvaluated(pbookNo);
                //插入一条方案卡片
                requestPlanBook(pbookNo);
            }

            @Override
            public void onFailure(int i, String s) {
                Log.d("===>test", s);
            }
        });
    }

    /**
     * Response fields are mapped with renames: totalCoverage becomes the risk total, and
     * guaranteeNum becomes the person count. coverageDetails becomes the list of risk sort beans.
     */
    private void requestPlanBook(String pbookNo) {
        HashMap<String, String> map = new HashMap<>();
        map.put("planNo", pbookNo);
        HttpHelper.getInstance().post("api/querySimpleInfo", map, new ICallback() {
            @Override
            public void onSuccess(String result) {
                Log.d("===>test", result);
                QuestionPlanBookBean questionPlanBookBean = new QuestionPlanBookBean();
                JSONObject data = JSONObject.parseObject(result).getJSONObject("data");
                JSONObject planBookSimpleInfo = data.getJSONObject("planBookSimpleInfo");
                questionPlanBookBean.setPlanNo(pbookNo);
                questionPlanBookBean.setTotalPrice(planBookSimpleInfo.getIntValue("totalPrice"));
                questionPlanBookBean.setTotalBudget(planBookSimpleInfo.getIntValue("totalBudget"));
                questionPlanBookBean.setTotalRisk(planBookSimpleInfo.getIntValue("totalCoverage"));
                questionPlanBookBean.setTotalPerson(planBookSimpleInfo.getIntValue("guaranteeNum"));
                questionPlanBookBean.setTotalProduct(planBookSimpleInfo.getIntValue("productNum"));
                JSONArray coverageDetails = planBookSimpleInfo.getJSONArray("coverageDetails");
                List<QuestionPlanBookBean.RiskSortBean> riskSorts =
                        JSONObject.parseArray(coverageDetails.toJSONString(), QuestionPlanBookBean.RiskSortBean.class);
                questionPlanBookBean.setRiskSortBeans(riskSorts);
                // The plan card goes at the very bottom; both the add and the notify are posted
                // to the main handler.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        conversationModels.add(questionPlanBookBean);
                    }
                });
                notifyAdapter();
                scrollToLastPosition();
            }

            @Override
            public void onFailure(int i, String s) {
                Log.d("===>test", s);
            }
        });
    }

    /**
     * Posts the notify to the main handler, so it can be called from a network callback.
     */
    public void notifyAdapter() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (conversationAdapter != null) {
                    conversationAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * Stores the returned account in the static DollyIMManager.sAiAccount. On failure it stays "",
     * as set by processLastQuestionCard.
     */
    private void switchAccount() {
        HashMap<String, String> imAccount = new HashMap<>();
        imAccount.put("bizType", "common");
        HttpHelper.getInstance().post("api/imAccount", imAccount, new ICallback() {
            @Override
            public void onSuccess(String s) {
                JSONObject jsonObject = JSONObject.parseObject(s);
                JSONObject data = jsonObject.getJSONObject("data");
                DollyIMManager.sAiAccount = data.getString("account");
            }

            @Override
            public void onFailure(int i, String s) {

            }
        });
    }

    /**
     * 标记所有消息测评结束，pbookNo 非空时替换提示链接中的方案号占位符
     */
    private void setAssistEvaluated(String pbookNo) {
        // Walks each AskMessage row down through its child beans, assist beans and tips. Every
        // message gets questionEnd set and every tip gets evaluate cleared. For example, with
        // pbookNo "P1" a tip URL "x?plan=%%planNo%%" becomes "x?plan=P1", while an empty pbookNo
        // leaves URLs as they are.
        if (conversationModels == null || conversationModels.size() == 0) {
            return;
        }
        int size = conversationModels.size();
        for (int index = 0; index < size; index++) {
            Object tmp = conversationModels.get(index);
            if (!(tmp instanceof AskMessage)) {
                continue;
            }
            AskMessage askMessage = (AskMessage) tmp;
            askMessage.setQuestionEnd(true);
            List<AskItemChildBean> answers = askMessage.getAskItemChildBeans();
            if (answers == null || answers.size() == 0) {
                continue;
            }
            int interSize = answers.size();
            for (int interIndex = 0; interIndex < interSize; interIndex++) {
                AskItemChildBean tmpA = answers.get(interIndex);
                List<AssistBean> assistBeans = tmpA.getAssistBeans();
                if (assistBeans == null || assistBeans.size() == 0) {
                    continue;
                }
                int interInnerSize = assistBeans.size();
                for (int interInnerIndex = 0; interInnerIndex < interInnerSize; interInnerIndex++) {
                    AssistBean tmpInner = assistBeans.get(interInnerIndex);
                    List<AssistTipBean> tips = tmpInner.getAssistTipVos();
                    if (tips == null || tips.size() == 0) {
                        continue;
                    }
                    int assistSize = tips.size();
                    for (int assistIndex = 0; assistIndex < assistSize; assistIndex++) {
                        AssistTipBean assistTipBean = tips.get(assistIndex);
                        assistTipBean.setEvaluate(false);
                        String tipUrl = assistTipBean.getTipUrl();
                        if (!TextUtils.isEmpty(pbookNo)) {
                            assistTipBean.setTipUrl(tipUrl.replace("%%planNo%%", pbookNo));
                        }
                    }
                }
            }
        }
    }

    /**
     * Read by requestConversationList and requestAskWelcome, so it must be set before those are
     * called.
     */
    public void setSourceFrom(String mSource) {
        this.mSource = mSource;
    }

    /**
     * Compares the chat type stored by the last request call. Before any request it holds the
     * default 0.
     */
    public boolean isRobotConversationList() {
        return chatType == ChatType.INTELLIGENT_CONSULT;
    }

    public void setToUserId(String toUserId) {
        this.toUserId = toUserId;
    }

    /**
     * Input is allowed when there is no card, when the card allows free input, or while quota
     * remains. For example, a restricted card with 1 time left returns true, and with 0 it returns
     * false.
     */
    public boolean allowInput() {
        return personCardBean == null || personCardBean.isAllowInput() || personCardBean.getAllowInputTimes() > 0;
    }

    /**
     * Only restricted cards are counted. The notice is added when fewer than 3 sends remained
     * before this one, so starting from 3 gives no notice and leaves 2, while starting from 2 adds
     * a notice and leaves 1.
     */
    public void allowCountDecrement() {
        if (personCardBean != null && !personCardBean.isAllowInput()) {
            if (personCardBean.getAllowInputTimes() < 3) {
                mockDecrementNoticeMessage();
            }
            personCardBean.setAllowInputTimes(personCardBean.getAllowInputTimes() - 1);
        }
    }

    /**
     * Appends a local received share-card message (type "6", source "1") with a fixed title and
     * description and a link built by DollyUtils.wrapBaseUrl. Sender details come from the bound
     * member when one exists.
     */
    private void mockDoctorCloseDefaultCard() {
        JSONObject doctorCloseObj = new JSONObject();
        doctorCloseObj.put("preImgUrl", "https://cdn.app-assets.example/img/familyRisk/health.png");
        doctorCloseObj.put("title", "无需排队！线上医生随时问诊");
        doctorCloseObj.put("desc", "推荐一位三甲专科医生给你，快去提问");
        doctorCloseObj.put("link", DollyUtils.wrapBaseUrl("onlineDoctor?external=11bee_gf_app"));
        AskMessage message = new AskMessage(doctorCloseObj.toJSONString(), "RECEIVE");
        message.setMsgSourceCd("1");
        message.setMsgType("6");
        message.setChatId(chatId);
        if (currentMember != null) {
            message.setFromUserId(currentMember.getUserNo());
            message.setHeadUrl(currentMember.headImgUrl);
            message.setNickName(currentMember.getUserName());
        }
        message.createToken();
        conversationModels.add(message);
        // Only the new last row is announced, so this must run on the main thread after the add.
        conversationAdapter.notifyItemInserted(conversationModels.size() - 1);
    }

    /**
     * Appends a closed-consultation notice with count -1 at the end of the list.
     */
    public void mockDoctorClosedMessage() {
        AskDisallowChatNoticeItem.DisallowChatBean disallowChatBean = new AskDisallowChatNoticeItem.DisallowChatBean("当前咨询已关闭，请重新预约医生", -1);
        conversationModels.add(disallowChatBean);
        conversationAdapter.notifyItemInserted(conversationModels.size() - 1);
    }

    /**
     * Appends the notice shown when a restricted send is refused, with count 3.
     */
    public void mockDisallowNoticeMessage() {
        AskDisallowChatNoticeItem.DisallowChatBean disallowChatBean = new AskDisallowChatNoticeItem.DisallowChatBean("你已发送了 3 条消息，对方关注或回复后\n才可以自由沟通", 3);
        conversationModels.add(disallowChatBean);
        conversationAdapter.notifyItemInserted(conversationModels.size() - 1);
    }

    /**
     * Appends the notice shown when a restricted send goes through with fewer than 3 remaining,
     * also with count 3.
     */
    private void mockDecrementNoticeMessage() {
        AskDisallowChatNoticeItem.DisallowChatBean disallowChatBean = new AskDisallowChatNoticeItem.DisallowChatBean("你最多只能发送 3 条消息，对方关注或回复后\n才可以自由沟通", 3);
        conversationModels.add(disallowChatBean);
        conversationAdapter.notifyItemInserted(conversationModels.size() - 1);
    }

    /**
     * Checks run in this order: login, a closed doctor chat, then the input quota. Only the
     * quota-allowed branch actually sends. Both refusal branches still show the message, marked
     * failed with resending blocked, followed by notice rows.
     */
    public void sendMessageToList(AskMessage askMessage) {
        if (!DollyApplication.isLogin) {
            OneKeyLoginUtil.getInstance().loginPage(mContext, "consult", null);
            return;
        }
        if (currentMember != null && currentMember.isDoctorChatClose()) {
            //医生关闭
            askMessage.setSendState(MsgSendState.STATE_SEND_FAILED);
            askMessage.disallowReSend = true;
            addMessageToList(askMessage);
            //冒充数据,默认名片-图片
            mockDoctorCloseDefaultCard();
            //系统描述
            mockDoctorClosedMessage();
        } else {
            // The quota is counted down after the message is shown and before it is sent, so the
            // decrement notice appears below the message.
            if (allowInput()) {
                addMessageToList(askMessage);
                allowCountDecrement();
                // hadSend keeps a message object that passes through here twice from being sent
                // twice. Messages for another chat are shown only if addMessageToList accepts
                // them, and they are never sent.
                if (!askMessage.hadSend && askMessage.belongTo(chatId)) {
                    askMessage.hadSend = true;
                    if (askMessage.isImageMessage()) {
                        askMessage.upload(mContext);
                    } else {
                        askMessage.send();
                    }
                }
            } else {
                if (personCardBean != null) {
                    DLog.d("===>allow", String.format("card = %s | allow = %s", personCardBean.toString(), personCardBean.isAllowInput()));
                } else {
                    DLog.d("===>allow", "没有卡片信息");
                }
                askMessage.setSendState(MsgSendState.STATE_SEND_FAILED);
                askMessage.disallowReSend = true;
                addMessageToList(askMessage);
                mockDisallowNoticeMessage();
            }
        }
    }

    public void hideHotQuestionsLayout() {
        questionRecyclerView.setVisibility(GONE);
    }

    public void showHotQuestionsLayout() {
        questionRecyclerView.setVisibility(VISIBLE);
    }

    /**
     * 设置历史聊天记录是否需要上拉加载更多（是：true,否：false）
     */
    public void enableLoadMore(boolean load) {
        this.isAssistList = load;
        conversationRefreshLayout.setEnableLoadMore(load);
    }

    /**
     * Requests page mPage. Page 0 replaces the existing message-center rows and later pages append
     * theirs. A final posted runnable then notifies the adapter, advances mPage and posts "load
     * over".
     */
    public void requestMessageCenter() {
        refreshNoticeItem.showLoadMoreNotice(true);
        HashMap<String, String> map = new HashMap<>();
        map.put("page", String.valueOf(mPage));
        HttpHelper.getInstance().post("api/queryMessageList", map, new ICallback() {
            @Override
            public void onSuccess(String s) {
                JSONObject successObj = JSONObject.parseObject(s);
                JSONObject dataObj = successObj.getJSONObject("data");
                // Read before the page runnable runs and shared with it.
                hasMore = dataObj.getBooleanValue("hasMore");
                JSONArray dataArray = dataObj.getJSONArray("data");
                String tmp = dataArray.toJSONString();
                tmpMessageListBeans = JSONObject.parseArray(tmp, MessageBean.class);
                if (mPage == 0) {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            //清空一次消息中心列表
                            clearMessageCenterList();
                            // An empty first page turns off both gestures and marks the notice row
                            // as having nothing more. Only this runnable returns early, and the
                            // final runnable still runs.
                            if (tmpMessageListBeans == null || tmpMessageListBeans.size() == 0) {
                                conversationRefreshLayout.setEnableRefresh(false);
                                conversationRefreshLayout.setEnableLoadMore(false);
                                refreshNoticeItem.setHasNoMoreHistory(true);
                                conversationAdapter.notifyDataSetChanged();
                                return;
                            } else {
                                // Rows go in after the first two rows when there are at least two,
                                // after the first when there is only one, and not at all when the
                                // list is empty.
                                if (conversationModels.size() >= 2) {
                                    conversationModels.addAll(2, tmpMessageListBeans);
                                } else if (conversationModels.size() == 1) {
                                    conversationModels.addAll(1, tmpMessageListBeans);
                                }
                                conversationRefreshLayout.finishRefresh();
                                if (!hasMore) {
                                    conversationRefreshLayout.finishLoadMoreWithNoMoreData();
                                }
                            }
                        }
                    });
                } else {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (tmpMessageListBeans != null && tmpMessageListBeans.size() > 0) {
                                // Both branches append the page. They differ only in whether
                                // load-more is finished normally or as having no more data.
                                if (hasMore) {
                                    conversationModels.addAll(tmpMessageListBeans);
                                    conversationRefreshLayout.finishLoadMore();
                                } else {
                                    conversationModels.addAll(tmpMessageListBeans);
                                    conversationRefreshLayout.finishLoadMoreWithNoMoreData();
                                }
                            }
                        }
                    });
                }
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Runs after each successful response, including an empty first page, so
                        // mPage advances by one per success.
                        refreshNoticeItem.setHasNoMoreHistory(false);
                        conversationAdapter.notifyDataSetChanged();
                        //pagination++
                        mPage++;
                        EventBus.getDefault().post(new BaseEvent("key_ask_load_over", null));
                    }
                });
            }

            @Override
            public void onFailure(int i, String s) {
                // mPage is not advanced, so the next refresh or load-more asks for the same page
                // again.
                if (mPage == 0) {
                    conversationRefreshLayout.finishRefresh();
                } else {
                    conversationRefreshLayout.finishLoadMore();
                }
                EventBus.getDefault().post(new BaseEvent("key_ask_load_over", null));
            }
        });
    }

    /**
     * Iterates backwards so removing a row does not shift the indices still to be visited.
     */
    private void clearMessageCenterList() {
        for (int index = conversationModels.size() - 1; index >= 0; index--) {
            if (conversationModels.get(index) instanceof MessageBean) {
                conversationModels.remove(index);
            }
        }
    }

    /**
     * Keeps the member for later requests and pushes it into the AI message style and the notice
     * header. initRecyclerView also rebinds the AI style, so the member survives a rebuild.
     */
    public void bindChatBean(DoctorBean currentMember) {
        this.currentMember = currentMember;
        if (askAiMessageItem != null) {
            askAiMessageItem.bindChatBean(currentMember);
        }
        if (refreshNoticeItem != null) {
            refreshNoticeItem.showAssistHeader(currentMember.isDollyAssist());
        }
    }

    /**
     * Re-enables free input only when a card exists and the given object equals this chat's id.
     * Other chat ids are ignored.
     */
    public void activeChat(Object object) {
        //设置允许继续输入
        if (personCardBean != null && !TextUtils.isEmpty(chatId) && chatId.equals(object)) {
            personCardBean.setAllowInput(true);
        }
    }

    /**
     * Makes the next requestMessageCenter fetch page 0, which replaces the message-center rows.
     */
    public void resetPage() {
        mPage = 0;
    }
}
