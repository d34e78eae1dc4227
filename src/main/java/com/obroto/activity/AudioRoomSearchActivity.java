/*
 * Searches audio rooms by a name keyword and shows the matches in a paged list with
 * pull-to-refresh and load-more. A search from the keyboard, a refresh, a load-more or the empty
 * view's retry all go through requestRoomList, which posts the keyword and page index to the
 * room-type list endpoint. View updates are posted through handler. The shared fields mPage,
 * currentKeyWord and searchModels tie these paths together: a successful reply is applied only
 * while its page and keyword still match the current ones, and mPage advances only when a
 * non-empty page is added. The refresh layout and the empty view take turns being visible.
 */
package com.obroto.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.obroto.baseRecycler.base.RViewAdapter;
import com.obroto.baseRecycler.decoration.HomeCardDecoration;
import com.obroto.bean.AudioRoomBean;
import com.obroto.bean.MemberListBean;
import com.obroto.dolly.R;
import com.obroto.http.core.HttpHelper;
import com.obroto.http.core.ICallback;
import com.obroto.live.AudioRoomItem;
import com.obroto.log.EsLog;
import com.obroto.monitor.umeng.UMAgent;
import com.obroto.utils.DollyUtils;
import com.obroto.view.EmptyErrorView;
import com.obroto.view.OnRetryClickListener;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

/**
 * 语音房间搜索页面
 */
public class AudioRoomSearchActivity extends BaseActivity {

    private RViewAdapter<AudioRoomBean> searchAdapter;
    private EditText etRoomSearch;
    private ImageView ivSearchClear;
    /**
     * Rows shown by searchAdapter; filled in place and followed by notifyDataSetChanged, so it
     * must be created in initRecyclerView before any request returns.
     */
    private ArrayList<AudioRoomBean> searchModels;
    private SmartRefreshLayout refreshLayout;
    private EmptyErrorView emptyView;
    /**
     * Zero-based index of the next page to request; 0 means the next successful reply replaces the
     * list instead of appending to it.
     */
    private int mPage = 0;
    /**
     * Written from each reply and read only later in that same callback.
     */
    private boolean hasMore = true;
    /**
     * Keyword of the latest submitted search; refresh, load-more and retry reuse it, and replies
     * for any other keyword are dropped.
     */
    private String currentKeyWord = "";

    public static void start(Context context) {
        context.startActivity(new Intent(context,AudioRoomSearchActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_audio_room_search);

        // None of these steps requests data, so the page opens on the empty view until the first
        // search.
        initTopLayout();
        initRefreshLayout();
        initRecyclerView();
        // Records the page visit with two separate trackers each time the activity is created.
        UMAgent.builder()
                .context(mContext)
                .eventId("searchRoom_VISIT")
                .send();
        EsLog.builder()
                .target("searchRoom_VISIT")
                .eventTypeName("搜索结果页_访问")
                .visit()
                .save();
    }

    private void initRefreshLayout() {
        refreshLayout = findViewById(R.id.search_refresh_layout);
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // mPage is left unchanged here, so this asks for the page after the last one
                // applied.
                requestRoomList(currentKeyWord);
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Resetting to 0 makes the success path clear the old rows before adding the new
                // ones.
                mPage = 0;
                requestRoomList(currentKeyWord);
            }
        });
        emptyView = findViewById(R.id.search_empty_view);
        emptyView.setEmptyTips1("找了几圈也没找到\n输入其他关键字再试试？");
        // Shows the empty tip at startup, before any search has run.
        emptyView.showDataEmpty();
        emptyView.setOnRetryClickListener(new OnRetryClickListener() {
            @Override
            public void onRetryClick() {
                // Retry starts again from the first page with the current keyword, which can be
                // empty.
                mPage = 0;
                requestRoomList(currentKeyWord);
            }
        });
    }

    private void initTopLayout() {

        etRoomSearch = findViewById(R.id.et_audio_room_search);
        etRoomSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The clear icon is visible only while the field holds text.
                if(!TextUtils.isEmpty(s)) {
                    ivSearchClear.setVisibility(View.VISIBLE);
                }else {
                    ivSearchClear.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        etRoomSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Returning true consumes IME_ACTION_SEARCH, and any other action falls through
                // to default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    //点击搜索
                    currentKeyWord = etRoomSearch.getText().toString().trim();
                    // The trimmed text becomes the keyword even when it is empty, and an empty
                    // keyword is still sent as roomNameLike.
                    mPage = 0;
                    requestRoomList(currentKeyWord);
                    return true;
                }
                return false;
            }
        });

        ivSearchClear = findViewById(R.id.iv_audio_room_clear_search);
        ivSearchClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Emptying the field also fires the text watcher, which hides this clear icon.
                etRoomSearch.setText("");
                currentKeyWord = "";
                // A reply that is still in flight for the old keyword is later discarded by the
                // keyword check in the success path.
                showEmptyView();
            }
        });

        findViewById(R.id.tv_audio_room_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AudioRoomSearchActivity.this.finish();
            }
        });
    }

    /**
     * 使用分类接口搜索
     */
    private void requestRoomList(final String keyWord) {
        // Page index captured when the request is sent. For example, if load-more sends page 2 and
        // the user then refreshes, mPage becomes 0; the reply for page 2 no longer matches and is
        // ignored.
        final int page = mPage;
        HashMap<String,String> params = new HashMap<>();
        params.put("roomNameLike",keyWord);
        params.put("type","search");
        params.put("pageIndex",String.valueOf(mPage));
        params.put("pageSize","10");

        HttpHelper.getInstance().post("api/roomTypeList", params, new ICallback() {
            @Override
            public void onSuccess(String response) {
                // The reply is parsed inside the callback, and only view changes go through
                // handler.
                JSONObject jsonObject = JSONObject.parseObject(response);
                JSONObject data = jsonObject.getJSONObject("data");
                if(data != null && data.containsKey("chatRoomVOList")) {
                    // A missing "hasMore" reads as false, which ends load-more below.
                    hasMore = data.getBooleanValue("hasMore");
                    JSONArray jsonArray = data.getJSONArray("chatRoomVOList");
                    if(jsonArray != null && jsonArray.size() > 0) {
                        final List<AudioRoomBean> list = JSONObject.parseArray(jsonArray.toJSONString(),AudioRoomBean.class);
                        // Speaking flags are set before the rows reach the adapter.
                        randomMemberSpeaking(list);
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (page != mPage || !keyWord.equals(currentKeyWord)) {
                                    return;
                                }
                                // A first-page reply replaces the whole list, while later pages
                                // append to it.
                                if(mPage == 0) {
                                    searchModels.clear();
                                }
                                searchModels.addAll(list);
                                emptyView.setVisibility(View.GONE);
                                refreshLayout.setVisibility(View.VISIBLE);
                                // After the first page is applied mPage is 1, which is how the
                                // next check chooses finishRefresh over finishLoadMore.
                                mPage++;
                                if(mPage == 1) {
                                    refreshLayout.finishRefresh(true);
                                }else {
                                    refreshLayout.finishLoadMore(true);
                                }

                                searchAdapter.notifyDataSetChanged();
                            }
                        });
                    }else {
                        // An empty later page leaves the current rows as they are.
                        if(page == 0) {
                            //无数据
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (page == mPage && keyWord.equals(currentKeyWord)) {
                                        showEmptyView();
                                    }
                                }
                            });
                        }
                    }
                    // Posted with no page or keyword check, so any reply that sets hasMore to
                    // false stops load-more for the list.
                    if(!hasMore) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                refreshLayout.finishLoadMoreWithNoMoreData();
                            }
                        });
                    }
                }else {
                    // A reply without data or chatRoomVOList goes through the same failure
                    // handling, with code 1000.
                    onFailure(1000,"数据异常");
                }
            }

            @Override
            public void onFailure(int code, String error) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Uses the current mPage rather than the page that was sent; a failure on
                        // the first page hides the list and shows the empty tip.
                        if (mPage == 0) {
                            refreshLayout.finishRefresh(false);
                            showEmptyView();
                        } else {
                            refreshLayout.finishLoadMore(false);
                        }
                    }
                });
            }
        });
    }

    /**
     * 每个房间随机标记一位成员为说话状态
     */
    private void randomMemberSpeaking(List<AudioRoomBean> list) {
        int roomSize = list.size();
        for (int i = 0;i < roomSize;i++) {
            AudioRoomBean roomBean = list.get(i);
            List<MemberListBean> memberList = roomBean.getMemberList();
            if(memberList != null && memberList.size() > 0) {
                int memberSize = memberList.size();
                // nextInt(memberSize) returns 0 to memberSize-1; with 3 members it picks index 0,
                // 1 or 2. Flags already set on other members are not cleared.
                int indexSpeaking = new Random().nextInt(memberSize);
                MemberListBean speaking = memberList.get(indexSpeaking);
                speaking.setSpeaking(true);
            }
        }

    }

    private void showEmptyView() {
        // Hides the list; the success path reverses this by hiding emptyView and showing
        // refreshLayout again.
        refreshLayout.setVisibility(View.GONE);
        emptyView.showDataEmpty();
    }

    private void initRecyclerView() {
        RecyclerView recyclerView = findViewById(R.id.search_recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        // Spacing between cards is given as 10 dp and converted to pixels.
        recyclerView.addItemDecoration(new HomeCardDecoration(mContext, DollyUtils.dip2px(10.0f)));
        searchModels = new ArrayList<>();
        // The adapter is built on searchModels, the list that the success path clears and appends
        // to before it calls notifyDataSetChanged.
        searchAdapter = new RViewAdapter<>(searchModels);
        searchAdapter.addItemStyles(new AudioRoomItem(mContext,"search",true));
        recyclerView.setAdapter(searchAdapter);
    }
}
