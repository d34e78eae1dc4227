/*
 * Shows one tab of the home feed as a paged list of cards. The tab kind (guess-like, happy-life or
 * story-square) comes from the fragment arguments and decides the request parameter, the extra
 * item styles and the extra top cards. On first resume it asks api/queryFeedContent for start 0,
 * and load-more then fetches further pages using the start value the server returned. On the first
 * page, happy-life chains the online-doctor and health cards and story-square adds a hot-story
 * card, each put at the top after any older copy is removed. Failures fall back to five
 * placeholder cards, and events received through onReceiveEvent trigger refetches, removals,
 * re-rendering of a clicked card and scrolling.
 */
package com.obroto.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.obroto.baseRecycler.base.RViewAdapter;
import com.obroto.baseRecycler.decoration.HomeCardDecoration;
import com.obroto.baseRecycler.inteface.RViewItem;
import com.obroto.bean.AskDoctorBean;
import com.obroto.bean.HomeMainCardBean;
import com.obroto.bean.StoryListBean;
import com.obroto.dolly.R;
import com.obroto.fragment.homeItems.HomeArticleItem;
import com.obroto.fragment.homeItems.HomeAskDoctorItem;
import com.obroto.fragment.homeItems.HomeDefaultItem;
import com.obroto.fragment.homeItems.HomeExposureItem;
import com.obroto.fragment.homeItems.HomeGiftItem;
import com.obroto.fragment.homeItems.HomeHealthItem;
import com.obroto.fragment.homeItems.HomeHotStoryListItem;
import com.obroto.fragment.homeItems.HomeInKindItem;
import com.obroto.fragment.homeItems.HomePkStationItem;
import com.obroto.fragment.homeItems.HomeQuestionAnswerItem;
import com.obroto.fragment.homeItems.HomeStoryItem;
import com.obroto.fragment.homeItems.HomeTestItem;
import com.obroto.fragment.homeItems.HomeVideoItem;
import com.obroto.http.core.HttpHelper;
import com.obroto.http.core.ICallback;
import com.obroto.utils.DollyUtils;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class GuessLikeFragment extends BaseFragment {

    /**
     * Bundle key under which newInstance stores the tab kind and initView reads it back.
     */
    public static final String PARAMS_TAB_TYPE = "PARAMS_TAB_TYPE";

    /**
     * Tab kinds. Each value is sent as the tab parameter and also chooses item styles and
     * follow-up card requests.
     */
    public static class TabType {
        public static final String TAB_GUESS_LIKE = "GUESS_LIKE";
        public static final String TAB_HAPPY_LIFE = "HAPPY_LIFE";
        public static final String TAB_STORY_SQUARE = "STORY_SQUARE";
    }

    private SmartRefreshLayout refreshLayout;

    private RecyclerView guessLikeRecyclerView;
    private RViewAdapter<HomeMainCardBean> guessLikeAdapter;
    /**
     * Backing list shared by reference with guessLikeAdapter, so each change to it needs a notify
     * call before the list redraws.
     */
    private List<HomeMainCardBean> homeMainCardModels;
    private String tabType;
    /**
     * Start offset sent with the next feed request. It is reset to 0 for a fresh load and replaced
     * by the server's start value after each non-empty page.
     */
    private int mPage = 0;
    /**
     * Set on the first resume so the initial feed request runs once per instance; the network and
     * tab-refresh events only refetch once it is true.
     */
    private boolean load = false;
    /**
     * Static, so all instances share it; the first happy-life instance to resume clears it and
     * refetches the health card.
     */
    public static boolean refreshHealth;

    /**
     * Creates the fragment with its tab kind in the arguments; for example,
     * newInstance(TabType.TAB_STORY_SQUARE) gives a tab that also loads the hot-story card.
     */
    public static GuessLikeFragment newInstance(String tabType) {
        Bundle args = new Bundle();
        args.putString(PARAMS_TAB_TYPE, tabType);
        GuessLikeFragment fragment = new GuessLikeFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_guess_like;
    }

    @Override
    protected void initView(View view) {
        // The tab kind must be read before initRecyclerView, which picks the tab-specific item
        // style from it. Without the argument, tabType stays null and only the common styles are
        // registered.
        Bundle bundle = getArguments();
        if(bundle != null && bundle.containsKey(PARAMS_TAB_TYPE))
            tabType = bundle.getString(PARAMS_TAB_TYPE);
        initRefreshLayout(view);
        initRecyclerView(view);
    }

    @Override
    protected String getUMPageName() {
        return "GuessLike";
    }

    @Override
    public void onResume() {
        super.onResume();
        if(!load) {
            load = true;
            mPage = 0;
            requestTabList(true);
        }
        // When a card was clicked and this fragment is visible, its re-rendered content is
        // requested on return.
        if(!isHidden() && sClickEntity != null) {
            refreshCardData();
        }
        if(refreshHealth && TabType.TAB_HAPPY_LIFE.equals(tabType)) {
            refreshHealth = false;
            requestHealthCard();
        }
    }

    /**
     * Card the user last clicked, shared by all instances. It is set by the render event and
     * cleared only after a successful re-render.
     */
    public static HomeMainCardBean sClickEntity;

    /**
     * Re-renders the clicked card only if it asks for a refresh and this instance's list holds
     * that very object. The request sends a single entry with its dataSourceId and contentType,
     * JSON-encoded under the data key, and the first element of the response array replaces the
     * card. An empty response or a failure leaves sClickEntity set for a later try.
     */
    private void refreshCardData() {
        if (sClickEntity != null && sClickEntity.needRefresh() && pageContain()) {
            HashMap<String,String> map = new HashMap<>();
            JSONObject jsonObject = new JSONObject();
            JSONObject contentRenderInfo = new JSONObject();
            contentRenderInfo.put("dataSourceId",sClickEntity.dataSourceId);
            contentRenderInfo.put("contentType",sClickEntity.contentType);
            JSONArray contentRenderInfoList = new JSONArray();
            contentRenderInfoList.add(contentRenderInfo);
            jsonObject.put("contentRenderInfoList",contentRenderInfoList);
            jsonObject.put("fillTypes",new JSONArray());
            map.put("data",jsonObject.toJSONString());

            HttpHelper.getInstance().post("api/renderContent", map, new ICallback() {

                @Override
                public void onSuccess(String response) {
                    JSONObject data = JSONObject.parseObject(response);
                    JSONArray jsonArray = data.getJSONArray("data");
                    if (jsonArray != null && jsonArray.size() > 0) {
                        JSONObject json = jsonArray.getJSONObject(0);
                        HomeMainCardBean entity = JSONObject.parseObject(json.toJSONString(), HomeMainCardBean.class);
                        replaceNewCardModel(entity);
                        sClickEntity = null;
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                notifyAdapter();
                            }
                        });
                    }
                }

                @Override
                public void onFailure(int code, String msg) {
                }
            });
        }
    }

    /**
     * Compares by reference, not equals, so only the exact object in this list counts; a copy of
     * the same content held by another tab does not.
     */
    private boolean pageContain() {
        if(homeMainCardModels == null)
            return false;
        int size = homeMainCardModels.size();
        for(int i = 0; i < size; i++) {
            HomeMainCardBean entity = homeMainCardModels.get(i);
            if(entity == sClickEntity)
                return true;
        }
        return false;
    }

    /**
     * Removes the old card, then inserts the new one at the old card's listIndex; for example,
     * listIndex 3 puts the new card at position 3 of the shortened list.
     */
    private void replaceNewCardModel(HomeMainCardBean card) {
        homeMainCardModels.remove(sClickEntity);
        homeMainCardModels.add(sClickEntity.listIndex, card);
    }

    private void initRefreshLayout(View parent) {
        refreshLayout = parent.findViewById(R.id.guess_like_refresh_layout);
        // Pull-to-refresh is off and only load-more is used. Each load-more requests the next page
        // with againRefresh false, so its results are appended.
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                requestTabList(false);
            }
        });

    }

    private void initRecyclerView(View parent) {
        guessLikeRecyclerView = parent.findViewById(R.id.guess_like_recycler_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        guessLikeRecyclerView.setLayoutManager(layoutManager);
        // Cards are separated by a 10dp decoration.
        guessLikeRecyclerView.addItemDecoration(new HomeCardDecoration(mContext, DollyUtils.dip2px(10)));

        homeMainCardModels = new ArrayList<>();
        guessLikeAdapter = new RViewAdapter<>(homeMainCardModels);
        // Tab-specific styles are registered before the common ones. Only happy-life gets the
        // health card style, and only story-square gets the hot-story list style.
        if(TabType.TAB_HAPPY_LIFE.equals(tabType)) {
            guessLikeAdapter.addItemStyles(new HomeHealthItem(mContext));
        } else
        if(TabType.TAB_STORY_SQUARE.equals(tabType)) {
            guessLikeAdapter.addItemStyles(new HomeHotStoryListItem(mContext));
        }
        guessLikeAdapter.addItemStyles(new HomeDefaultItem(mContext));
        guessLikeAdapter.addItemStyles(new HomePkStationItem(mContext));//参赛站
        guessLikeAdapter.addItemStyles(new HomeInKindItem(mContext));
        guessLikeAdapter.addItemStyles(new HomeQuestionAnswerItem(mContext));
        guessLikeAdapter.addItemStyles(new HomeVideoItem(mContext));
        guessLikeAdapter.addItemStyles(new HomeTestItem(mContext));//测试
        guessLikeAdapter.addItemStyles(new HomeAskDoctorItem(mContext));//问医生
        guessLikeAdapter.addItemStyles(new HomeGiftItem(mContext));//礼品
        guessLikeAdapter.addItemStyles(new HomeStoryItem(mContext));//故事
        guessLikeAdapter.addItemStyles(new HomeArticleItem(mContext));
        guessLikeAdapter.addItemStyles(new HomeExposureItem(mContext));
        guessLikeRecyclerView.setAdapter(guessLikeAdapter);
    }

    /**
     * Fetches one page of up to 10 cards starting at mPage. With againRefresh true a non-empty
     * result replaces the list; otherwise it is appended. In both cases the placeholder cards are
     * removed first.
     */
    private void requestTabList(boolean againRefresh) {
        HashMap<String,String> map = new HashMap<>();
        map.put("tab", tabType);
        map.put("start",String.valueOf(mPage));
        map.put("size", "10");
        map.put("againRefresh", String.valueOf(againRefresh));

        HttpHelper.getInstance().post("api/queryFeedContent", map, new ICallback() {

            @Override
            public void onSuccess(String response) {
                JSONObject jsonObject = JSONObject.parseObject(response);
                JSONObject data = jsonObject.getJSONObject("data");
                // A missing data object or contentRecommendVos key is handled as a failure, which
                // shows placeholders only if the list is empty.
                if(data == null || !data.containsKey("contentRecommendVos")) {
                    onFailure(404,"请求列表数据异常");
                    return;
                }
                List<HomeMainCardBean> result = JSONObject.parseArray(data.getJSONArray("contentRecommendVos").toJSONString(), HomeMainCardBean.class);
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        clearDefaultCards();
                        if (result != null && result.size() != 0) {
                            if(againRefresh) {
                                homeMainCardModels.clear();
                            }
                            homeMainCardModels.addAll(result);
                        }
                    }
                });
                if (result != null && result.size() != 0) {

                    // mPage still holds the requested start here, so the extra top cards are
                    // fetched only for the first page.
                    if(TabType.TAB_HAPPY_LIFE.equals(tabType) && mPage == 0) {
                        requestOnlineDoctor();
                    } else if(TabType.TAB_STORY_SQUARE.equals(tabType) && mPage == 0) {
                        requestHotStoryList();
                    }

                    // The next request uses the start value the server returns, not mPage plus 10.
                    mPage = data.getIntValue("start");
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            guessLikeAdapter.notifyDataSetChanged();
                            refreshLayout.finishLoadMore(true);

                        }
                    });
                } else {
                    // An empty page ends load-more with no more data. On the first page of
                    // happy-life or story-square the extra cards are still requested; every other
                    // case goes down the failure path.
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            refreshLayout.finishLoadMoreWithNoMoreData();
                        }
                    });

                    if(TabType.TAB_HAPPY_LIFE.equals(tabType) && mPage == 0) {
                        requestOnlineDoctor();
                    } else if(TabType.TAB_STORY_SQUARE.equals(tabType) && mPage == 0) {
                        requestHotStoryList();
                    } else {
                        onFailure(404,"请求列表为空");
                    }
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                showDefaultCards();
            }
        });
    }

    /**
     * Adds five cards with contentType default only when the list is empty, so a failed load-more
     * never mixes placeholders into loaded cards. It then ends the load-more as failed.
     */
    private void showDefaultCards() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
        if(homeMainCardModels.size() == 0) {
            for(int i = 0; i < 5; i++) { //显示5个默认卡片
                HomeMainCardBean entity = new HomeMainCardBean();
                entity.contentType = "default";
                homeMainCardModels.add(entity);
            }
        }
                guessLikeAdapter.notifyDataSetChanged();
                refreshLayout.finishLoadMore(false);
            }
        });
    }

    /**
     * Removes every placeholder card so that real results never sit beside them; it runs before
     * each page result is merged.
     */
    private void clearDefaultCards() {
        Iterator<HomeMainCardBean> iterator = homeMainCardModels.iterator();
        while (iterator.hasNext()) {
            HomeMainCardBean item = iterator.next();
            if("default".equals(item.contentType))
                iterator.remove();
        }
    }

    //故事广场 热门故事榜
    private void requestHotStoryList() {
        // Requests the hot story ranking; a missing or empty data array counts as a failure.
        HttpHelper.getInstance().post("api/hotStoryList", null, new ICallback() {

            @Override
            public void onSuccess(String response) {
                JSONObject data = JSONObject.parseObject(response);
                JSONArray jsonArray = data.getJSONArray("data");
                if (jsonArray == null || jsonArray.size() <= 0) {
                    onFailure(404,"数据异常");
                    return;
                }
                List<StoryListBean> storySquareList =  JSONObject.parseArray(jsonArray.toJSONString(), StoryListBean.class);
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Any earlier hot-story card is removed before the new one goes to
                        // position 0, so repeated first-page loads keep a single copy at the top.
                        checkClearHotList();
                        HomeMainCardBean entity = new HomeMainCardBean();
                        entity.contentType = "story_square_hot";
                        entity.storyListBeans = storySquareList;
                        homeMainCardModels.add(0, entity);
                        notifyAdapter();
                    }
                });
            }

            @Override
            public void onFailure(int code, String msg) {
                showDefaultCards();
            }
        });
    }

    /**
     * Removes only the first hot-story card found and returns at once, so the index loop never
     * runs past the removal.
     */
    private void checkClearHotList() {
        if(homeMainCardModels != null) {
            int size = homeMainCardModels.size();
            for(int i = 0; i < size; i++) {
                HomeMainCardBean entity = homeMainCardModels.get(i);
                if("story_square_hot".equals(entity.contentType)) {
                    homeMainCardModels.remove(entity);
                    return;
                }
            }
        }
    }

    //问医生 健康自测
    private void requestHealthCard() {
        // Needs at least two entries in data. The first becomes healthLeft and the second
        // healthRight, both kept as JSON strings; fewer entries count as a failure.
        HttpHelper.getInstance().post("api/healthSelfTest", null, new ICallback() {

            @Override
            public void onSuccess(String response) {
                JSONObject data = JSONObject.parseObject(response);
                JSONArray jsonArray = data.getJSONArray("data");
                if (jsonArray == null || jsonArray.size() < 2) {
                    onFailure(404,"数据异常");
                    return;
                }
                HomeMainCardBean healthEntity = new HomeMainCardBean();
                healthEntity.contentType = "happy_life_health";
                healthEntity.healthLeft = jsonArray.getJSONObject(0).toJSONString();
                healthEntity.healthRight = jsonArray.getJSONObject(1).toJSONString();

                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Replaces any earlier health card at the top. On the first happy-life
                        // page this runs after the doctor card is inserted, so the health card
                        // ends up above it.
                        checkClearHealth();
                        homeMainCardModels.add(0, healthEntity);
                        notifyAdapter();
                    }
                });
            }

            @Override
            public void onFailure(int code, String msg) {
                showDefaultCards();
            }
        });
    }

    /**
     * Same single-removal rule as checkClearHotList, applied to the health card.
     */
    private void checkClearHealth() {
        if(homeMainCardModels != null) {
            int size = homeMainCardModels.size();
            for(int i = 0; i < size; i++) {
                HomeMainCardBean entity = homeMainCardModels.get(i);
                if("happy_life_health".equals(entity.contentType)) {
                    homeMainCardModels.remove(entity);
                    return;
                }
            }
        }
    }

    //问医生 在线问诊
    private void requestOnlineDoctor() {
        // Builds the online-doctor card from title, jumpText, jumpUrl and the dialogueList array.
        // A missing data object or dialogueList key counts as a failure, and then no health card
        // is requested either.
        HttpHelper.getInstance().post("api/onlineDiagnosis", null, new ICallback() {

            @Override
            public void onSuccess(String response) {
                JSONObject jsonObject = JSONObject.parseObject(response);
                JSONObject json = jsonObject.getJSONObject("data");
                if (json == null || !json.containsKey("dialogueList")) {
                    onFailure(404,"数据异常");
                    return;
                }
                HomeMainCardBean doctorEntity = new HomeMainCardBean();
                doctorEntity.contentType = "happy_life_online_doctor";
                doctorEntity.doctorTitle = json.getString("title");
                doctorEntity.doctorButton = json.getString("jumpText");
                doctorEntity.doctorUrl = json.getString("jumpUrl");
                doctorEntity.askDoctorList = JSONObject.parseArray(json.getString("dialogueList"), AskDoctorBean.class);

                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        checkClearDoctor();
                        homeMainCardModels.add(0, doctorEntity);
                        notifyAdapter();
                        // The health request runs only after the doctor card is in place, which
                        // gives the order health card, doctor card, then feed cards.
                        requestHealthCard();
                    }
                });
            }

            @Override
            public void onFailure(int code, String msg) {
                showDefaultCards();
            }
        });
    }

    /**
     * Same single-removal rule as checkClearHotList, applied to the online-doctor card.
     */
    private void checkClearDoctor() {
        if(homeMainCardModels != null) {
            int size = homeMainCardModels.size();
            for(int i = 0; i < size; i++) {
                HomeMainCardBean entity = homeMainCardModels.get(i);
                if("happy_life_online_doctor".equals(entity.contentType)) {
                    homeMainCardModels.remove(entity);
                    return;
                }
            }
        }
    }

    /**
     * Reacts to event keys. The casts expect the matching payload type: a String content id, a
     * HomeMainCardBean, or an int tab index.
     */
    @Override
    public void onReceiveEvent(String key, Object value) {
        switch (key) {
            case "key_remove_home_content": {//移除首页模块
                String contentModel = (String) value;
                removeModel(contentModel);
                break;
            }
            case "key_refresh_home_content": {//内容刷新
                notifyAdapter();
                break;
            }
            case "key_refresh_doctor_anim":
                doctorItemExecuteAnim();
                break;
            case "key_render_home_content": {
                HomeMainCardBean entity = (HomeMainCardBean) value;
                sClickEntity = entity;
                refreshCardData();
                break;
            }
            case "key_network_connected": {//网络连接 重新刷新请求
                if(load) {
                    mPage = 0;
                    requestTabList(true);
                }
                break;
            }
            case "key_refresh_home_child": {//刷新特定页面
                int tabIndex = (int) value;
                // Tab index 0 maps to guess-like, 1 to happy-life and 2 to story-square. For
                // example, value 1 reloads only the happy-life instance, and only after its first
                // load.
                if ((tabIndex == 0 && TabType.TAB_GUESS_LIKE.equals(tabType)
                        || tabIndex == 1 && TabType.TAB_HAPPY_LIFE.equals(tabType)
                        || tabIndex == 2 && TabType.TAB_STORY_SQUARE.equals(tabType)) && load) {
                    mPage = 0;
                    requestTabList(true);
                }
                break;
            }
            case "key_reset_recycler_view_offset": {
                if(guessLikeRecyclerView != null)
                    guessLikeRecyclerView.smoothScrollToPosition(0);
                break;
            }
        }
    }

    private void notifyAdapter() {
        if(guessLikeAdapter != null)
            guessLikeAdapter.notifyDataSetChanged();
    }

    /**
     * Walks the positions, maps each position's view type to its registered item style, runs the
     * animation on the first ask-doctor style found, then stops.
     */
    private void doctorItemExecuteAnim() {
        if (guessLikeAdapter != null) {
            List<HomeMainCardBean> datas = guessLikeAdapter.getDatas();
            if (datas != null) {
                int datasSize = datas.size();
                for (int i = 0; i < datasSize; i++) {
                    int itemViewType = guessLikeAdapter.getItemViewType(i);
                    RViewItem<HomeMainCardBean> itemView = guessLikeAdapter.getItemView(itemViewType);
                    if (itemView instanceof HomeAskDoctorItem) {
                        ((HomeAskDoctorItem)itemView).executeAnim();
                        break;
                    }
                }
            }
        }
    }

    /**
     * Removes the first card whose contentId matches; an empty id or an empty list does nothing. A
     * removal at position 0 redraws the whole list, while any other position uses an item-removed
     * notification; for example, a match at index 4 calls notifyItemRemoved(4).
     */
    private void removeModel(String contentId) {
        if(TextUtils.isEmpty(contentId))
            return;
        if(homeMainCardModels == null || homeMainCardModels.size() == 0)
            return;
        int size = homeMainCardModels.size();
        for(int i = 0; i < size; i++) {
            HomeMainCardBean entity = homeMainCardModels.get(i);
            if(contentId.equals(entity.contentId)) {
                homeMainCardModels.remove(entity);
                if(i != 0)
                    guessLikeAdapter.notifyItemRemoved(i);
                else
                    guessLikeAdapter.notifyDataSetChanged();
                break;
            }
        }
    }
}
