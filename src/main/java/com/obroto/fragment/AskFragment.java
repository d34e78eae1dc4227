package com.obroto.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.obroto.activity.OnDoctorSctollListener;
import com.obroto.aop.SingleClick;
import com.obroto.bean.BaseEvent;
import com.obroto.bean.DoctorBean;
import com.obroto.db.GlobalData;
import com.obroto.dolly.R;
import com.obroto.http.core.HttpHelper;
import com.obroto.http.core.ICallback;
import com.obroto.log.DLog;
import com.obroto.log.EsLog;
import com.obroto.monitor.umeng.UMAgent;
import com.obroto.point.PointManager;
import com.obroto.point.StandardLog;
import com.obroto.utils.DateTimeUtil;
import com.obroto.utils.SPUtils;
import com.obroto.view.DoctorsTabLayout;
import com.obroto.view.EmptyErrorView;
import com.obroto.view.INavigationClickListener;
import com.obroto.view.OnRetryClickListener;
import com.hy.contacts.HyUtils;
import com.im.bean.AskMessage;
import com.im.state.ChatType;
import com.im.widgets.DollyInputLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class AskFragment extends BaseFragment {
    public static final String SOURCE_INDEX = "index";
    public static final String SOURCE_FEEDBACK = "advice_feedback";
    public static final String CONTEXT_NAME = "consult";
    public static final String SKIP = "跳过";
    /**
     * 5 × 60 × 1000 = 300000 ms, i.e. five minutes.
     */
    public static final long MSG_TIME_GAP = 5 * 60 * 1000;

    public static final String EVALUATE_UP = "satisfied";
    public static final String EVALUATE_DOWN = "unsatisfied";
    public static final String DEFAULT_CONSULT_ID = "DOLLYROBOT";
    public static final int MAX_ASK_WORDS = 200;
    //图片显示地址
    public static String sSendImageUrl;
    // Messages held for a consult page until it is ready, and each page's ready flag, by consultId.
    public static HashMap<String, List<AskMessage>> childMessage = new HashMap<>();
    public static HashMap<String, Boolean> childReady = new HashMap<>();
    public static final String ASK_SELF = "self";
    private List<DoctorBean> doctorModels = new ArrayList<>();
    private List<DoctorBean> doctorRequestBeans;
    private int pageIndex = 0;
    private boolean hasMore;
    /**
     * "-1" is the cursor for the first page. Later pages use a timestamp derived from the last
     * tab.
     */
    private String lastChatTime = "-1";
    private String mSource;//来源：首页，客户反馈
    //根布局
    private View rootLayout;
    private Fragment mCurFragment;
    //tab
    private FrameLayout flTabContainer;
    private DoctorsTabLayout doctorsTabLayout;
    private DoctorBean currentMember;
    private TextView tvRetryDoctors;
    //输入
    private DollyInputLayout dollyInputLayout;
    private EditText etAskInput;
    //页面
    private LinearLayout flAskPage;
    private EmptyErrorView askEmptyErrorView;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_ask;
    }

    @Override
    protected void initView(View rootView) {
        this.rootLayout = rootView;
        // 初始化参数
        initParams();

        //初始化医生选择列表
        flAskPage = rootLayout.findViewById(R.id.ll_ask_page);
        // Draws the page below sibling views that sit at the default Z of 0.
        flAskPage.setZ(-1000);
        flTabContainer = rootLayout.findViewById(R.id.fl_doctors_tab_container);
        tvRetryDoctors = rootLayout.findViewById(R.id.tv_ask_retry_doctors);
        // This must run before initDoctorsTabLayout, which adds the robot tab and selects it.
        // Selecting a tab calls clickDoctorTab, and that reads dollyInputLayout, so the input
        // layout has to be bound first.
        initSendView();
        initDoctorsTabLayout();
        tvRetryDoctors.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                retryRequestDoctorsList();
            }
        });
        // checkLogin reads askEmptyErrorView, so this lookup must come before the checkLogin call
        // at the end of initView.
        askEmptyErrorView = rootLayout.findViewById(R.id.ask_empty_error_view);
        askEmptyErrorView.showLoadingAnim();
        askEmptyErrorView.setOnRetryClickListener(new OnRetryClickListener() {
            @SingleClick
            @Override
            public void onRetryClick() {
                askEmptyErrorView.showLoadingAnim();
                checkLogin();
            }
        });

        // 检查登录,筛选数据
        checkLogin();
    }

    /**
     * 重置分页参数
     */
    private void initRequestData() {
        pageIndex = 0;
        lastChatTime = "-1";
        hasMore = false;
    }

    /**
     * 显示所选成员对应的会话fragment
     */
    private void showDoctorFragment(DoctorBean doctorModel) {
        //隐藏当前fragment
        FragmentManager fragmentManager = getChildFragmentManager();
        FragmentTransaction ft = fragmentManager.beginTransaction();
        // Only one conversation is visible at a time, so the previous one is hidden before the
        // next is shown.
        if (mCurFragment != null) {
            ft.hide(mCurFragment);
        }

        // The chatId is the fragment tag, so two tabs with the same chatId share one conversation
        // fragment.
        String tag = doctorModel.getChatId();
        Fragment targetFragment = fragmentManager.findFragmentByTag(tag);
        //已添加过，直接显示
        if (targetFragment != null) {
            ft.show(targetFragment);
        } else {
            //创建ConversationFragment
            if (doctorModel.conversationFragment == null) {
                ConversationFragment fragment = ConversationFragment.newInstance(doctorModel, mSource);
                doctorModel.conversationFragment = fragment;
            }
            targetFragment = doctorModel.conversationFragment;
            if (targetFragment == null) {
                return;
            }

            // Adding a fragment that is already added throws IllegalStateException, so this guard
            // keeps the add to a single time.
            if (!targetFragment.isAdded()) {
                ft.add(R.id.ask_fragments_container, targetFragment, tag);
            } else {
                ft.show(targetFragment);
            }
        }

        mCurFragment = targetFragment;
        // The commit runs synchronously, so the fragment is attached before this method returns.
        // It also does not throw if called after state has been saved.
        ft.commitNowAllowingStateLoss();
    }

    /**
     * 读取来源参数，首页来源时显示标题栏
     */
    private void initParams() {
        Bundle arguments = getArguments();
        // Without a "source" argument, mSource stays null and the title bar keeps the visibility
        // set in the layout.
        if (arguments != null && arguments.containsKey("source")) {
            mSource = arguments.getString("source");
            rootLayout.findViewById(R.id.fl_ask_title_layout)
                    .setVisibility(SOURCE_INDEX.equals(mSource) ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * 检查登录,并且筛选数据
     */
    private void checkLogin() {
        flAskPage.setVisibility(View.VISIBLE);
        askEmptyErrorView.setVisibility(View.GONE);
        // The feedback source gets a single feedback tab and never requests the list. This also
        // discards the default robot tab.
        if (SOURCE_FEEDBACK.equals(mSource)) {
            flTabContainer.setVisibility(View.GONE);
            doctorModels.clear();
            //只保留一个反馈
            doctorModels.add(0, DoctorBean.createFeedback());
            doctorsTabLayout.setDoctorsData(doctorModels);
            initConversationList();
            return;
        } else {
            flTabContainer.setVisibility(View.VISIBLE);
        }
        //请求数据（客服＋医生列表)
        initRequestData();
        requestDoctorsList();
    }

    /**
     * 请求医生列表
     */
    private void requestDoctorsList() {
        //分页请求医生信息
        HashMap<String, String> map = new HashMap<>();
        map.put("pageIndex", String.valueOf(pageIndex));
        // Pages hold 6 entries. lastChatTime is "-1" for the first page, and after that it is the
        // last tab's lastMsgTime.
        map.put("pageSize", "6");
        map.put("queryCustomerServiceChat", "true");
        map.put("lastChatTime", lastChatTime);
        HttpHelper.getInstance().post("api/messageList", map, new ICallback() {
            @Override
            public void onSuccess(String response) {
                JSONObject jsonObject = JSONObject.parseObject(response);
                JSONObject dataObj = jsonObject.getJSONObject("data");
                JSONObject messageListObj = dataObj.getJSONObject("messageList");
                JSONArray messageVoList = messageListObj.getJSONArray("messageVoList");
                doctorRequestBeans = JSONObject.parseArray(messageVoList.toJSONString(), DoctorBean.class);
                // An empty or missing list is routed to onFailure without advancing pageIndex. If
                // no page has loaded yet, the retry text appears.
                if ((doctorRequestBeans == null || doctorRequestBeans.size() == 0)) {
                    onFailure(1000, "数据异常");
                    return;
                }
                // pageIndex is advanced here, before the main-thread post. The posted code treats
                // pageIndex == 1 as "first page just loaded". It uses that to clear the old tabs
                // and select tab 0.
                hasMore = messageListObj.getBooleanValue("hasMore");
                doctorsTabLayout.setHasMore(hasMore);
                pageIndex++;
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        tvRetryDoctors.setVisibility(View.GONE);
                        processDoctorListData();
                        if (pageIndex == 1) {
                            initConversationList();
                        }
                    }
                });
            }

            @Override
            public void onFailure(int code, String message) {
                DLog.d("===>doctor", message);
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The retry text only shows when no page has ever loaded. A failed
                        // load-more request leaves the existing tabs alone and stays silent.
                        if (pageIndex <= 0) {
                            tvRetryDoctors.setVisibility(View.VISIBLE);
                        }
                    }
                });
            }
        });
    }

    /**
     * 处理医生列表数据
     */
    private void processDoctorListData() {
        // The first page replaces the whole list, including the mock robot tab added in
        // createDefaultRobotData.
        if (pageIndex == 1) {
            doctorModels.clear();
        }
        // This drops every incoming bean whose chatId already has a tab, so tabs stay unique by
        // chatId and existing tabs keep their position and state. An existing entry that is null
        // or has an empty chatId never matches. An incoming bean with no chatId is always kept.
        Iterator<DoctorBean> iterator = doctorRequestBeans.iterator();
        //双层循环过滤数组
        while (iterator.hasNext()) {
            DoctorBean doctorBean = iterator.next();
            for (int i = 0; i < doctorModels.size(); i++) {
                if (doctorModels.get(i) == null) {
                    continue;
                }
                String chatId = doctorModels.get(i).getChatId();
                if (TextUtils.isEmpty(chatId)) {
                    continue;
                }
                if (chatId.equals(doctorBean.getChatId())) {
                    iterator.remove();
                    break;
                }
            }
        }
        doctorModels.addAll(doctorRequestBeans);
        doctorsTabLayout.setDoctorsData(doctorModels);
    }

    /**
     * 查团队成员
     *
     * @param userNo        当前用户
     * @param anotherUserNo 对方用户
     * @param chatId        会话id
     */
    private void queryPersonInfo(String userNo, String anotherUserNo, String chatId) {
        HashMap<String, String> map = new HashMap<>();
        map.put("userNo", userNo);
        map.put("anotherUserNo", anotherUserNo);
        map.put("chatId", chatId);
        HttpHelper.getInstance().post("api/queryMessageVo", map, new ICallback() {
            @Override
            public void onSuccess(String response) {
                JSONObject jsonObject = JSONObject.parseObject(response);
                JSONObject dataObj = jsonObject.getJSONObject("data");
                if (dataObj != null && dataObj.containsKey("messageVo")) {
                    JSONObject messageObj = dataObj.getJSONObject("messageVo");
                    if (messageObj != null) {
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                DoctorBean doctorBean = JSONObject.parseObject(messageObj.toJSONString(), DoctorBean.class);
                                if (doctorBean != null) {
                                    // A chat discovered from an incoming message starts with one
                                    // unread.
                                    doctorBean.setNoRead(1);
                                    addNewDoctor(doctorBean);
                                    doctorsTabLayout.setDoctorsData(doctorModels);
                                }
                            }
                        });
                    }
                }
            }

            @Override
            public void onFailure(int code, String message) {
            }
        });
    }

    /**
     * 根据chat type类型添加tab
     */
    private void addNewDoctor(DoctorBean doctorBean) {
        // Chat types 7 and 8 always take slot 0. The default robot tab is created with type 7, so
        // a real one replaces it there. Any other type goes in at index 1, but only when at least
        // two tabs exist. With zero or one tab it is not added.
        if (ChatType.INTELLIGENT_CONSULT == doctorBean.getChatType() ||
                ChatType.PRIVATE_CONSULT == doctorBean.getChatType()) {
            if (doctorModels.size() > 0) {
                doctorModels.remove(0);
            }
            doctorModels.add(0, doctorBean);
        } else {
            if (doctorModels.size() > 1) {
                doctorModels.add(1, doctorBean);
            }
        }

    }

    /**
     * 初始化，默认选中第一个
     */
    private synchronized void initConversationList() {
        // An empty list leaves the selection unchanged.
        if (doctorModels.size() <= 0) {
            return;
        }
        currentMember = doctorModels.get(0);
        doctorsTabLayout.setSelectedTab(0);
        clickDoctorTab();
    }

    /**
     * 初始化医生tab列表
     */
    private void initDoctorsTabLayout() {
        flTabContainer.removeAllViews();
        doctorsTabLayout = new DoctorsTabLayout(mContext);
        doctorsTabLayout.setNavigationClickListener(new INavigationClickListener() {
            @Override
            public void onNavigate(int index) {
                currentMember = doctorModels.get(index);
                clickDoctorTab();
            }
        });
        doctorsTabLayout.setListener(new OnDoctorSctollListener() {
            @Override
            public void loadMore() {
                try {
                    // With no tabs, this throws and is caught, so no request is sent. Otherwise
                    // the last tab's lastMsgTime is converted into the paging cursor.
                    DoctorBean lastBean = doctorModels.get(doctorModels.size() - 1);
                    lastChatTime = DateTimeUtil.dateToStamp(lastBean.getLastMsgTime());
                    requestDoctorsList();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        flTabContainer.addView(doctorsTabLayout.createView());
        // The robot tab is added before any network result, so tab 0 exists and is selected right
        // away.
        createDefaultRobotData();
    }

    /**
     * 创建默认机器人客服
     */
    private void createDefaultRobotData() {
        DoctorBean robotChat = new DoctorBean();
        robotChat.setUserNo("robot");
        robotChat.setRoleName("\u5c0f\u8d1d\u5ba2\u670d");
        robotChat.setUserName("\u5c0f\u8d1d\u5ba2\u670d");
        robotChat.setChatType(ChatType.INTELLIGENT_CONSULT);
        robotChat.setChatTypeName("intelligent_consult");
        robotChat.setNoRead(0);
        robotChat.headImgUrl = "https://cdn.app.example/img/chatImg/robot.png";
        robotChat.toUserRole = "normal";
        robotChat.fromUserRole = "intelligent_consult";
        robotChat.mockRobot = true;
        doctorModels.add(robotChat);
        doctorsTabLayout.setDoctorsData(doctorModels);
        initConversationList();
    }

    /**
     * 点击tab
     */
    private void clickDoctorTab() {
        dollyInputLayout.bindChatBean(currentMember);
        dollyInputLayout.bindSource(mSource);
        dollyInputLayout.clearInput();
        // Tabs whose recipient role is "system" get no input box.
        if ("system".equals(currentMember.toUserRole)) {
            dollyInputLayout.setVisibility(View.GONE);
        } else {
            dollyInputLayout.setVisibility(View.VISIBLE);
        }
        //记录当前chatId
        GlobalData.getInstance().currentChatId = currentMember.getChatId();
        //切换tab，未读清零
        EventBus.getDefault().post(new BaseEvent("key_read", GlobalData.getInstance().currentChatId));
        showDoctorFragment(currentMember);
    }

    /**
     * 判断是否为纯空格
     */
    private boolean askTextOnlyEmptySpace(String askText) {
        return askText == null || askText.trim().length() == 0;
    }

    /**
     * 初始化发送控件
     */
    private void initSendView() {
        dollyInputLayout = rootLayout.findViewById(R.id.input_layout);
        // 输入框
        etAskInput = rootLayout.findViewById(R.id.et_ask_input);

        // 输入框内容监听, 限制最大长度为200字
        etAskInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            //输入时，监听
            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Text that is empty or only whitespace returns early, so whitespace-only input is
                // never truncated, whatever its length.
                if (charSequence == null || TextUtils.isEmpty(charSequence.toString()) || askTextOnlyEmptySpace(charSequence.toString())) {
                    return;
                }

                //如果文字超出字数, substring
                String textInput = charSequence.toString();
                if (textInput.length() > MAX_ASK_WORDS) {
                    // setText fires onTextChanged again. On that second pass the text is exactly
                    // 200 characters, so it is not cut again. A 230-character paste ends up as its
                    // first 200 characters.
                    etAskInput.setText(textInput.substring(0, MAX_ASK_WORDS));
                    // Moves the cursor to the end of the truncated text.
                    etAskInput.setSelection(MAX_ASK_WORDS);
                }

            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        //输入框获取焦点埋点
        etAskInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {

                    UMAgent.builder().context(mContext).eventId("consult_input_ON_FOCUS").send();

                    EsLog.builder().target("consult_input_ON_FOCUS").eventTypeName("咨询_输入框_获取焦点").onFocus().save();

                    StandardLog.onFocus().setRefer(PointManager.previousPage)
                            .setUrl(PointManager.currentPage)
                            .target("consult_input_ON_FOCUS").eventTypeName("咨询_输入框_获取焦点")
                            .save();

                }
            }
        });
    }

    @Override
    protected String getUMPageName() {
        return "advisory";
    }

    @Override
    public void onReceiveEvent(String key, Object object) {
        switch (key) {
            case "key_receive_MESSAGE":
                updateDoctorInfo((AskMessage) object);
                break;
            case "key_send_im_text_message":
                sendTextMessage(object);
                break;
            case "key_change_input_visible":
                dollyInputLayout.setVisibility((boolean) object ? View.VISIBLE : View.GONE);
                break;
            case "key_dismiss_options":
                // A touch outside the input layout hides the soft keyboard and, if open, the
                // options panel.
                if (dollyInputLayout != null && isShouldHideKeyboard(dollyInputLayout, (MotionEvent) object)) {
                    InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm != null)
                        imm.hideSoftInputFromWindow(etAskInput.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }
                if (dollyInputLayout != null && dollyInputLayout.isOptionsLayoutShow() && isShouldHideKeyboard(dollyInputLayout, (MotionEvent) object)) {
                    dollyInputLayout.closeOptionsLayout();

                }
                break;
            // 返回键，隐藏KeywordPopupWindow
            case "key_back_press":
                if (dollyInputLayout != null) {
                    dollyInputLayout.dismissKeywordPopupWindow();
                }
                break;
            case "key_logout":
            case "key_login":
                // Login state changes only reload the tabs while this fragment is attached. A
                // detached fragment just logs.
                if (isAdded()) {
                    checkLogin();
                } else {
                    DLog.d("===>doctor", "未add");
                }
                break;
            case "key_bind_chat_bean":
                if (currentMember != null) {
                    // The current tab adopts the chatId carried by the event, and the input layout
                    // is rebound so it uses it.
                    currentMember.setChatId((String) object);
                    if (dollyInputLayout != null) {
                        dollyInputLayout.bindChatBean(currentMember);
                    }
                }
                break;
            case "key_network_connected":
                retryRequestDoctorsList();
                break;
            case "key_im_socket_open":
                processNotLoginSendMessage();
                break;
            case "key_refresh_doctor_layout":
                break;
            case "key_check_appointment_time_agree":
                requestConfirmSyncTime((AskMessage) object, true);
                break;
            case "key_check_appointment_time_disagree":
                requestConfirmSyncTime((AskMessage) object, false);
                break;
            default:
                break;
        }
    }

    private void requestConfirmSyncTime(AskMessage message, boolean isAgree) {
        HashMap<String, String> map = new HashMap<>();
        map.put("chatId", message.getChatId());
        map.put("tsrNo", message.getFromUserId());
        map.put("customerNo", SPUtils.getInstance().getUserNo());
        map.put("agree", String.valueOf(isAgree));
        // A reserveTime of -1 means no new time was chosen. In that case the timestamp already
        // stored in the message context is sent, with updateAppointTime set to false.
        if (message.reserveTime != -1L) {
            map.put("updateAppointTime", String.valueOf(true));
            map.put("appointTimestamp", String.valueOf(message.reserveTime));
        } else {
            JSONObject context = JSON.parseObject(message.getContext());
            map.put("updateAppointTime", String.valueOf(false));
            map.put("appointTimestamp", context.getString("appointmentTimestamp"));
        }
        HttpHelper.getInstance().post("api/client/confirmShareScreen", map, new ICallback() {
            @Override
            public void onSuccess(String response) {
                JSONObject result = JSON.parseObject(response);
                if (result == null || !result.containsKey("status")) {
                    onFailure(2000, "数据异常");
                    return;
                }
                int status = result.getIntValue("status");
                if (status == 0) {
                    JSONObject context = JSON.parseObject(message.getContext());
                    // The local context is rewritten with status "2" for agree and "1" for
                    // disagree. It is then pushed to the server. The message itself only takes the
                    // new context after that second request succeeds.
                    context.put("status", isAgree ? "2" : "1");
                    requestIM(message, context.toJSONString());
                } else {
                    onFailure(1000, "状态码错误");
                }
            }

            @Override
            public void onFailure(int code, String message) {

            }
        });
    }

    private void requestIM(AskMessage message, String context) {
        HashMap<String, String> map = new HashMap<>();
        map.put("tokenId", message.getTokenId());
        map.put("context", context);
        HttpHelper.getInstance().post("api/updateContextByTokenId", map, new ICallback() {
            @Override
            public void onSuccess(String response) {
                JSONObject result = JSON.parseObject(response);
                if (result == null || !result.containsKey("status")) {
                    onFailure(2000, "数据异常");
                    return;
                }
                int status = result.getIntValue("status");
                if (status == 0) {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // This runs on the main thread, so the context update and the list
                            // refresh happen together.
                            message.setContext(context);
                            EventBus.getDefault().post(new BaseEvent("key_notify_conversation_list", null));
                        }
                    });
                } else {
                    onFailure(1000, "状态码错误");
                }
            }

            @Override
            public void onFailure(int code, String message) {

            }
        });
    }

    /**
     * 连接后，发送未登录时暂存的消息
     */
    private void processNotLoginSendMessage() {
        if (doctorModels.size() <= 0) {
            return;
        }
        DoctorBean doctorBean = doctorModels.get(0);

        // Stashed messages always go to tab 0. If that tab has no chatId yet, they stay stashed
        // for the next socket open. Each one is cleared right after posting, so it is sent at most
        // once.
        if (GlobalData.getInstance().customServiceTextMessage != null &&
                doctorBean != null && !TextUtils.isEmpty(doctorBean.getChatId())) {
            AskMessage textMessage = AskMessage.createTextMessage(GlobalData.getInstance().customServiceTextMessage.getContext(),
                    doctorBean.getUserNo(),
                    doctorBean.getChatId());
            EventBus.getDefault().post(new BaseEvent("key_send_im_text_message", textMessage));
            GlobalData.getInstance().customServiceTextMessage = null;
        }

        if (GlobalData.getInstance().customServiceFaceMessage != null &&
                doctorBean != null && !TextUtils.isEmpty(doctorBean.getChatId())) {
            AskMessage faceMessage = AskMessage.createFaceMessage(GlobalData.getInstance().customServiceFaceMessage.getContext(),
                    doctorBean.getUserNo(),
                    doctorBean.getChatId());
            EventBus.getDefault().post(new BaseEvent("key_send_im_text_message", faceMessage));
            GlobalData.getInstance().customServiceFaceMessage = null;
        }
    }

    /**
     * 网络重连或点击重试，重新请求
     */
    private void retryRequestDoctorsList() {
        // A retry only happens while there is at most one tab (the robot or none), and never for
        // the feedback source. Once a server page has filled the list, reconnecting or tapping
        // retry does nothing.
        if (doctorModels == null || doctorModels.size() > 1 || SOURCE_FEEDBACK.equals(mSource)) {
            return;
        }
        tvRetryDoctors.setVisibility(View.GONE);
        initRequestData();
        requestDoctorsList();
    }

    /**
     * 发送
     */
    private void sendTextMessage(Object object) {
        UMAgent.builder().context(mContext).eventId("consult_send_CLICK").send();
        EsLog.builder().target("consult_send_CLICK").eventTypeName("咨询_发送按钮_点击").click().save();
        StandardLog.click().setRefer(PointManager.previousPage)
                .setUrl(PointManager.currentPage)
                .target("consult_send_CLICK").eventTypeName("咨询_发送按钮_点击")
                .save();

        AskMessage askMessage = (AskMessage) object;
        notifyDoctorsTabLocation(askMessage);
    }

    private void notifyDoctorsTabLocation(AskMessage askMessage) {
        for (int i = 0; i < doctorModels.size(); i++) {
            DoctorBean doctorBean = doctorModels.get(i);
            // The first tab whose chatId the message belongs to is refreshed. If no tab matches,
            // the chat is looked up on the server with the recipient as the other party, and a tab
            // is added for it.
            if (doctorBean != null && askMessage.belongTo(doctorBean.getChatId())) {
                doctorsTabLayout.notifyDataSetChanged(i);
                return;
            }
        }
        queryPersonInfo(HyUtils.getUserNo(), askMessage.getToUserId(), askMessage.getChatId());
    }

    /**
     * 是否需要关闭键盘
     *
     * @param v     当前视图
     * @param event 当前点击事件
     * @return 返回是否（true、false）
     */
    private boolean isShouldHideKeyboard(View v, MotionEvent event) {
        int[] l = {0, 0};
        v.getLocationInWindow(l);
        int left = l[0];
        int top = l[1];
        int bottom = top + v.getHeight();
        int right = left + v.getWidth();
        // Only the vertical bounds are checked. Y at or above top, or at or below bottom, counts
        // as outside. For example, with top 1500 and height 200, Y 1600 keeps the keyboard, while
        // Y 1500, 1400 or 1700 hides it.
        return !(event.getY() > top) || !(event.getY() < bottom);
    }

    /**
     * 更新数据
     * 收到后,更新doctorTab
     * 最后notifyItem
     */
    private void updateDoctorInfo(AskMessage askMessage) {

        if (askMessage == null) {
            return;
        }

        int size = doctorModels.size();
        for (int i = 0; i < size; i++) {
            DoctorBean doctorBean = doctorModels.get(i);
            String fromUserId = askMessage.getFromUserId();
            if (doctorBean != null && askMessage.belongTo(doctorBean.getChatId())) {
                //当前选中的时候，不更新未读数
                if (!doctorModels.get(i).selected) {
                    doctorBean.setNoRead(doctorBean.getNoRead() + 1);
                }
                // Name and avatar are only taken from the message when this tab's user sent it. A
                // message from the other side of the chat leaves them unchanged.
                if ("online_medical".equals(doctorBean.toUserRole) &&
                        !TextUtils.isEmpty(fromUserId) && fromUserId.equals(doctorBean.getUserNo())) {
                    //更新头像
                    doctorBean.headImgUrl = askMessage.getHeadUrl();
                    doctorBean.setUserName(askMessage.getNickName());
                }
                //收到在线问诊医生推送，判断结束
                if ("online_inquiry".equals(askMessage.getChatType())) {
                    checkDoctorClose(doctorBean, askMessage);
                }
                doctorsTabLayout.notifyDataSetChanged(i);
                return;
            }
        }

        // This chat has no tab yet, so it is fetched with the sender as the other party and added
        // as a new tab.
        queryPersonInfo(HyUtils.getUserNo(), askMessage.getFromUserId(), askMessage.getChatId());
    }

    /**
     * 接收socket消息，检查在线问诊医生是否结束问诊
     */
    private void checkDoctorClose(DoctorBean doctorBean, AskMessage askMessage) {
        String context = askMessage.getContext();
        try {
            JSONObject jsonObject = JSON.parseObject(context);
            String type = jsonObject.getString("type");
            if ("close".equals(type)) {
                // A "close" message marks the consultation invalid. Context that fails to parse is
                // logged and ignored.
                doctorBean.chatStatus = "inValid";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // The avatar URL is fetched again on every resume, and a failed request leaves it as an
        // empty string.
        requestUserInfo();
    }

    /**
     * 请求头像等信息
     */
    private void requestUserInfo() {
        HttpHelper.getInstance().post("api/client/queryElseMineData", null, new ICallback() {
            @Override
            public void onSuccess(String response) {
                sSendImageUrl = JSONObject.parseObject(response).getJSONObject("data").getString("headImg");
            }

            @Override
            public void onFailure(int code, String msg) {
                sSendImageUrl = "";
            }
        });
    }

}
