/*
 * Builds a "mine" page fragment. It inflates its layout once, then sends two asynchronous POST
 * requests that carry the web cookie for the server URL. One response supplies link targets
 * (message, login, account and three nav lists), and setData turns them into click listeners that
 * hand the links to SchemeDispatcher. The other supplies the avatar, name and three counters,
 * which setCount writes into the views. Both callbacks store the response fields on OkHttp's
 * thread and read them only from runnables posted through the handler, and the counters are
 * fetched again on every onResume.
 */
package com.melvetro.view.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.melvetro.log.CLog;
import com.melvetro.view.AvatarImageView;
import com.melvetro.view.activity.CollectActivity;
import com.melvetro.view.activity.SettingActivity;
import com.obroto.dolly.R;
import com.bumptech.glide.Glide;
import com.lantalio.core.basectx.SchemeDispatcher;
import com.lantalio.hy.ProjectManager;
import com.lantalio.hy.contacts.EnvUtils;
import com.lantalio.hy.contacts.HyUtils;
import com.lantalio.hy.util.HyWebSynCookieUtil;

import java.io.IOException;
import java.util.ArrayList;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class MineFragment extends Fragment{

    /**
     * Root view, cached across calls to onCreateView; a non-null value means inflation, both
     * requests and listener setup have already run.
     */
    private View layout;
    /**
     * The hosting activity, captured once at first inflation; Glide uses it, and each scheme
     * listener casts it to Activity.
     */
    private Context context;

    private ImageView setting;
    private ImageView info;
    private AvatarImageView portrait;
    private TextView userId;

    private LinearLayout shellLayout;
    private TextView shellCountText;
    private LinearLayout couponLayout;
    private TextView couponCountText;
    private LinearLayout plusLayout;
    private TextView plusCountText;

    private LinearLayout runLayout;
    private LinearLayout successLayout;
    private LinearLayout cancelLayout;

    private RelativeLayout medicineLayout;
    private RelativeLayout recordLayout;
    private RelativeLayout orderLayout;
    private RelativeLayout reserveLayout;
    private RelativeLayout historyLayout;
    private RelativeLayout messageLayout;
    private RelativeLayout collectLayout;

    /**
     * The six bottom tiles in a fixed order; index i here pairs with navArray3.get(i) and
     * nameList.get(i) in setData, and collectLayout is deliberately left out because setClick
     * wires it on its own.
     */
    private ArrayList<RelativeLayout> layoutList;

    /**
     * Each nav list is filled by position from the "nav1"/"nav2"/"nav3" arrays of the page
     * response; position, not content, decides which tile a link opens.
     */
    private ArrayList<String> navArray1 = new ArrayList<>(); //小贝壳,优惠券,plus
    private ArrayList<String> navArray2 = new ArrayList<>(); //挂号记录
    /**
     * Links for the tiles in layoutList, matched by index.
     */
    private ArrayList<String> navArray3 = new ArrayList<>();

    private String headUrl;
    private String name;
    /**
     * Counters stay 0 until the count response arrives, and getIntValue also yields 0 for a
     * missing key.
     */
    private int shellCount;
    private int couponCount;
    private int plusCount;

    /**
     * Created with the fragment, so it posts to that thread's looper; response callbacks use it to
     * get back off OkHttp's thread before touching views.
     */
    private Handler handler = new Handler();

    private String myInfo;//消息
    private String loginUrl;//登陆url
    private String myAccountUrl;//登陆后账户url

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // Runs setup only for the first view; a later call returns the same view without
        // re-requesting, so the nav lists are never filled twice.
        if (layout == null) {
            layout = inflater.inflate(R.layout.f_mine, null);
            context = getActivity();
            // Requests go out before initUI, but their results are posted through the handler;
            // when that is the UI looper, the runnables cannot run until this method returns, so
            // the views are already found.
            requestUrl();
            requestCount();
            initUI();
            setClick();
        }
        return layout;
    }

    /**
     * Fetches avatar URL, name and the three counters, stores them in fields on the callback
     * thread, then posts setCount; it is called from both onCreateView and onResume.
     */
    private void requestCount() {
        OkHttpClient client = new OkHttpClient();
        FormBody.Builder builder = new FormBody.Builder();
        String url = EnvUtils.getServerUrl();
        // Falls back to an empty header value when the cookie store has no cookie for the server
        // URL.
        String cookie = TextUtils.isEmpty(HyWebSynCookieUtil.getCookie(url)) ? ""
                : HyWebSynCookieUtil.getCookie(url);
        Request request = new Request.Builder()
                .addHeader("Cookie", cookie)
                .url("https://service.example/api/privilege/count")
                .post(builder.build())
                .build();
        Call call = client.newCall(request);
        // enqueue runs the call on OkHttp's own threads, so neither callback may touch views
        // directly.
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Failures are only logged; the views keep whatever counts they last showed.
                CLog.d("onFailure", "e = " + e.toString());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body can be read only once, so it is read into a string before parsing.
                String responseData = response.body().string();
                JSONObject result;
                // Malformed JSON ends the callback silently; a null result or a missing "data"
                // object does the same just below.
                try {
                    result = JSONObject.parseObject(responseData);
                } catch (JSONException e) {
                    return;
                }
                if (result == null) return;
                JSONObject data = result.getJSONObject("data");
                if (data == null) return;
                headUrl = data.getString("headImg");
                name = data.getString("name");
                shellCount = data.getIntValue("snailShell");
                couponCount = data.getIntValue("coupon");
                plusCount = data.getIntValue("snailPlus");
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The fragment may have been detached while the request was in flight;
                        // skipping here keeps setCount from updating views of a fragment that is
                        // no longer added.
                        if (!isAdded()) {
                            return;
                        }
                        setCount();
                    }
                });
            }
        });
    }

    /**
     * Fetches the page's link targets once per view: the message link, login and account links,
     * and the three nav arrays, then posts setData to attach listeners.
     */
    private void requestUrl() {
        OkHttpClient client = new OkHttpClient();
        FormBody.Builder builder = new FormBody.Builder();
        String url = EnvUtils.getServerUrl();
        String cookie = TextUtils.isEmpty(HyWebSynCookieUtil.getCookie(url)) ? ""
                : HyWebSynCookieUtil.getCookie(url);
        // Unlike the count request, this one also sends the app's user agent header.
        Request request = new Request.Builder()
                .addHeader("Cookie", cookie)
                .addHeader("User-Agent",
                        ProjectManager.getInstance().getUserAgent())
                .url("https://service.example/api/client/getMinePage")
                .post(builder.build())
                .build();
        Call call = client.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                CLog.d("onFailure", "e = " + e.toString());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String responseData = response.body().string();
                JSONObject result;
                try {
                    result = JSONObject.parseObject(responseData);
                } catch (JSONException e) {
                    return;
                }
                if (result == null) return;
                JSONObject data = result.getJSONObject("data");
                if (data == null) return;
                // getString gives null for a missing key, and a null link reaches
                // HyUtils.generateHyScheme only if its tile is clicked.
                myInfo = data.getString("MyMessage");
                loginUrl = data.getString("login");
                myAccountUrl = data.getString("MyAccount");
                JSONArray array;
                // Entries are appended, not replaced; because requestUrl runs only on first
                // inflation, each list ends up holding just this response's entries.
                array = data.getJSONArray("nav1");
                if(array != null) {
                    for (int i = 0; i < array.size(); i++) {
                        navArray1.add(array.getString(i));
                    }
                }
                array = data.getJSONArray("nav2");
                if(array != null) {
                    for (int i = 0; i < array.size(); i++) {
                        navArray2.add(array.getString(i));
                    }
                }
                array = data.getJSONArray("nav3");
                if(array != null) {
                    for (int i = 0; i < array.size(); i++) {
                        navArray3.add(array.getString(i));
                    }
                }
                // Listeners are attached only after the links exist, so until this runs the
                // portrait, info and nav tiles do nothing on click.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        setData();
                    }
                });
            }
        });
    }

    /**
     * Wires the two entries that open local activities and need no server data, so they work
     * before any request finishes.
     */
    private void setClick() {

        setting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(context, SettingActivity.class));
            }
        });

        collectLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(context, CollectActivity.class));
            }
        });

    }

    /**
     * Writes the values stored by requestCount into the views; for example shellCount 3 becomes
     * the text "3".
     */
    private void setCount() {
        shellCountText.setText(shellCount + "");
        couponCountText.setText(couponCount + "");
        plusCountText.setText(plusCount + "");
        userId.setText(name);

        // Loads the avatar into the portrait view; headUrl may be null if the response lacked
        // "headImg".
        Glide.with(context).load(headUrl).into(portrait);
    }

    /**
     * Attaches every server-driven click listener, each building a scheme from a stored link and
     * sending it through SchemeDispatcher with request code 0 and a title bundle.
     */
    private void setData() {
        portrait.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Login state is checked when the avatar is clicked, not when the listener is set,
                // so the same listener opens the login page before login and the account page
                // after.
                String scheme = HyUtils.isLogined() ? myAccountUrl : loginUrl;
                scheme = HyUtils.generateHyScheme(scheme);
                Bundle bundle = new Bundle();
                bundle.putString("showTitle", "show");
                bundle.putString("titleName", HyUtils.isLogined() ? "我的账户" : "登录");
                Activity activity = (Activity) context;
                SchemeDispatcher.sendSchemeForResult(activity, scheme, 0, bundle);
            }
        });

        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String scheme = myInfo;
                scheme = HyUtils.generateHyScheme(scheme);
                Bundle bundle = new Bundle();
                bundle.putString("showTitle", "show");
                bundle.putString("titleName", "消息");
                Activity activity = (Activity) context;
                SchemeDispatcher.sendSchemeForResult(activity, scheme, 0, bundle);
            }
        });

        // The nested size checks wire tiles in order; if nav1 holds 2 links, the shell and coupon
        // tiles get listeners and the plus tile gets none.
        if (navArray1.size() > 0) {
            shellLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String scheme = navArray1.get(0);
                    scheme = HyUtils.generateHyScheme(scheme);
                    Bundle bundle = new Bundle();
                    bundle.putString("showTitle", "show");
                    bundle.putString("titleName", "小贝壳");
                    Activity activity = (Activity) context;
                    SchemeDispatcher.sendSchemeForResult(activity, scheme, 0, bundle);
                }
            });
            if (navArray1.size() > 1) {
                couponLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String scheme = navArray1.get(1);
                        scheme = HyUtils.generateHyScheme(scheme);
                        Bundle bundle = new Bundle();
                        bundle.putString("showTitle", "show");
                        bundle.putString("titleName", "优惠券");
                        Activity activity = (Activity) context;
                        SchemeDispatcher.sendSchemeForResult(activity, scheme, 0, bundle);
                    }
                });
                if (navArray1.size() > 2) {
                    plusLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            String scheme = navArray1.get(2);
                            scheme = HyUtils.generateHyScheme(scheme);
                            Bundle bundle = new Bundle();
                            bundle.putString("showTitle", "show");
                            bundle.putString("titleName", "小贝Plus");
                            Activity activity = (Activity) context;
                            SchemeDispatcher.sendSchemeForResult(activity, scheme, 0, bundle);
                        }
                    });
                }
            }
        }

        // Same pattern for the three registration-record tiles, which all share one title and
        // differ only by link index.
        if (navArray2.size() > 0) {
            runLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String scheme = navArray2.get(0);
                    scheme = HyUtils.generateHyScheme(scheme);
                    Bundle bundle = new Bundle();
                    bundle.putString("showTitle", "show");
                    bundle.putString("titleName", "挂号记录");
                    Activity activity = (Activity) context;
                    SchemeDispatcher.sendSchemeForResult(activity, scheme, 0, bundle);
                }
            });
            if (navArray2.size() > 1) {
                successLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String scheme = navArray2.get(1);
                        scheme = HyUtils.generateHyScheme(scheme);
                        Bundle bundle = new Bundle();
                        bundle.putString("showTitle", "show");
                        bundle.putString("titleName", "挂号记录");
                        Activity activity = (Activity) context;
                        SchemeDispatcher.sendSchemeForResult(activity, scheme, 0, bundle);
                    }
                });
                if (navArray2.size() > 2) {
                    cancelLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            String scheme = navArray2.get(2);
                            scheme = HyUtils.generateHyScheme(scheme);
                            Bundle bundle = new Bundle();
                            bundle.putString("showTitle", "show");
                            bundle.putString("titleName", "挂号记录");
                            Activity activity = (Activity) context;
                            SchemeDispatcher.sendSchemeForResult(activity, scheme, 0, bundle);
                        }
                    });
                }
            }
        }

        // Titles for the bottom tiles, in the same order as layoutList.
        final ArrayList<String> nameList = new ArrayList<String>(){ {
            add("我的药箱");
            add("我的病例");
            add("我的订单");
            add("我的预约");
            add("保单服务历史");
            add("常用信息");
            add("我的收藏");
        }};

        // The bound is the smaller of the link count and the six tiles; with 4 links, medicine,
        // record, order and reserve are wired and the last two stay inert, while extra links
        // beyond six are ignored.
        for (int i = 0;i < Math.min(navArray3.size(),layoutList.size());i++) {
            // Final copy of the index so each listener keeps its own position instead of the loop
            // variable.
            final int j = i;
            layoutList.get(i).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String scheme = navArray3.get(j);
                    scheme = HyUtils.generateHyScheme(scheme);
                    Bundle bundle = new Bundle();
                    bundle.putString("showTitle", "show");
                    bundle.putString("titleName", nameList.get(j));
                    Activity activity = (Activity) context;
                    SchemeDispatcher.sendSchemeForResult(activity, scheme, 0, bundle);
                }
            });
        }
    }

    /**
     * Looks up every view once, from the cached root, so later methods can use the fields without
     * further lookups.
     */
    private void initUI() {
        setting = (ImageView) layout.findViewById(R.id.mine_setting);
        info = (ImageView) layout.findViewById(R.id.mine_info);
        portrait = (AvatarImageView) layout.findViewById(R.id.mine_portrait);
        userId = (TextView) layout.findViewById(R.id.mine_id);
        shellLayout = (LinearLayout) layout.findViewById(R.id.layout_shell);
        shellCountText = (TextView) layout.findViewById(R.id.number_shell);
        couponLayout = (LinearLayout) layout.findViewById(R.id.layout_coupon);
        couponCountText = (TextView) layout.findViewById(R.id.number_coupon);
        plusLayout = (LinearLayout) layout.findViewById(R.id.layout_plus);
        plusCountText = (TextView) layout.findViewById(R.id.number_plus);
        runLayout = (LinearLayout) layout.findViewById(R.id.layout_record_run);
        successLayout = (LinearLayout) layout.findViewById(R.id.layout_record_success);
        cancelLayout = (LinearLayout) layout.findViewById(R.id.layout_record_cancel);
        medicineLayout = (RelativeLayout) layout.findViewById(R.id.layout_medicine);
        recordLayout = (RelativeLayout) layout.findViewById(R.id.layout_record);
        orderLayout = (RelativeLayout) layout.findViewById(R.id.layout_order);
        reserveLayout = (RelativeLayout) layout.findViewById(R.id.layout_reserve);
        historyLayout = (RelativeLayout) layout.findViewById(R.id.layout_history);
        messageLayout = (RelativeLayout) layout.findViewById(R.id.layout_message);
        collectLayout = (RelativeLayout) layout.findViewById(R.id.layout_collect);

        //要给每个view添加准备好的点击事件
        layoutList = new ArrayList<>();
        // This order must match nameList in setData, or tiles would open a link under the wrong
        // title.
        layoutList.add(medicineLayout);
        layoutList.add(recordLayout);
        layoutList.add(orderLayout);
        layoutList.add(reserveLayout);
        layoutList.add(historyLayout);
        layoutList.add(messageLayout);
    }

    /**
     * Refreshes the counters and avatar whenever the fragment resumes, including the first resume
     * right after creation; the link targets are not refetched.
     */
    @Override
    public void onResume() {
        super.onResume();
        requestCount();
    }
}
