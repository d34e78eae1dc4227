/*
 * Builds and manages the horizontal strip of chat partners. createView makes a RecyclerView whose
 * TabAdapter binds each DoctorBean from the shared doctors list to an avatar and a name with an
 * unread dot. selectedTab is the one piece of selection state: taps and setSelectedTab change it
 * and rebind the old and new tabs. A right scroll that reaches the end asks the listener for more
 * while hasMore is set.
 */
package com.obroto.view;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.obroto.activity.OnDoctorSctollListener;
import com.obroto.bean.DoctorBean;
import com.obroto.dolly.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The ask page's horizontal strip of chat partners (robot, advisers, doctors): one tab each with
 * avatar, name and a red dot for unread messages. A tap selects the tab and reports its index;
 * scrolling to the end asks for more while the list has more.
 */
public class DoctorsTabLayout {
    private final Context mContext;
    /**
     * The adapter reads this list directly, so its size and contents decide what is bound.
     */
    private List<DoctorBean> doctors = new ArrayList<>();
    private INavigationClickListener navigationClickListener;
    private OnDoctorSctollListener listener;
    private boolean hasMore;
    /**
     * -1 means no tab is selected.
     */
    private int selectedTab = -1;
    private RecyclerView recyclerView;
    private final TabAdapter adapter = new TabAdapter();

    public DoctorsTabLayout(Context context) {
        this.mContext = context;
    }

    public View createView() {
        recyclerView = new RecyclerView(mContext);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView rv, int dx, int dy) {
                // Only a rightward scroll that can go no further to the right counts as reaching
                // the end.
                if (dx > 0 && hasMore && listener != null && !rv.canScrollHorizontally(1)) {
                    // Asked once a page; the next page's answer sets hasMore again.
                    hasMore = false;
                    listener.loadMore();
                }
            }
        });
        return recyclerView;
    }

    public void setNavigationClickListener(INavigationClickListener navigationClickListener) {
        this.navigationClickListener = navigationClickListener;
    }

    public void setListener(OnDoctorSctollListener listener) {
        this.listener = listener;
    }

    /**
     * The tabs show this list itself; the caller changes it and calls this or notifyDataSetChanged.
     */
    public void setDoctorsData(List<DoctorBean> doctors) {
        // Null becomes an empty list, so the adapter never dereferences null.
        this.doctors = doctors == null ? new ArrayList<DoctorBean>() : doctors;
        adapter.notifyDataSetChanged();
    }

    public void setHasMore(boolean hasMore) {
        // Should be set again after each page loads, so that the next scroll to the end can ask
        // for more.
        this.hasMore = hasMore;
    }

    /**
     * Selects a tab without reporting it to the navigation listener.
     */
    public void setSelectedTab(int index) {
        int old = selectedTab;
        selectedTab = index;
        // Both the old and the new tab are rebound so their colours and dots change; there is no
        // old tab to rebind while nothing was selected.
        if (old >= 0) {
            adapter.notifyItemChanged(old);
        }
        adapter.notifyItemChanged(index);
        // The bounds check keeps the scroll within the list.
        if (recyclerView != null && index >= 0 && index < doctors.size()) {
            recyclerView.scrollToPosition(index);
        }
    }

    /**
     * Rebinds a single tab, for example after its unread count changes.
     */
    public void notifyDataSetChanged(int index) {
        adapter.notifyItemChanged(index);
    }

    private int dp(float value) {
        // Truncates to whole pixels: 72dp at density 2.75 gives 198 px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, mContext.getResources().getDisplayMetrics());
    }

    private static class TabHolder extends RecyclerView.ViewHolder {
        final RoundImageView avatar;
        final RedDotTextView name;

        TabHolder(View itemView, RoundImageView avatar, RedDotTextView name) {
            super(itemView);
            this.avatar = avatar;
            this.name = name;
        }
    }

    private class TabAdapter extends RecyclerView.Adapter<TabHolder> {
        @NonNull
        @Override
        public TabHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            LinearLayout tab = new LinearLayout(mContext);
            tab.setOrientation(LinearLayout.VERTICAL);
            tab.setGravity(Gravity.CENTER_HORIZONTAL);
            // Every tab has a fixed width of 72dp, so long names are cut off with an ellipsis.
            tab.setLayoutParams(new RecyclerView.LayoutParams(dp(72), ViewGroup.LayoutParams.WRAP_CONTENT));
            tab.setPadding(0, dp(8), 0, dp(8));
            RoundImageView avatar = new RoundImageView(mContext);
            // A radius of half the 40dp size makes the avatar round.
            avatar.setRadius(dp(20));
            avatar.setBorderWidth(dp(2));
            tab.addView(avatar, new LinearLayout.LayoutParams(dp(40), dp(40)));
            RedDotTextView name = new RedDotTextView(mContext);
            name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            name.setSingleLine(true);
            name.setEllipsize(TextUtils.TruncateAt.END);
            name.setGravity(Gravity.CENTER);
            name.setPadding(dp(6), dp(4), dp(6), 0);
            tab.addView(name, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            return new TabHolder(tab, avatar, name);
        }

        @Override
        public void onBindViewHolder(@NonNull final TabHolder holder, int position) {
            DoctorBean doctor = doctors.get(position);
            boolean selected = position == selectedTab;
            holder.name.setText(doctor.getUserName());
            holder.name.setTextColor(selected ? Color.parseColor("#00AAFF") : Color.parseColor("#333333"));
            // The red dot is hidden on the selected tab even when messages are unread.
            holder.name.setShowDot(!selected && (doctor.getNoRead() > 0 || doctor.isShowRedDot()));
            holder.avatar.setBorderColor(selected ? Color.parseColor("#00AAFF") : 0);
            // An empty URL shows the default image directly, and Glide shows the same image while
            // loading.
            if (TextUtils.isEmpty(doctor.headImgUrl)) {
                holder.avatar.setImageResource(R.drawable.header_default);
            } else {
                Glide.with(mContext).load(doctor.headImgUrl).placeholder(R.drawable.header_default).into(holder.avatar);
            }
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at click time, because the bound position can go stale
                    // after items change.
                    int index = holder.getAdapterPosition();
                    // Tapping the tab that is already selected does nothing.
                    if (index == RecyclerView.NO_POSITION || index == selectedTab) {
                        return;
                    }
                    // Selection and rebinding happen before the listener is told, so the listener
                    // already sees the new selectedTab.
                    setSelectedTab(index);
                    if (navigationClickListener != null) {
                        navigationClickListener.onNavigate(index);
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return doctors.size();
        }
    }
}
