/*
 * Searches contacts by name through a paged POST request, shows the results in a refreshable list
 * and opens a chat when a row is tapped. A keyboard search action or a pull-to-refresh resets
 * pageIndex to 0 and calls searchContactByWords. Load-more sends whatever pageIndex the last
 * successful response left. The response callback stores hasMore, pageIndex and the parsed list in
 * fields. processMessageList then posts a task that replaces or appends the rows and clears the
 * searching flag. A touch outside the focused text field's vertical span hides the soft keyboard.
 */
package com.obroto.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;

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
import com.obroto.view.ContactListView;
import com.obroto.view.OnClickContactListener;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 站内搜索
 **/
public class StationSearchActivity extends BaseActivity implements OnRefreshLoadMoreListener {

    private List<ContactBean> searchContactModels;
    private ContactListView searchContactListView;
    private EditText etSearchContact;
    private TextView tvSearchTip;
    /**
     * Sent as the request's page number. It is 0 for a new search or refresh, and otherwise holds
     * the server's currentPage from the last successful response.
     */
    private int pageIndex = 0;
    private boolean hasMore;
    /**
     * Trimmed text of the last keyboard search. Refresh and load-more reuse it, so they search
     * this word even if the box has been edited since.
     */
    private String currentWord;
    /**
     * Set before every request and cleared only in the posted UI task. Only the keyboard search
     * path checks it.
     */
    private boolean searching;

    public static void start(Context context) {
        Intent intent = new Intent(context, StationSearchActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_station_search);
        tvSearchTip = (TextView) findViewById(R.id.tv_search_title);
        searchContactListView = findViewById(R.id.search_contact_list_view);
        searchContactListView.setOnRefreshLoadMoreListener(this);
        searchContactListView.setOnClickContactListener(new OnClickContactListener() {
            @Override
            public void clickContact(ContactBean contact) {
                // Sends the same click event to three trackers. It then zeroes the contact's
                // unread count locally before opening the chat.
                UMAgent.builder().context(mContext).eventId("message_searchChat_CLICK").send();
                EsLog.builder().target("message_searchChat_CLICK").eventTypeName("消息_搜索列表聊天_点击").click().save();
                StandardLog.click().setRefer(PointManager.previousPage).setUrl(PointManager.currentPage)
                        .target("message_searchChat_CLICK").eventTypeName("消息_搜索列表聊天_点击").save();
                //清除未读消息
                contact.setNoRead(0);
                // setNoRead changes the bean in place, so the list must be told to redraw for the
                // badge to clear.
                searchContactListView.notifyDataSetChanged();
                ChatActivity.start(mContext, contact);
            }
        });

        etSearchContact = (EditText) findViewById(R.id.et_search_contact);
        etSearchContact.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    UMAgent.builder().context(mContext).eventId("message_input_ON_FOCUS").send();
                    EsLog.builder().target("message_input_ON_FOCUS").eventTypeName("消息_搜索_获取焦点").click().save();
                    StandardLog.click().setRefer(PointManager.previousPage).setUrl(PointManager.currentPage)
                            .target("message_input_ON_FOCUS").eventTypeName("消息_搜索_获取焦点").save();
                }
            }
        });
        etSearchContact.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // Returning false while a request is in flight leaves the action unhandled, so
                    // repeated presses do not start overlapping searches.
                    if (searching) {
                        return false;
                    }
                    currentWord = etSearchContact.getText().toString().trim();
                    // 搜索文本发生改变 分页需要重新设置
                    pageIndex = 0;
                    searchContactByWords(currentWord);
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * Requests up to 10 contacts matching words on page pageIndex, with isAll set to true. Both
     * callbacks end in processMessageList, which decides between replacing and appending.
     */
    private void searchContactByWords(String words) {
        searching = true;
        HashMap<String, String> param = new HashMap<>();
        param.put("userName", words);
        param.put("pageIndex", String.valueOf(pageIndex));
        param.put("pageSize", "10");
        //全部还是好友
        param.put("isAll", "true");
        HttpHelper.getInstance().post("api/queryGoodFriend", param, new ICallback() {
            @Override
            public void onSuccess(String data) {
                // Reads data.messageList for hasMore, currentPage and the messageVoList array. The
                // array is re-serialised and parsed into ContactBean objects.
                JSONObject dataObj = JSONObject.parseObject(data).getJSONObject("data");
                JSONObject messageObj = dataObj.getJSONObject("messageList");
                hasMore = messageObj.getBooleanValue("hasMore");
                // After this, 1 means the first page, which replaces the list, as does 0 left by a
                // failed restart. Any other value appends.
                pageIndex = messageObj.getIntValue("currentPage");
                JSONArray conversationArray = messageObj.getJSONArray("messageVoList");
                searchContactModels = JSONObject.parseArray(conversationArray.toJSONString(), ContactBean.class);
                processMessageList();
            }

            @Override
            public void onFailure(int resultCode, String data) {
                // On failure, pageIndex and hasMore keep their previous values, so replace or
                // append follows the last successful page, and a failed restart (0) replaces.
                searchContactModels = new ArrayList<>();
                processMessageList();
            }
        });
    }

    private void processMessageList() {
        // Moves the view update into a task posted on handler, so the list and the tip are changed
        // there rather than inside the network callback.
        handler.post(new Runnable() {
            @Override
            public void run() {
                // For example, a new search answered with currentPage 1 ends the refresh and
                // replaces the rows. The tip shows only if at least one contact came back. A
                // following load-more answered with currentPage 2 ends load-more and appends.
                if (pageIndex == 0 || pageIndex == 1) {
                    searchContactListView.finishRefresh();
                    searchContactListView.updateContacts(searchContactModels);
                    tvSearchTip.setVisibility(searchContactModels != null && searchContactModels.size() > 0 ? View.VISIBLE : View.GONE);
                } else {
                    searchContactListView.finishLoadMore();
                    searchContactListView.addContacts(searchContactModels);
                }
                // Once the server reports no more pages, the footer is switched to its
                // no-more-data state, which stops further load-more calls.
                if (!hasMore) {
                    searchContactListView.finishLoadMoreWithNoMoreData();
                }
                // Cleared only after the list is updated, so a new keyboard search cannot
                // interleave with this result.
                searching = false;
            }
        });
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        searchContactByWords(currentWord);
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        // Starting again from page 0 makes the next response replace the list instead of appending
        // to it.
        pageIndex = 0;
        searchContactByWords(currentWord);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Acts only on ACTION_DOWN and still passes the event to super, so the tapped view
        // receives the touch as usual.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isShouldHideKeyboard(v, ev)) {
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Returns true only when the focused view is an EditText and the touch Y lies outside the open
     * interval (top, bottom) of that view in window coordinates. X is not checked. For a field at
     * top 200 and height 100, a touch at y 250 keeps the keyboard, while a touch at y 300 or 350
     * hides it.
     */
    private boolean isShouldHideKeyboard(View v, MotionEvent event) {
        if ((v instanceof EditText)) {
            int[] l = {0, 0};
            v.getLocationInWindow(l);
            int left = l[0],
                    top = l[1],
                    bottom = top + v.getHeight(),
                    right = left + v.getWidth();
            return !(event.getY() > top && event.getY() < bottom);
        }
        return false;
    }
}
