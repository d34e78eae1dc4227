/*
 * Shows one chat conversation in a ConversationView. The chat is set up from a serialized
 * DoctorBean and a source string that newInstance stores in the fragment arguments. initView reads
 * them, binds the view, and either loads the message list at once (real or mock-robot) or, for the
 * feedback source, first asks the server for a chat id and loads when the id comes back. After
 * that, bus events arriving through the base fragment are filtered by chatId, so several open chat
 * pages each act only on their own conversation. Any keyboard show or hide scrolls to the newest
 * message.
 */
package com.obroto.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.obroto.bean.BaseEvent;
import com.obroto.bean.DoctorBean;
import com.obroto.db.GlobalData;
import com.obroto.dolly.R;
import com.obroto.http.core.HttpHelper;
import com.obroto.http.core.ICallback;
import com.obroto.log.EsLog;
import com.obroto.monitor.umeng.UMAgent;
import com.obroto.point.PointManager;
import com.obroto.point.StandardLog;
import com.obroto.utils.KeyboardChangeListener;
import com.obroto.utils.SPUtils;
import com.obroto.view.ConversationView;
import com.im.bean.AskAnswer;
import com.im.bean.AskMessage;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;

public class ConversationFragment extends BaseFragment {
    private String mSource;
    private ConversationView conversationView;
    public static final String PARAM_CHAT_BEAN = "PARAM_CHAT_BEAN";
    public static final String PARAM_CHAT_SOURCE = "PARAM_CHAT_SOURCE";
    private DoctorBean currentMember;
    /**
     * Id of the conversation this page shows. While it is empty, onReceiveEvent drops every event.
     */
    private String chatId;

    /**
     * The bean and source go into the Bundle rather than fields, so they are still there when the
     * fragment is recreated. The bean must therefore be Serializable.
     */
    public static ConversationFragment newInstance(DoctorBean currentMember, String source) {
        Bundle args = new Bundle();
        args.putSerializable(PARAM_CHAT_BEAN, currentMember);
        args.putString(PARAM_CHAT_SOURCE, source);
        ConversationFragment fragment = new ConversationFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_conversation;
    }

    @Override
    protected void initView(View view) {
        conversationView = view.findViewById(R.id.main_conversation_view);
        Bundle args = getArguments();
        // Without the bean key nothing is bound or loaded, and only the keyboard listener is set
        // up.
        if (args != null && args.containsKey(PARAM_CHAT_BEAN)) {
            currentMember = (DoctorBean) args.getSerializable(PARAM_CHAT_BEAN);
            if (currentMember != null) {
                chatId = currentMember.getChatId();
                conversationView.bindChatBean(currentMember);
            }

            mSource = args.getString(PARAM_CHAT_SOURCE);
            conversationView.setSourceFrom(mSource);
            // Only chats whose target role is "system" hide the hot questions and allow loading
            // older messages. Every other chat, including one with a null bean, has load-more
            // turned off.
            if (currentMember != null && "system".equals(currentMember.toUserRole)) {
                conversationView.hideHotQuestionsLayout();
                conversationView.enableLoadMore(true);
            } else {
                conversationView.enableLoadMore(false);
            }
            //来自“意见反馈”
            if ("advice_feedback".equals(mSource)) {
                // In this branch the list load waits for requestChatId's callback, which supplies
                // the chat id to use.
                requestChatId();
            } else {
                if (currentMember != null) {
                    if (currentMember.mockRobot) {
                        //机器人用户端模拟数据
                        conversationView.requestConversationListRobotMock(currentMember.getUserNo(), currentMember.getChatType(), currentMember.getChatTypeName(), currentMember.getChatId());
                    } else {
                        conversationView.requestConversationList(currentMember.getUserNo(), currentMember.getChatType(), currentMember.getChatTypeName(), currentMember.getChatId());
                    }
                }
            }
        }
        initKeyboardListener();
    }

    private void initKeyboardListener() {
        // mContext is cast to Activity, so this page needs an Activity context. The keyboard
        // height is ignored.
        new KeyboardChangeListener((Activity) mContext).setKeyBoardListener(new KeyboardChangeListener.KeyBoardListener() {
            @Override
            public void onKeyboardChange(boolean isShow, int keyboardHeight) {
                conversationView.scrollToLastPosition();
            }
        });
    }

    /**
     * Sends the logged-in user's number together with the bean's user number, chat type and both
     * roles, and asks the server for the matching chat id.
     */
    private void requestChatId() {
        HashMap<String, String> params = new HashMap<>();
        params.put("fromUserNo", SPUtils.getInstance().getUserNoNotNull());
        params.put("toUserNo", currentMember.getUserNo());
        params.put("chatType", String.valueOf(currentMember.getChatType()));
        // TextUtils.isEmpty is true for null as well, so a null or empty name is sent as "" and
        // the key is always in the map.
        if (TextUtils.isEmpty(currentMember.getChatTypeName())) {
            params.put("chatTypeName", "");
        } else {
            params.put("chatTypeName", currentMember.getChatTypeName());
        }
        params.put("fromUserRole", currentMember.fromUserRole);
        params.put("toUserRole", currentMember.toUserRole);
        HttpHelper.getInstance().post("api/queryChatId", params, new ICallback() {
            @Override
            public void onSuccess(String responseDataJson) {
                // chatId is stored on the fragment even when it is empty. Only a non-empty id
                // leads to binding and loading.
                JSONObject responseJson = JSONObject.parseObject(responseDataJson);
                JSONObject dataJson = responseJson.getJSONObject("data");
                if (dataJson != null && dataJson.containsKey("chatId")) {
                    chatId = dataJson.getString("chatId");
                    if (!TextUtils.isEmpty(chatId)) {
                        // The bean update, broadcast and list load are posted through mHandler
                        // instead of running inside the network callback.
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                // The id is written into the shared bean before key_bind_chat_bean
                                // is broadcast, so listeners and later reads of the bean see the
                                // same id.
                                currentMember.setChatId(chatId);
                                //广播绑定的chatId
                                EventBus.getDefault().post(new BaseEvent("key_bind_chat_bean", chatId));
                                conversationView.requestConversationList(currentMember.getUserNo(),
                                        currentMember.getChatType(),
                                        currentMember.getChatTypeName(),
                                        chatId);
                            }
                        });
                    }
                }
            }

            @Override
            public void onFailure(int code, String errorMessage) {

            }
        });
    }

    @Override
    public void onReceiveEvent(String key, Object data) {
        // Until a chat id is known, every event is dropped. This includes the scroll request,
        // which does not itself need an id.
        if (TextUtils.isEmpty(chatId)) return;
        switch (key) {
            case "key_receive_MESSAGE":
                // For this key, data must be an AskMessage. Messages for other chats are ignored.
                AskMessage message = (AskMessage) data;
                if (!chatId.equals(message.getChatId())) return;//只处理当前会话的消息
                conversationView.addMessageToList(message);
                // The same incoming message first goes into the list and then refreshes the hot
                // questions.
                conversationView.setHotQuestions(message);
                //来自快速提问时，处理最后一个问题卡片
                if (message.isFromQuestionCard())
                    conversationView.processLastQuestionCard(message);
                break;
            case "key_notify_conversation_list":
                // The adapter is refreshed only when this page's chat is the one GlobalData marks
                // as current.
                if (!chatId.equals(GlobalData.getInstance().currentChatId)) return;
                conversationView.notifyAdapter();
                break;
            case "key_send_im_text_message":
                //多个聊天页面同时收到数据，只处理自己会话的数据
                if (!chatId.equals(((AskMessage) data).getChatId())) return;
                sendTextMessage(data);
                break;
            case "key_reply_question":
                // Question-card replies go only to the page whose chat GlobalData marks as
                // current.
                if (!chatId.equals(GlobalData.getInstance().currentChatId)) return;
                replyQuestionCard((AskAnswer) data);
                break;
            // For key_im_active and key_read, data is the chat id itself, not a message.
            case "key_im_active":
                //判断当前聊天
                if (!chatId.equals(data)) return;
                conversationView.activeChat(data);
                break;
            case "key_input_scroll_message_recycle":
                if (conversationView != null)
                    conversationView.scrollToLastPosition();
                break;
            case "key_read":
                if (!chatId.equals(data)) return;
                if (conversationView != null)
                    conversationView.requestHasRead();
                break;
        }

    }


    /**
     * 回复预问诊问题集合
     */
    private void replyQuestionCard(AskAnswer askAnswer) {
        // The answer is serialized to JSON and wrapped as a question-card text message to the
        // bean's user in this chat.
        conversationView.sendMessageToList(AskMessage.createQuestionCardTextMessage(JSONObject.toJSONString(askAnswer),
                currentMember.getUserNo(), chatId));
    }

    /**
     * 发送文本消息。
     */
    private void sendTextMessage(Object data) {
        // Records the send click with three analytics loggers before the message is handed to the
        // view. The StandardLog entry carries the previous and current page names.
        UMAgent.builder().context(mContext).eventId("consult_send_CLICK").send();
        EsLog.builder().target("consult_send_CLICK").eventTypeName("咨询_发送按钮_点击").click().save();
        StandardLog.click().setRefer(PointManager.previousPage)
                .setUrl(PointManager.currentPage)
                .target("consult_send_CLICK").eventTypeName("咨询_发送按钮_点击").save();
            conversationView.sendMessageToList((AskMessage) data);
    }

    @Override
    protected String getUMPageName() {
        return "ConversationFragment";
    }
}
