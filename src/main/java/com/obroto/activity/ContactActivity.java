package com.obroto.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.obroto.bean.ContactBean;
import com.obroto.dolly.R;
import com.obroto.http.core.HttpHelper;
import com.obroto.http.core.ICallback;
import com.obroto.log.EsLog;
import com.obroto.monitor.umeng.UMAgent;
import com.obroto.point.PointManager;
import com.obroto.point.StandardLog;
import com.obroto.utils.FaceUtils;
import com.obroto.utils.SPUtils;
import com.obroto.utils.SettingUtil;
import com.obroto.utils.ViewUtil;
import com.obroto.view.ContactListView;
import com.obroto.view.OnClickContactListener;
import com.im.bean.AskMessage;
import com.im.state.ChatType;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.HashMap;
import java.util.List;

public class ContactActivity extends BaseActivity implements OnRefreshLoadMoreListener {
    private ContactListView contactListView;
    private List<ContactBean> contactModels;
    private LinearLayout llContactLabel;
    private int pageIndex = 0;
    private int currentPage;
    private boolean hasMore;

    public static void start(Context context) {
        Intent intent = new Intent(context, ContactActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_contact);

        UMAgent.builder().context(mContext).eventId("message_VISIT").send();
        EsLog.builder().target("message_VISIT").eventTypeName("\u6d88\u606f_\u8bbf\u95ee").visit().save();
        StandardLog.visit()
                .setRefer(PointManager.previousPage)
                .setUrl(PointManager.currentPage)
                .target("message_VISIT")
                .eventTypeName("\u6d88\u606f_\u8bbf\u95ee")
                .save();

        initView();

        requestMessageList();
    }

    private void requestMessageList() {
        HashMap<String, String> params = new HashMap<>();
        params.put("pageSize", "10");
        params.put("pageIndex", String.valueOf(pageIndex));
        HttpHelper.getInstance().post("api/messageList", params, new ICallback() {
            @Override
            public void onSuccess(String result) {
                JSONObject jsonObject = JSONObject.parseObject(result);
                JSONObject json = jsonObject.getJSONObject("data");
                if (json != null) {
                    JSONObject messageListJson = json.getJSONObject("messageList");
                    hasMore = messageListJson.getBooleanValue("hasMore");
                    pageIndex++;
                    JSONArray messageListJsonArray = messageListJson.getJSONArray("messageVoList");
                    contactModels = JSONObject.parseArray(messageListJsonArray.toJSONString(), ContactBean.class);
                    processMessageList();
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // pageIndex is only advanced on success, so 0 means the first page failed
                        if (pageIndex == 0) {
                            contactListView.finishRefresh();
                        } else {
                            contactListView.finishLoadMore();
                        }

                        if (!hasMore) {
                            contactListView.finishLoadMoreWithNoMoreData();
                        }
                    }
                });
            }
        });
    }

    private void processMessageList() {
        if (contactModels != null) {
            int size = contactModels.size();
            for (int i = 0; i < size; i++) {
                ContactBean contactBean = contactModels.get(i);
                if ("7".equals(contactBean.getMsgType())) {
                    contactBean.setLastContent(FaceUtils.getDescriptionByFaceCode(contactBean.getLastContent()));
                } else if (contactBean.getChatType() == ChatType.POLICY_NOTICE || contactBean.getChatType() == ChatType.SERVICE_NOTICE || contactBean.getChatType() == ChatType.POPULAR_ACTIVITY || contactBean.getChatType() == ChatType.SYSTEM_NOTICE) {
                    if (TextUtils.isEmpty(contactBean.getLastContent())) {
                        contactBean.setLastContent("您暂时还没有消息哦");
                    }
                }
            }
        }

        handler.post(new Runnable() {
            @Override
            public void run() {
                if (pageIndex == 1) {
                    contactListView.updateContacts(contactModels);
                    contactListView.finishRefresh();
                } else {
                    contactListView.addContacts(contactModels);
                    contactListView.finishLoadMore();
                }

                if (!hasMore) {
                    contactListView.finishLoadMoreWithNoMoreData();
                }
            }
        });
    }

    private void initView() {
        contactListView = findViewById(R.id.contact_list_view);
        contactListView.setOnRefreshLoadMoreListener(this);
        contactListView.setOnClickContactListener(new OnClickContactListener() {
            @Override
            public void clickContact(ContactBean contactBean) {
                int chatType = contactBean.getChatType();
                if (chatType == ChatType.POLICY_NOTICE || chatType == ChatType.SERVICE_NOTICE || chatType == ChatType.POPULAR_ACTIVITY || chatType == ChatType.SYSTEM_NOTICE) {
                    recordEvent(chatType);
                    MessageActivity.start(mContext, contactBean.getUserName(), chatType);
                } else {
                    UMAgent.builder().context(mContext).eventId("message_chat_CLICK").send();
                    EsLog.builder().target("message_chat_CLICK").eventTypeName("\u6d88\u606f_\u5bf9\u8bdd_\u70b9\u51fb").click().save();
                    StandardLog.click()
                            .setRefer(PointManager.previousPage)
                            .setUrl(PointManager.currentPage)
                            .target("message_chat_CLICK")
                            .eventTypeName("\u6d88\u606f_\u5bf9\u8bdd_\u70b9\u51fb")
                            .save();

                    goChatActivity(contactBean);
                }
                requestHasRead(contactBean.getChatId());
            }
        });

        llContactLabel = this.findViewById(R.id.ll_contact_setting_label);
        refreshContactLabel();

        this.findViewById(R.id.iv_contact_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UMAgent.builder().context(mContext).eventId("message_closenotice_CLICK").send();
                EsLog.builder().target("message_closenotice_CLICK").eventTypeName("\u6d88\u606f_\u5173\u95ed\u901a\u77e5\u63d0\u793a_\u70b9\u51fb").click().save();
                StandardLog.click()
                        .setRefer(PointManager.previousPage)
                        .setUrl(PointManager.currentPage)
                        .target("message_closenotice_CLICK")
                        .eventTypeName("\u6d88\u606f_\u5173\u95ed\u901a\u77e5\u63d0\u793a_\u70b9\u51fb")
                        .save();
                llContactLabel.setVisibility(View.GONE);
            }
        });
        this.findViewById(R.id.tv_contact_open).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UMAgent.builder().context(mContext).eventId("message_opennotice_CLICK").send();
                EsLog.builder().target("message_opennotice_CLICK").eventTypeName("\u6d88\u606f_\u5f00\u542f\u901a\u77e5\u63d0\u793a_\u70b9\u51fb").click().save();
                StandardLog.click()
                        .setRefer(PointManager.previousPage)
                        .setUrl(PointManager.currentPage)
                        .target("message_opennotice_CLICK")
                        .eventTypeName("\u6d88\u606f_\u5f00\u542f\u901a\u77e5\u63d0\u793a_\u70b9\u51fb")
                        .save();
                SettingUtil.openSetting((Activity) mContext);
            }
        });
        ImageView ivClear = this.findViewById(R.id.iv_contact_clear);
        ViewUtil.expandTouchArea(ivClear);
        ivClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UMAgent.builder().context(mContext).eventId("message_clear_CLICK").send();
                EsLog.builder().target("message_clear_CLICK").eventTypeName("\u6d88\u606f_\u6e05\u9664_\u70b9\u51fb").click().save();
                StandardLog.click()
                        .setRefer(PointManager.previousPage)
                        .setUrl(PointManager.currentPage)
                        .target("message_clear_CLICK")
                        .eventTypeName("\u6d88\u606f_\u6e05\u9664_\u70b9\u51fb")
                        .save();
                requestHasRead(getContactsIds());
            }
        });

        this.findViewById(R.id.iv_contact_setting).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UMAgent.builder().context(mContext).eventId("message_Setup_CLICK").send();
                EsLog.builder().target("message_Setup_CLICK").eventTypeName("\u6d88\u606f_\u8bbe\u7f6e_\u70b9\u51fb").click().save();
                StandardLog.click()
                        .setRefer(PointManager.previousPage)
                        .setUrl(PointManager.currentPage)
                        .target("message_Setup_CLICK")
                        .eventTypeName("\u6d88\u606f_\u8bbe\u7f6e_\u70b9\u51fb")
                        .save();
                MessageSettingActivity.start(mContext);
            }
        });

        this.findViewById(R.id.ll_contact_search_label).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UMAgent.builder().context(mContext).eventId("message_search_CLICK").send();
                EsLog.builder().target("message_search_CLICK").eventTypeName("\u6d88\u606f_\u641c\u7d22_\u70b9\u51fb").click().save();
                StandardLog.click()
                        .setRefer(PointManager.previousPage)
                        .setUrl(PointManager.currentPage)
                        .target("message_search_CLICK")
                        .eventTypeName("\u6d88\u606f_\u641c\u7d22_\u70b9\u51fb")
                        .save();
                StationSearchActivity.start(mContext);
            }
        });
    }

    private void recordEvent(int chatType) {
        switch (chatType) {
            case ChatType.POLICY_NOTICE:
                UMAgent.builder().context(mContext).eventId("message_insnotice_CLICK").send();
                EsLog.builder().target("message_insnotice_CLICK").eventTypeName("\u6d88\u606f_\u4fdd\u5355\u901a\u77e5_\u70b9\u51fb").click().save();
                StandardLog.click()
                        .setRefer(PointManager.previousPage)
                        .setUrl(PointManager.currentPage)
                        .target("message_insnotice_CLICK")
                        .eventTypeName("\u6d88\u606f_\u4fdd\u5355\u901a\u77e5_\u70b9\u51fb")
                        .save();
                break;
            case ChatType.SERVICE_NOTICE:
                UMAgent.builder().context(mContext).eventId("message_sernotice_CLICK").send();
                EsLog.builder().target("message_sernotice_CLICK").eventTypeName("\u6d88\u606f_\u670d\u52a1\u901a\u77e5_\u70b9\u51fb").click().save();
                StandardLog.click()
                        .setRefer(PointManager.previousPage)
                        .setUrl(PointManager.currentPage)
                        .target("message_sernotice_CLICK")
                        .eventTypeName("\u6d88\u606f_\u670d\u52a1\u901a\u77e5_\u70b9\u51fb")
                        .save();
                break;
            case ChatType.POPULAR_ACTIVITY:
                UMAgent.builder().context(mContext).eventId("message_actnotice_CLICK").send();
                EsLog.builder().target("message_actnotice_CLICK").eventTypeName("\u6d88\u606f_\u70ed\u95e8\u6d3b\u52a8_\u70b9\u51fb").click().save();
                StandardLog.click()
                        .setRefer(PointManager.previousPage)
                        .setUrl(PointManager.currentPage)
                        .target("message_actnotice_CLICK")
                        .eventTypeName("\u6d88\u606f_\u70ed\u95e8\u6d3b\u52a8_\u70b9\u51fb")
                        .save();
                break;
            case ChatType.SYSTEM_NOTICE:
                UMAgent.builder().context(mContext).eventId("message_sysnotice_CLICK").send();
                EsLog.builder().target("message_sysnotice_CLICK").eventTypeName("\u6d88\u606f_\u7cfb\u7edf\u901a\u77e5_\u70b9\u51fb").click().save();
                StandardLog.click()
                        .setRefer(PointManager.previousPage)
                        .setUrl(PointManager.currentPage)
                        .target("message_sysnotice_CLICK")
                        .eventTypeName("\u6d88\u606f_\u7cfb\u7edf\u901a\u77e5_\u70b9\u51fb")
                        .save();
                break;
            default:
                break;
        }
    }

    private void goChatActivity(ContactBean contactBean) {
        ChatActivity.start(mContext, contactBean);
    }

    private void refreshContactLabel() {
        if (SettingUtil.isNotificationOpen(mContext)) {
            llContactLabel.setVisibility(View.GONE);
        } else {
            llContactLabel.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        refreshContactLabel();
    }

    private void requestHasRead(String chatIds) {
        if (TextUtils.isEmpty(chatIds)) {
            return;
        }

        if (chatIds.contains(",")) {
            clearAllRedDot();
        } else {
            clearSingleRedDot(chatIds);
        }

        HashMap<String, String> params = new HashMap<>();
        params.put("userNo", SPUtils.getInstance().getUserNo());
        HttpHelper.getInstance().post("api/hasRead", params, new ICallback() {
            @Override
            public void onSuccess(String result) {
                JSONObject jsonObject = JSONObject.parseObject(result);
                if (jsonObject != null && jsonObject.getIntValue("status") == 0) {
                    JSONObject dataObject = jsonObject.getJSONObject("data");
                    dataObject.getIntValue("updateMessageNum");
                }
            }

            @Override
            public void onFailure(int code, String msg) {
            }
        });
    }

    private void clearSingleRedDot(final String contactsIds) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (contactModels == null || contactModels.size() == 0) {
                    return;
                }
                int size = contactModels.size();
                for (int i = 0; i < size; i++) {
                    String chatId = contactModels.get(i).getChatId();
                    if (contactsIds.equals(chatId)) {
                        contactModels.get(i).setNoRead(0);
                        contactListView.notifyDataSetChanged();
                        break;
                    }
                }
            }
        });
    }

    private void clearAllRedDot() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (contactModels == null || contactModels.size() == 0) {
                    return;
                }
                int size = contactModels.size();
                for (int i = 0; i < size; i++) {
                    contactModels.get(i).setNoRead(0);
                }
                contactListView.notifyDataSetChanged();
            }
        });
    }

    private String getContactsIds() {
        if (contactModels == null || contactModels.size() == 0) {
            return "";
        }
        StringBuilder stringBuilder = new StringBuilder();
        int size = contactModels.size();
        for (int i = 0; i < size; i++) {
            ContactBean contactBean = contactModels.get(i);
            if (contactBean.getNoRead() > 0) {
                stringBuilder.append(contactBean.getChatId()).append(",");
            }
        }
        if (stringBuilder.length() > 0) {
            return stringBuilder.substring(0, stringBuilder.length() - 1);
        }

        return "";
    }

    @Override
    public void onReceiveEvent(String eventType, Object eventMessage) {
        switch (eventType) {
            case "key_receive_MESSAGE":
                updateContactInfo((AskMessage) eventMessage);
                break;
            case "key_dismiss_contact_red_dot":
                String userNo = (String) eventMessage;
                setContactHasRead(userNo);
                break;
            case "key_modify_last_content":
                modifyLastContent((AskMessage) eventMessage);
                break;
            default:
                break;
        }
    }

    private void modifyLastContent(AskMessage askMessage) {
        if (askMessage == null || contactModels == null) {
            return;
        }

        String chatId = askMessage.getChatId();
        if (TextUtils.isEmpty(chatId)) {
            return;
        }

        int size = contactModels.size();
        for (int i = 0; i < size; i++) {
            ContactBean contactBean = contactModels.get(i);
            if (chatId.equals(contactBean.getChatId())) {
                contactBean.setLastContent(askMessage.getLastContent());
                contactListView.notifyItemChanged(i);
                break;
            }
        }
    }

    private void setContactHasRead(String userNo) {
        if (TextUtils.isEmpty(userNo)) {
            return;
        }

        if (contactModels != null) {
            int size = contactModels.size();
            for (int i = 0; i < size; i++) {
                ContactBean contactBean = contactModels.get(i);
                if (userNo.equals(contactBean.getUserNo())) {
                    contactBean.setNoRead(0);
                    this.contactListView.notifyItemChanged(i);
                    break;
                }
            }
        }
    }

    private void updateContactInfo(AskMessage askMessage) {
        if (askMessage == null || contactModels == null) {
            return;
        }

        int size = contactModels.size();
        for (int i = 0; i < size; i++) {
            ContactBean contactBean = contactModels.get(i);
            if (askMessage.belongTo(contactBean.getChatId())) {
                contactBean.setNoRead(contactBean.getNoRead() + 1);
                String headImgUrl = askMessage.getHeadUrl();
                if (!TextUtils.isEmpty(headImgUrl)) {
                    contactBean.setHeadImgUrl(headImgUrl);
                }
                String userName = askMessage.getNickName();
                if (!TextUtils.isEmpty(userName)) {
                    if (!(ChatType.POLICY_NOTICE == contactBean.getChatType() || ChatType.SERVICE_NOTICE == contactBean.getChatType() || ChatType.POPULAR_ACTIVITY == contactBean.getChatType() || ChatType.SYSTEM_NOTICE == contactBean.getChatType())) {
                        contactBean.setUserName(userName);
                    }
                }
                contactBean.setLastContent(askMessage.getLastContent());
                this.contactListView.notifyItemChanged(i);
                break;
            }
        }
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        requestMessageList();
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        pageIndex = 0;
        requestMessageList();
    }
}
