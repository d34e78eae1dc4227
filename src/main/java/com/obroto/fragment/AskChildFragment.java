/*
 * Shows one consult conversation as a vertical message list with a horizontal strip of suggested
 * questions below it. The conversation is either the robot chat, when consultId is "DOLLYROBOT",
 * or a person-to-person consult. initView reads the arguments, builds both lists and loads the
 * first content: the robot welcome for the robot, otherwise messages held in
 * AskFragment.childMessage or the first page of consult history. Pull-to-refresh inserts older
 * history near the top of askModels, while sent, received and offline messages are appended at the
 * bottom. tokenIdsCache stops a tokenId from being added twice across these paths. Named events
 * update send states, the suggestion strip and the shared DollyIMManager.sAiAccount, and after a
 * questionnaire ends they add a plan book entry.
 */
package com.obroto.fragment;

import androidx.lifecycle.Observer;
import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.obroto.DollyApplication;
import com.obroto.baseRecycler.base.RViewAdapter;
import com.obroto.baseRecycler.holder.RViewHolder;
import com.obroto.baseRecycler.inteface.RViewItem;
import com.obroto.bean.AskCustomerBean;
import com.obroto.bean.AskItemChildBean;
import com.obroto.bean.AskRefreshNoticeBean;
import com.obroto.bean.BaseEvent;
import com.obroto.bean.QuestionPlanBookBean;
import com.obroto.dolly.R;
import com.obroto.fragment.items.AskAiMessageItem;
import com.obroto.fragment.items.AskHeaderConsultItem;
import com.obroto.fragment.items.AskMockAIMessageItem;
import com.obroto.fragment.items.AskReceiveAudioMessageItem;
import com.obroto.fragment.items.AskReceiveDoctorLinkingMessageItem;
import com.obroto.fragment.items.AskReceiveImageMessageItem;
import com.obroto.fragment.items.AskRefreshNoticeItem;
import com.obroto.fragment.items.AskSendImageMessageItem;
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
import com.obroto.utils.LiveDataBus;
import com.obroto.utils.OneKeyLoginUtil;
import com.hy.contacts.HyUtils;
import com.im.DollyIMManager;
import com.im.bean.AskMessage;
import com.im.bean.AssistBean;
import com.im.bean.AssistTipBean;
import com.im.bean.QuestionCardBean;
import com.im.state.MsgSendState;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * One fragment serves one consultId, and that value decides which item styles are registered, how
 * the first content is loaded and which history request pull-to-refresh makes.
 */
public class AskChildFragment extends BaseFragment {
    /**
     * Holds the tokenId of every message already placed in askModels by addModel,
     * transArrayToAskMessageBeans or fetchOfflineMessage; each of them skips any message whose
     * tokenId is already here.
     */
    public HashSet<String> tokenIdsCache;
    private RecyclerView doctorRecyclerView;
    private RefreshLayout doctorRefreshLayout;
    /**
     * Drives the horizontal suggestion strip and is bound to questionModels in
     * initQuestionRecyclerView.
     */
    private RViewAdapter<String> questionAdapter;
    private RecyclerView questionRecyclerView;
    /**
     * Multi-type adapter over askModels; each registered item style decides which entries it
     * renders.
     */
    private RViewAdapter<Object> askAdapter;
    /**
     * Hot questions from the welcome response, kept so setRelevantQuestions can fall back to them
     * when an AI answer has no related questions.
     */
    private List<String> hotQuestions = new ArrayList<>();
    /**
     * Starts with a refresh-notice bean at index 0 and a customer bean at index 1; history pages
     * are inserted at index 1, and everything else is appended.
     */
    private ArrayList<Object> askModels;
    /**
     * Replaced with a new list in initQuestionRecyclerView, and that instance is the one later
     * cleared and refilled.
     */
    private ArrayList<String> questionModels = new ArrayList<>();
    /**
     * Created only for the robot consult, so onResume refreshes the header only there.
     */
    private AskHeaderConsultItem askConsultItem;
    private String consultId;
    private AskAiMessageItem askAiMessageItem;
    /**
     * Running message time passed to each AskMessage.tagTime call for live messages; its result is
     * stored back here, and the welcome and assist beans reset it to the current time.
     */
    private long bottomMsgTime;
    /**
     * True between a question card's start label and its end label; while it is true, sendMessage
     * sends "申请人工客服" as ordinary text instead of a transfer request.
     */
    private boolean isStartAnswer;
    // 咨询来源，为空时按 index 上报
    private String mSource;
    /**
     * Shared with refresh handling so an empty history page can switch the header to its
     * no-more-history state.
     */
    private AskRefreshNoticeItem askRefreshNoticeItem;

    /**
     * Each instance starts with an empty dedupe cache, so duplicates are only filtered within this
     * one fragment.
     */
    public AskChildFragment() {
        tokenIdsCache = new HashSet<>();
    }

    /**
     * Packs consultId and source into the arguments Bundle, which Android keeps when it recreates
     * the fragment; initView reads both back.
     */
    public static AskChildFragment newInstance(String consultId, String source) {
        Bundle bundle = new Bundle();
        bundle.putString("consultId", consultId);
        bundle.putString("source", source);
        AskChildFragment askChildFragment = new AskChildFragment();
        askChildFragment.setArguments(bundle);
        return askChildFragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_ask_child;
    }

    @Override
    protected void initView(View view) {
        Bundle bundle = getArguments();

        // Both values are read only when the consultId key exists; without it consultId stays
        // null, so the robot-only branches are skipped and isCurrentPageMessage returns false.
        if (bundle != null && bundle.containsKey("consultId")) {
            consultId = bundle.getString("consultId");
            mSource = bundle.getString("source");
        }


        // Order matters here: consultId must already be set before initRecyclerView chooses item
        // styles, and askAiMessageItem and both adapters must exist before any load below writes
        // into them.
        initRefreshLayout(view);

        initRecyclerView(view);
        initQuestionRecyclerView(view);
        // For the robot, any held offline messages are read only after the welcome arrives (see
        // requestAskWelcome), so they land below the welcome messages.
        if ("DOLLYROBOT".equals(consultId)) {
            requestAskWelcome();
        } else {
            // A person consult with held offline messages shows those instead of requesting
            // history; later history comes from pull-to-refresh.
            if (AskFragment.childMessage.containsKey(consultId)) {
                fetchOfflineMessage();
            } else {
                requestDoctorMessages();
            }
        }
        // The same state change can also arrive through onReceiveEvent under the same key; both
        // paths call modifyMessageState.
        initRegisterObserver();
    }

    private void initRegisterObserver() {
        // Bound to this fragment's lifecycle, so the observer only delivers while the fragment is
        // active and is removed when it is destroyed.
        LiveDataBus.get().with("key_modify_message_state").observe(
            this, new Observer<Object>() {
                @Override
                public void onChanged(@Nullable Object object) {
                    modifyMessageState(object);
                }
            });
    }

    // 请求真人对话
    private void requestDoctorMessages() {
        // Pages backwards from the oldest loaded message: msgId and tokenId come from the first
        // AskMessage in askModels, and both are "" on the first load when the list holds only
        // header beans.
        HashMap<String, String> mapParams = new HashMap<>();
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("consultId", consultId);
        jsonObject.put("msgId", getFirstMessageMsgId());
        jsonObject.put("tokenId", getFirstMessageTokenId());
        jsonObject.put("pageSize", "10");
        mapParams.put("searchParam", jsonObject.toJSONString());
        mapParams.put("searchType", "personal_consult_record");
        HttpHelper.getInstance().post("api/queryConsultHistory", mapParams, new ICallback() {
            @Override
            public void onSuccess(String data) {
                // A non-empty "data" array is converted and inserted at the top; an empty or
                // missing one means there is nothing older to load.
                JSONArray childArray = JSONObject.parseObject(data).getJSONArray("data");
                if (childArray != null && childArray.size() > 0) {
                    transArrayToAskMessageBeans(childArray);
                } else {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // Turning refresh off and flagging the notice item stops further pulls
                            // once history is exhausted.
                            doctorRefreshLayout.setEnableRefresh(false);
                            askRefreshNoticeItem.setHasNoMoreHistory(true);
                            askAdapter.notifyDataSetChanged();
                        }
                    });
                }
                // Called on both success and failure so the pull-to-refresh spinner always stops.
                doctorRefreshLayout.finishRefresh();
            }

            @Override
            public void onFailure(int code, String error) {
                doctorRefreshLayout.finishRefresh();
            }
        });
    }

    private void initRefreshLayout(View view) {
        doctorRefreshLayout = view.findViewById(R.id.doctor_refresh_layout);
        doctorRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Robot and person consults use different history endpoints but share the same
                // paging cursor and insertion logic.
                if ("DOLLYROBOT".equals(consultId)) {
                    requestHistoryMessages();
                } else {
                    requestDoctorMessages();
                }
            }
        });
    }

    private void initRecyclerView(View view) {
        doctorRecyclerView = view.findViewById(R.id.ask_child_recycler_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        doctorRecyclerView.setLayoutManager(layoutManager);
        // The two header beans are added before any message, which is why history is inserted at
        // index 1 and notifyItemRangeInserted starts at 1.
        askModels = new ArrayList<>();
        AskRefreshNoticeBean refreshNoticeBean = new AskRefreshNoticeBean();
        askModels.add(refreshNoticeBean);
        AskCustomerBean customerBean = new AskCustomerBean();
        askModels.add(customerBean);
        askAdapter = new RViewAdapter<>(askModels);
        // Constructed with false; requestDoctorMessages and requestHistoryMessages set it to
        // no-more-history when a page comes back empty.
        askRefreshNoticeItem = new AskRefreshNoticeItem(false);

        askAdapter.addItemStyles(askRefreshNoticeItem);
        // The question-card and plan book styles are registered only for the robot consult; a
        // person consult never registers them.
        if ("DOLLYROBOT".equals(consultId)) {
            askConsultItem = new AskHeaderConsultItem(mContext, askAdapter);
            askAdapter.addItemStyles(askConsultItem);
            // 多选styles
            QuestionMultiSelectItem questionMultiSelectItem =
                new QuestionMultiSelectItem(mContext, askAdapter);
            askAdapter.addItemStyles(questionMultiSelectItem);
            // 单选styles
            QuestionSingleSelectItem singleSelectItem =
                new QuestionSingleSelectItem(mContext, askAdapter);
            askAdapter.addItemStyles(singleSelectItem);
            // 时间组件
            QuestionDatePickerItem datePickerItem = new QuestionDatePickerItem(mContext, askAdapter);
            askAdapter.addItemStyles(datePickerItem);
            // 下拉选择
            QuestionDropDownItem questionDropDownItem =
                new QuestionDropDownItem(mContext, askAdapter);
            askAdapter.addItemStyles(questionDropDownItem);
            // 输入
            QuestionInputItem questionInputItem = new QuestionInputItem(mContext);
            askAdapter.addItemStyles(questionInputItem);

            // 选择城市
            QuestionLocationItem questionLocationItem =
                new QuestionLocationItem(mContext, askAdapter);
            askAdapter.addItemStyles(questionLocationItem);

            // 选择职业
            QuestionJobSelectItem questionJobSelectItem =
                new QuestionJobSelectItem(mContext, askAdapter);
            askAdapter.addItemStyles(questionJobSelectItem);

            // 接受question文本
            QuestionTextItem questionTextItem = new QuestionTextItem(mContext);
            askAdapter.addItemStyles(questionTextItem);
            // 方案书
            QuestionPlanBookItem questionPlanBookItem = new QuestionPlanBookItem(mContext);
            askAdapter.addItemStyles(questionPlanBookItem);
        }

        // Kept in a field because createWelcomeMessageBean and createAssistMessageBean push
        // bottomMsgTime into it.
        askAiMessageItem = new AskAiMessageItem(mContext, askAdapter);
        // AIstyles
        askAdapter.addItemStyles(askAiMessageItem);
        // 发送text样式
        AskSendTextMessageItem askSendTextMessageItem =
            new AskSendTextMessageItem(mContext, askAdapter);
        askAdapter.addItemStyles(askSendTextMessageItem);
        // 发送图片样式
        AskSendImageMessageItem sendImageMessageItem = new AskSendImageMessageItem(mContext,askAdapter);
        askAdapter.addItemStyles(sendImageMessageItem);
        // 接收语音
        AskReceiveAudioMessageItem askReceiveAudioMessageItem =
            new AskReceiveAudioMessageItem(mContext, askAdapter);
        askAdapter.addItemStyles(askReceiveAudioMessageItem);
        // 系统通知
        AskSystemNoticeMessageItem askSystemNoticeMessageItem =
            new AskSystemNoticeMessageItem(mContext);
        askAdapter.addItemStyles(askSystemNoticeMessageItem);
        // 转接时返回的文本
        askAdapter.addItemStyles(new AskReceiveDoctorLinkingMessageItem(mContext));
        // 模拟机器人加载动画
        askAdapter.addItemStyles(new AskMockAIMessageItem(mContext));
        // 收到图片
        askAdapter.addItemStyles(new AskReceiveImageMessageItem(mContext, askAdapter));
        doctorRecyclerView.setAdapter(askAdapter);
    }

    @Override
    public void onResume() {
        super.onResume();
        // askConsultItem is non-null only for the robot consult, so only that page reloads its
        // header on every resume.
        if (null != askConsultItem) {
            askConsultItem.requestAskHead();
        }
        DLog.d("===>doctor", this.toString() + "onResume");
        // Records in AskFragment's shared childReady map that the page for this consultId has
        // resumed.
        AskFragment.childReady.put(consultId, true);
    }

    private void scrollToLastPosition() {
        // The 100 ms delay gives the list a moment to lay out items just added before scrolling to
        // the last index of askModels.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                doctorRecyclerView.scrollToPosition(askModels.size() - 1);
            }
        }, 100);
    }

    private void initQuestionRecyclerView(View view) {
        questionRecyclerView = view.findViewById(R.id.question_recycler_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        // Suggested questions scroll sideways as a single row.
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        questionRecyclerView.setLayoutManager(layoutManager);
        questionModels = new ArrayList<>();
        questionAdapter = new RViewAdapter<>(questionModels, new RViewItem<String>() {
            @Override
            public boolean isItemView(String o, int position) {
                // Every entry uses this one layout, since the strip holds only strings.
                return true;
            }

            @Override
            public int getItemLayout() {
                return R.layout.layout_ask_question_list_view;
            }

            @Override
            public void convert(RViewHolder holder, String o, int position) {
                TextView tvQuestion = holder.getView(R.id.tv_ask_question_unique);
                tvQuestion.setText(o);
                tvQuestion.setTag(o);
                // The click listener reads the question from the tag keyed by
                // R.id.doctor_refresh_layout; the key is only used as a tag slot here.
                tvQuestion.setTag(R.id.doctor_refresh_layout, o);
                // Strip chips carry no AskMessage, so the listener skips setOption for them.
                tvQuestion.setTag(R.id.ask_empty_error_view, null);
                tvQuestion.setOnClickListener(sendMessageClickListener);
            }
        });
        questionRecyclerView.setAdapter(questionAdapter);
    }

    private void addModel(AskMessage message) {
        // Drops any message whose tokenId was already added, for example one that came in both
        // live and from the offline map.
        String tokenId = message.getTokenId();
        if (tokenIdsCache.contains(tokenId)) {
            return;
        }
        tokenIdsCache.add(message.getTokenId());
        askModels.add(message);
        askAdapter.notifyDataSetChanged();
        // Scrolls right away without the delay used by scrollToLastPosition.
        doctorRecyclerView.scrollToPosition(askModels.size() - 1);
    }

    private View.OnClickListener sendMessageClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Both tags are written in initQuestionRecyclerView's convert; the question text is
            // read before any login or account check.
            Object tag = v.getTag(R.id.doctor_refresh_layout);
            String question = (String) tag;
            // Analytics are recorded on every click, including clicks that sendMessage then
            // refuses.
            UMAgent.builder().context(mContext).eventId("consultPage_relatedQ_CLICK").put("question",
                question).sendMap();

            EsLog.builder().target("consultPage_relatedQ_CLICK").eventTypeName(
                "关联问题的点击").click().save();
            AskMessage askMessage = (AskMessage) v.getTag(R.id.ask_empty_error_view);
            if (null != askMessage) {
                askMessage.setOption(question);
            }
            // 发送给接口
            AskMessage sendMessage = sendMessage(question, "1", "1");
            if (null != sendMessage) {
                addModel(sendMessage);
            }
        }
    };

    private AskMessage sendMessage(String message, String msgSourceCd, String msgType) {
        // Not logged in: opens the login page and returns null, so the caller adds nothing.
        if (!DollyApplication.isLogin) {
            OneKeyLoginUtil.getInstance().loginPage(mContext, "consult", null);
            return null;
        }

        // sAiAccount is cleared at the end of a questionnaire until switchAccount answers. A send
        // in that window is refused and a new account is requested.
        if (TextUtils.isEmpty(DollyIMManager.sAiAccount)) {
            Toast.makeText(mContext, "未分配账号", Toast.LENGTH_SHORT).show();
            DollyIMManager.getInstance().requestAskAccount();
            return null;
        }

        // Outside a questionnaire, this exact text becomes a transfer request; inside one
        // (isStartAnswer true) it is sent as plain text like any other message.
        if ("申请人工客服".equals(message)) {
            if (!isStartAnswer) {
                return pageSwitchCall();
            }
        }

        // The message gets a token before tagTime and send, so the tokenId exists when the state
        // events keyed by tokenId come back.
        AskMessage askMessage = new AskMessage(message, "SEND");
        askMessage.setToUserId(DollyIMManager.sAiAccount);
        askMessage.setMsgSourceCd(msgSourceCd);
        askMessage.setMsgType(msgType);
        askMessage.setConsultId(consultId);
        askMessage.createToken();
        // tagTime receives the previous bottom time and its result becomes the new running time,
        // so each send moves bottomMsgTime forward.
        bottomMsgTime = askMessage.tagTime(bottomMsgTime);
        askMessage.send();
        return askMessage;
    }

    /**
     * Builds a SEND_TRANSFER message tied to the robot consult and marked sent successfully at
     * creation, so it never shows a pending state in the list.
     */
    private AskMessage pageSwitchCall() {
        AskMessage askMessage = new AskMessage("申请人工客服", "SEND_TRANSFER");
        askMessage.setToUserId(DollyIMManager.sAiAccount);
        askMessage.setMsgSourceCd("1");
        askMessage.setSendState(MsgSendState.STATE_SEND_SUCCESS);
        askMessage.setConsultId("DOLLYROBOT");
        askMessage.createToken();
        bottomMsgTime = askMessage.tagTime(bottomMsgTime);
        askMessage.send();
        return askMessage;
    }

    // 获取机器人历史信息
    private void requestHistoryMessages() {
        HashMap<String, String> mapParams = new HashMap<>();
        // The robot history is queried by the current user's number against the "robot" service
        // id, paging in the "previous" direction from the oldest loaded message.
        mapParams.put("customerId", HyUtils.getUserNo());
        mapParams.put("customerServiceId", "robot");
        mapParams.put("msgId", getFirstMessageMsgId());
        mapParams.put("tokenId", getFirstMessageTokenId());
        mapParams.put("direction", "previous");
        mapParams.put("pageSize", "10");
        mapParams.put("myAll", "true");
        HttpHelper.getInstance().post("api/imQuery", mapParams, new ICallback() {
            @Override
            public void onSuccess(String data) {
                JSONObject jsonObject = JSONObject.parseObject(data).getJSONObject("data");
                // Only the first entry of chatDetailResponseVos is read; its chatRecordVos array
                // holds the messages of the page.
                JSONArray array = jsonObject.getJSONArray("chatDetailResponseVos");
                if (array != null && array.size() > 0) {
                    final JSONArray tempArray = array.getJSONObject(0).getJSONArray("chatRecordVos");
                    transArrayToAskMessageBeans(tempArray);
                } else {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            doctorRefreshLayout.setEnableRefresh(false);
                            askRefreshNoticeItem.setHasNoMoreHistory(true);
                            askAdapter.notifyDataSetChanged();
                        }
                    });
                }
                // Stops the spinner on both success and failure, as in requestDoctorMessages.
                doctorRefreshLayout.finishRefresh();
            }

            @Override
            public void onFailure(int code, String error) {
                doctorRefreshLayout.finishRefresh();
            }
        });
    }

    /**
     * Scans from the top, so it returns the oldest loaded message that has a msgId; header beans
     * and messages without an id are skipped, and "" is returned when none qualify.
     */
    private String getFirstMessageMsgId() {
        int size = askModels.size();
        for (int i = 0; i < size; i++) {
            Object object = askModels.get(i);
            if (object instanceof AskMessage) {
                String msgId = ((AskMessage) object).getMsgId();
                if (!TextUtils.isEmpty(msgId)) {
                    return msgId;
                }
            }
        }
        return "";
    }

    /**
     * Same scan as getFirstMessageMsgId but for tokenId; the two can come from different messages
     * if the oldest one lacks a msgId.
     */
    private String getFirstMessageTokenId() {
        int size = askModels.size();
        for (int i = 0; i < size; i++) {
            Object object = askModels.get(i);
            if (object instanceof AskMessage) {
                String tokenId = ((AskMessage) object).getTokenId();
                if (!TextUtils.isEmpty(tokenId)) {
                    return tokenId;
                }
            }
        }
        return "";
    }

    private void transArrayToAskMessageBeans(JSONArray array) {
        if (null != array && array.size() > 0) {
            String userNo = HyUtils.getUserNo();
            int size = array.size();
            final List<AskMessage> historyAIMessageBeans = new ArrayList<>();
            // A local running time starting at 0 is used, so tagging history does not touch
            // bottomMsgTime, which belongs to live messages.
            long tempMsgTime = 0;
            for (int i = 0; i < size; i++) {
                AskMessage askMessage = JSONObject.parseObject(array.getString(i), AskMessage.class);
                if (tokenIdsCache.contains(askMessage.getTokenId())) {
                    continue;
                }
                // The tokenId is cached before the question-card checks, so a card dropped below
                // still counts as seen and is skipped on later pages.
                tokenIdsCache.add(askMessage.getTokenId());
                askMessage.setHistoryMessage(true);
                tempMsgTime = askMessage.tagTime(tempMsgTime);
                String fromUserId = askMessage.getFromUserId();
                // Direction is worked out on the client: a message whose fromUserId equals the
                // logged-in user's number is SEND, and anything else, including every message when
                // the user number is empty, is RECEIVE.
                String eventType = !TextUtils.isEmpty(userNo) && userNo.equals(fromUserId) ? "SEND"
                    : "RECEIVE";
                askMessage.setEventType(eventType);
                // History messages are marked sent successfully so none shows a pending or failed
                // state.
                askMessage.setSendState(MsgSendState.STATE_SEND_SUCCESS);

                // msgSourceCd "4" marks a question card whose context is JSON for
                // QuestionCardBean; a context that fails to parse drops that message from the
                // page.
                if ("4".equals(askMessage.getMsgSourceCd())) {
                    try {
                        QuestionCardBean questionCardBean =
                            JSONObject.parseObject(askMessage.getContext(), QuestionCardBean.class);
                        // A sent card with no content is skipped entirely.
                        if (askMessage.isSendMessage() && questionCardBean.isEmptyMessage()) {
                            continue;
                        }

                        // 如果该消息是可以拆分的反馈，则拆解开
                        splitAskMessageByFeedback(historyAIMessageBeans, askMessage,
                            questionCardBean);
                        // 拆分选项
                        questionCardBean.splitOptions();
                        questionCardBean.setHistoryed(true);
                        askMessage.setQuestionCardBean(questionCardBean);
                    } catch (Exception e) {
                        e.printStackTrace();
                        continue;
                    }
                }

                // When a card had feedback, the split-off feedback message was already added, so
                // it sits just before the card in the page.
                historyAIMessageBeans.add(askMessage);
            }

            // 解析 AI 消息的子项
            prepareAIAskItemChildBeans(historyAIMessageBeans);
            // Insertion at index 1 puts the page just below the refresh-notice bean and above
            // everything already loaded, including the customer bean.
            askModels.addAll(1, historyAIMessageBeans);
            if (historyAIMessageBeans.size() > 0) {
                // Only the newest message of the page gets needRead, this fragment's consultId and
                // startRead.
                AskMessage askMessage = historyAIMessageBeans.get(historyAIMessageBeans.size() - 1);
                askMessage.setNeedRead(true);
                askMessage.setConsultId(consultId);
                askMessage.startRead();
            }
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Example: a page of three records where one tokenId is already cached inserts
                    // two messages, and this notifies positions 1 to 2.
                    askAdapter.notifyItemRangeInserted(1, historyAIMessageBeans.size());
                }
            });
        }
    }

    private void splitAskMessageByFeedback(List<AskMessage> historyAIMessageBeans,
        AskMessage askMessage, QuestionCardBean questionCardBean) {
        // Produces an extra RECEIVE message holding only a "text" card with the feedback, using
        // the original's nickname and avatar and tied to the robot consult.
        if (!TextUtils.isEmpty(questionCardBean.getFeedBack())) {
            AskMessage feedBackBean = new AskMessage("RECEIVE");
            QuestionCardBean feedCardBean = new QuestionCardBean("text");
            feedCardBean.setFeedBack(questionCardBean.getFeedBack());
            feedBackBean.setNickName(askMessage.getNickName());
            feedBackBean.setHeadUrl(askMessage.getHeadUrl());
            feedBackBean.setQuestionCardBean(feedCardBean);
            feedBackBean.setConsultId("DOLLYROBOT");
            historyAIMessageBeans.add(feedBackBean);
        }
    }

    private void prepareAIAskItemChildBeans(List<AskMessage> historyAIMessageBeans) {
        for (AskMessage askMessage : historyAIMessageBeans) {
            // Only AI messages with msgSourceCd "3" and a non-empty context are parsed; their
            // context is JSON whose "answer" field is an array of child items.
            if (!askMessage.isFromAI()) {
                continue;
            }

            String context = askMessage.getContext();
            if (!TextUtils.isEmpty(context)){
                if ("3".equals(askMessage.getMsgSourceCd())){
                    try {
                        JSONObject jsonObject = JSONObject.parseObject(context);
                        String childString = jsonObject.getString("answer");
                        List<AskItemChildBean> askItemChildBeans = JSONObject.parseArray(childString, AskItemChildBean.class);
                        findDoudi(askItemChildBeans);
                        askMessage.setAskItemChildBeans(askItemChildBeans);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    // 兼容历史消息的history
    private void findDoudi(List<AskItemChildBean> childBeans) {
        if (childBeans == null || childBeans.size() == 0) {
            return;
        }

        for (AskItemChildBean bean : childBeans) {
            // A child whose answerType is "sysAnswer" and whose answerSource is "doudi" is
            // switched to item type 5.
            if ("sysAnswer".equals(bean.getAnswerType()) && "doudi".equals(bean.getAnswerSource())){
                bean.setItemType(5);
            }
        }
    }

    private void requestAskWelcome() {
        HashMap<String, String> mapParams = new HashMap<>();
        mapParams.put("consultSource", TextUtils.isEmpty(mSource) ? "index" : mSource);
        HttpHelper.getInstance().post("api/imWelcome", mapParams, new ICallback() {
            @Override
            public void onSuccess(String data) {
                // The welcome payload sits two levels down, at data.data.
                JSONObject jsonData = JSONObject.parseObject(data).getJSONObject("data");
                JSONObject welcomeData = jsonData.getJSONObject("data");
                hotQuestions = JSONObject.parseArray(welcomeData.getString("hotQuestion"),
                    String.class);
                // The strip keeps its current contents when the response has no hot questions;
                // otherwise they replace it.
                if (hotQuestions != null && hotQuestions.size() > 0) {
                    questionModels.clear();
                    questionModels.addAll(hotQuestions);
                }
                // The welcome bean is added before the assist bean, so the greeting shows above
                // the assist tips.
                askModels.add(createWelcomeMessageBean(welcomeData));
                askModels.add(createAssistMessageBean(welcomeData));
                // Offline messages for the robot are drained here, after the two welcome beans,
                // which keeps them below the greeting.
                if (AskFragment.childMessage.containsKey(consultId)) {
                    fetchOfflineMessage();
                }
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        questionAdapter.notifyDataSetChanged();
                        askAdapter.notifyDataSetChanged();
                    }
                });
            }

            // On failure nothing is added, so the list keeps only its two header beans.
            @Override
            public void onFailure(int code, String error) {

            }
        });
    }

    /**
     * Builds a robot message with one child of item type 6 carrying the assistTipsVo list;
     * setAssistEvaluated later walks these tips when a questionnaire ends.
     */
    private AskMessage createAssistMessageBean(JSONObject welcomeData) {
        AskMessage message = new AskMessage("RECEIVE");
        long currentTime = System.currentTimeMillis();
        message.setMsgTime(currentTime);
        // Resets the running bottom time to now and hands it to the AI item style so both agree on
        // the latest time.
        bottomMsgTime = currentTime;
        askAiMessageItem.setBottomMsgTime(bottomMsgTime);
        message.setMsgSourceCd("3");
        List<AskItemChildBean> childBeans = new ArrayList<>();

        AskItemChildBean bean = new AskItemChildBean(6);
        bean.setAssistBeans(JSONObject.parseArray(welcomeData.getString("assistTipsVo"),
            AssistBean.class));
        message.setNickName(welcomeData.getString("nickName"));
        message.setHeadUrl(welcomeData.getString("headUrl"));
        childBeans.add(bean);
        message.setAskItemChildBeans(childBeans);
        message.setConsultId("DOLLYROBOT");
        return message;
    }

    /**
     * Builds the greeting as a robot message with one child of item type 3 holding the welcome
     * text, with its time shown.
     */
    private AskMessage createWelcomeMessageBean(JSONObject welcomeData) {
        AskMessage message = new AskMessage("RECEIVE");
        long currentTime = System.currentTimeMillis();
        message.setMsgTime(currentTime);
        message.setShowTime(true);
        bottomMsgTime = currentTime;
        askAiMessageItem.setBottomMsgTime(bottomMsgTime);
        message.setMsgSourceCd("3");
        List<AskItemChildBean> childBeans = new ArrayList<>();

        AskItemChildBean bean = new AskItemChildBean(3);
        bean.setContext(welcomeData.getString("welcome"));
        message.setNickName(welcomeData.getString("nickName"));
        message.setHeadUrl(welcomeData.getString("headUrl"));
        childBeans.add(bean);
        message.setAskItemChildBeans(childBeans);
        message.setConsultId("DOLLYROBOT");
        return message;
    }

    @Override
    public void onReceiveEvent(String eventName, Object object) {
        switch (eventName) {
            case "key_receive_MESSAGE":
                onReceiveSocketMessage((AskMessage) object);
                break;
            case "key_child_add_model":
                AskMessage askMessage = (AskMessage) object;
                // bottomMsgTime moves forward for every such event, even when the message belongs
                // to another consult and is not added here.
                bottomMsgTime = askMessage.tagTime(bottomMsgTime);
                DLog.d("===>", "1111111111111111111111111");
                // The same event reaches every child page; only the page whose consultId equals
                // the message's adds it.
                if (isCurrentPageMessage(askMessage)) {
                    addModel(askMessage);
                } else {
                    DLog.d("===>", "2222222222222222222222222222");
                }
                break;
            case "key_update_message_state":
                // Guards against the event arriving before initRecyclerView has built the adapter.
                if (null != askAdapter) {
                    askAdapter.notifyDataSetChanged();
                }

                break;
            case "key_scroll_bottom_child":
                String scrollId = (String) object;
                // Scrolling is requested per consult; pages with another consultId ignore it.
                if (!TextUtils.isEmpty(scrollId) && scrollId.equals(consultId)) {
                    scrollToLastPosition();
                }
                break;
            case "key_modify_message_state":
                modifyMessageState(object);
                break;
            case "key_change_message_fail":
                changeMessageFail((String) object);
                break;
            default:
                break;
        }
    }

    /**
     * Marks only the first message whose tokenId equals failTokenId as failed and refreshes the
     * list; with no match nothing changes and no refresh is made.
     */
    private void changeMessageFail(String failTokenId) {
        int size = askModels.size();
        for (int i = 0; i < size; i++) {
            Object object = askModels.get(i);
            if (!(object instanceof AskMessage)) {
                continue;
            }
            AskMessage askMessage = (AskMessage) object;
            String tokenId = askMessage.getTokenId();
            if (tokenId == null || !tokenId.equals(failTokenId)) {
                continue;
            }
            askMessage.setSendState(MsgSendState.STATE_SEND_FAILED);
            askAdapter.notifyDataSetChanged();
            break;
        }
    }

    private boolean isCurrentPageMessage(AskMessage askMessage) {
        // With no consultId no message can match, so nothing is added from key_child_add_model.
        if (TextUtils.isEmpty(consultId)) {
            return false;
        }
        return consultId.equals(askMessage.getConsultId());
    }

    /**
     * The payload must be a tokenId String; the first matching message becomes sent successfully,
     * and the list is refreshed even when none matched.
     */
    private void modifyMessageState(Object object) {
        String tokenId = (String) object;
        if (TextUtils.isEmpty(tokenId)) {
            return;
        }

        int size = askModels.size();
        for (int i = 0; i < size; i++) {
            Object obj = askModels.get(i);
            if (obj instanceof AskMessage) {
                AskMessage askMessage = (AskMessage) obj;
                String id = askMessage.getTokenId();
                if (tokenId.equals(id)) {
                    DLog.d("===>modify", String.format("tokenId = %s 修改为发送成功", tokenId));
                    askMessage.setSendState(MsgSendState.STATE_SEND_SUCCESS);
                    break;
                }
            }
        }
        if (null != askAdapter) {
            askAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Reacts to an incoming message without adding it to askModels: it advances bottomMsgTime,
     * shows the input, then handles account changes, AI answers and question cards.
     */
    private void onReceiveSocketMessage(AskMessage askMessage) {
        bottomMsgTime = askMessage.tagTime(bottomMsgTime);
        // Input is shown first; for a question card it is hidden again just below, so a card
        // always ends with the input hidden.
        showInputLayout();

        if (askMessage.isChangeAccountMessage()) {
            // An account-change message makes its sender the global account used by every later
            // send.
            DollyIMManager.sAiAccount = askMessage.getFromUserId();
        } else if (askMessage.isReceiveMessage()) {
            if (askMessage.isFromAI()) {
                // AI answers refresh the suggestion strip from their related questions.
                setRelevantQuestions(askMessage);
            } else if (askMessage.isFromQuestionCard()) {
                hideInputLayout();
                processLastQuestionCard(askMessage);
            }
        }
    }

    private void showInputLayout() {
        questionRecyclerView.setVisibility(View.VISIBLE);
        // The boolean event lets whoever owns the text input show or hide it in step with the
        // strip.
        EventBus.getDefault().post(
            new BaseEvent("key_change_input_visible", true));
    }

    private void hideInputLayout() {
        questionRecyclerView.setVisibility(View.GONE);
        EventBus.getDefault().post(
            new BaseEvent("key_change_input_visible", false));
    }

    private void processLastQuestionCard(AskMessage askMessage) {
        QuestionCardBean questionCardBean = askMessage.getQuestionCardBean();
        if (questionCardBean != null) {
            // A start label opens a questionnaire and an end label closes it; a card with neither
            // changes nothing.
            if (questionCardBean.isStartLabel()) {
                isStartAnswer = true;
            } else if (questionCardBean.isEndlabel()) {
                isStartAnswer = false;
                // Passing "" marks every message as questionnaire-ended and resets tip evaluation,
                // but leaves tip URLs unchanged so the plan number can still be filled in once the
                // test is created.
                setAssistEvaluated("");

                showInputLayout();
                // Cleared before switchAccount so sends made before a new account arrives are
                // refused by sendMessage.
                DollyIMManager.sAiAccount = "";
                switchAccount();

                //  获取问答试卷信息
                requestCreateTest(questionCardBean.getQuestionnaireNo());
            }
        }
    }

    // 创建问卷测评，返回方案书号
    private void requestCreateTest(String questionnaireNo) {
        HashMap<String, String> mapParams = new HashMap<>();
        mapParams.put("questionnaireNo", questionnaireNo);
        HttpHelper.getInstance().post("api/createQuestionnaireTest", mapParams,
            new ICallback() {
                @Override
                public void onSuccess(String data) {
                    Log.d("===>test", data);
                    JSONObject jsonObject = JSONObject.parseObject(data);
                    if (null != jsonObject) {
                        // The "data" value is the plan book number; it first fills the tip URLs
                        // and then loads the plan summary.
                        if (jsonObject.containsKey("data")) {
                            String pbookNo = jsonObject.getString("data");
                            // 设置评测内容
                            setAssistEvaluated(pbookNo);
                            // 获取方案书信息
                            requestPlanBook(pbookNo);
                        }
                    }
                }

                @Override
                public void onFailure(int code, String error) {
                    Log.d("===>test", error);
                }
            });
    }

    // 获取简单的方案书信息
    private void requestPlanBook(String pbookNo) {
        HashMap<String, String> mapParams = new HashMap<>();
        mapParams.put("planNo", pbookNo);
        HttpHelper.getInstance().post("api/querySimpleInfo", mapParams, new ICallback() {
            @Override
            public void onSuccess(String data) {
                Log.d("===>test", data);
                final QuestionPlanBookBean planBookBean = new QuestionPlanBookBean();
                JSONObject object = JSONObject.parseObject(data);
                // The summary is read from data.planBookSimpleInfo; fastjson's getIntValue gives 0
                // for a missing numeric field.
                JSONObject dataObject = object.getJSONObject("data");
                JSONObject planBookSimpleInfoObject =
                    dataObject.getJSONObject("planBookSimpleInfo");
                planBookBean.setPlanNo(pbookNo);
                planBookBean.setTotalPrice(planBookSimpleInfoObject.getIntValue("totalPrice"));
                planBookBean.setTotalBudget(planBookSimpleInfoObject.getIntValue("totalBudget"));
                // Field names differ between response and bean: totalCoverage feeds totalRisk,
                // guaranteeNum feeds totalPerson and productNum feeds totalProduct.
                planBookBean.setTotalRisk(planBookSimpleInfoObject.getIntValue("totalCoverage"));
                planBookBean.setTotalPerson(
                    planBookSimpleInfoObject.getIntValue("guaranteeNum"));
                planBookBean.setTotalProduct(
                    planBookSimpleInfoObject.getIntValue("productNum"));
                // coverageDetails is serialised back to a string and parsed again into the bean's
                // RiskSortBean list.
                planBookBean.setRiskSortBeans(JSONObject.parseArray(
                    planBookSimpleInfoObject.getJSONArray("coverageDetails")
                        .toJSONString(), QuestionPlanBookBean.RiskSortBean.class));

                // Appended as its own entry at the end of the conversation and then scrolled into
                // view.
                askModels.add(planBookBean);
                postNotifyAdapter();
                scrollToLastPosition();
            }

            @Override
            public void onFailure(int code, String error) {
                Log.d("===>test", error);

            }
        });
    }

    /**
     * Posts a full list refresh through mHandler instead of calling notify inline.
     */
    private void postNotifyAdapter() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                askAdapter.notifyDataSetChanged();
            }
        });
    }

    private void switchAccount() {
        HashMap<String, String> mapParams = new HashMap<>();
        mapParams.put("bizType", "common");
        HttpHelper.getInstance().post("api/imAccount", mapParams,
            new ICallback() {
                @Override
                public void onSuccess(String data) {
                    JSONObject object = JSONObject.parseObject(data);
                    JSONObject accountObject = object.getJSONObject("data");
                    // On success the global account becomes data.account; on failure it stays
                    // empty and sendMessage keeps refusing sends and asking for an account.
                    DollyIMManager.sAiAccount = accountObject.getString("account");
                }

                @Override
                public void onFailure(int code, String error) {
                }
            });
    }

    /**
     * Walks messages, their child items, each child's assist beans and their tips; every
     * AskMessage is marked questionEnd, even one without children, and every tip has evaluate set
     * to false.
     */
    private void setAssistEvaluated(String pbookNo) {
        if (null == askModels || askModels.size() == 0) {
            return;
        }

        int size = askModels.size();
        for (int i = 0; i < size; i++) {
            Object object = askModels.get(i);
            if (!(object instanceof AskMessage)) {
                continue;
            }

            AskMessage askMessage = (AskMessage) object;
            askMessage.setQuestionEnd(true);

            List<AskItemChildBean> askItemChildBeans = askMessage.getAskItemChildBeans();
            if (askItemChildBeans == null || askItemChildBeans.size() == 0) {
                continue;
            }

            int itemSize = askItemChildBeans.size();
            for (int j = 0; j < itemSize; j++) {
                AskItemChildBean askItemChildBean = askItemChildBeans.get(j);
                List<AssistBean> assistBeans = askItemChildBean.getAssistBeans();
                if (assistBeans == null || assistBeans.size() == 0) {
                    continue;
                }

                int assistSize = assistBeans.size();
                for (int k = 0; k < assistSize; k++) {
                    AssistBean assistBean = assistBeans.get(k);
                    List<AssistTipBean> assistTipBeans = assistBean.getAssistTipVos();
                    if (assistTipBeans == null || assistTipBeans.size() == 0) {
                        continue;
                    }

                    int tipSize = assistTipBeans.size();
                    for (int l = 0; l < tipSize; l++) {
                        AssistTipBean assistTipBean = assistTipBeans.get(l);
                        assistTipBean.setEvaluate(false);
                        String tipUrl = assistTipBean.getTipUrl();
                        // Only a non-empty plan number replaces "%%planNo%%"; for example
                        // "a=%%planNo%%" with pbookNo "P1" becomes "a=P1", and once replaced a
                        // later number finds no placeholder.
                        if (!TextUtils.isEmpty(pbookNo)) {
                            assistTipBean.setTipUrl(tipUrl.replace("%%planNo%%", pbookNo));
                        }
                    }
                }
            }
        }
    }

    private void setRelevantQuestions(AskMessage askMessage) {
        String context = askMessage.getContext();
        if (TextUtils.isEmpty(context)) {
            return;
        }

        JSONObject object = JSONObject.parseObject(context);
        // The strip is cleared before the related questions are parsed, so the old suggestions are
        // dropped even when the fallback is used.
        String relevantQuestion = object.getString("relevantQuestion");
        questionModels.clear();
        List<String> relevantQuestions = JSONObject.parseArray(relevantQuestion, String.class);
        if (relevantQuestions == null || relevantQuestions.size() == 0) {
            // 如果 相关问为空，就展示热词
            if (hotQuestions != null) {
                questionModels.addAll(hotQuestions);
            }
        } else {
            questionModels.addAll(relevantQuestions);
        }
        questionAdapter.notifyDataSetChanged();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Each time the page becomes visible, messages held for this consult while it was hidden
        // are drained.
        if (!hidden) {
            if (AskFragment.childMessage.containsKey(consultId)) {
                fetchOfflineMessage();
            }
        }
    }

    private void fetchOfflineMessage() {
        // Appends every held message not already cached, refreshes, scrolls to the end and removes
        // the map entry, so a second call finds nothing; an empty list leaves the entry in place.
        List<AskMessage> tempMessages = AskFragment.childMessage.get(consultId);
        if (tempMessages != null && tempMessages.size() > 0) {
            DLog.d("===>offline", "读取了离线消息");
            for (AskMessage temptMessage : tempMessages) {
                if (tokenIdsCache.contains(temptMessage.getTokenId())) {
                    continue;
                }
                tokenIdsCache.add(temptMessage.getTokenId());
                askModels.add(temptMessage);
            }
            askAdapter.notifyDataSetChanged();
            doctorRecyclerView.scrollToPosition(askModels.size() - 1);
            // startRead is called on the last held message even if that message was skipped as a
            // duplicate.
            AskMessage askMessage = tempMessages.get(tempMessages.size() - 1);
            askMessage.startRead();
            AskFragment.childMessage.remove(consultId);
        }
    }

    @Override
    protected String getUMPageName() {
        return null;
    }
}
