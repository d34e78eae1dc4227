/*
 * Shows a paged list of push messages for one chat type, fetched by POST from
 * "api/queryMessageList" into a RecyclerView inside a pull-to-refresh layout. View creation reads
 * the chat type and the date formats, then wires initial load, retry, refresh, load-more and
 * re-show to the one request method. That method posts results back through a Handler, which
 * updates the shared list, the page counter and the empty/error view. mPage starts at 0, is reset
 * to 0 by refresh and by re-show, and goes up only after a page's items are applied. Tapping a
 * message opens a question screen for "message_remind" links or a web screen for any other
 * non-empty link.
 */
package com.obroto.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONObject;
import com.obroto.activity.AskActivity;
import com.obroto.baseRecycler.base.BaseRViewItem;
import com.obroto.baseRecycler.base.RViewAdapter;
import com.obroto.baseRecycler.holder.RViewHolder;
import com.obroto.bean.ClickBean;
import com.obroto.bean.DoctorFromWebBean;
import com.obroto.bean.MessageBean;
import com.obroto.dolly.R;
import com.obroto.http.core.HttpHelper;
import com.obroto.http.core.ICallback;
import com.obroto.utils.DateTimeUtil;
import com.obroto.utils.DollyUtils;
import com.obroto.view.EmptyErrorView;
import com.obroto.view.OnRetryClickListener;
import com.hy.contacts.HyUtils;
import com.im.state.ChatType;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MessageCenterFragment extends Fragment {

    /**
     * Zero-based page index sent with each request; when it is 0 the next response replaces the
     * list instead of appending to it.
     */
    private int mPage = 0;

    private Handler handler;
    private Context mContext;
    /**
     * Holds the "hasMore" flag from the latest response; refresh and re-show set it to true before
     * requesting again.
     */
    private boolean hasMore;

    /**
     * Taken from the "chatType" argument and stays -1 when none is given;
     * ChatType.getChatTypeEnglish converts it for the request.
     */
    private int chatType = -1;
    /**
     * Fallback text for a row's date when its push time cannot be parsed; it is captured once,
     * when the view is created.
     */
    private String currentDate;
    /**
     * fromSdf parses server push times written as year-month-day hour:minute:second, and toSdf
     * renders them as month and day plus hour and minute.
     */
    private SimpleDateFormat fromSdf, toSdf;

    private RViewAdapter<MessageBean> messageAdapter;
    /**
     * Backing list shared with the adapter and changed in place before notifyDataSetChanged, so it
     * must stay the same list object.
     */
    private ArrayList<MessageBean> messageBeans;

    private EmptyErrorView emptyErrorView;
    private RecyclerView recyclerView;
    private SmartRefreshLayout refreshLayout;

    @SuppressLint("SimpleDateFormat")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_message_center, container, false);

        // The chat type is read before initView because initView sends the first request, and that
        // request includes chatType.
        Bundle bundle = getArguments();
        if (bundle != null && bundle.containsKey("chatType")) {
            chatType = bundle.getInt("chatType");
        }

        handler = new Handler();
        mContext = getContext();
        fromSdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        toSdf = new SimpleDateFormat("MM月dd日 HH:mm");
        currentDate = DateTimeUtil.getInstance().current();

        initView(view);

        return view;
    }

    private void initView(View view) {
        // The screen starts with the empty/error view animating and the refresh layout hidden; the
        // first page with items swaps them.
        emptyErrorView = view.findViewById(R.id.empty_error_view);
        emptyErrorView.setEmptyImage(R.drawable.icon_empty_view);
        emptyErrorView.setEmptyTips1("您暂时还没有消息哦");
        emptyErrorView.setOnRetryClickListener(new OnRetryClickListener() {
            @Override
            public void onRetryClick() {
                emptyErrorView.showLoadingAnim();
                requestMessageCenter();
            }
        });
        emptyErrorView.showLoadingAnim();

        refreshLayout = view.findViewById(R.id.message_center_refresh_layout);
        refreshLayout.setVisibility(View.GONE);
        // Refresh resets the paging state so the next success replaces the list; resetNoMoreData
        // reopens load-more after an earlier "no more data" finish.
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                mPage = 0;
                hasMore = true;
                refreshLayout.resetNoMoreData();
                refreshLayout.setEnableLoadMore(true);
                requestMessageCenter();
            }
        });
        // Load-more reuses the same request; mPage already points at the next page because each
        // applied page increments it.
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                requestMessageCenter();
            }
        });

        recyclerView = view.findViewById(R.id.message_center_recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        messageBeans = new ArrayList<>();
        messageAdapter = new RViewAdapter<>(messageBeans);
        // One item style that matches every position, so all rows use the same layout.
        messageAdapter.addItemStyles(new BaseRViewItem<MessageBean>() {
            @Override
            public int getItemLayout() {
                return R.layout.item_message_center_list_view;
            }

            @Override
            public boolean isItemView(MessageBean messageBean, int position) {
                return true;
            }

            @Override
            public void convert(RViewHolder holder, MessageBean messageBean, int position) {
                TextView dateView = (TextView) holder.getView(R.id.tv_date),
                        titleView = (TextView) holder.getView(R.id.tv_title),
                        contentView = (TextView) holder.getView(R.id.tv_content),
                        landingTitleView = (TextView) holder.getView(R.id.tv_landing_title);
                titleView.setText(messageBean.getMessageTitle());
                landingTitleView.setText(messageBean.getLandingPageTitle());
                contentView.setText(messageBean.getMessageContent());

                // If parsing throws ParseException, the row shows the date captured at view
                // creation instead of its own push time.
                String messageDate = currentDate;
                try {
                    messageDate = toSdf.format(fromSdf.parse(messageBean.getPushTime()));
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                dateView.setText(messageDate);

                // The top margin is 28dp for the first row and 12dp for the others; both branches
                // set it because holders are reused across positions.
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) dateView.getLayoutParams();
                if (position == 0) {
                    layoutParams.topMargin = DollyUtils.dip2px(28.0F);
                } else {
                    layoutParams.topMargin = DollyUtils.dip2px(12.0F);
                }

                View clickView = holder.getView(R.id.ll_message_label);
                // The click handler reads the bean back from this tag, so it acts on the item
                // bound to the view at click time.
                clickView.setTag(messageBean);
                clickView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        MessageBean messageBean = (MessageBean) view.getTag();
                        String landingPageUrl = messageBean.getLandingPage();
                        if (TextUtils.isEmpty(landingPageUrl)) {
                            return;
                        }
                        // A link starting with "message_remind" is parsed into question fields and
                        // opens AskActivity; any other non-empty link opens a titled web screen
                        // through HyUtils.
                        if (landingPageUrl.startsWith("message_remind")) {
                            parseLandingPage(landingPageUrl);
                        } else {
                            ClickBean click = new ClickBean()
                                    .setUrl(landingPageUrl)
                                    .setTitle(messageBean.getLandingPageTitle())
                                    .showTitle();
                            HyUtils.startHyActivity(mContext, click);
                        }
                    }
                });
            }
        });
        recyclerView.setAdapter(messageAdapter);

        requestMessageCenter();
    }

    /**
     * Strips "message_remind?" and then splits on '&' and '='. For example,
     * "message_remind?questionId=12&questionClosed=true" gives questionId "12" and questionClosed
     * true. A pair without a value gives an empty value, text after a second '=' is dropped, values
     * are not URL-decoded, and unknown keys are ignored.
     */
    private void parseLandingPage(String landingPageUrl) {
        String[] params = landingPageUrl.replace("message_remind?", "").split("&");
        int len = params.length;
        String[] paramPair;
        String key, value;

        DoctorFromWebBean doctorFromWebBean = new DoctorFromWebBean();
        for (int i = 0; i < len; i++) {
            paramPair = params[i].split("=");
            key = paramPair[0];
            value = paramPair.length > 1 ? paramPair[1] : "";
            // If a key appears more than once, the last value is the one kept, because each match
            // calls the setter again.
            if ("questionId".equals(key)) {
                doctorFromWebBean.setQuestionId(value);
            } else if ("questionClosed".equals(key)) {
                doctorFromWebBean.setQuestionClosed(Boolean.parseBoolean(value));
            } else if ("doctorUserNo".equals(key)) {
                doctorFromWebBean.setDoctorUserNo(value);
            } else if ("doctorUserName".equals(key)) {
                doctorFromWebBean.setDoctorUserName(value);
            } else if ("doctorAvatar".equals(key)) {
                doctorFromWebBean.setDoctorAvatar(value);
            }
        }

        AskActivity.start(mContext, doctorFromWebBean);
    }

    /**
     * Sends the current mPage and chat type; on success it reads data.hasMore and the data.data
     * array, then applies them on the handler.
     */
    private void requestMessageCenter() {
        HashMap<String, String> mapParams = new HashMap<>();
        mapParams.put("page", String.valueOf(mPage));
        mapParams.put("chatType", ChatType.getChatTypeEnglish(chatType));

        HttpHelper.getInstance().post("api/queryMessageList", mapParams, new ICallback() {
            @Override
            public void onSuccess(String result) {
                JSONObject resultJson = JSONObject.parseObject(result);
                JSONObject dataJson = resultJson.getJSONObject("data");
                // getBooleanValue yields false when "hasMore" is absent, which is treated as the
                // last page.
                hasMore = dataJson.getBooleanValue("hasMore");
                List<MessageBean> messageList = JSONObject.parseArray(dataJson.getJSONArray("data").toJSONString(), MessageBean.class);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                // For page 0 the list is cleared first; an empty page 0 shows the empty view,
                // disables load-more and returns early, so mPage stays 0.
                if (mPage == 0) {
                    messageBeans.clear();
                    if (messageList == null || messageList.size() == 0) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                refreshLayout.setVisibility(View.GONE);
                                emptyErrorView.showDataEmpty();
                            }
                        });
                        refreshLayout.setEnableLoadMore(false);
                        return;
                    }
                    messageBeans.addAll(messageList);
                    refreshLayout.finishRefresh();
                    // Example: page 0 returns items with hasMore false, so the list is filled,
                    // refresh finishes, and load-more is marked as having no more data.
                    if (!hasMore) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                refreshLayout.finishLoadMoreWithNoMoreData();
                            }
                        });
                    }
                } else {
                    // For a later page, items are appended; an empty page returns early with mPage
                    // unchanged, so the next load-more asks for the same page.
                    if (messageList != null && messageList.size() > 0) {
                        messageBeans.addAll(messageList);
                        if (hasMore) {
                            refreshLayout.finishLoadMore();
                        } else {
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    refreshLayout.finishLoadMoreWithNoMoreData();
                                }
                            });
                        }
                    } else {
                        if (hasMore) {
                            refreshLayout.finishLoadMore();
                        } else {
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    refreshLayout.finishLoadMoreWithNoMoreData();
                                }
                            });
                        }
                        return;
                    }
                }

                        // Reached only when the page added items: the list is shown, the empty
                        // view is hidden and released, and mPage advances, for example to 2 after
                        // pages 0 and 1.
                        refreshLayout.setVisibility(View.VISIBLE);
                        emptyErrorView.setVisibility(View.GONE);
                        emptyErrorView.release();
                        messageAdapter.notifyDataSetChanged();
                        mPage++;
                    }
                });
            }

            @Override
            public void onFailure(int errorCode, String errorMsg) {
                // The spinner for the action in progress is stopped, and only a page-0 failure
                // swaps in the network error view; a failed load-more keeps the shown items and
                // mPage, so a retry requests the same page.
                if (mPage == 0) {
                    refreshLayout.finishRefresh();
                } else {
                    refreshLayout.finishLoadMore();
                }
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (mPage == 0) {
                            refreshLayout.setVisibility(View.GONE);
                            emptyErrorView.showNetworkError();
                        }
                    }
                });
            }
        });
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Showing the fragment again reloads from page 0 with the same reset that pull-to-refresh
        // does.
        if (!hidden) {
            mPage = 0;
            hasMore = true;
            refreshLayout.resetNoMoreData();
            refreshLayout.setEnableLoadMore(true);
            requestMessageCenter();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-enables the empty view's login button each time the fragment resumes.
        emptyErrorView.setLoginButtonEnable(true);
    }
}
