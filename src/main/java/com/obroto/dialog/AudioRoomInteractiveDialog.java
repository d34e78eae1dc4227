/*
 * Shows a bottom sheet listing the interactions a host can start in the current audio room,
 * fetched for the room and activity numbers held in AudioRoomData. bindView wires the close
 * button, the refresh layout with its empty view and the RecyclerView, then sends the first
 * request. The HTTP callback parses the "data" array and hands every list and view change to
 * mHandler. Tapping a row's action text opens AudioRoomInteractiveSecondDialog with that item's
 * content type and title.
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
import com.obroto.baseRecycler.base.RViewAdapter;
import com.obroto.baseRecycler.holder.RViewHolder;
import com.obroto.baseRecycler.inteface.RViewItem;
import com.obroto.bean.AudioRoomInteractiveBean;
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

public class AudioRoomInteractiveDialog extends CommonDialog {

    private RViewAdapter<AudioRoomInteractiveBean> interactiveAdapter;
    /**
     * Backing list the adapter is built on, so it is cleared and refilled in place; assigning a
     * new list here would leave the adapter showing the old rows.
     */
    private ArrayList<AudioRoomInteractiveBean> interactiveModels = new ArrayList<>();

    private SmartRefreshLayout refreshLayout;
    private EmptyErrorView emptyView;
    private AudioRoomTopBean roomTopBean;
    /**
     * Page counter: at 0 the next response replaces the list and a failure finishes the refresh
     * animation; any other value appends and a failure finishes load-more instead. refreshShow
     * puts it back to 0.
     */
    private int mPage = 0;

    public AudioRoomInteractiveDialog(Context context) {
        super(context);
    }


    @Override
    protected int getDialogLayoutId() {
        return R.layout.layout_audio_room_interactive_dialog;
    }

    @Override
    protected void bindView(View view) {
        // Order matters: the request's callbacks touch refreshLayout, emptyView and
        // interactiveAdapter, so all three are assigned before requestInteractiveList runs.
        initTopLayout(view);
        initRefreshLayout(view);
        initRecyclerView(view);
        requestInteractiveList();
    }

    private void initRefreshLayout(View view) {
        refreshLayout = view.findViewById(R.id.interactive_refresh_layout);
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Pull-to-refresh resends the same request without touching mPage.
                requestInteractiveList();
            }

            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {

            }
        });

        emptyView = view.findViewById(R.id.interactive_empty_view);
        // The empty state is shown up front and is hidden only once a non-empty list arrives.
        emptyView.showDataEmpty();
        emptyView.setOnRetryClickListener(new OnRetryClickListener() {
            @Override
            public void onRetryClick() {
                requestInteractiveList();
            }
        });
    }

    /**
     * Sends roomNo and activityNo from AudioRoomData to the list endpoint; the outcome lands in
     * onSuccess or onFailure below.
     */
    private void requestInteractiveList() {
        HashMap<String,String> map = new HashMap<>();
        map.put("roomNo", AudioRoomData.sRoomNo);
        map.put("activityNo",AudioRoomData.sActivityNo);
        HttpHelper.getInstance().post("api/queryInteractiveList",map,new ICallback() {
            @Override
            public void onSuccess(String response) {
                JSONObject jsonObject = JSON.parseObject(response);
                if (jsonObject != null && jsonObject.containsKey("data")) {
                    JSONArray array = jsonObject.getJSONArray("data");
                    // An empty or absent array changes the view only on the first page, where the
                    // empty view replaces the list; on later pages the current rows stay.
                    if (array != null && array.size() > 0) {
                        // Parsed on the callback thread and kept final so the posted runnable can
                        // read it.
                        final List<AudioRoomInteractiveBean> datas = JSON.parseArray(array.toJSONString(), AudioRoomInteractiveBean.class);
                        // The list change, view updates and the adapter notification are posted
                        // to mHandler.
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                // Example: with mPage 0 and three items returned, the old rows are
                                // cleared and exactly those three are shown; otherwise the items
                                // are appended to what is there.
                                if (mPage == 0) {
                                    interactiveModels.clear();
                                } else {
                                    mPage++;
                                }
                                interactiveModels.addAll(datas);
                                refreshLayout.setVisibility(View.VISIBLE);
                                refreshLayout.finishRefresh(true);
                                emptyView.setVisibility(View.GONE);
                                interactiveAdapter.notifyDataSetChanged();
                            }
                        });
                    } else {
                        if (mPage == 0) {
                            showEmptyView();
                        }
                    }
                } else {
                    // A null body or one without a data key is routed to the failure path with
                    // code 1000, so it is handled like a network error rather than an empty list.
                    onFailure(1000, "数据异常");
                }
            }

            @Override
            public void onFailure(int errorCode, String message) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // On the first page a failure stops the refresh indicator as failed and
                        // swaps in the empty view; on later pages only the load-more indicator is
                        // stopped.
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
     * Hides the list and shows the empty state; it posts itself to mHandler, so it works from the
     * network callback as well as from a runnable already on that handler.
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
        view.findViewById(R.id.iv_interactive_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both analytics channels record the close tap before the dialog is dismissed.
                UMAgent.builder().context(mContext).eventId("hearAndSayDetail_interactiveClose_CLICK").send();
                EsLog.builder().target("hearAndSayDetail_interactiveClose_CLICK").eventTypeName("房间详情页_主持人互动_关闭_点击").click().save();
                dismiss();
            }
        });
    }

    private void initRecyclerView(View view) {
        RecyclerView rvAudioRoomInteractive = view.findViewById(R.id.interactive_recycler_view);
        rvAudioRoomInteractive.setLayoutManager(new LinearLayoutManager(mContext));
        interactiveAdapter = new RViewAdapter<>(interactiveModels);
        // isItemView returns true for every bean, so this is the only row style.
        interactiveAdapter.addItemStyles(new RViewItem<AudioRoomInteractiveBean>() {
            @Override
            public int getItemLayout() {
                return R.layout.item_audio_room_interactive_recycler_view;
            }

            @Override
            public View getItemView() {
                return null;
            }

            @Override
            public boolean isItemView(AudioRoomInteractiveBean object, int position) {
                return true;
            }

            @Override
            public void convert(RViewHolder holder, AudioRoomInteractiveBean item, int position) {
                TextView tvInteractive = holder.getView(R.id.tv_audio_room_interactive);
                // The bean is stored on the view and read back in the click handler; convert
                // resets it on every bind, so a recycled row opens the item it currently shows.
                tvInteractive.setTag(item);
                tvInteractive.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        UMAgent.builder().context(mContext).eventId("hearAndSayDetail_interactiveSponsor1_CLICK").send();
                        EsLog.builder().target("hearAndSayDetail_interactiveSponsor1_CLICK").eventTypeName("房间详情页_主持人互动_发起互动_点击").click().save();
                        AudioRoomInteractiveBean bean = (AudioRoomInteractiveBean) v.getTag();
                        new AudioRoomInteractiveSecondDialog(mContext,bean.getContentType(),bean.getTitle()).show();
                    }
                });
                TextView tvInteractiveTitle = holder.getView(R.id.tv_interactive_title);
                TextView tvInteractiveDesc = holder.getView(R.id.tv_interactive_desc);
                TextView tvInteractiveTips = holder.getView(R.id.tv_interactive_tips);
                ImageView rivInteractiveBg = holder.getView(R.id.riv_interactive_image);
                tvInteractiveTitle.setText(item.getTitle());
                tvInteractiveDesc.setText(item.getDescribe());
                tvInteractiveTips.setText(item.getContentTypeDesc());
                // default_square is passed as the fallback drawable for the item image.
                ImageUtils.load(rivInteractiveBg, item.getImg(), R.drawable.default_square);
            }
        });
        rvAudioRoomInteractive.setAdapter(interactiveAdapter);
    }

    @Override
    protected int getDialogGravity() {
        // Together with the width and height below, this anchors a full-width sheet of fixed 550dp
        // height to the bottom of the screen.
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

    /**
     * Shows the dialog and reloads from the first page, so the response replaces whatever rows
     * were displayed before.
     */
    public void refreshShow() {
        this.show();
        mPage = 0;
        requestInteractiveList();
    }
}
