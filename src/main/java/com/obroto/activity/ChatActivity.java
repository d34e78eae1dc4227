/*
 * Opens a one-to-one consultation screen. With a ContactBean extra it fills the title from the
 * contact and either uses its chatId or fetches one through queryChatId; with no extra it first
 * asks "api/queryCustomAccount" for a private-consult account, then fetches the chatId. Once a
 * chatId is known, a DoctorBean is bound to both the ConversationView and the DollyInputLayout and
 * the history is requested. Outgoing messages arrive as "key_send_im_text_message" events and pass
 * through sendMessageToList, which checks login, recipient and remaining allowance before sending.
 * Touches outside the input area close its options panel and hide the keyboard.
 */
package com.obroto.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.obroto.DollyApplication;
import com.obroto.bean.BaseEvent;
import com.obroto.bean.ContactBean;
import com.obroto.bean.DoctorBean;
import com.obroto.bean.HomeMainCardBean;
import com.obroto.dolly.R;
import com.obroto.http.core.HttpHelper;
import com.obroto.http.core.ICallback;
import com.obroto.utils.OneKeyLoginUtil;
import com.obroto.utils.SPUtils;
import com.obroto.view.ConversationView;
import com.im.bean.AskMessage;
import com.im.state.ChatType;
import com.im.state.MsgSendState;
import com.im.widgets.DollyInputLayout;
import com.im.widgets.OnSoftChangeListener;

import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * @description: 会话页
 */
public class ChatActivity extends BaseActivity implements OnSoftChangeListener {

    /**
     * Intent extra key for the Serializable ContactBean read back in onCreate.
     */
    public static final String CHAT_BEAN = "chat_bean";
    /**
     * Passed to OneKeyLoginUtil.loginPage when a user who is not logged in tries to send.
     */
    public static final String CONTEXT_NAME = "ChatActivity";

    private TextView tvTitle;
    private TextView tvSubTitle;
    private ConversationView chatConversationView;
    private DollyInputLayout dollyInputLayout;

    private String toUserId;
    private String toUserName;
    private String roleName;
    private String chatTypeName;
    private String chatId;
    private int chatType;
    /**
     * True when the contact reports the chat as closed; together with ONLINE_INQUIRY it keeps
     * sends local and adds a mocked reply.
     */
    private boolean chatInvalid = false;
    private ContactBean contactBean;
    private boolean robot;
    private String accountName;
    private List<HomeMainCardBean> homeMainCardBeans;

    public static void start(Context context, ContactBean contactBean) {
        Intent intent = new Intent(context, ChatActivity.class);
        intent.putExtra(CHAT_BEAN, contactBean);
        context.startActivity(intent);
    }

    /**
     * Opens the screen without a contact, which makes onCreate look up the private-consult
     * account.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, ChatActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat);
        tvTitle = findViewById(R.id.tv_chat_title);
        tvSubTitle = findViewById(R.id.tv_chat_sub_title);
        chatConversationView = findViewById(R.id.chat_conversation_list_view);
        dollyInputLayout = findViewById(R.id.chat_input_layout);
        dollyInputLayout.setOnSoftChangeListener(this);
        //判断页面数据
        Intent intent = getIntent();

        //携带会话数据进入
        if (intent != null && intent.hasExtra(CHAT_BEAN)) {
            // The cast assumes the extra is a ContactBean; its fields are then used directly.
            contactBean = (ContactBean) intent.getSerializableExtra(CHAT_BEAN);
            toUserId = contactBean.getUserNo();
            //会话人名称
            toUserName = contactBean.getUserName();
            //可能没有身份描述
            roleName = contactBean.getRoleName();
            chatType = contactBean.getChatType();
            chatTypeName = contactBean.getChatTypeName();
            chatInvalid = contactBean.isChatClosed();
            // An empty name falls back to "医生连线中" for online inquiries and "咨询" otherwise; the
            // PRIVATE_CONSULT check below then replaces any title with "私人顾问" and hides the
            // subtitle.
            if (TextUtils.isEmpty(toUserName)) {
                tvTitle.setText(chatType == ChatType.ONLINE_INQUIRY ? "医生连线中" : "咨询");
            } else {
                tvTitle.setText(toUserName);
            }
            if (TextUtils.isEmpty(roleName)) {
                tvSubTitle.setVisibility(View.GONE);
            } else {
                tvSubTitle.setVisibility(View.VISIBLE);
                tvSubTitle.setText(roleName);
            }
            if (chatType == ChatType.PRIVATE_CONSULT) {
                tvTitle.setText("私人顾问");
                tvSubTitle.setVisibility(View.GONE);
            }
            //chatId如果接口没有返回，需要查询
            chatId = contactBean.getChatId();
            // Without a chatId the conversation view and input layout stay unbound until
            // queryChatId succeeds; with one they are bound and the history is loaded at once.
            if (TextUtils.isEmpty(chatId)) {
                queryChatId();
            } else {
                DoctorBean doctorBean = new DoctorBean();
                doctorBean.setUserNo(toUserId);
                doctorBean.setChatId(chatId);
                doctorBean.setUserName(toUserName);
                if (contactBean != null) {
                    doctorBean.headImgUrl = contactBean.getHeadImgUrl();
                }
                chatConversationView.bindChatBean(doctorBean);
                dollyInputLayout.bindChatBean(doctorBean);
                chatConversationView.requestConversationList(contactBean.getUserNo(), contactBean.getChatType(), contactBean.getChatTypeName(), chatId);
            }
        } else {
            //无会话数据时，请求私人顾问账号
            tvTitle.setText("连接中...");
            // chatType and chatTypeName are fixed here because queryChatId sends them once the
            // account arrives.
            chatType = ChatType.PRIVATE_CONSULT;
            chatTypeName = "private_consult";
            requestArtificialAccount();
        }

    }

    /**
     * Fetches ten "GUESS_LIKE" feed entries and shows at most the first two as hot questions.
     */
    private void requestTabList() {
        HashMap<String, String> params = new HashMap<>();
        params.put("tab", "GUESS_LIKE");
        params.put("start", "0");
        params.put("size", "10");
        params.put("againRefresh", "true");
        HttpHelper.getInstance().post("api/queryFeedContent", params, new ICallback() {
            @Override
            public void onSuccess(String response) {
                JSONObject jsonObject = JSONObject.parseObject(response);
                JSONObject data = jsonObject.getJSONObject("data");
                if (data == null || !data.containsKey("contentRecommendVos")) {
                    // A missing data object or list is sent to onFailure, whose body is empty, so
                    // nothing is shown.
                    onFailure(404, "请求列表数据异常");
                    return;
                }

                //为空不显示问题
                JSONArray rows = data.getJSONArray("contentRecommendVos");
                homeMainCardBeans = JSONObject.parseArray(rows.toJSONString(), HomeMainCardBean.class);
                if (homeMainCardBeans != null) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // Bounds of the sublist: 7 entries show 2, 1 entry shows 1, an empty
                            // list shows none.
                            chatConversationView.setHotQuestions(homeMainCardBeans.subList(0, Math.min(2, homeMainCardBeans.size())));
                        }
                    });
                }
            }

            @Override
            public void onFailure(int errorCode, String errorMsg) {

            }
        });
    }

    private void queryChatId() {
        HashMap<String, String> params = new HashMap<>();
        // The sender is the stored user number; toUserRole is "online_medical" for online
        // inquiries and "intelligent_consult" for every other type, private consult included.
        params.put("fromUserNo", SPUtils.getInstance().getUserNo());
        params.put("toUserNo", toUserId);
        params.put("chatType", String.valueOf(chatType));
        // A null or empty chatTypeName is sent as an empty string.
        if (TextUtils.isEmpty(chatTypeName)) {
            params.put("chatTypeName", "");
        } else {
            params.put("chatTypeName", chatTypeName);
        }
        params.put("fromUserRole", "normal");
        params.put("toUserRole", chatType == ChatType.ONLINE_INQUIRY ? "online_medical"
                : "intelligent_consult");
        HttpHelper.getInstance().post("api/queryChatId", params, new ICallback() {
            @Override
            public void onSuccess(String response) {
                JSONObject jsonObject = JSONObject.parseObject(response);
                JSONObject data = jsonObject.getJSONObject("data");
                // A response without chatId ends quietly, leaving the chat unbound.
                if (data == null || !data.containsKey("chatId")) {
                    return;
                }
                // The fetched chatId is also written back into contactBean when one exists.
                chatId = data.getString("chatId");
                if (contactBean != null) {
                    contactBean.setChatId(chatId);
                }
                // Binding is posted through the inherited handler and repeats the onCreate binding
                // with the current field values.
                if (!TextUtils.isEmpty(chatId)) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            DoctorBean doctorBean = new DoctorBean();
                            doctorBean.setUserNo(toUserId);
                            doctorBean.setChatId(chatId);
                            doctorBean.setUserName(toUserName);
                            if (contactBean != null) {
                                doctorBean.headImgUrl = contactBean.getHeadImgUrl();
                            }
                            chatConversationView.bindChatBean(doctorBean);
                            dollyInputLayout.bindChatBean(doctorBean);
                            chatConversationView.requestConversationList(toUserId, chatType, chatTypeName, chatId);
                        }
                    });
                }
            }

            @Override
            public void onFailure(int errorCode, String errorMsg) {

            }
        });
    }

    /**
     * Requests the account with no parameters and stores its id, name and robot flag before
     * chaining to queryChatId, which needs toUserId.
     */
    private void requestArtificialAccount() {

        HttpHelper.getInstance().post("api/queryCustomAccount", null, new ICallback() {
            @Override
            public void onSuccess(String response) {
                JSONObject jsonObject = JSONObject.parseObject(response);
                JSONObject data = jsonObject.getJSONObject("data");
                toUserId = data.getString("account");
                accountName = data.getString("accountName");
                robot = data.getBooleanValue("robot");
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        tvTitle.setText(accountName);
                        tvSubTitle.setVisibility(View.VISIBLE);
                        tvSubTitle.setText("私人顾问");
                        // On the only path that calls this method, onCreate set chatType to
                        // PRIVATE_CONSULT before the request, so the account name shown above is
                        // replaced by "私人顾问" and the subtitle hidden.
                        if (chatType == ChatType.PRIVATE_CONSULT) {
                            tvTitle.setText("私人顾问");
                            tvSubTitle.setVisibility(View.GONE);
                        }
                        // queryChatId runs after toUserId is set, so the lookup targets the
                        // fetched account.
                        queryChatId();
                    }
                });
            }

            @Override
            public void onFailure(int errorCode, String errorMsg) {

            }
        });

    }

    /**
     * Order of checks for an outgoing message: without login the login page opens and the message
     * is dropped; with no recipient yet it is dropped quietly; with no remaining allowance it is
     * listed as failed, resend disabled, plus a notice; otherwise it is listed, the allowance
     * decremented and "key_modify_last_content" posted before delivery.
     */
    public void sendMessageToList(AskMessage message) {

        if (!DollyApplication.isLogin) {
            OneKeyLoginUtil.getInstance().loginPage(mContext, CONTEXT_NAME, null);
            return;
        }
        if (TextUtils.isEmpty(toUserId)) {
            return;
        }
        if (!chatConversationView.allowInput()) {
            //送达失败
            message.setSendState(MsgSendState.STATE_SEND_FAILED);
            //不支持重发
            message.disallowReSend = true;
            chatConversationView.addMessageToList(message);
            chatConversationView.mockDisallowNoticeMessage();
            return;
        }

        chatConversationView.addMessageToList(message);

        //次数
        chatConversationView.allowCountDecrement();

        EventBus.getDefault().post(new BaseEvent("key_modify_last_content", message));
        //会话已关闭时，只在本地列表模拟自动回复
        if (chatInvalid && chatType == ChatType.ONLINE_INQUIRY) {
            message.setSendState(MsgSendState.STATE_SEND_SUCCESS);
            mockAutoReplyMessage();
        } else if (!message.hadSend && message.belongTo(chatId)) {
            message.hadSend = true;
            if (message.isImageMessage()) {
                message.upload(mContext);
            } else {
                message.send();
            }

        }
    }

    @Override
    public void onShowSoft() {
        if (chatConversationView != null) {
            chatConversationView.scrollToLastPosition();
        }
    }

    @Override
    public void onHideSoft() {
        if (chatConversationView != null) {
            chatConversationView.scrollToLastPosition();
        }
    }

    /**
     * Builds a local RECEIVE message of type "4000" for the current recipient and chat, gives it a
     * token and appends it; it is not sent anywhere.
     */
    private void mockAutoReplyMessage() {
        AskMessage message = new AskMessage("", "RECEIVE");
        message.setMsgType("4000");
        message.setToUserId(toUserId);
        message.setChatId(chatId);
        message.createToken();
        chatConversationView.addMessageToList(message);
    }


    @Override
    public void onReceiveEvent(String key, Object obj) {
        // Keys are first mapped to an int and then dispatched; any other key maps to -1 and is
        // ignored.
        int type;
        switch (key) {
            case "key_notify_conversation_list": //刷新会话列表
                type = 0;
                break;
            case "key_receive_MESSAGE": //接收到新消息
                type = 1;
                break;
            case "key_send_im_text_message"://发送消息
                type = 2;
                break;
            case "key_im_active":
                type = 3;
                break;
            default:
                type = -1;
                break;
        }
        switch (type) {
            case 0:
                chatConversationView.notifyAdapter();
                break;
            case 1:
                // A message from the doctor retitles the screen with the sender's nickname and
                // shows "私人医生" below it.
                AskMessage receiveMessage = (AskMessage) obj;
                chatConversationView.addMessageToList(receiveMessage);
                if (receiveMessage.isFromDoctor()) {
                    tvTitle.setText(receiveMessage.getNickName());
                    tvSubTitle.setText("私人医生");
                    tvSubTitle.setVisibility(View.VISIBLE);
                }
                break;
            case 2:
                AskMessage message = (AskMessage) obj;
                sendMessageToList(message);
                break;
            case 3:
                chatConversationView.activeChat(obj);
                break;
        }
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the image and card info held in static fields of StationFriendsActivity when this
        // screen is destroyed.
        StationFriendsActivity.sShareImageInfo = "";
        StationFriendsActivity.sShareCardInfo = "";
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only ACTION_DOWN is inspected, and the event is passed on to super in every case, so the
        // touched views still handle it.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            checkHideOptionsLayout(ev);
            View v = getCurrentFocus();
            //点击焦点控件以外，隐藏系统键盘
            if (isShouldHideKeyboard(v, ev)) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    // The focused view is non-null here because isShouldHideKeyboard returns false
                    // for null.
                    imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Closes the options panel only while it is open and the touch falls outside the input
     * layout's vertical band.
     */
    private void checkHideOptionsLayout(MotionEvent ev) {
        if (dollyInputLayout != null && dollyInputLayout.isOptionsLayoutShow()) {
            if (isShouldHideKeyboard(dollyInputLayout, ev)) {
                dollyInputLayout.closeOptionsLayout();
            }
        }
    }

    /**
     * True when the touch's Y lies outside the view's vertical band in window coordinates; a null
     * view gives false. Example: top 1500 and height 120 give bottom 1620, so y = 800 returns
     * true, y = 1550 false, and y = 1500 exactly counts as outside because both bounds are strict.
     */
    private boolean isShouldHideKeyboard(View v, MotionEvent ev) {
        if (v != null) {
            int[] l = {0, 0};
            v.getLocationInWindow(l);
            int left = l[0];
            int top = l[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            return !(ev.getY() > top && ev.getY() < bottom);
        }
        return false;
    }

    @Override
    public String recordPageName() {
        return "consult_single";
    }
}
