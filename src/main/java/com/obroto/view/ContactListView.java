/*
 * Shows contacts in a vertical RecyclerView inside a pull-to-refresh layout, and relays refresh,
 * load-more and row-click events to listeners the caller sets. The adapter is built once over
 * contactModels with a single row style. Its convert method fills each row from a ContactBean:
 * either labels or a description and status, then a role badge and avatar border picked by chat
 * type, the avatar, the last message, the time and the unread count. Callers supply data through
 * addContacts or updateContacts, and end each refresh or load with the matching finish method.
 */
package com.obroto.view;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.obroto.baseRecycler.base.BaseRViewItem;
import com.obroto.baseRecycler.base.RViewAdapter;
import com.obroto.baseRecycler.holder.RViewHolder;
import com.obroto.bean.ContactBean;
import com.obroto.dolly.R;
import com.obroto.utils.DollyUtils;
import com.obroto.utils.TimeUtil;
import com.bumptech.glide.Glide;
import com.im.state.ChatType;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;

import java.util.ArrayList;
import java.util.List;

public class ContactListView extends FrameLayout {

    private Context mContext;
    private RecyclerView recyclerView;
    private RViewAdapter<ContactBean> contactAdapter;
    /**
     * This list is handed to the adapter at construction, and length() counts it.
     */
    private ArrayList<ContactBean> contactModels = new ArrayList<>();
    private SmartRefreshLayout refreshLayout;
    /**
     * The internal refresh listener reads this field on every callback, so it can be set, replaced
     * or left null at any time.
     */
    private OnRefreshLoadMoreListener onRefreshLoadMoreListener;

    private int currentState;
    private OnClickContactListener onClickContactListener;

    public ContactListView(@NonNull Context context) {
        this(context, null);
    }

    public ContactListView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ContactListView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        initView();
    }

    private void initView() {
        // Inflating with this view as the parent attaches the layout, so the findViewById calls
        // below find its children.
        LayoutInflater.from(mContext).inflate(R.layout.view_contact_list_layout, this);

        refreshLayout = findViewById(R.id.contact_refresh_layout);
        // A single forwarding listener is registered here. Without a caller's listener, pull
        // gestures do nothing beyond the library's own handling.
        refreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                if (onRefreshLoadMoreListener != null) {
                    onRefreshLoadMoreListener.onLoadMore(refreshLayout);
                }
            }

            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                if (onRefreshLoadMoreListener != null) {
                    onRefreshLoadMoreListener.onRefresh(refreshLayout);
                }
            }
        });
        recyclerView = findViewById(R.id.contact_recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        contactModels.clear();
        contactAdapter = new RViewAdapter<>(contactModels);
        contactAdapter.addItemStyles(new BaseRViewItem<ContactBean>() {
            @Override
            public int getItemLayout() {
                return R.layout.item_station_friends_layout;
            }

            @Override
            public boolean isItemView(ContactBean item, int position) {
                return true;
            }

            @Override
            public void convert(RViewHolder holder, ContactBean item, int position) {
                // Holders are reused across contacts, so each branch below sets visibility both
                // ways. Otherwise a row would keep state from an earlier contact.
                RoundImageView ivHead = holder.getView(R.id.iv_contact_header);
                TextView tvName = holder.getView(R.id.tv_contact_name);
                TextView tvRole = holder.getView(R.id.tv_contact_tag);
                TextView tvMsg = holder.getView(R.id.tv_contact_last_msg);
                TextView tvTime = holder.getView(R.id.tv_contact_time);
                TextView tvCount = holder.getView(R.id.tv_contact_count);

                TextView tvDesc = holder.getView(R.id.tv_contact_desc);
                TextView tvStatus = holder.getView(R.id.tv_contact_status);
                LinearLayout labelWidget = holder.getView(R.id.ll_label_container);
                List<String> labelList = item.getLabel();
                // Labels take precedence: when the list is non-empty, the description and the
                // closed status are both hidden.
                if (labelList != null && labelList.size() > 0) {
                    tvDesc.setVisibility(View.GONE);
                    tvStatus.setVisibility(View.GONE);
                    labelWidget.setVisibility(View.VISIBLE);
                    createLabelTextView(labelWidget, labelList);
                } else {
                    labelWidget.setVisibility(View.GONE);

                    String workPlace = item.getWorkPlace();
                    String title = item.getTitle();
                    // TextUtils.isEmpty treats null and "" alike. If only one value is empty, the
                    // two are still joined with a space, e.g. workPlace "" and title "Nurse" gives
                    // " Nurse".
                    if (TextUtils.isEmpty(workPlace) && TextUtils.isEmpty(title)) {
                        tvDesc.setVisibility(View.GONE);
                    } else {
                        tvDesc.setVisibility(View.VISIBLE);
                        tvDesc.setText(String.format("%s %s", workPlace, title));
                    }

                    // The fixed "closed" text is shown only for closed chats.
                    if (item.isChatClosed()) {
                        tvStatus.setVisibility(View.VISIBLE);
                        tvStatus.setText("已关闭");
                    } else {
                        tvStatus.setVisibility(View.GONE);
                    }
                }

                // Chat type picks the badge text colour, the badge background and the avatar
                // border. Private consult rows show a fixed name instead of the user's name. Any
                // other type hides the badge and sets border colour 0.
                int chatType = item.getChatType();
                // This visibility is provisional. The roleName check below overrides it, so for
                // other chat types a non-empty roleName makes the badge visible again.
                tvRole.setText(item.getRoleName());
                tvRole.setVisibility(View.VISIBLE);
                if (chatType == ChatType.PRIVATE_CONSULT) { //私人顾问
                    tvRole.setTextColor(Color.parseColor("#A45B46"));
                    tvRole.setBackgroundResource(R.drawable.shape_role_private_consult);
                    ivHead.setBorderColor(Color.parseColor("#F8DC67"));
                    tvName.setText("私人顾问");
                } else if (chatType == ChatType.ONLINE_INQUIRY) {
                    tvRole.setTextColor(Color.WHITE);
                    tvRole.setBackgroundResource(R.drawable.shape_role_private_doctor);
                    ivHead.setBorderColor(Color.parseColor("#29CCB1"));
                    tvName.setText(item.getUserName());
                } else if (chatType == ChatType.SPOKES_MAN) { //多利粉丝群
                    tvRole.setTextColor(Color.WHITE);
                    tvRole.setBackgroundResource(R.drawable.shape_role_dolly_fans);
                    ivHead.setBorderColor(Color.parseColor("#FFBB33"));
                    tvName.setText(item.getUserName());
                } else {
                    tvRole.setVisibility(View.GONE);
                    ivHead.setBorderColor(0);
                    tvName.setText(item.getUserName());
                }

                String headImgUrl = item.getHeadImgUrl();
                // An empty URL shows the placeholder image and resets the border to 0, overriding
                // the colour chosen by chat type.
                if (TextUtils.isEmpty(headImgUrl)) {
                    ivHead.setImageResource(R.drawable.head_unlogin);
                    ivHead.setBorderColor(0);
                } else {
                    // Glide loads the avatar using this view's context.
                    Glide.with(mContext).load(headImgUrl).into(ivHead);
                }
                String roleName = item.getRoleName();
                if (TextUtils.isEmpty(roleName)) {
                    tvRole.setVisibility(View.GONE);
                } else {
                    tvRole.setText(roleName);
                    tvRole.setVisibility(View.VISIBLE);
                }

                tvMsg.setText(item.getLastContent());
                long lastTime = item.getLastContentTime();
                // A timestamp of 0 means no message time, so the time view is removed from layout.
                if (lastTime == 0) {
                    tvTime.setVisibility(View.GONE);
                } else {
                    tvTime.setVisibility(View.VISIBLE);
                    tvTime.setText(TimeUtil.formatTime(lastTime));
                }

                int noRead = item.getNoRead();
                if (noRead == 0) {
                    // INVISIBLE rather than GONE keeps the badge's space reserved, so row layout
                    // stays the same whether or not there are unread messages.
                    tvCount.setVisibility(View.INVISIBLE);
                } else {
                    tvCount.setVisibility(View.VISIBLE);
                    tvCount.setText(String.valueOf(noRead));
                }

                LinearLayout labelView = holder.getView(R.id.ll_contact_label);
                // The click handler reads the bean from the tag set during the current bind, so a
                // recycled view reports the contact it now shows.
                labelView.setTag(item);
                labelView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ContactBean bean = (ContactBean) v.getTag();
                        if (onClickContactListener != null) {
                            onClickContactListener.clickContact(bean);
                        }
                    }
                });
            }
        });
        recyclerView.setAdapter(contactAdapter);
    }

    /**
     * 创建标签TextView
     * @param labelView
     * @param labelList
     */
    private void createLabelTextView(LinearLayout labelView, List<String> labelList){
        // Rows are recycled, so old label views are removed first. Without this, labels from
        // earlier binds would pile up.
        labelView.removeAllViews();
        int labelCount = labelList.size();
        for (int i=0; i<labelCount; i++){
            TextView labelTxt = new TextView(mContext);
            // Each label is 16 by 4 sizes run through DollyUtils.dip2px, with wrap-content width
            // and a gap of dip2px(4) on its right.
            LinearLayout.MarginLayoutParams params = new LinearLayout.MarginLayoutParams(LinearLayout.MarginLayoutParams.WRAP_CONTENT, DollyUtils.dip2px(16));
            params.rightMargin = DollyUtils.dip2px(4);
            labelTxt.setLayoutParams(params);
            labelTxt.setPadding(DollyUtils.dip2px(4), 0, DollyUtils.dip2px(4), 0);
            // The text size is set directly in dip units rather than converted through DollyUtils.
            labelTxt.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
            labelTxt.setTextColor(Color.parseColor("#999999"));
            labelTxt.setGravity(Gravity.CENTER);
            labelTxt.setBackgroundResource(R.drawable.shape_contact_label_background);
            labelTxt.setText(labelList.get(i));
            labelView.addView(labelTxt);
        }
    }

    public void addContacts(List<ContactBean> contacts) {
        // Rows are appended through the adapter; updateContacts below replaces them through
        // updateDatas.
        contactAdapter.addDatas(contacts);
    }

    public void updateContacts(List<ContactBean> contacts) {
        contactAdapter.updateDatas(contacts);
    }

    public void setOnRefreshLoadMoreListener(OnRefreshLoadMoreListener onRefreshLoadMoreListener) {
        this.onRefreshLoadMoreListener = onRefreshLoadMoreListener;
    }

    public void finishRefresh() {
        // Passing true ends the refresh as a success. Callers should call this after each
        // onRefresh, or the header stays in the refreshing state.
        refreshLayout.finishRefresh(true);
    }

    public void finishLoadMore() {
        refreshLayout.finishLoadMore(true);
    }

    public void finishLoadMoreWithNoMoreData() {
        // Callers use this instead of finishLoadMore when the last page has arrived.
        refreshLayout.finishLoadMoreWithNoMoreData();
    }

    /**
     * The index is an adapter position, as used by contactModels.
     */
    public void notifyItemChanged(int index) {
        contactAdapter.notifyItemChanged(index);
    }

    public void notifyDataSetChanged() {
        contactAdapter.notifyDataSetChanged();
    }

    public void setOnClickContactListener(OnClickContactListener onClickContactListener) {
        this.onClickContactListener = onClickContactListener;
    }

    public int length() {
        // The count comes from the list given to the adapter at construction.
        return contactModels.size();
    }

}
