/*
 * Shows a consultation screen as a vertical list filled by three chained server calls. The
 * advisory call adds either a personal-service card or a plain entry card, the page-content call
 * then adds a row of question buttons, and the QR-code call then adds a contact-id row, so rows
 * appear in that order. Network callbacks append to the inner adapter's paired data and type
 * lists, and all view changes are handed to the fragment's Handler. A failed step stops the chain
 * and shows the error panel; the retry button and a "refresh_fragment" broadcast both clear the
 * list and restart from the advisory call.
 */
package com.obroto.fragment;

import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.obroto.aop.SingleClick;
import com.obroto.bean.ClickBean;
import com.obroto.bean.CustomServiceBean;
import com.obroto.dolly.R;
import com.obroto.http.DollyNetworkManager;
import com.obroto.log.DLog;
import com.obroto.log.EventManager;
import com.obroto.utils.DollyToast;
import com.obroto.utils.DollyUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.hy.contacts.HyUtils;
import com.hy.util.HyWebSynCookieUtil;

import java.io.IOException;
import java.util.ArrayList;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Response;

public class ConsultFragment extends Fragment {

    /**
     * Context label attached to every analytics event sent from this screen.
     */
    private static final String contextName = "ConsultFragment";
    /**
     * Cached root view; while it is non-null, onCreateView skips all setup and returns the same
     * view, so receivers and requests start only once per fragment instance.
     */
    private View layout;
    private LinearLayout netErrorView;
    private LinearLayout loadingLayout;
    private AnimationDrawable loadingAnimation;
    private Context context;
    private ConsultAdapter consultAdapter;
    private Handler handler;
    private BroadcastReceiver broadcastReceiver;
    /**
     * Contact id read by startWXApp; it stays "" until a service row with a non-null id has been
     * bound.
     */
    private String wxId = "";
    /**
     * Shared Glide options giving the counselor portrait a placeholder while it loads.
     */
    private RequestOptions options;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // A recreated view hierarchy reuses the old root, so the list, receiver and request chain
        // are not rebuilt.
        if (layout == null) {
            DLog.d("=======>", "consult onCreateView");
            // Inflated without a parent; the fragment container attaches it when onCreateView
            // returns.
            layout = inflater.inflate(R.layout.f_consult, null);
            context = getActivity();
            // Built on the thread running onCreateView, which is the main thread, so Runnables
            // posted from OkHttp callback threads run their UI work there.
            handler = new Handler();
            options = new RequestOptions().placeholder(R.drawable.icon_custom_portrait);
            // The adapter and views must exist before the receiver and the first request, because
            // both paths touch consultAdapter, netErrorView and the loading animation.
            initRecyclerView();
            initLoading();
            initNetErrorView();
            registerBroadcast();
            setLoadingViewVisibility(true);
            requestAdviserInfo();
        }
        return layout;
    }

    /**
     * Listens for the in-app "refresh_fragment" action and reloads the whole list when it arrives;
     * unregistered in onDestroy.
     */
    private void registerBroadcast() {
        broadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String refreshAction = intent.getAction();
                // Intents without an action are ignored rather than passed to the switch, which
                // would throw on a null string.
                if (refreshAction == null) {
                    return;
                }
                switch (refreshAction) {
                    case "refresh_fragment": {
                        // The reload is posted to the main Handler one second after the broadcast,
                        // then follows the same reset steps as the retry button: hide the error
                        // panel, show loading, clear rows, restart the chain.
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                netErrorView.setVisibility(View.GONE);
                                setLoadingViewVisibility(true);
                                consultAdapter.removeAllData();
                                requestAdviserInfo();
                            }
                        }, 1000);
                        break;
                    }
                }
            }
        };
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("refresh_fragment");
        // From API 33 a runtime receiver must declare its export state; RECEIVER_NOT_EXPORTED
        // keeps other apps from delivering this action. Older versions use the two-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(broadcastReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(broadcastReceiver, intentFilter);
        }
    }

    /**
     * Single vertical list whose rows are chosen per position by ConsultAdapter's type list.
     */
    private void initRecyclerView() {
        RecyclerView recyclerView = layout.findViewById(R.id.consult_recyclerview);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(linearLayoutManager);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        consultAdapter = new ConsultAdapter();
        recyclerView.setAdapter(consultAdapter);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
    }

    /**
     * Wires the retry button of the error panel to log an event and rerun the full request chain
     * from an empty list.
     */
    private void initNetErrorView() {
        netErrorView = layout.findViewById(R.id.network_failed);
        layout.findViewById(R.id.bf_btn_retry).setOnClickListener(new View.OnClickListener() {
            @SingleClick
            @Override
            public void onClick(View v) {
                EventManager.EventSender.create("\u54a8\u8be2\u9875_\u65ad\u7f51\u5237\u65b0").setContext(contextName).send();
                netErrorView.setVisibility(View.GONE);
                setLoadingViewVisibility(true);
                // Rows are cleared before the new request so the chain's appends rebuild the list
                // from the first position.
                consultAdapter.removeAllData();
                requestAdviserInfo();
            }
        });
    }

    /**
     * The animation drawable is taken from the loading image's background after the animation-list
     * resource is set on it.
     */
    private void initLoading() {
        loadingLayout = layout.findViewById(R.id.layout_loading);
        // 初始化加载动画
        ImageView loadingView = loadingLayout.findViewById(R.id.xiaobei_loading_view);
        loadingView.setBackgroundResource(R.drawable.loading_animation_list);
        loadingAnimation = (AnimationDrawable) loadingView.getBackground();
    }

    /**
     * Changes the panel only when the animation state disagrees with the request: showing while
     * the animation already runs, or hiding while it is stopped, does nothing. Hiding uses
     * INVISIBLE, so the panel keeps its layout space.
     */
    public void setLoadingViewVisibility(boolean isVisible) {
        if (isVisible) {
            if (loadingAnimation != null && !loadingAnimation.isRunning() && loadingLayout != null) {
                loadingLayout.setVisibility(View.VISIBLE);
                loadingAnimation.start();
            }
        } else {
            if (loadingAnimation != null && loadingAnimation.isRunning() && loadingLayout != null) {
                loadingLayout.setVisibility(View.INVISIBLE);
                loadingAnimation.stop();
            }
        }
    }

    /**
     * Second link of the chain: posts the user number, turns the "content" array into a list of
     * strings for the question row, then starts requestWeChatId. A missing body or data object
     * shows the error panel and ends the chain.
     */
    private void requestPageContent() {
        FormBody.Builder builder = new FormBody.Builder();
        builder.add("userNo", HyUtils.getUserNo());
        DollyNetworkManager.startRequest(
                "api/pageContent",
                builder,
                new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        Log.e("requestPageContent", String.valueOf(e.getMessage()));
                        // OkHttp calls this on a background thread; closeLoading moves the view
                        // changes onto the main Handler.
                        closeLoading(true);
                    }

                    @Override
                    public void onResponse(Call call, Response response) {
                        try {
                            String body = response.body().string();
                            //若没有用户id，客户端需要将cookie保存到本地
                            if (HyUtils.getUserNo() == null || HyUtils.getUserNo().equals("")) {
                                HyWebSynCookieUtil.setCookie(response.headers());
                            }
                            JSONObject bodyObject = JSONObject.parseObject(body);
                            if (bodyObject == null) {
                                closeLoading(true);
                                return;
                            }
                            JSONObject dataObject = bodyObject.getJSONObject("data");
                            if (dataObject == null) {
                                closeLoading(true);
                                return;
                            }
                            // The loading panel is closed only after the data object is confirmed
                            // present.
                            closeLoading(false);
                            // A missing "content" array makes size() throw; the catch below then
                            // shows the error panel.
                            JSONArray jsonArray = dataObject.getJSONArray("content");
                            int size = jsonArray.size();
                            ArrayList<String> contentList = new ArrayList<>();
                            for (int i = 0; i < size; i++) {
                                contentList.add(jsonArray.getString(i));
                            }
                            // Each array entry is read as a string, so non-string entries arrive
                            // as their JSON text.
                            consultAdapter.addData(contentList, ConsultAdapter.TYPE_CONSULT_AI);
                            // Started only after the question row is queued, which places the
                            // contact row after it.
                            requestWeChatId();
                        } catch (Exception e) {
                            Log.e("requestPageContent", String.valueOf(e.getMessage()));
                            closeLoading(true);
                        }
                    }
                }
        );
    }

    /**
     * Last link of the chain: posts the fixed origin "/consult" and appends the "weChat" value of
     * the data object as the service row.
     */
    private void requestWeChatId() {
        FormBody.Builder builder = new FormBody.Builder();
        builder.add("from", "/consult");
        DollyNetworkManager.startRequest(
                "api/getQrCode",
                builder,
                new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        closeLoading(true);
                        Log.d("requestWeChatId", String.valueOf(e.getMessage()));
                    }

                    @Override
                    public void onResponse(Call call, Response response) {
                        try {
                            JSONObject bodyObject = JSONObject.parseObject(response.body().string());
                            if (bodyObject == null) {
                                closeLoading(true);
                                return;
                            }
                            JSONObject dataObject = bodyObject.getJSONObject("data");
                            if (dataObject == null) {
                                closeLoading(true);
                                return;
                            }
                            closeLoading(false);
                            // A missing key gives null; the row is still appended, and binding
                            // then leaves that row unfilled.
                            String weChatId = dataObject.getString("weChat");
                            consultAdapter.addData(weChatId, ConsultAdapter.TYPE_CONSULT_SERVICE);
                        } catch (Exception e) {
                            closeLoading(true);
                            Log.e("requestWeChatId", String.valueOf(e.getMessage()));
                        }
                    }
                }
        );
    }

    /**
     * First link of the chain: posts the user number and reads the advisory status. It appends the
     * not-custom entry card when "data" is absent, or a filled CustomServiceBean when present, and
     * starts requestPageContent in both cases.
     */
    private void requestAdviserInfo() {
        FormBody.Builder builder = new FormBody.Builder();
        builder.add("userNo", HyUtils.getUserNo());
        DollyNetworkManager.startRequest(
                "api/advisory",
                builder,
                new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        closeLoading(true);
                        Log.e("requestAdviserInfo", String.valueOf(e.getMessage()));
                    }

                    @Override
                    public void onResponse(Call call, Response response) {
                        try {
                            JSONObject bodyObject = JSONObject.parseObject(response.body().string());
                            if (bodyObject == null) {
                                closeLoading(true);
                                return;
                            }
                            // A missing status passes: null or 0 continues, while for example
                            // status 1 shows the error panel and stops the chain.
                            Integer status = bodyObject.getInteger("status");
                            if (status != null && status.equals(0) == false) {
                                closeLoading(true);
                                return;
                            }
                            // Loading closes before the data check because an absent data object
                            // is a valid answer that selects the entry card.
                            closeLoading(false);
                            JSONObject dataObject = bodyObject.getJSONObject("data");
                            if (dataObject == null) {
                                ClickBean clickBean = new ClickBean()
                                        .setUrl("SupportPlan")
                                        .setTitle("\u5c0f\u8d1d\u79c1\u4eba\u5b9a\u5236")
                                        .showTitle()
                                        .showShare();
                                consultAdapter.addData(clickBean, ConsultAdapter.TYPE_CONSULT_NOT_CUSTOM);
                                requestPageContent();
                                return;
                            }
                            CustomServiceBean customServiceBean = new CustomServiceBean();
                            // serviceDay is read as an Integer and kept as text; for example 30
                            // becomes "30", and null keeps the serviceCount null so the
                            // service-date line is not set when bound.
                            if (dataObject.getInteger("serviceDay") == null) {
                                customServiceBean.serviceCount = null;
                            } else {
                                customServiceBean.serviceCount = dataObject.getInteger("serviceDay") + "";
                            }
                            customServiceBean.name = dataObject.getString("name");
                            customServiceBean.content = dataObject.getString("desc");
                            customServiceBean.date = dataObject.getString("time");
                            customServiceBean.portraitUrl = dataObject.getString("picUrl");
                            // Both branches build the same target for the click, so the card and
                            // the entry button open the same page.
                            customServiceBean.clickBean = new ClickBean()
                                    .setUrl("SupportPlan")
                                    .showTitle()
                                    .setTitle("\u5c0f\u8d1d\u79c1\u4eba\u5b9a\u5236")
                                    .showShare();
                            consultAdapter.addData(customServiceBean, ConsultAdapter.TYPE_CONSULT_CUSTOM);
                            requestPageContent();
                        } catch (Exception e) {
                            Log.e("requestAdviserInfo", String.valueOf(e.getMessage()));
                            closeLoading(true);
                        }
                    }
                }
        );
    }

    /**
     * Unregisters the receiver registered in onCreateView; nulling it makes a repeated call skip
     * the unregister.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (broadcastReceiver != null) {
            context.unregisterReceiver(broadcastReceiver);
            broadcastReceiver = null;
        }
    }

    // 关闭加载动画
    private void closeLoading(final boolean needShowNetError) {
        // Posting lets network callbacks from background threads change views safely on the main
        // thread; a true flag also shows the error panel after the loading panel is hidden.
        handler.post(new Runnable() {
            @Override
            public void run() {
                setLoadingViewVisibility(false);
                if (needShowNetError) {
                    netErrorView.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Builds the greeting as two parts joined, colouring the text from where part1 ends using the
     * text_blue colour resource.
     */
    private SpannableStringBuilder getAiSay() {
        String part1 = "\u201cHi\uff0c\u6211\u662f\u4f60\u7684\u667a\u80fd\u4fdd\u9669\u52a9\u624b\u5c0f\u8d1d\uff0c";
        String part2 = "\u70b9\u51fb\u4e0b\u9762\u6807\u7b7e\u53ef\u76f4\u63a5\u83b7\u53d6\u7b54\u6848\u54e6\u201d";
        SpannableStringBuilder builder = new SpannableStringBuilder(part1 + part2);
        // getResources needs the fragment to be attached to its host.
        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(getResources().getColor(R.color.text_blue));
        builder.setSpan(foregroundColorSpan, part1.length(), part1.length() + part2.length() - 1, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        return builder;
    }

    /**
     * Copies wxId to the clipboard, checks that the copy took and is non-empty, shows a toast,
     * then launches another app's launcher activity by explicit component. An uninstalled target
     * throws ActivityNotFoundException, which shows a different toast.
     */
    private void startWXApp() {
        try {
            //获取系统剪贴板
            ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            // A missing clipboard service reports failure and skips the launch.
            if (clipboard == null) {
                DollyToast.showToast(context, "\u590d\u5236\u5931\u8d25\uff0c\u8bf7\u5237\u65b0\u91cd\u8bd5", Toast.LENGTH_LONG);
                return;
            }
            //创建一个 ClipData，并赋值文本
            ClipData clipData = ClipData.newPlainText(null, wxId);
            clipboard.setPrimaryClip(clipData);
            // Reads the clipboard back so a copy that did not take stops before the launch.
            if (!clipboard.hasPrimaryClip()) {
                DollyToast.showToast(context, "\u590d\u5236\u5931\u8d25\uff0c\u8bf7\u5237\u65b0\u91cd\u8bd5", Toast.LENGTH_LONG);
                return;
            }
            ClipData.Item item = clipboard.getPrimaryClip().getItemAt(0);
            // An empty first item, as with wxId still "", counts as a failed copy.
            if (item.getText().equals("")) {
                DollyToast.showToast(context, "\u590d\u5236\u5931\u8d25\uff0c\u8bf7\u5237\u65b0\u91cd\u8bd5", Toast.LENGTH_LONG);
                return;
            }
            clipboard.getPrimaryClip().getItemAt(0).getText();
            DollyToast.showToast(context, "\u5df2\u590d\u5236\u5230\u526a\u8d34\u677f", Toast.LENGTH_LONG);
            // MAIN with LAUNCHER category plus an explicit component opens the target like its
            // home-screen icon; NEW_TASK runs it in its own task.
            Intent intent = new Intent(Intent.ACTION_MAIN);
            ComponentName cmp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setComponent(cmp);
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            DollyToast.showToast(context, "\u68c0\u67e5\u5230\u60a8\u624b\u673a\u6ca1\u6709\u5b89\u88c5\u5fae\u4fe1\uff0c\u8bf7\u5b89\u88c5\u540e\u4f7f\u7528\u8be5\u529f\u80fd", Toast.LENGTH_LONG);
        }
    }

    /**
     * Raw-typed adapter whose rows come from two parallel lists: typeList picks the layout and
     * dataList holds the matching object.
     */
    public class ConsultAdapter extends RecyclerView.Adapter {

        public static final int TYPE_CONSULT_NOT_CUSTOM = 0;
        public static final int TYPE_CONSULT_CUSTOM = 1;
        public static final int TYPE_CONSULT_AI = 2;
        public static final int TYPE_CONSULT_SERVICE = 3;

        /**
         * Kept in step by index: type 0 pairs with a ClickBean, 1 with a CustomServiceBean, 2 with
         * an ArrayList of strings and 3 with a String, and onBindViewHolder casts on that pairing.
         */
        private ArrayList<Object> dataList = new ArrayList<>();
        private ArrayList<Integer> typeList = new ArrayList<>();

        public ConsultAdapter() {
            notifyDataSetChanged();
        }

        /**
         * Both lists are cleared together so indices stay paired. The notify is sent here at once,
         * since callers run on the main thread.
         */
        public void removeAllData() {
            dataList.clear();
            typeList.clear();
            notifyDataSetChanged();
        }

        /**
         * Appends to both lists at once on the calling thread, which for network results is an
         * OkHttp thread; only the change notification is posted to the main Handler.
         */
        public void addData(Object data, int type) {
            dataList.add(data);
            typeList.add(type);
            handler.post(new Runnable() {
                @Override
                public void run() {
                    notifyDataSetChanged();
                }
            });
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Each type constant maps to its own layout and holder type; onBindViewHolder casts
            // holders on the same mapping.
            switch (viewType) {
                case TYPE_CONSULT_NOT_CUSTOM: {
                    View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.v_consult_not_custom, parent, false);
                    return new NotCustomViewHolder(view);
                }
                case TYPE_CONSULT_CUSTOM: {
                    View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.v_consult_custom, parent, false);
                    return new CustomViewHolder(view);
                }
                case TYPE_CONSULT_AI: {
                    View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.v_consult_ai, parent, false);
                    return new AIViewHolder(view);
                }
                case TYPE_CONSULT_SERVICE: {
                    View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.v_consult_service, parent, false);
                    return new ServiceViewHolder(view);
                }
            }
            return null;
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            // A position beyond either list is left unbound rather than read out of range.
            if (position >= dataList.size() || position >= typeList.size()) {
                return;
            }
            switch (getItemViewType(position)) {
                case TYPE_CONSULT_NOT_CUSTOM: {
                    // The entry button opens the target described by the stored ClickBean and
                    // sends an analytics event first.
                    final ClickBean clickBeanNotCustom = (ClickBean) dataList.get(position);
                    NotCustomViewHolder notCustomViewHolder = (NotCustomViewHolder) holder;
                    notCustomViewHolder.customBt.setOnClickListener(new View.OnClickListener() {
                        @SingleClick
                        @Override
                        public void onClick(View v) {
                            EventManager.EventSender.create("\u54a8\u8be2\u9875_\u5c0f\u8d1d\u79c1\u4eba\u5b9a\u5236icon").setContext(contextName).setUrl("SupportPlan").send();
                            HyUtils.startHyActivity(context, clickBeanNotCustom);
                        }
                    });
                    break;
                }
                case TYPE_CONSULT_CUSTOM: {
                    final CustomServiceBean clickBeanCustom = (CustomServiceBean) dataList.get(position);
                    CustomViewHolder customViewHolder = (CustomViewHolder) holder;
                    customViewHolder.counselorId.setText(clickBeanCustom.name);
                    // Glide loads the portrait URL into the image, showing the placeholder from
                    // options until it arrives.
                    Glide.with(context).load(clickBeanCustom.portraitUrl).apply(options).into(customViewHolder.counselorPortrait);
                    customViewHolder.publishDate.setText(clickBeanCustom.date);
                    customViewHolder.publishContent.setText(clickBeanCustom.content);
                    if (clickBeanCustom.serviceCount != null) {
                        String servicePrefix = "\u5df2\u4e3a\u60a8\u670d\u52a1";
                        SpannableStringBuilder serviceDateText = new SpannableStringBuilder(servicePrefix + clickBeanCustom.serviceCount + "\u5929");
                        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(getResources().getColor(R.color.text_mark_orange));
                        // For serviceCount "30", the prefix is 5 characters long, so the orange
                        // span covers offsets 5 to 7, which are the two digits; the trailing
                        // character after them stays uncoloured.
                        serviceDateText.setSpan(foregroundColorSpan, servicePrefix.length(), servicePrefix.length() + clickBeanCustom.serviceCount.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                        customViewHolder.serviceDate.setText(serviceDateText);
                    }
                    customViewHolder.publishLayout.setOnClickListener(new View.OnClickListener() {
                        @SingleClick
                        @Override
                        public void onClick(View v) {
                            EventManager.EventSender.create("\u54a8\u8be2\u9875_\u5c0f\u8d1d\u79c1\u4eba\u5b9a\u5236icon").setContext(contextName).setUrl("SupportPlan").send();
                            HyUtils.startHyActivity(context, clickBeanCustom.clickBean);
                        }
                    });
                    break;
                }
                case TYPE_CONSULT_AI: {
                    ArrayList<String> list = (ArrayList<String>) dataList.get(position);
                    AIViewHolder aiViewHolder = (AIViewHolder) holder;
                    // Buttons are added only to an empty question layout, so rebinding the same
                    // holder does not add them a second time.
                    if (aiViewHolder.questionLayout.getChildCount() == 0) {
                        setAiContentData(aiViewHolder, list);
                    }
                    aiViewHolder.aiSayText.setText(getAiSay());
                    break;
                }
                case TYPE_CONSULT_SERVICE: {
                    // A null id leaves this row unfilled and keeps the last wxId.
                    String weChatId = (String) dataList.get(position);
                    if (weChatId == null) {
                        return;
                    }
                    // Storing the bound id here is what startWXApp later copies.
                    wxId = weChatId;
                    ServiceViewHolder serviceViewHolder = ((ServiceViewHolder) holder);
                    serviceViewHolder.weChatIdText.setText("\u5b98\u65b9\u5ba2\u670d\u5fae\u4fe1\u53f7 " + wxId);
                    serviceViewHolder.openWxText.setOnClickListener(new View.OnClickListener() {
                        @SingleClick
                        @Override
                        public void onClick(View v) {
                            EventManager.EventSender.create("\u54a8\u8be2\u9875_\u590d\u5236\u5fae\u4fe1button").setContext(contextName).setUrl("SupportPlan").send();
                            startWXApp();
                        }
                    });
                    break;
                }
            }
        }

        /**
         * Builds one single-line, ellipsized pill TextView per question string and sets the click
         * handler on the whole card, which only sends an event and shows a toast.
         */
        private void setAiContentData(AIViewHolder aiViewHolder, ArrayList<String> list) {
            int count = list.size();
            for (int i = 0; i < count; i++) {
                TextView textView = new TextView(context);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT
                );
                // The first pill has no top margin; later ones get 18dp, so pills stack with a
                // fixed gap; all have a 16dp right margin.
                if (i == 0) {
                    layoutParams.setMargins(0, DollyUtils.dip2px(context, 0), DollyUtils.dip2px(context, 16), 0);
                } else {
                    layoutParams.setMargins(0, DollyUtils.dip2px(context, 18), DollyUtils.dip2px(context, 16), 0);
                }
                textView.setLayoutParams(layoutParams);
                textView.setTextColor(getResources().getColor(R.color.white));
                textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
                textView.setPadding(DollyUtils.dip2px(context, 12), DollyUtils.dip2px(context, 4), DollyUtils.dip2px(context, 6), DollyUtils.dip2px(context, 4));
                textView.setGravity(Gravity.CENTER);
                Drawable buttonDrawable = getResources().getDrawable(R.drawable.shape_blue_30303030_button);
                textView.setBackground(buttonDrawable);
                Drawable drawableRight = getResources().getDrawable(R.drawable.icon_arrow_right_blue);
                // setCompoundDrawables uses the drawable's own bounds, so they are set to its
                // minimum size here or the arrow would not show.
                drawableRight.setBounds(0, 0, drawableRight.getMinimumWidth(), drawableRight.getMinimumHeight());
                textView.setCompoundDrawables(null, null, drawableRight, null);
                textView.setMaxLines(1);
                textView.setEllipsize(TextUtils.TruncateAt.END);
                textView.setText(list.get(i));
                aiViewHolder.questionLayout.addView(textView);
            }
            aiViewHolder.layout.setOnClickListener(new View.OnClickListener() {
                @SingleClick
                @Override
                public void onClick(View v) {
                    EventManager.EventSender.create("\u54a8\u8be2\u9875_\u5c0f\u8d1d\u667a\u80fd\u673a\u5668\u4eba").setContext(contextName).setUrl("SupportPlan").send();
                    DollyToast.showToast("\u529f\u80fd\u5efa\u8bbe\u4e2d\uff0c\u656c\u8bf7\u671f\u5f85");
                }
            });
        }

        @Override
        public int getItemViewType(int position) {
            // The row type comes from typeList at the same index as its data.
            return typeList == null ? TYPE_CONSULT_NOT_CUSTOM : typeList.get(position);
        }

        @Override
        public int getItemCount() {
            // Row count follows dataList, which addData and removeAllData keep the same length as
            // typeList.
            return dataList == null ? 0 : dataList.size();
        }

        /**
         * Holds the single button of the not-custom entry card.
         */
        class NotCustomViewHolder extends RecyclerView.ViewHolder {

            TextView customBt;

            NotCustomViewHolder(View itemView) {
                super(itemView);
                customBt = itemView.findViewById(R.id.bt_custom_not_custom);
            }
        }

        /**
         * Holds the counselor name, portrait, service-date line and publish block; the content and
         * date texts are looked up inside the publish layout.
         */
        class CustomViewHolder extends RecyclerView.ViewHolder {

            TextView serviceDate;
            TextView counselorId;
            ImageView counselorPortrait;
            ImageView counselorDecoration;
            LinearLayout publishLayout;
            TextView publishContent;
            TextView publishDate;

            CustomViewHolder(View itemView) {
                super(itemView);
                serviceDate = itemView.findViewById(R.id.text_service_date);
                counselorId = itemView.findViewById(R.id.text_counselor_id);
                counselorPortrait = itemView.findViewById(R.id.icon_counselor_portrait);
                counselorDecoration = itemView.findViewById(R.id.icon_portrait_decoration);
                publishLayout = itemView.findViewById(R.id.layout_publish);
                publishContent = publishLayout.findViewById(R.id.text_publish_content);
                publishDate = publishLayout.findViewById(R.id.text_publish_date);
            }
        }

        /**
         * Holds the card root that takes the click, the layout that receives the generated
         * question pills, and the greeting text.
         */
        class AIViewHolder extends RecyclerView.ViewHolder {

            RelativeLayout layout;
            LinearLayout questionLayout;
            TextView aiSayText;

            AIViewHolder(View itemView) {
                super(itemView);
                layout = itemView.findViewById(R.id.layout_ai);
                questionLayout = layout.findViewById(R.id.layout_question);
                aiSayText = layout.findViewById(R.id.text_ai_say);
            }
        }

        /**
         * Holds the contact-id label and the text that starts the copy-and-launch flow.
         */
        class ServiceViewHolder extends RecyclerView.ViewHolder {

            TextView openWxText;
            TextView weChatIdText;

            ServiceViewHolder(View itemView) {
                super(itemView);
                openWxText = itemView.findViewById(R.id.text_open_wx);
                weChatIdText = itemView.findViewById(R.id.wechat_id);
            }
        }
    }
}
