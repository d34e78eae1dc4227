/*
 * Shows a bottom sheet of past interactions in the current audio room, loaded from the history
 * endpoint for AudioRoomData's room and activity numbers. bindView sets up the close button, the
 * refresh layout with its empty view and the list, then sends the request. The callback reads
 * data.renderRespExts into AudioRoomTopBean items and applies them to the shared interactiveModels
 * list on mHandler. Pull-to-refresh and the empty view's retry both reset mPage to 0 first, so
 * they replace the list. Tapping a row's button opens AudioRoomHyViewDialog on the item's action
 * URL and, for content types other than souvenir and pk_stage, reports the interaction to the
 * server.
 */
package com.obroto.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.obroto.aop.SingleClick;
import com.obroto.baseRecycler.base.RViewAdapter;
import com.obroto.baseRecycler.holder.RViewHolder;
import com.obroto.baseRecycler.inteface.RViewItem;
import com.obroto.bean.AudioRoomTopBean;
import com.obroto.dolly.R;
import com.obroto.http.core.HttpHelper;
import com.obroto.http.core.ICallback;
import com.obroto.live.AudioRoomData;
import com.obroto.log.EsLog;
import com.obroto.monitor.umeng.UMAgent;
import com.obroto.utils.DollyUtils;
import com.obroto.utils.ImageUtils;
import com.obroto.view.EmptyErrorView;
import com.obroto.view.OnRetryClickListener;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AudioRoomInteractiveHistoryDialog extends CommonDialog {
    private RViewAdapter<AudioRoomTopBean> interactiveAdapter;
    /**
     * Backing list handed to the adapter at construction; it is only ever cleared and appended to
     * so the adapter keeps seeing it.
     */
    private ArrayList<AudioRoomTopBean> interactiveModels = new ArrayList<>();

    private SmartRefreshLayout refreshLayout;
    private EmptyErrorView emptyView;
    /**
     * Page counter: 0 makes the next response replace the rows and makes a failure finish the
     * refresh; other values append and finish load-more on failure.
     */
    private int mPage = 0;

    public AudioRoomInteractiveHistoryDialog(Context context) {
        super(context);
    }


    @Override
    protected int getDialogLayoutId() {
        return R.layout.layout_audio_room_interactive_history_dialog;
    }

    @Override
    protected int getDialogGravity() {
        return Gravity.BOTTOM;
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
    protected void bindView(View view) {
        // The views and adapter must exist before the request, because its callbacks use
        // refreshLayout, emptyView and interactiveAdapter.
        initTopLayout(view);
        initRefreshLayout(view);
        initRecyclerView(view);
        requestInteractiveList();
    }

    private void requestInteractiveList() {
        HashMap<String, String> map = new HashMap<>();
        map.put("roomNo", AudioRoomData.sRoomNo);
        map.put("activityNo", AudioRoomData.sActivityNo);
        HttpHelper.getInstance().post("api/queryhistoryList", map, new ICallback() {
            @Override
            public void onSuccess(String response) {
                JSONObject jsonObject = JSON.parseObject(response);
                // Rows sit under data.renderRespExts rather than directly under data; a missing
                // data object or key goes to onFailure with code 1000.
                JSONObject dataObject = jsonObject.getJSONObject("data");
                if (dataObject != null && dataObject.containsKey("renderRespExts")) {
                    JSONArray array = dataObject.getJSONArray("renderRespExts");
                    if (array != null && array.size() > 0) {
                        final List<AudioRoomTopBean> datas = JSON.parseArray(array.toJSONString(), AudioRoomTopBean.class);
                        // firstPage is captured before posting, so the runnable acts on the page
                        // value seen when the response arrived even if a refresh resets mPage
                        // before it runs.
                        final boolean firstPage = mPage == 0;
                        if (!firstPage) {
                            mPage++;
                        }
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (firstPage) {
                                    interactiveModels.clear();
                                }
                                interactiveModels.addAll(datas);
                                refreshLayout.setVisibility(View.VISIBLE);
                                refreshLayout.finishRefresh(true);
                                emptyView.setVisibility(View.GONE);
                                interactiveAdapter.notifyDataSetChanged();
                            }
                        });
                    } else {
                        // An empty array shows the empty view only on the first page; later pages
                        // keep their rows.
                        if (mPage == 0) {
                            showEmptyView();
                        }
                    }
                } else {
                    onFailure(1000, "数据异常");
                }
            }

            @Override
            public void onFailure(int errorCode, String message) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // On the first page a failure marks the refresh as failed and shows the
                        // empty view; otherwise only load-more is finished as failed.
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
     * Posts itself to mHandler, so callers on any thread can use it; it hides the list and shows
     * the empty state.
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

    private void initRecyclerView(View view) {
        RecyclerView rvAudioRoomInteractive = view.findViewById(R.id.interactive_recycler_view);
        rvAudioRoomInteractive.setLayoutManager(new LinearLayoutManager(mContext));
        interactiveAdapter = new RViewAdapter<>(interactiveModels);
        // isItemView accepts every bean, making this the single row layout.
        interactiveAdapter.addItemStyles(new RViewItem<AudioRoomTopBean>() {
            @Override
            public int getItemLayout() {
                return R.layout.item_audio_room_interactive_history_recycler_view;
            }

            @Override
            public View getItemView() {
                return null;
            }

            @Override
            public boolean isItemView(AudioRoomTopBean object, int position) {
                return true;
            }

            @Override
            public void convert(RViewHolder holder, AudioRoomTopBean item, int position) {
                ImageView riv_cover_image = holder.getView(R.id.riv_interactive_image);
                // header_default is the fallback drawable for the cover image.
                ImageUtils.load(riv_cover_image, item.getImg(), R.drawable.header_default);
                TextView title = (TextView) holder.getView(R.id.tv_interactive_title);
                title.setText(item.getTitle());
                TextView desc = (TextView) holder.getView(R.id.tv_interactive_desc);
                desc.setText(item.getContent());
                TextView tvInteractive = holder.getView(R.id.tv_audio_room_interactive);
                // The button label comes from the server item rather than from a fixed string.
                tvInteractive.setText(item.getButtonText());
                // The click handler reads the bean back from this tag, which each bind overwrites,
                // so a recycled row acts on the item it now displays.
                tvInteractive.setTag(item);
                tvInteractive.setOnClickListener(new View.OnClickListener() {
                    @SingleClick
                    @Override
                    public void onClick(View v) {
                        UMAgent.builder().context(mContext).eventId("hearAndSayDetail_audienceinteractionSee_CLICK").send();
                        EsLog.builder().target("hearAndSayDetail_audienceinteractionSee_CLICK").eventTypeName("房间详情页_听众/嘉宾互动_去看看_点击").click().save();
                        AudioRoomTopBean bean = (AudioRoomTopBean) v.getTag();

                        // The URL is passed through deleteUselessChar, then, for souvenir items,
                        // through tagActivityNo with the current activity number, and through
                        // deleteUselessChar again when the dialog is created.
                        String url = DollyUtils.deleteUselessChar(bean.getActionUrl());
                        //纪念币类型拼接ActivityNo
                        if ("souvenir".equals(bean.getContentType())){
                            url = bean.tagActivityNo(url, AudioRoomData.sActivityNo);
                        }

                        // Opens the detail dialog with the item's content type description and the
                        // prepared URL.
                        AudioRoomHyViewDialog roomHyViewDialog = new AudioRoomHyViewDialog(mContext,bean.getContentTypeDesc(), DollyUtils.deleteUselessChar(url));
                        roomHyViewDialog.show();

                        //纪念币和pk_stage以外的类型调用上报接口
                        if (!"souvenir".equals(bean.getContentType()) && !"pk_stage".equals(bean.getContentType())){
                            // chooseDesc and giftName are sent as empty strings for this report.
                            requestNotify(bean.getDataSourceId(), "", bean.getContentType(),"");
                        }
                    }
                });
            }
        });
        rvAudioRoomInteractive.setAdapter(interactiveAdapter);
    }

    /**
     * Posts the room, activity, content type, data source id, gift name and choice text; both
     * callbacks are empty, so neither success nor failure changes the dialog.
     */
    private void requestNotify(String dataSourceId,String chooseDesc, String contentType,String giftName) {
        HashMap<String, String> map = new HashMap<>();
        map.put("roomNo", AudioRoomData.sRoomNo);
        map.put("activityNo", AudioRoomData.sActivityNo);
        map.put("contentType", contentType);
        map.put("dataSourceId", dataSourceId);
        map.put("giftName", giftName);
        map.put("chooseDesc", chooseDesc);
        HttpHelper.getInstance().post("api/interactiveNotify", map, new ICallback() {
            @Override
            public void onSuccess(String response) {

            }

            @Override
            public void onFailure(int errorCode, String message) {

            }

        });
    }

    private void initTopLayout(View view) {
        view.findViewById(R.id.iv_interactive_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike the host interaction dialog, closing here sends no analytics event.
                dismiss();
            }
        });
    }

    private void initRefreshLayout(View view) {
        refreshLayout = view.findViewById(R.id.interactive_refresh_layout);
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Resetting to 0 makes the response replace the list and routes a failure to
                // finishRefresh.
                mPage = 0;
                requestInteractiveList();
            }

            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {

            }
        });

        emptyView = view.findViewById(R.id.interactive_empty_view);
        // A custom first tip line is set before the empty state is shown.
        emptyView.setEmptyTips1("主持人还没有发起互动哦");
        emptyView.showDataEmpty();
        emptyView.setOnRetryClickListener(new OnRetryClickListener() {
            @Override
            public void onRetryClick() {
                // Retry starts over from the first page, the same as pull-to-refresh.
                mPage = 0;
                requestInteractiveList();
            }
        });
    }
}
