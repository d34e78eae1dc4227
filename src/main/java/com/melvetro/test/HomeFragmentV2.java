/*
 * Builds a home screen: a banner, a guide strip with rotating prompt text, four shortcut tiles,
 * two feature tiles, a custom-plan button, a horizontal list of fixed topics and a five-tab pager
 * of article lists. onCreateView inflates the layout once and wires every section. The banner, the
 * page configuration and each tab's articles come from separate asynchronous POST requests that
 * send the cookie string from HyWebSynCookieUtil, and their callbacks hand results to the main
 * thread through the shared handler field. Tab headers and pager stay in step through setFocus.
 * onDestroy stops the rotating-text thread and drops pending handler work.
 */
package com.melvetro.test;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.melvetro.bean.ArticleSimpleBean;
import com.melvetro.bean.CustomSimpleBean;
import com.melvetro.bean.FourViewSimpleBean;
import com.melvetro.bean.GuideSimpleBean;
import com.melvetro.bean.TwoViewSimpleBean;
import com.melvetro.log.CLog;
import com.melvetro.utils.GlideImageLoader;
import com.melvetro.view.activity.HomeActivity;
import com.obroto.bean.TopicSimpleBean;
import com.obroto.dolly.R;
import com.bumptech.glide.Glide;
import com.lantalio.core.basectx.SchemeDispatcher;
import com.lantalio.hy.contacts.EnvUtils;
import com.lantalio.hy.contacts.HyUtils;
import com.lantalio.hy.util.HyWebSynCookieUtil;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerListener;

import java.io.IOException;
import java.util.ArrayList;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The fragment's state lives in fields set up in onCreateView; the nested holders and adapters
 * read the outer context and handler fields directly.
 */
public class HomeFragmentV2 extends Fragment {

    /**
     * Cached root view: onCreateView inflates only while this is null, so a recreated view returns
     * the same tree and skips every init step.
     */
    private View fragmentLayout;
    /**
     * The hosting activity, cast to Activity whenever a scheme is dispatched.
     */
    private Context context;

    private RecyclerView topicList;

    private LayoutInflater inflate;

    private ViewPager viewPager;

    private LinearLayout guideLayout;
    private TextView guideTextView;
    /**
     * Created in onCreateView before any request starts, because every network callback posts its
     * view work here. setSomeViewHolderData later replaces it, so later posts go to whichever
     * instance is current.
     */
    private Handler handler;
    private FourViewHolder fourViewHolder;
    private TextView btCustom;
    private RelativeLayout layoutDisease;
    private RelativeLayout layoutClaim;
    private LinearLayout titleLayout;

    /**
     * Filled by ArticleTitleViewHolder in tab order; index i here and in markList matches pager
     * page i.
     */
    private ArrayList<TextView> titleList = new ArrayList<>();
    private ArrayList<View> markList = new ArrayList<>();
    private Banner banner;
    /**
     * Posts a new guide prompt every two seconds; onDestroy interrupts it.
     */
    private Thread guideThread;

    /**
     * Converts dp to pixels, rounding to nearest by adding 0.5 before truncation; e.g. 60 dp at
     * density 3.0 gives 180.5, so 180, and at density 1.5 gives 90.5, so 90.
     */
    public int dip2px(int dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5);
    }


    /**
     * Sets the pager height to the screen height minus bottomHeight minus 60 dp. Example: a 1920
     * px screen, bottomHeight 150 and density 3.0 give 1920 - 150 - 180 = 1590 px. Needs context
     * and viewPager from onCreateView, and the cast needs the pager's parent to be a LinearLayout.
     */
    public void refreshViewPageHeight(int bottomHeight){
        WindowManager manager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        manager.getDefaultDisplay().getMetrics(outMetrics);
        ViewGroup.LayoutParams layoutParams = viewPager.getLayoutParams();
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) layoutParams;
        int dip60 = dip2px(60);
        int height = outMetrics.heightPixels - bottomHeight - dip60;
        params.height = height;
        Log.d("homedebug", "initViewPager:  outMetrics.heightPixels ==" + outMetrics.heightPixels);
        // These logs read the activity's own bottom height, which may differ from the bottomHeight
        // argument used above.
        Log.d("homedebug", "initViewPager:  HomeActivity.getBottomLayoutHeightPixels() ==" + HomeActivity.getBottomLayoutHeightPixels());
        Log.d("homedebug", "initViewPager:  params.height ==" + params.height);
        if (viewPager != null) {
            viewPager.setLayoutParams(params);
        }
    }

    /**
     * Order matters here: context, inflate and handler must exist before initBanner and initUI,
     * because those start requests whose callbacks post to handler. initViewList builds the
     * article adapters, so the five article requests also start during this call.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (fragmentLayout == null) {
            // Inflated with no parent, so the container only attaches the returned view.
            fragmentLayout = inflater.inflate(R.layout.f_home_v2, null);
            context = getActivity();
            inflate = getLayoutInflater();
            handler = new Handler();

            initBanner();
            initUI();
            initTopicList();

            initViewPagerTitle();
            initViewPager(initViewList());


        }
        return fragmentLayout;

    }

    /**
     * interrupt() ends the guide loop through its flag check or through the InterruptedException
     * from sleep. Clearing the handler drops queued prompt messages and pending posts so they do
     * not touch views after destruction.
     */
    @Override
    public void onDestroy() {
        if (guideThread != null) {
            guideThread.interrupt();
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }

    /**
     * Gives each of the five header layouts a click listener that selects its own page.
     */
    private void initViewPagerTitle() {
        titleLayout = fragmentLayout.findViewById(R.id.layout_title_article);
        ArticleTitleViewHolder holder = new ArticleTitleViewHolder(fragmentLayout);
        for (int i = 0; i < holder.layoutList.size(); i++) {
            // A final copy of the loop index, captured by the anonymous listener; each listener
            // keeps its own value.
            final int position = i;
            holder.layoutList.get(position).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    setFocus(position);
                }
            });
        }
    }

    /**
     * Positions outside 0..titleList.size()-1 are ignored. It runs on header clicks and, via
     * onPageSelected, on swipes. The chosen tab gets 15 dip text and a visible mark; every other
     * tab gets 12 dip and INVISIBLE, which keeps the mark's space so the headers do not shift.
     */
    private void setFocus(int position) {
        if (position < 0 || position >= titleList.size()) return;
        viewPager.setCurrentItem(position);
        for (int i = 0; i < titleList.size(); i++) {
            if (i == position) {
                titleList.get(i).setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
                markList.get(i).setVisibility(View.VISIBLE);
            } else {
                titleList.get(i).setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
                markList.get(i).setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Each construction appends five entries to the outer titleList and markList. It is built
     * once, inside the fragmentLayout null check; building it again would add duplicates and push
     * index i past the pager's page count.
     */
    class ArticleTitleViewHolder {
        TextView titleText1;
        TextView titleText2;
        TextView titleText3;
        TextView titleText4;
        TextView titleText5;
        View mark1;
        View mark2;
        View mark3;
        View mark4;
        View mark5;
        RelativeLayout titleLayout1;
        RelativeLayout titleLayout2;
        RelativeLayout titleLayout3;
        RelativeLayout titleLayout4;
        RelativeLayout titleLayout5;

        /**
         * Local to the holder; only initViewPagerTitle reads it to attach click listeners.
         */
        ArrayList<RelativeLayout> layoutList = new ArrayList();

        ArticleTitleViewHolder(View view) {
            titleLayout1 = view.findViewById(R.id.layout_article_title_1);
            titleText1 = view.findViewById(R.id.text_article_title_1);
            mark1 = view.findViewById(R.id.view_title_mark_1);

            titleLayout2 = view.findViewById(R.id.layout_article_title_2);
            titleText2 = view.findViewById(R.id.text_article_title_2);
            mark2 = view.findViewById(R.id.view_title_mark_2);

            titleLayout3 = view.findViewById(R.id.layout_article_title_3);
            titleText3 = view.findViewById(R.id.text_article_title_3);
            mark3 = view.findViewById(R.id.view_title_mark_3);

            titleLayout4 = view.findViewById(R.id.layout_article_title_4);
            titleText4 = view.findViewById(R.id.text_article_title_4);
            mark4 = view.findViewById(R.id.view_title_mark_4);

            titleLayout5 = view.findViewById(R.id.layout_article_title_5);
            titleText5 = view.findViewById(R.id.text_article_title_5);
            mark5 = view.findViewById(R.id.view_title_mark_5);

            layoutList.add(titleLayout1);
            layoutList.add(titleLayout2);
            layoutList.add(titleLayout3);
            layoutList.add(titleLayout4);
            layoutList.add(titleLayout5);

            titleList.add(titleText1);
            titleList.add(titleText2);
            titleList.add(titleText3);
            titleList.add(titleText4);
            titleList.add(titleText5);

            markList.add(mark1);
            markList.add(mark2);
            markList.add(mark3);
            markList.add(mark4);
            markList.add(mark5);
        }
    }

    private void initTopicList() {
        ArrayList list = new ArrayList();
        TopicSimpleBean topicBean = new TopicSimpleBean();
        topicBean.iconUrl = Uri.parse("android.resource://" + context.getPackageName() + "/" + R.drawable.home_topic_01).toString();
        topicBean.title = "遇到过的停售套路，哪一次最扎心？";
        topicBean.userPortrait = Uri.parse("android.resource://" + context.getPackageName() + "/" + R.drawable.home_user_portrait_01).toString();
        topicBean.userName = "KL";
        topicBean.content = "国寿的老年险，真的对比我之前咨询并购买的恒安老年险简直有毒，同样的还有.....";
        list.add(topicBean);
        topicBean = new TopicSimpleBean();
        topicBean.iconUrl = Uri.parse("android.resource://" + context.getPackageName() + "/" + R.drawable.home_topic_02).toString();
        topicBean.title = "相知恨晚的投保尝试有哪些？";
        topicBean.userPortrait = Uri.parse("android.resource://" + context.getPackageName() + "/" + R.drawable.home_user_portrait_02).toString();
        topicBean.userName = "小贝壳";
        topicBean.content = "买保险不要听销售员忽悠，根据自己实际情况买适合的，先买大人，要如果遇到了.....";
        list.add(topicBean);
        topicBean = new TopicSimpleBean();
        topicBean.iconUrl = Uri.parse("android.resource://" + context.getPackageName() + "/" + R.drawable.home_topic_03).toString();
        topicBean.title = "有哪些沙雕保险逻辑，最让人无语？";
        topicBean.userPortrait = Uri.parse("android.resource://" + context.getPackageName() + "/" + R.drawable.home_user_portrait_03).toString();
        topicBean.userName = "小WW";
        topicBean.content = "这类型的理财险很多都是被销售员什么复理论忽悠，然后头脑发热就买了不少.....";
        list.add(topicBean);

        topicList = fragmentLayout.findViewById(R.id.list_topic);
        LinearLayoutManager manager = new LinearLayoutManager(context);
        topicList.setLayoutManager(manager);
        // The horizontal orientation turns the list into a sideways strip of topic cards.
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        TopicAdapter topicAdapter = new TopicAdapter(list);
        topicList.setAdapter(topicAdapter);
        topicList.setItemAnimator(new DefaultItemAnimator());
    }

    /**
     * Creates a pager whose pages are the prebuilt article lists, in the order given by
     * initViewList.
     */
    private void initViewPager(final ArrayList<RecyclerView> viewList) {
        viewPager = fragmentLayout.findViewById(R.id.home_viewpager);
        PagerAdapter pagerAdapter = new PagerAdapter() {
            @Override
            public int getCount() {
                return viewList.size();
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
                // instantiateItem returns the page view itself as its key, so an identity check is
                // enough.
                return view == o;
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                // Positions stay within 0..4, so the modulo leaves them unchanged. The view is
                // added to the container and returned as the key.
                container.addView(viewList.get(position % getCount()));
                return viewList.get(position % getCount());
            }
        };
        viewPager.setAdapter(pagerAdapter);
        // Keeps every page attached. The adapter has no destroyItem override, and PagerAdapter's
        // default throws, so this limit must stay at least count - 1.
        viewPager.setOffscreenPageLimit(viewList.size());
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {

            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
        // This listener keeps the header styling in step when the user swipes.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                setFocus(i);
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }

    /**
     * Builds the five article pages. The type strings go to the server as the "bean" field, and
     * their order must match the five header tabs.
     */
    private ArrayList<RecyclerView> initViewList() {
        ArrayList<RecyclerView> list = new ArrayList<>();
        RecyclerView recyclerView = initRecyclerView("evaluation_hot");
        list.add(recyclerView);
        recyclerView = initRecyclerView("serious_illness");
        list.add(recyclerView);
        recyclerView = initRecyclerView("life_insurance");
        list.add(recyclerView);
        recyclerView = initRecyclerView("medical");
        list.add(recyclerView);
        recyclerView = initRecyclerView("accident");
        list.add(recyclerView);

        return list;
    }

    /**
     * Inflates the list layout without a parent and returns only the RecyclerView inside it, with
     * a vertical layout manager and an ArticleAdapter for the given type.
     */
    private RecyclerView initRecyclerView(String type) {
        LinearLayoutManager manager = new LinearLayoutManager(context);
        View listLayout = inflate.inflate(R.layout.v_list_v2, null);
        RecyclerView recyclerView = listLayout.findViewById(R.id.list);
        recyclerView.setLayoutManager(manager);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        // The adapter constructor starts its network request, so each page loads when it is built,
        // not when it is first shown.
        ArticleAdapter articleAdapter = new ArticleAdapter(type);
        recyclerView.setAdapter(articleAdapter);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        return recyclerView;
    }

    /**
     * Finds the guide, tile and button views, then fetches the URLs behind them. Their click
     * listeners are attached only when that response arrives, so until then taps do nothing.
     */
    private void initUI() {
        guideLayout = fragmentLayout.findViewById(R.id.layout_guide);
        guideTextView = fragmentLayout.findViewById(R.id.text_guide);
        fourViewHolder = new FourViewHolder(fragmentLayout);
        btCustom = fragmentLayout.findViewById(R.id.bt_custom);
        layoutDisease = fragmentLayout.findViewById(R.id.layout_two_view_disease);
        layoutClaim = fragmentLayout.findViewById(R.id.layout_two_view_claim);

        requestUrl();
    }

    private void initBanner() {
        banner = fragmentLayout.findViewById(R.id.banner_home);

        requestBanner();
    }

    /**
     * Uses a new OkHttpClient per call and POSTs an empty form. onResponse runs on an OkHttp
     * background thread, so it parses there and posts only the view update.
     */
    private void requestBanner() {
        OkHttpClient client = new OkHttpClient();
        FormBody.Builder builder = new FormBody.Builder();
        // Falls back to an empty string so addHeader always gets a non-null value.
        String cookiesFromHy = TextUtils.isEmpty(HyWebSynCookieUtil.getCookie(EnvUtils.getServerUrl())) ? "" : HyWebSynCookieUtil.getCookie(EnvUtils.getServerUrl());
        final Request request = new Request.Builder().addHeader("Cookie", cookiesFromHy).url("https://api.example/api/getBanner").post(builder.build()).build();
        Call call = client.newCall(request);
        call.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                CLog.d("onFailure", "e = " + e.toString());
            }

            // Keeps only entries whose position is HOME_PAGE and collects imgUrl and url into
            // parallel lists, so index i of each belongs to the same slide. Example: entries
            // (HOME_PAGE, a, x), (other, ...), (HOME_PAGE, b, y) give images [a, b] and urls [x,
            // y].
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String body = response.body().string();
                JSONObject responseBean = JSONObject.parseObject(body);
                if (responseBean == null) return;
                JSONArray data = responseBean.getJSONArray("data");
                if (data == null) return;
                final ArrayList imgArrayList = new ArrayList();
                final ArrayList<String> urlArrayList = new ArrayList();
                for (int i = 0; i < data.size(); i++) {
                    JSONObject bean = data.getJSONObject(i);
                    String position = bean.getString("position");
                    if (position.equals("HOME_PAGE")) {
                        String imgUrl = bean.getString("imgUrl");
                        imgArrayList.add(imgUrl);
                        String url = bean.getString("url");
                        urlArrayList.add(url);
                    }
                }
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The response may arrive after the fragment is detached; in that case the
                        // banner is left untouched.
                        if (!isAdded()) {
                            return;
                        }
                        setBannerData(imgArrayList,urlArrayList);
                    }
                });
            }
        });
    }

    /**
     * Fetches the page configuration: guidingNurse becomes the guide URL, navPage the tile URLs in
     * order, supportPlan the custom-plan URL and functionPage the two feature URLs.
     */
    private void requestUrl() {
        OkHttpClient client = new OkHttpClient();
        FormBody.Builder builder = new FormBody.Builder();
        String cookiesFromHy = TextUtils.isEmpty(HyWebSynCookieUtil.getCookie(EnvUtils.getServerUrl())) ? "" : HyWebSynCookieUtil.getCookie(EnvUtils.getServerUrl());
        final Request request = new Request.Builder().addHeader("Cookie", cookiesFromHy).url("https://api.example/api/client/getPage").post(builder.build()).build();
        Call call = client.newCall(request);
        call.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                CLog.d("onFailure", "e = " + e.toString());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {

                String body = response.body().string();
                JSONObject responseObject = JSONObject.parseObject(body);
                if (responseObject == null) return;
                JSONObject data = responseObject.getJSONObject("data");
                if (data == null) return;
                final GuideSimpleBean guideSimpleBean = new GuideSimpleBean();
                final FourViewSimpleBean fourViewSimpleBean = new FourViewSimpleBean();
                final TwoViewSimpleBean twoViewSimpleBean = new TwoViewSimpleBean();
                final CustomSimpleBean customSimpleBean = new CustomSimpleBean();
                String guidingNurse = data.getString("guidingNurse");
                guideSimpleBean.url = guidingNurse;

                JSONArray navPage = data.getJSONArray("navPage");
                for (int i = 0; i < navPage.size(); i++) {
                    String url = navPage.getString(i);
                    fourViewSimpleBean.urlList.add(url);
                }

                String supportPlan = data.getString("supportPlan");
                customSimpleBean.url = supportPlan;

                JSONArray functionPage = data.getJSONArray("functionPage");
                for (int i = 0; i < functionPage.size(); i++) {
                    String url = functionPage.getString(i);
                    twoViewSimpleBean.urlList.add(url);
                }
                // Moves view wiring to the main thread; the four beans are final so the Runnable
                // can capture them.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        setSomeViewHolderData(guideSimpleBean, fourViewSimpleBean, twoViewSimpleBean, customSimpleBean);
                    }
                });
            }
        });

    }

    /**
     * Runs on the main thread. Attaches click targets from the fetched URLs, starts the rotating
     * prompt text and routes the fourth tile to a broadcast. Listeners read URL lists at click
     * time by fixed index: tiles 1 to 3 use navPage entries 0 to 2, disease uses functionPage
     * entry 0 and claim uses entry 1.
     */
    private void setSomeViewHolderData(final GuideSimpleBean guideSimpleBean, final FourViewSimpleBean fourViewSimpleBean, final TwoViewSimpleBean twoViewSimpleBean, final CustomSimpleBean customSimpleBean) {
        // With no guide URL, the guide strip keeps no click action, but its text still rotates.
        if (guideSimpleBean.url != null) {
            guideLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String hyScheme = HyUtils.generateHyScheme(guideSimpleBean.url);
                    Bundle bundle = new Bundle();
                    bundle.putString("showTitle", "show");
                    bundle.putString("titleName", "导诊护士");
                    SchemeDispatcher.sendSchemeForResult((Activity) context, hyScheme, 0, bundle);
                }
            });
        }
        // Fixed prompts shown one at a time; they replace any textList the bean held.
        ArrayList<String> textList = new ArrayList<>();
        textList.add("想给家人买保险，不知如何买？");
        textList.add("我有疾病，可以买保险吗？");
        textList.add("请帮我分析下已经购买的保险产品？");
        textList.add("方案发布了，在哪里可以查看？");
        textList.add("成功下单，在哪里查看下单记录？");
        textList.add("如何查询保单号？");
        textList.add("我的地址写错了，怎么办?");
        textList.add("我住院了，如何获得理赔？");
        guideSimpleBean.textList = textList;
        final ArrayList<String> data = guideSimpleBean.textList;
        if (data != null && data.size() > 0) {
            // Created on the main thread, so it binds to the main looper. Posted Runnables still
            // run on this subclass, because a message with a callback bypasses handleMessage. Only
            // plain messages from guideThread reach handleMessage.
            handler = new Handler() {

                @Override
                public void handleMessage(Message msg) {
                    int arg = msg.arg1;
                    // Cycles through the prompts by modulo; with eight prompts, arg 9 shows index
                    // 1.
                    guideTextView.setText(data.get(arg % data.size()));
                    super.handleMessage(msg);
                }

            };

            // Sends a message right away, so the first prompt appears at once, then one every 2000
            // ms with arg1 counting up.
            guideThread = new Thread(new Runnable() {

                @Override
                public void run() {
                    int arg = 0;
                    while (!Thread.currentThread().isInterrupted()) {
                        Message message = new Message();
                        message.arg1 = arg;
                        handler.sendMessage(message);
                        arg++;
                        try {
                            Thread.sleep(2000);
                        } catch (InterruptedException e) {
                            // sleep clears the interrupt flag when it throws, so the loop
                            // condition alone would not stop the thread; returning ends it.
                            return;
                        }
                    }
                }
            });
            guideThread.start();

        }
        fourViewHolder.layout1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String hyScheme = HyUtils.generateHyScheme(fourViewSimpleBean.urlList.get(0));
                Bundle bundle = new Bundle();
                bundle.putString("showTitle", "show");
                bundle.putString("titleName", "智能诊断");
                SchemeDispatcher.sendSchemeForResult((Activity) context, hyScheme, 0, bundle);
            }
        });
        fourViewHolder.layout2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String hyScheme = HyUtils.generateHyScheme(fourViewSimpleBean.urlList.get(1));
                Bundle bundle = new Bundle();
                bundle.putString("showTitle", "show");
                bundle.putString("titleName", "保单管家");
                SchemeDispatcher.sendSchemeForResult((Activity) context, hyScheme, 0, bundle);
            }
        });
        fourViewHolder.layout3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String hyScheme = HyUtils.generateHyScheme(fourViewSimpleBean.urlList.get(2));
                Bundle bundle = new Bundle();
                bundle.putString("showTitle", "show");
                bundle.putString("titleName", "产品分析");
                SchemeDispatcher.sendSchemeForResult((Activity) context, hyScheme, 0, bundle);
            }
        });
        fourViewHolder.layout4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This tile sends a broadcast asking for page 3 instead of opening a URL.
                Intent intent = new Intent("setCurrentPage");
                intent.putExtra("page", 3);
                context.sendBroadcast(intent);
            }
        });
        if (customSimpleBean != null && customSimpleBean.url != null) {
            btCustom.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String hyScheme = HyUtils.generateHyScheme(customSimpleBean.url);
                    Bundle bundle = new Bundle();
                    bundle.putString("showTitle", "show");
                    bundle.putString("titleName", "定制保障方案");
                    SchemeDispatcher.sendSchemeForResult((Activity) context, hyScheme, 0, bundle);
                }
            });
        }
        // The disease tile needs at least one URL and the claim tile at least two; with fewer, the
        // tile stays without a click action.
        if (twoViewSimpleBean != null && twoViewSimpleBean.urlList != null && twoViewSimpleBean.urlList.size() > 0) {
            layoutDisease.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String hyScheme = HyUtils.generateHyScheme(twoViewSimpleBean.urlList.get(0));
                    Bundle bundle = new Bundle();
                    bundle.putString("showTitle", "show");
                    bundle.putString("titleName", "预核保");
                    SchemeDispatcher.sendSchemeForResult((Activity) context, hyScheme, 0, bundle);
                }
            });
            if (twoViewSimpleBean.urlList.size() > 1) {
                layoutClaim.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String hyScheme = HyUtils.generateHyScheme(twoViewSimpleBean.urlList.get(1));
                        Bundle bundle = new Bundle();
                        bundle.putString("showTitle", "show");
                        bundle.putString("titleName", "理赔协助");
                        SchemeDispatcher.sendSchemeForResult((Activity) context, hyScheme, 0, bundle);
                    }
                });
            }
        }

    }

    /**
     * Sets the loader and images, then binds clicks by slide index into urlArrayList. The index
     * check drops clicks past the end; e.g. size 2 and i 2 gives 1 < 2, so it returns. Slides
     * change every 3000 ms; start() comes last so it uses these settings.
     */
    private void setBannerData(final ArrayList imgArrayList, final ArrayList<String> urlArrayList) {
        banner.setImageLoader(new GlideImageLoader());
        banner.setImages(imgArrayList);
        banner.setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(int i) {
                if (urlArrayList.size()-1 < i) return;
                String hyScheme = HyUtils.generateHyScheme(urlArrayList.get(i));
                SchemeDispatcher.sendSchemeForResult((Activity) context, hyScheme, 0);
            }
        });
        banner.setDelayTime(3000);
        banner.start();
    }

    /**
     * Finds the four tiles by fixed IDs in tile order 1 to 4; only the layouts get listeners in
     * setSomeViewHolderData.
     */
    class FourViewHolder {
        RelativeLayout layout1;
        RelativeLayout layout2;
        RelativeLayout layout3;
        RelativeLayout layout4;

        ImageView icon1;
        ImageView icon2;
        ImageView icon3;
        ImageView icon4;

        TextView title1;
        TextView title2;
        TextView title3;
        TextView title4;

        FourViewHolder(View view) {
            layout1 = view.findViewById(R.id.layout_four_view_1);
            icon1 = view.findViewById(R.id.icon_four_view_1);
            title1 = view.findViewById(R.id.text_four_view_1);

            layout2 = view.findViewById(R.id.layout_four_view_2);
            icon2 = view.findViewById(R.id.icon_four_view_2);
            title2 = view.findViewById(R.id.text_four_view_2);

            layout3 = view.findViewById(R.id.layout_four_view_3);
            icon3 = view.findViewById(R.id.icon_four_view_3);
            title3 = view.findViewById(R.id.text_four_view_3);

            layout4 = view.findViewById(R.id.layout_four_view_4);
            icon4 = view.findViewById(R.id.icon_four_view_4);
            title4 = view.findViewById(R.id.text_four_view_4);

        }

    }

    /**
     * One adapter per tab. It starts empty, fetches its own first page on construction and swaps
     * in the result on the main thread.
     */
    public class ArticleAdapter extends RecyclerView.Adapter {
        private ArrayList<ArticleSimpleBean> articleDataList;
        private String type;
        private int page;

        public ArticleAdapter(String type) {
            Log.d("homedebug", "ArticleAdapter: ");
            this.type = type;
            this.articleDataList = new ArrayList<>();
            requestArticleData(type);
        }

        /**
         * Replaces the list reference instead of adding to it, then redraws every row.
         */
        private void setData(ArrayList articleDataList) {
            this.articleDataList = articleDataList;
            notifyDataSetChanged();
        }

        /**
         * Always asks for page 0 with size 10, with the tab type in the "bean" field. The items
         * sit under data.data; description maps to content and evaluationId to id. A missing or
         * empty array leaves the tab empty, and malformed JSON is only printed.
         */
        private void requestArticleData(final String index) {
            OkHttpClient client = new OkHttpClient();
            FormBody.Builder builder = new FormBody.Builder();
            builder.add("bean", index);
            builder.add("pageIndex", "0");
            builder.add("pageSize", "10");
            String cookiesFromHy = TextUtils.isEmpty(HyWebSynCookieUtil.getCookie(EnvUtils.getServerUrl())) ? "" : HyWebSynCookieUtil.getCookie(EnvUtils.getServerUrl());
            final Request request = new Request.Builder().addHeader("Cookie", cookiesFromHy).url("https://api.example/api/selectByType").post(builder.build()).build();
            Call call = client.newCall(request);
            call.enqueue(new okhttp3.Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    CLog.d("onFailure", "e = " + e.toString());
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {

                    String body = response.body().string();
                    try {
                        JSONObject responseBean = JSONObject.parseObject(body);
                        if (responseBean == null) return;
                        JSONObject data = responseBean.getJSONObject("data");
                        if (data == null) return;
                        JSONArray innerData = data.getJSONArray("data");
                        if (innerData == null || innerData.size() <= 0) return;
                        final ArrayList list = new ArrayList();
                        for (int i = 0; i < innerData.size(); i++) {
                            JSONObject bean = innerData.getJSONObject(i);
                            ArticleSimpleBean item = new ArticleSimpleBean();
                            item.title = bean.getString("title");
                            item.content = bean.getString("description");
                            item.imgUrl = bean.getString("imgUrl");
                            item.pageUrl = bean.getString("pageUrl");
                            item.id = bean.getString("evaluationId");
                            list.add(item);
                        }
                        // Reads the outer handler field when the response arrives, so it uses
                        // whichever Handler is current then.
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                setData(list);
                            }
                        });
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            });

        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.v_home_article_simple, parent, false);
            SimpleArticleViewHolder holder = new SimpleArticleViewHolder(view);
            Log.d("homedebug", "onCreateViewHolder: ");
            return holder;
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            // Guards against positions outside the current list.
            if (position >= articleDataList.size() || position < 0) return;
            final ArticleSimpleBean bean = articleDataList.get(position);
            final SimpleArticleViewHolder viewHolder = (SimpleArticleViewHolder) holder;
            Glide.with(context).load(bean.imgUrl).into(viewHolder.icon);
            viewHolder.title.setText(bean.title);
            viewHolder.content.setText(bean.content);
            // Only items with a pageUrl become clickable. The bundle carries the like and share
            // flags, the evaluation id, the share URL and the EVALUATION type for the opened page.
            if (bean.pageUrl != null) {
                viewHolder.layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String hyScheme = HyUtils.generateHyScheme(bean.pageUrl);
                        Bundle bundle = new Bundle();
                        //点赞
                        bundle.putString("favor", "favor");
                        //分享
                        bundle.putString("share", "share");
                        //点赞分享所需的id
                        bundle.putString("favor_id", bean.id);
                        //分享需要的网页url
                        bundle.putString("share_url", bean.pageUrl);
                        //点赞类型
                        bundle.putString("favor_type","EVALUATION");
                        //title
                        bundle.putString("showTitle", "show");
                        SchemeDispatcher.sendSchemeForResult((Activity) context, hyScheme, 0, bundle);
                    }
                });
            }
        }

        @Override
        public int getItemCount() {
            // Treats a null list as zero rows.
            return articleDataList == null ? 0 : articleDataList.size();
        }

        class SimpleArticleViewHolder extends RecyclerView.ViewHolder {
            RelativeLayout layout;
            ImageView icon;
            TextView title;
            TextView content;

            SimpleArticleViewHolder(View view) {
                super(view);
                layout = view.findViewById(R.id.layout_article);
                icon = view.findViewById(R.id.article_icon);
                title = view.findViewById(R.id.article_title);
                content = view.findViewById(R.id.article_content);
            }
        }
    }

    /**
     * Shows a fixed list of topics passed in at construction; it makes no requests.
     */
    public class TopicAdapter extends RecyclerView.Adapter {
        private ArrayList<TopicSimpleBean> topicDataList;

        public TopicAdapter(ArrayList topicDataList) {
            this.topicDataList = topicDataList;
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.v_home_topic_simple, parent, false);
            SimpleTopicViewHolder holder = new SimpleTopicViewHolder(view);
            return holder;
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            if (position >= topicDataList.size() || position < 0) return;
            TopicSimpleBean bean = topicDataList.get(position);
            SimpleTopicViewHolder viewHolder = (SimpleTopicViewHolder) holder;
            Glide.with(context).load(bean.iconUrl).into(viewHolder.icon);
            viewHolder.title.setText(bean.title);
            Glide.with(context).load(bean.userPortrait).into(viewHolder.userPortrait);
            viewHolder.userName.setText(bean.userName);
            viewHolder.content.setText(bean.content);
            // Every topic card sends the same "staffService" broadcast, whatever its position.
            viewHolder.layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent("staffService");
                    context.sendBroadcast(intent);
                }
            });


        }

        @Override
        public int getItemCount() {
            return topicDataList == null ? 0 : topicDataList.size();
        }

        /**
         * Finds the card's views by fixed IDs in the inflated topic layout; onBindViewHolder fills
         * them.
         */
        class SimpleTopicViewHolder extends RecyclerView.ViewHolder {
            RelativeLayout layout;
            ImageView icon;
            TextView title;
            ImageView userPortrait;
            TextView userName;
            TextView content;

            SimpleTopicViewHolder(View view) {
                super(view);
                layout = view.findViewById(R.id.layout_simple_topic);
                icon = view.findViewById(R.id.topic_simple_icon);
                title = view.findViewById(R.id.topic_simple_title);
                userPortrait = view.findViewById(R.id.topic_user_portrait);
                userName = view.findViewById(R.id.topic_user_name);
                content = view.findViewById(R.id.topic_content);
            }
        }
    }
}
