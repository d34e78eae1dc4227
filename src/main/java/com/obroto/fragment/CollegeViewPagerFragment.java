/*
 * Shows a vertical list of college cards, section titles, a sizing footer or a reload page inside
 * a fragment. The constructor creates the adapter, and onCreateView inflates the layout once and
 * attaches the RecyclerView to it. The adapter holds parallel data and type lists that callers
 * replace with setDataList or reset with showBlankView. The handler, context and fragmentLayout
 * are all set in onCreateView, so showBlankView and the footer and blank view holders need the
 * view to have been created first.
 */
package com.obroto.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obroto.aop.SingleClick;
import com.obroto.bean.ClickBean;
import com.obroto.bean.CollegeSimpleBean;
import com.obroto.dolly.R;
import com.obroto.log.EventManager;
import com.obroto.utils.DollyUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.hy.contacts.HyUtils;

import java.util.ArrayList;

@SuppressLint("ValidFragment")
public class CollegeViewPagerFragment extends Fragment {

    /**
     * Sent as the context of the card-click analytics event.
     */
    private static final String contextName = "CollegeViewPagerFragment";
    private int position;
    /**
     * The hosting activity, captured in onCreateView; used for image loading, broadcasts, screen
     * metrics and opening detail pages.
     */
    private Context context;
    /**
     * Created without a Looper argument inside onCreateView, so it is bound to the main thread and
     * showBlankView's posted work runs there.
     */
    private Handler handler;
    private RequestOptions options;
    /**
     * Cached so later onCreateView calls return the same view and keep the adapter and scroll
     * state; the view holders also measure its visible window frame.
     */
    private View fragmentLayout;
    private LinearLayoutManager layoutManager;
    private RecyclerView recyclerView;
    /**
     * Selects a header height of 75 dp instead of 50 dp when the footer and blank rows size
     * themselves.
     */
    public boolean hasRecord = false;
    public CollegeAdapter adapter;

    /**
     * The adapter is built here, before any view exists, so callers can fill it before the
     * RecyclerView is attached.
     */
    public CollegeViewPagerFragment(int position, boolean hasRecord) {
        this.position = position;
        this.hasRecord = hasRecord;
        adapter = new CollegeAdapter();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // Inflation and recycler setup happen only on the first call; later calls return the same
        // view.
        if (fragmentLayout == null) {
            fragmentLayout = inflater.inflate(R.layout.f_college_view_pager, null);
            context = getActivity();
            handler = new Handler();
            options = new RequestOptions()
                    .placeholder(R.drawable.default_square);
            initRecyclerView();
        }
        return fragmentLayout;
    }


    private RecyclerView initRecyclerView() {
        recyclerView = (RecyclerView) fragmentLayout.findViewById(R.id.recycler);
        layoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setAdapter(adapter);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // Stops the RecyclerView from sending nested scroll events to its parents.
        recyclerView.setNestedScrollingEnabled(false);
        return recyclerView;
    }

    public void scrollTop() {
    }

    /**
     * Row i has view type typeList[i] and data dataList[i], so both lists must stay the same
     * length and in the same order.
     */
    public class CollegeAdapter extends RecyclerView.Adapter {

        public static final int TYPE_COLLEGE_SIMPLE_VIEW = 0;
        public static final int TYPE_COLLEGE_TITLE = 1;
        public static final int TYPE_COLLEGE_FOOTER = 2;
        public static final int TYPE_COLLEGE_BLANK = 3; //空白页面
        /**
         * When true, the next showBlankView keeps existing real content instead of blanking it,
         * and resets this flag.
         */
        public boolean refreshStatus = false;//用于判断是否在重新加载
        private ArrayList dataList = new ArrayList();
        private ArrayList<Integer> typeList = new ArrayList<>();

        /**
         * Starts with one blank row, so the reload page shows before any data arrives.
         */
        private CollegeAdapter() {
            dataList.add(null);
            typeList.add(TYPE_COLLEGE_BLANK);
        }


        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // An unknown view type falls through and returns null.
            switch (viewType) {
                case TYPE_COLLEGE_SIMPLE_VIEW:
                    View simpleView = LayoutInflater.from(parent.getContext())
                            .inflate(R.layout.v_college_simple, parent, false);
                    return new CollegeSimpleViewHolder(simpleView);
                case TYPE_COLLEGE_TITLE:
                    View midView = LayoutInflater.from(parent.getContext())
                            .inflate(R.layout.v_college_mid_title, parent, false);
                    return new MidTitleViewHolder(midView);
                case TYPE_COLLEGE_FOOTER:
                    View footerView = LayoutInflater.from(parent.getContext())
                            .inflate(R.layout.v_college_footer, parent, false);
                    return new FooterViewHolder(footerView);
                case TYPE_COLLEGE_BLANK:
                    View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.v_home_blank, parent, false);
                    return new BlankViewHolder(view);
            }
            return null;
        }

        public boolean isEmpty() {
            return dataList == null || dataList.isEmpty();
        }

        /**
         * True if any row is the blank type, not only when the blank row is the only one.
         */
        public boolean isBlank() {
            return typeList != null && typeList.contains(TYPE_COLLEGE_BLANK);
        }

        /**
         * Stores the caller's lists by reference and redraws every row; later changes to those
         * lists, including the clears done by showBlankView, act on the caller's objects.
         */
        public void setDataList(ArrayList dataList, ArrayList<Integer> typeList) {
            this.dataList = dataList;
            this.typeList = typeList;
            notifyDataSetChanged();
        }

        /**
         * 没有数据，显示空白页面
         */
        public void showBlankView() {
            // Posting defers the check and the swap to the main thread, so this can be called from
            // any thread, and the state is read when the Runnable runs.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // For example, with refreshStatus true and a list of cards, the flag is
                    // cleared and the cards stay. If the list is already blank or empty, it is
                    // reset to the single blank row anyway.
                    if (refreshStatus && !isBlank() && !isEmpty()) {
                        refreshStatus = false;
                        return;
                    }
                    dataList.clear();
                    typeList.clear();
                    // The blank row's data is an empty string, which binding never reads.
                    dataList.add("");
                    typeList.add(TYPE_COLLEGE_BLANK);
                    notifyDataSetChanged();
                }
            });
        }

        @Override
        public int getItemViewType(int position) {
            // A null type list makes every row type 0, a card.
            return typeList == null ? 0 : typeList.get(position);
        }

        @Override
        public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, int position) {
            // Skips positions missing from either list and leaves the holder showing whatever it
            // last displayed.
            if (position >= dataList.size() || position >= typeList.size()) return;
            switch (getItemViewType(position)) {
                case TYPE_COLLEGE_SIMPLE_VIEW:
                    final CollegeSimpleBean bean = (CollegeSimpleBean) dataList.get(position);
                    final CollegeSimpleViewHolder collegeSimpleViewHolder = (CollegeSimpleViewHolder) holder;
                    collegeSimpleViewHolder.title.setText(bean.title);
                    collegeSimpleViewHolder.content.setText(bean.content);
                    Glide.with(context).load(bean.iconUrl).apply(options).into(collegeSimpleViewHolder.icon);

                    // Cards without a url have their listener removed, because a recycled holder
                    // may still carry the previous card's click handler.
                    if (bean.url != null) {
                        // The click target is rebuilt on every bind and stored on the bean, where
                        // the listener reads it.
                        bean.clickBean = new ClickBean().showTitle().showShare().setUrl(bean.url).setTitle(bean.title);
                        collegeSimpleViewHolder.layout.setOnClickListener(new View.OnClickListener() {
                            @SingleClick
                            @Override
                            public void onClick(View v) {
                                // Logs the card title before opening the detail page.
                                EventManager.EventSender.create("风险百科页_详情页点击卡片").setContext(contextName).put("title",bean.title).send();
                                HyUtils.startHyActivity(context, bean.clickBean);
                            }
                        });
                    } else {
                        collegeSimpleViewHolder.layout.setOnClickListener(null);
                    }
                    break;
                case TYPE_COLLEGE_TITLE:
                    String titleString = (String) dataList.get(position);
                    MidTitleViewHolder midTitleViewHolder = (MidTitleViewHolder) holder;
                    midTitleViewHolder.title.setText(titleString);
                    break;
                case TYPE_COLLEGE_BLANK:
                    final BlankViewHolder blankViewHolder = (BlankViewHolder) holder;
                    // The prompt is reset on every bind, so a row left at "loading" from an
                    // earlier click shows the retry text again once it is rebound.
                    blankViewHolder.reload.setText("貌似网络不太稳定，请点击刷新");
                    blankViewHolder.reload.setOnClickListener(new View.OnClickListener() {
                        @SingleClick
                        @Override
                        public void onClick(View view) {
                            blankViewHolder.reload.setText("加载中...");
                            // Reload is only requested through this broadcast; the adapter's data
                            // does not change here.
                            Intent intent = new Intent("requestEvaluation");
                            context.sendBroadcast(intent);
                        }
                    });
                    break;
            }
        }

        @Override
        public int getItemCount() {
            // The row count follows dataList alone; a typeList of a different length is handled by
            // the guard in onBindViewHolder.
            return dataList == null ? 0 : dataList.size();
        }

        class CollegeSimpleViewHolder extends RecyclerView.ViewHolder {
            RelativeLayout layout;
            ImageView icon;
            TextView title, content;

            private CollegeSimpleViewHolder(View itemView) {
                super(itemView);
                layout = itemView.findViewById(R.id.college_layout);
                icon = itemView.findViewById(R.id.college_icon);
                title = itemView.findViewById(R.id.college_title);
                content = itemView.findViewById(R.id.college_content);
            }
        }


        class MidTitleViewHolder extends RecyclerView.ViewHolder {
            TextView title;

            private MidTitleViewHolder(View itemView) {
                super(itemView);
                title = itemView.findViewById(R.id.text);
            }
        }

        class FooterViewHolder extends RecyclerView.ViewHolder {
            LinearLayout layout;
            private FooterViewHolder(View itemView) {
                super(itemView);
                layout = itemView.findViewById(R.id.footer_layout);

                // The footer height is computed once, when the holder is created; a recycled
                // footer keeps that height even if the number of cards changes later.
                WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
                // Without a window manager, the footer keeps its height from the layout file.
                if (windowManager == null)return;
                DisplayMetrics displayMetrics = new DisplayMetrics();
                windowManager.getDefaultDisplay().getMetrics(displayMetrics);
                Rect rect = new Rect();
                fragmentLayout.getWindowVisibleDisplayFrame(rect);
                float density = displayMetrics.density;
                // Converts the visible frame height from pixels to dp; for example, 1920 px at
                // density 3 gives 640 dp.
                int height = (int) (rect.height() / density);

                // Counts the card rows present when the holder is created, because each card is
                // taken as 111 dp tall.
                int number = 0;
                for (int i = 0; i < typeList.size(); i++) {
                    if (typeList.get(i) == TYPE_COLLEGE_SIMPLE_VIEW) {
                        number++;
                    }
                }

                int headerHeight = 50;
                if (hasRecord) {
                    headerHeight = 75;
                }

                // Subtracts 50 dp, the header, 48 dp and 111 dp per card. For 640 dp, no record
                // and 3 cards: 640 - 50 - 50 - 48 - 333 = 159 dp. For 5 cards the result is -63,
                // which is raised to 50.
                int footerHeight = height - 50 - headerHeight - 48 - number * 111;
                if (footerHeight <= 50) {
                    footerHeight = 50;
                }
                Log.d("FooterViewHolder", "屏幕可视高度：" + height + "\n吸顶布局高度：" + headerHeight + "\nview数量：" + number + "\nfooter高度：" + footerHeight);
                RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) layout.getLayoutParams();
                // Converts the dp result back to pixels for the layout params.
                params.height = DollyUtils.dip2px(context, footerHeight);
                layout.setLayoutParams(params);
            }
        }

        /**
         * 空白页面VH
         */
        class BlankViewHolder extends RecyclerView.ViewHolder {
            RelativeLayout layout;
            TextView reload;

            BlankViewHolder(View itemView) {
                super(itemView);
                layout = (RelativeLayout) itemView.findViewById(R.id.layout_blank);
                reload = (TextView) itemView.findViewById(R.id.text_reload);

                WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
                if (windowManager == null)return;
                DisplayMetrics displayMetrics = new DisplayMetrics();
                windowManager.getDefaultDisplay().getMetrics(displayMetrics);
                Rect rect = new Rect();
                fragmentLayout.getWindowVisibleDisplayFrame(rect);
                float density = displayMetrics.density;
                int height = (int) (rect.height() / density);
                int headerHeight = 50;
                if (hasRecord) {
                    headerHeight = 75;
                }
                // Uses the same fixed deductions as the footer but no card term and no lower
                // limit; for example, 640 dp with a record gives 640 - 50 - 75 - 48 = 467 dp.
                height = height - 50 - headerHeight - 48;
                RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) layout.getLayoutParams();
                params.height = DollyUtils.dip2px(context, height);
                layout.setLayoutParams(params);
            }
        }

    }


}
