/*
 * Shows a paginated, searchable friend list fetched from "api/queryGoodFriend" in pages of 20.
 * Opening the screen, an IME search and pull-to-refresh each reset pageIndex to 0, while load-more
 * keeps the current word and index. A successful response advances pageIndex and parses
 * "messageVoList" into ContactBean items. processMessageList then uses pageIndex to decide whether
 * to replace or append the list. Tapping a contact clears its unread count, then opens
 * ChatActivity directly or, when either static share string is non-empty, after a confirmation
 * dialog. onDestroy clears both share strings.
 */
package com.obroto.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.obroto.bean.ContactBean;
import com.obroto.dolly.R;
import com.obroto.http.core.HttpHelper;
import com.obroto.http.core.ICallback;
import com.obroto.utils.dialog.DialogUtil;
import com.obroto.utils.dialog.IDialog;
import com.obroto.utils.dialog.OnDialogClickListener;
import com.obroto.utils.dialog.SimpleDialog;
import com.obroto.view.ContactListView;
import com.obroto.view.OnClickContactListener;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class StationFriendsActivity extends BaseActivity implements OnRefreshLoadMoreListener, OnClickContactListener {
    /**
     * Public static share content. When either one is non-empty, contact taps ask for confirmation
     * before opening the chat.
     */
    public static String sShareImageInfo;
    public static String sShareCardInfo;
    /**
     * Holds only the most recent page, or an empty list after a failure, never the whole displayed
     * list.
     */
    private List<ContactBean> searchContactModels;
    private ContactListView stationFriendsListView;

    /**
     * Kept so refresh and load-more repeat the last searched term.
     */
    private String currentWord;
    /**
     * Page to request next. It is 0 for a fresh first page, and 1 right after page 0 succeeded.
     */
    private int pageIndex = 0;
    private boolean hasMore;
    /**
     * True from request start until processMessageList has applied the result. Only the IME search
     * path checks it.
     */
    private boolean searching;

    public static void start(Context context) {
        context.startActivity(new Intent(context, StationFriendsActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_station_friends);
        stationFriendsListView = findViewById(R.id.station_friend_list_view);
        stationFriendsListView.setOnRefreshLoadMoreListener(this);
        stationFriendsListView.setOnClickContactListener(this);
        final EditText etSearchContact = findViewById(R.id.et_search_contact);
        etSearchContact.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        etSearchContact.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // While a request is in flight the search action is not consumed, and no
                    // second request starts.
                    if (searching) {
                        return false;
                    }
                    // Trimmed, so an all-space query searches with "".
                    currentWord = etSearchContact.getText().toString().trim();
                    pageIndex = 0;
                    searchContactByWords(currentWord);
                    return true;
                }
                return false;
            }
        });
        currentWord = "";
        pageIndex = 0;
        searchContactByWords(currentWord);
    }

    private void searchContactByWords(String words) {
        // Set before posting so that IME searches are ignored until this result is applied.
        searching = true;
        HashMap<String, String> params = new HashMap<>();
        params.put("userName", words);
        params.put("pageIndex", String.valueOf(pageIndex));
        params.put("pageSize", "20");
        params.put("isAll", "true");
        HttpHelper.getInstance().post("api/queryGoodFriend", params, new ICallback() {
            @Override
            public void onSuccess(String response) {
                JSONObject rspJSON = JSONObject.parseObject(response);
                JSONObject datajsonObject = rspJSON.getJSONObject("data");
                JSONObject messageJSONObject = datajsonObject.getJSONObject("messageList");
                hasMore = messageJSONObject.getBooleanValue("hasMore");
                // pageIndex advances only on success, so a failed load-more asks for the same page
                // again next time.
                pageIndex++;
                JSONArray messageVoJSONArray = messageJSONObject.getJSONArray("messageVoList");
                searchContactModels = JSONObject.parseArray(messageVoJSONArray.toJSONString(), ContactBean.class);
                processMessageList();
            }

            @Override
            public void onFailure(int code, String errorMsg) {
                // On failure pageIndex is unchanged and hasMore keeps its previous value.
                // processMessageList then appends an empty list.
                searchContactModels = new ArrayList<>();
                processMessageList();
            }
        });
    }

    private void processMessageList() {
        // List updates go through handler.
        handler.post(new Runnable() {
            @Override
            public void run() {
                // pageIndex 1 means page 0 just arrived and replaces the list; any other value
                // appends, and 0 means page 0 failed, so the refresh indicator is finished too.
                if (pageIndex == 1) {
                    stationFriendsListView.finishRefresh();
                    stationFriendsListView.updateContacts(searchContactModels);
                } else {
                    if (pageIndex == 0) {
                        stationFriendsListView.finishRefresh();
                    }
                    stationFriendsListView.finishLoadMore();
                    stationFriendsListView.addContacts(searchContactModels);
                }
                // Runs after any result. For example, if page 0 returns hasMore false, pageIndex
                // becomes 1, the list is replaced, and load-more is closed with no more data.
                if (!hasMore) {
                    stationFriendsListView.finishLoadMoreWithNoMoreData();
                }
                searching = false;
            }
        });
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        // Continues from the current pageIndex without resetting it, and does not check searching.
        searchContactByWords(currentWord);
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        pageIndex = 0;
        searchContactByWords(currentWord);
    }

    @Override
    public void clickContact(final ContactBean contactBean) {
        // The unread count is cleared locally and the list redrawn before any navigation or
        // dialog.
        contactBean.setNoRead(0);
        stationFriendsListView.notifyDataSetChanged();
        // Both share strings empty means a plain chat. Either one set means the user confirms the
        // share first.
        if (TextUtils.isEmpty(sShareImageInfo) && TextUtils.isEmpty(sShareCardInfo)) {
            goChatActivity(contactBean);
        } else {
            showShareNoticeDialog(contactBean);
        }
    }

    private void showShareNoticeDialog(final ContactBean contactBean) {
        DialogUtil.show(mContext, String.format("是否确定分享给%s", contactBean.getUserName()), new OnDialogClickListener() {
            @Override
            public void onDialogClick(IDialog dialog, int which) {
                // Only BUTTON_CONFIRM opens the chat; every click dismisses the dialog.
                if (which == SimpleDialog.BUTTON_CONFIRM) {
                    goChatActivity(contactBean);
                }
                dialog.dismiss();
            }
        });
    }

    private void goChatActivity(ContactBean contactBean) {
        ChatActivity.start(mContext, contactBean);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Resetting to "" has the same effect as null for the TextUtils.isEmpty check in
        // clickContact.
        sShareImageInfo = "";
        sShareCardInfo = "";
    }
}
