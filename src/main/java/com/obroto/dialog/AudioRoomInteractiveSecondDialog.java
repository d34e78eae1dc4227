/*
 * Shows a bottom sheet that lists interactive cards of one content type, loads them page by page
 * from a search endpoint, and sends a chosen card to the current room. bindView sets up the title
 * bar, search box, pull-to-refresh and list, then makes the first request. The search, refresh,
 * load-more and retry handlers share mPage, currentKeyWord and hasMore: they either reset mPage to
 * 0 or leave it pointing at the next page, and a successful response moves it forward after adding
 * the results. Network callbacks make their UI changes through mHandler runnables. When a card is
 * sent successfully, the dialog dismisses itself and posts an EventBus event.
 */
package com.obroto.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.obroto.baseRecycler.base.RViewAdapter;
import com.obroto.baseRecycler.holder.RViewHolder;
import com.obroto.baseRecycler.inteface.RViewItem;
import com.obroto.bean.AudioRoomCardBean;
import com.obroto.bean.AudioRoomTopBean;
import com.obroto.bean.BaseEvent;
import com.obroto.dolly.R;
import com.obroto.http.core.HttpHelper;
import com.obroto.http.core.ICallback;
import com.obroto.live.AudioRoomData;
import com.obroto.log.EsLog;
import com.obroto.monitor.umeng.UMAgent;
import com.obroto.point.PointManager;
import com.obroto.point.StandardLog;
import com.obroto.utils.DollyUtils;
import com.obroto.view.EmptyErrorView;
import com.obroto.view.OnRetryClickListener;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class AudioRoomInteractiveSecondDialog extends CommonDialog {
    private RecyclerView interactiveRecyclerView;
    private SmartRefreshLayout refreshLayout;
    private RViewAdapter<AudioRoomCardBean> interactiveAdapter;
    /**
     * The adapter is built on this same list instance in initRecyclerView. The response handler
     * clears and appends to it in place, then calls notifyDataSetChanged.
     */
    private ArrayList<AudioRoomCardBean> interactiveModels = new ArrayList<>();
    /**
     * This is sent as the start parameter. A value of 0 marks a first-page load, so the next
     * non-empty result replaces the list instead of being added to it.
     */
    private int mPage = 0;
    private EditText etSearch;
    /**
     * Every response that has contentInfos overwrites this value. When it is false, load-more is
     * ended with the no-more-data state.
     */
    private boolean hasMore = true;
    /**
     * This starts empty and changes only on a search action. It is kept across refresh and
     * load-more, so paging stays within the last search.
     */
    private String currentKeyWord = "";
    private EmptyErrorView emptyView;
    private String contentType;
    private String title;
    private AudioRoomTopBean roomTopBean;

    public AudioRoomInteractiveSecondDialog(Context context, String contentType, String title) {
        super(context);
        this.contentType = contentType;
        this.title = title;
    }

    @Override
    protected int getDialogWidth() {
        return DollyUtils.getScreenWidth(mContext);
    }

    @Override
    protected int getDialogHeight() {
        return DollyUtils.dp2px(550);
    }

    @Override
    protected int getDialogAnimations() {
        return R.style.anim_risk_filter_dialog;
    }

    @Override
    protected int getDialogGravity() {
        return Gravity.BOTTOM;
    }

    @Override
    protected int getDialogLayoutId() {
        return R.layout.layout_audio_room_knowledge_battle_dialog;
    }

    @Override
    protected void bindView(View view) {
        initTopLayout(view);
        initSearchLayout(view);
        initRefreshLayout(view);
        initRecyclerView(view);
        requestInteractiveSecondList();
    }

    private void initSearchLayout(View view) {
        etSearch = view.findViewById(R.id.et_interactive_second_search);
        etSearch.setHint(String.format("搜索%s", title));
        etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                // Only the keyboard's search action starts a query. Any other action returns
                // false, so the default editor handling still runs.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    currentKeyWord = etSearch.getText().toString().trim();
                    // The page is reset so that the new keyword's results replace the current list
                    // instead of being appended to it.
                    mPage = 0;
                    requestInteractiveSecondList();
                    handled = true;
                }
                return handled;
            }
        });
    }

    /**
     * Posts contentType, the keyword, start = mPage and a fixed size to the search endpoint. It
     * parses data.contentInfos into beans and hands every UI update to mHandler.
     */
    private void requestInteractiveSecondList() {
        HashMap<String, String> map = new HashMap<>();
        map.put("contentType", contentType);
        map.put("keyWords", currentKeyWord);
        map.put("start", String.valueOf(mPage));
        map.put("size", "10");
        HttpHelper.getInstance().post("api/querySearchList", map, new ICallback() {
            @Override
            public void onSuccess(String info) {
                JSONObject jsonObject = JSON.parseObject(info);
                JSONObject dataObject = jsonObject.getJSONObject("data");
                // A response with no data object, or with data but no contentInfos key, goes
                // through this callback's own onFailure with code 1000.
                if (dataObject != null && dataObject.containsKey("contentInfos")) {
                    // This is read before the list is checked, so an empty later page still ends
                    // load-more when the server reports no more data.
                    AudioRoomInteractiveSecondDialog.this.hasMore = dataObject.getBooleanValue("hasMore");
                    JSONArray contentInfos = dataObject.getJSONArray("contentInfos");
                    if (contentInfos != null && contentInfos.size() > 0) {
                        final List<AudioRoomCardBean> interactiveModelList = JSON.parseArray(contentInfos.toJSONString(), AudioRoomCardBean.class);
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                // mPage is read when the runnable runs, not when the response
                                // arrived. A page-0 load therefore clears the old items before
                                // adding the new ones.
                                if (mPage == 0) interactiveModels.clear();
                                interactiveModels.addAll(interactiveModelList);
                                refreshLayout.setVisibility(View.VISIBLE);
                                // The increment comes before the check, so mPage == 1 means this
                                // was a first-page load. For example, a refresh goes from 0 to 1
                                // and calls finishRefresh; a load-more from 2 goes to 3 and calls
                                // finishLoadMore.
                                mPage++;
                                if (mPage == 1) {
                                    refreshLayout.finishRefresh(true);
                                } else {
                                    refreshLayout.finishLoadMore(true);
                                }
                                emptyView.setVisibility(View.GONE);
                                interactiveAdapter.notifyDataSetChanged();
                            }
                        });
                    } else if (mPage == 0) {
                        showEmptyView();
                    }
                    // This is posted after the list runnable above, so the no-more-data state is
                    // applied after finishLoadMore.
                    if (!hasMore) {
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                refreshLayout.finishLoadMoreWithNoMoreData();
                            }
                        });
                    }
                } else {
                    onFailure(1000, "数据异常");
                }
            }

            @Override
            public void onFailure(int errorCode, String errorMessage) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // When the first page fails, the refresh ends and the empty view appears;
                        // its retry starts again from page 0.
                        if (mPage == 0) {
                            refreshLayout.finishRefreshWithNoMoreData();
                            showEmptyView();
                        } else {
                            // When a later page fails, mPage has not moved forward, so the next
                            // load-more asks for the same page again.
                            refreshLayout.finishLoadMore(false);
                        }
                    }
                });
            }
        });
    }

    /**
     * The work is posted to mHandler so that this can be called straight from the network
     * callback. The success path makes refreshLayout visible again and hides emptyView.
     */
    private void showEmptyView() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setVisibility(View.GONE);
                emptyView.showDataEmpty();
            }
        });
    }

    private void initTopLayout(View view) {
        TextView tvName = view.findViewById(R.id.tv_interactive_second_name);
        tvName.setText(title);

        view.findViewById(R.id.iv_interactive_second_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        view.findViewById(R.id.iv_interactive_second_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    private void initRefreshLayout(View view) {
        refreshLayout = view.findViewById(R.id.interactive_second_refresh_layout);
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                requestInteractiveSecondList();
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                mPage = 0;
                requestInteractiveSecondList();
            }
        });
        emptyView = view.findViewById(R.id.interactive_second_empty_view);
        // The empty view starts in its data-empty state. The success path hides it once items
        // arrive.
        emptyView.showDataEmpty();
        emptyView.setOnRetryClickListener(new OnRetryClickListener() {
            @Override
            public void onRetryClick() {
                mPage = 0;
                requestInteractiveSecondList();
            }
        });
    }

    private void initRecyclerView(View view) {
        interactiveRecyclerView = view.findViewById(R.id.interactive_second_recycler_view);
        interactiveRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        interactiveAdapter = new RViewAdapter<>(interactiveModels);
        // isItemView returns true for every item, so each card is shown with this one layout.
        interactiveAdapter.addItemStyles(new RViewItem<AudioRoomCardBean>() {
            @Override
            public boolean isItemView(AudioRoomCardBean item, int position) {
                return true;
            }

            @Override
            public int getItemLayout() {
                return R.layout.item_audio_room_knowledge_battle_recycler_view;
            }

            @Override
            public View getItemView() {
                return null;
            }

            @Override
            public void convert(RViewHolder holder, AudioRoomCardBean interactiveModel, int position) {
                TextView tvTitle = (TextView) holder.getView(R.id.tv_interactive_second_title);
                TextView tvContent = (TextView) holder.getView(R.id.tv_interactive_second_desc);
                TextView tvButton = (TextView) holder.getView(R.id.tv_interactive_second_button);
                tvButton.setText(interactiveModel.getButtonText());
                tvTitle.setText(interactiveModel.getTitle());
                tvContent.setText(interactiveModel.getContent());
                // The tag holds the card currently bound to this holder. The click reads the card
                // back from the tag, so a recycled row sends the card it is showing now.
                tvButton.setTag(interactiveModel);
                tvButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Records the same click target in three analytics logs before sending the
                        // card.
                        UMAgent.builder().context(mContext).eventId("hearAndSayDetail_interactiveSponsor2_CLICK").send();
                        EsLog.builder().target("hearAndSayDetail_interactiveSponsor2_CLICK").eventTypeName("房间详情页_主持人互动_发起_点击").click().save();
                        StandardLog.click().setRefer(PointManager.previousPage).setUrl(PointManager.currentPage).target("hearAndSayDetail_interactiveSponsor2_CLICK").eventTypeName("房间详情页_主持人互动_发起_点击").save();
                        AudioRoomCardBean bean = (AudioRoomCardBean) v.getTag();
                        requestSendInteractiveCard(bean);
                    }
                });
            }
        });
        interactiveRecyclerView.setAdapter(interactiveAdapter);
    }

    /**
     * Posts the card's contentType and dataSourceId, together with the room and activity numbers
     * held in AudioRoomData, to the share endpoint.
     */
    private void requestSendInteractiveCard(AudioRoomCardBean cardBean) {
        HashMap<String, String> map = new HashMap<>();
        map.put("contentType", cardBean.getContentType());
        map.put("roomNo", AudioRoomData.sRoomNo);
        map.put("activityNo", AudioRoomData.sActivityNo);
        map.put("external", "11bee_ts_nature");
        map.put("dataSourceId", cardBean.getDataSourceId());
        map.put("interfaceVersion", "im");
        HttpHelper.getInstance().post("api/shareInteractiveCard", map, new ICallback() {
            @Override
            public void onSuccess(String info) {
                JSONObject jsonObject = JSON.parseObject(info);
                JSONObject dataObject = jsonObject.getJSONObject("data");
                // Only a response that contains data.contentRenderResp dismisses the dialog and
                // posts the event. Any other response, or a failure, leaves the dialog open with
                // no message.
                if (dataObject != null && dataObject.containsKey("contentRenderResp")) {
                    JSONObject object = dataObject.getJSONObject("contentRenderResp");
                    roomTopBean = JSON.parseObject(object.toJSONString(), AudioRoomTopBean.class);
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            dismiss();
                            // The BaseEvent is posted with a null payload, after dismiss runs on
                            // the handler.
                            EventBus.getDefault().post(new BaseEvent("key_text_room_dismiss_interactive", null));
                        }
                    });
                }
            }

            @Override
            public void onFailure(int errorCode, String errorMessage) {

            }
        });
    }
}
