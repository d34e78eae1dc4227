/*
 * Builds a navigation bar from a JSON parameter object and wires up its buttons. setParam inflates
 * the layout, applies colors, title, left and right areas through the parse helpers, then reads
 * the "favor", "share" and "showTitle" keys to decide whether to show a favorite toggle, a WeChat
 * share button and the bar itself. refresh reapplies the same helpers to a later "data" object.
 * Title and right taps are reported to the TitleListener as small JSON objects, while left taps go
 * to the activity's back handling. The favorite requests run on OkHttp threads and pass view
 * changes back through the shared Handler, with isfavor holding the toggle state.
 */
package com.lantalio.hy.browser.view.title;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.lantalio.hy.ProjectManager;
import com.lantalio.hy.browser.base.R;
import com.lantalio.hy.contacts.EnvUtils;
import com.lantalio.hy.contacts.HyUtils;
import com.lantalio.hy.share.WeChatUtil;
import com.lantalio.hy.util.HyWebSynCookieUtil;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class NormalTitleView implements ITitleView {

    private Activity activity = null;
    private View titleView = null;
    private TitleListener listener = null;
    private TextView leftText = null;
    private TextView titleText = null;
    private TextView rightText = null;
    private ImageView arrow = null;
    private Typeface mTypeface = null;
    private LinearLayout mLeftLinear;
    private LinearLayout mRightLinear;
    private LinearLayout mTitleLinear;
    private RelativeLayout mRelativeTitle;
    private TextView barTitle;
    /**
     * Sent as the "button" value when the right area is tapped. It stays "right" unless
     * parseRightInfo finds an "action" or "name" key, and "name" wins when both are present.
     */
    private String rightAction = "right";
    /**
     * Width hints read by refreshTitleShow: the character count of a text button, or 2 for an icon
     * button.
     */
    private int leftTextNum = 0;
    private int rightTextNum = 0;
    private ImageView favorImage;
    private ImageView shareImage;
    /**
     * Favorite state behind favorImage. It is set from the query result and flipped at once on
     * each tap, before the add or cancel request answers.
     */
    private boolean isfavor = false;
    /**
     * Bound to the Looper of the thread that constructs this object. Network callbacks post their
     * view updates through it so they run there rather than on OkHttp's threads.
     */
    private  Handler handler = new Handler();


    /**
     * Must run before getTitleView, refresh or setVisibility, because it inflates titleView and
     * looks up every child view they use. param must not be null: parserDefaultColor tolerates
     * null, but the containsKey call right after it does not.
     */
    @Override
    public void setParam(final Activity activity, final JSONObject param,
                         Typeface mTypeface) {
        this.activity = activity;
        this.mTypeface = mTypeface;
        titleView = LayoutInflater.from(activity).inflate(
                R.layout.atom_browser_layout_title_normal, null);
        titleText = (TextView) titleView.findViewById(R.id.browser_title_text);
        arrow = (ImageView) titleView.findViewById(R.id.browser_iv_arrow);
        mRelativeTitle = (RelativeLayout) titleView.findViewById(R.id.browser_titleBar);
        leftText = (TextView) titleView.findViewById(R.id.browser_left_text);
        rightText = (TextView) titleView.findViewById(R.id.browser_right_text);

        mLeftLinear = (LinearLayout) titleView.findViewById(R.id.browser_left);
        mRightLinear = (LinearLayout) titleView.findViewById(R.id.browser_right);
        mTitleLinear = (LinearLayout) titleView.findViewById(R.id.browser_title);
        barTitle = (TextView) titleView.findViewById(R.id.toolbar_title);
        favorImage = (ImageView) titleView.findViewById(R.id.favor);
        shareImage = (ImageView) titleView.findViewById(R.id.share);
        // The shared "color" block is applied first, so per-area colors parsed afterwards override
        // it.
        parserDefaultColor(param);
        if (param.containsKey("title")) {
            parseTitleInfo(param);
            // The title click listener is attached only when a "title" key is present.
            setTitleClick();
        }
        leftText.setVisibility(View.VISIBLE);
        // With no "left" key this still sets a default icon, so the back button always shows
        // something.
        parseLeftInfo(param);
        // Both the left container and the back view call onBackPressed directly; the TitleListener
        // never hears about left taps.
        mLeftLinear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.onBackPressed();
            }
        });
        titleView.findViewById(R.id.browser_back).setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        activity.onBackPressed();
                    }
                });

        parseRightInfo(param);
        // rightAction is read at click time, so a later refresh that changes it takes effect
        // without re-registering the listener.
        mRightLinear.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                rightClick(rightAction);
            }
        });
        // The toggle needs "favor" to equal "favor" and a non-null "favor_id"; "favor_type" may be
        // absent. The query answer then decides whether the image is shown and which icon it gets.
        if(param.getString("favor")!=null&&param.getString("favor").equals("favor")&&param.getString("favor_id")!=null){
            this.requestQueryFavor(param.getString("favor_id"),param.getString("favor_type"));
            favorImage.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Flips the icon and isfavor immediately, then sends the matching request;
                    // that request's callback sets the icon again from the server's answer.
                    if (isfavor) {
                        favorImage.setImageDrawable(activity.getResources().getDrawable(R.drawable.unfavor));
                        isfavor = false;
                        NormalTitleView.this.requestCancelFavor(param.getString("favor_id"),param.getString("favor_type"));
                    } else {
                        favorImage.setImageDrawable(activity.getResources().getDrawable(R.drawable.favor));
                        isfavor = true;
                        NormalTitleView.this.requestAddFavor(param.getString("favor_id"),param.getString("favor_type"));
                    }
                }
            });
        }else{
            favorImage.setVisibility(View.GONE);
        }
        // The share button appears only when "share" equals "share".
        if(param.getString("share")!=null&&param.getString("share").equals("share")){
            shareImage.setVisibility(View.VISIBLE);
            shareImage.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    String shareTitle;
                    // Uses "titleName" for the share title, falling back to a fixed app name.
                    if(param.getString("titleName")!=null){
                       shareTitle =  param.getString("titleName");
                    }else{
                        shareTitle = "示例应用";
                    }

                    // Without "share_url" the tap does nothing.
                    if(param.getString("share_url")==null){
                        return;
                    }
                    String shareDes = "您身边的生活智友，选好保险不焦虑";
                    String shareURL = param.getString("share_url");
                    // The logo bitmap is decoded again on every tap.
                    Bitmap bitmap = BitmapFactory.decodeResource(activity.getResources(), R.drawable.logo216);
                    WeChatUtil.sendWebPage(activity,shareURL,shareTitle,shareDes, bitmap, false);
                }
            });
        }else{
            shareImage.setVisibility(View.GONE);
        }
        // Unless "showTitle" is "show", the whole bar is hidden, even though all the parsing above
        // has run.
        if(param.getString("showTitle")!=null&&param.getString("showTitle").equals("show")){
            titleView.setVisibility(View.VISIBLE);
            if(param.getString("titleName")!=null){
                barTitle.setText(param.getString("titleName"));
            }else{
                barTitle.setText(param.getString(""));
            }
        }else{
            titleView.setVisibility(View.GONE);
        }
    }

    /**
     * 活动查询是否在收藏列表
     *
     * @param favorId 商品id
     * @param favorType 商品类型
     */
    private void requestQueryFavor(String favorId,String favorType) {
        // A new client is built for every request.
        OkHttpClient okHttpClient = new OkHttpClient();
        final FormBody.Builder builder = new FormBody.Builder();
        // Form fields are userNo, no (the favorite id) and, when non-null, type.
        builder.add("userNo", HyUtils.getUserNo());
        builder.add("no", favorId);
        if (favorType != null) {
            builder.add("type", favorType);
        }

        String url;
        // Request.Builder.addHeader rejects a null value, so a missing or empty cookie is sent as
        // an empty string. The server URL is used only to look up the cookie.
        String cookie = HyWebSynCookieUtil.getCookie(EnvUtils.getServerUrl());
        if (TextUtils.isEmpty(cookie))
            cookie = "";
        else
            cookie = HyWebSynCookieUtil.getCookie(EnvUtils.getServerUrl());
         url = "https://api.insure-demo.example/api/isCollect";
        Request request = new Request.Builder()

                .addHeader("Cookie",cookie).url(url).post(builder.build()).build();
        // enqueue runs the call asynchronously; both callbacks run on an OkHttp worker thread,
        // which is why every view change below goes through handler.post.
        Call call = okHttpClient.newCall(request);
        Callback responseListener = new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A network failure is only logged, and favorImage is left as it was.
                Log.d("onFailure", "e = " + e.toString());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // A non-2xx status closes the body and leaves the image untouched.
                if (!response.isSuccessful()) {
                    response.close();
                    return;
                }
                final JSONObject object;
                try {
                    // Reading the body with string() consumes it. A fastjson parse error, which is
                    // a RuntimeException, is logged and ignored.
                    object = JSONObject.parseObject(response.body().string());
                } catch (RuntimeException e) {
                    Log.d("onResponse", "e = " + e.toString());
                    return;
                }
                if(object==null)  return;
                // A missing or false "success" hides the button. With success true, "data" picks
                // the state: for example {"success":true,"data":false} shows the unfavored icon
                // with isfavor false, and a missing "data" hides the button.
                if (object.getBoolean("success") == null||object.getBoolean("success")==false) {
                    NormalTitleView.this.handler.post( new Runnable() {
                        @Override
                        public void run() {
                            favorImage.setVisibility(View.GONE);
                        }
                    });

                }else{
                    if(object.getBoolean("data")!=null) {
                        if (object.getBoolean("data")) {
                            NormalTitleView.this.handler.post( new Runnable() {
                                @Override
                                public void run() {
                                    isfavor = true;
                                    favorImage.setVisibility(View.VISIBLE);
                                    favorImage.setImageDrawable(activity.getResources().getDrawable(R.drawable.favor));

                                }
                            });
                        } else {
                            NormalTitleView.this.handler.post( new Runnable() {
                                @Override
                                public void run() {
                                    isfavor = false;
                                    favorImage.setVisibility(View.VISIBLE);
                                    favorImage.setImageDrawable(activity.getResources().getDrawable(R.drawable.unfavor));

                                }
                            });
                        }
                    }else{
                        NormalTitleView.this.handler.post( new Runnable() {
                            @Override
                            public void run() {
                                favorImage.setVisibility(View.GONE);
                            }
                        });
                    }

                }

            }
        };
        call.enqueue(responseListener);
    }
    /**
     * 增加收藏
     *
     * @param favorId 商品id
     * @param favorType 商品类型     */
    private void requestAddFavor(String favorId,String favorType) {
        OkHttpClient okHttpClient = new OkHttpClient();
        final FormBody.Builder builder = new FormBody.Builder();
        builder.add("userNo", HyUtils.getUserNo());
        builder.add("no", favorId);
        // Unlike the query, type is added unconditionally.
        builder.add("type", favorType);
        String url;
        String cookie = HyWebSynCookieUtil.getCookie(EnvUtils.getServerUrl());
        if (TextUtils.isEmpty(cookie))
            cookie = "";
        else
            cookie = HyWebSynCookieUtil.getCookie(EnvUtils.getServerUrl());
        url = "https://api.insure-demo.example/api/collectInsert";
        Request request = new Request.Builder()
                .addHeader("Cookie",cookie).url(url).post(builder.build()).build();
        Call call = okHttpClient.newCall(request);
        Callback responseListener = new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.d("onFailure", "e = " + e.toString());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The response status is not checked here; only the parsed "success" field drives
                // the icon.
                final JSONObject object = JSONObject.parseObject(response.body().string());
                if (object == null) return;
                // success true confirms the favored icon. False puts back the unfavored icon the
                // tap replaced. A missing "success" leaves the icon as the tap set it.
                if (object.getBoolean("success") != null) {
                    if (object.getBoolean("success") == true) {

                        NormalTitleView.this.handler.post( new Runnable() {
                            @Override
                            public void run() {
                                favorImage.setImageDrawable(activity.getResources().getDrawable(R.drawable.favor));
                            }

                        });

                    } else {
                        NormalTitleView.this.handler.post( new Runnable() {
                            @Override
                            public void run() {
                                favorImage.setImageDrawable(activity.getResources().getDrawable(R.drawable.unfavor));
                            }
                        });
                    }
                }
            }
        };
        call.enqueue(responseListener);
    }
    /**
     * 取消收藏
     *
     * @param favorId 商品id
     * @param favorType 商品类型
     */
    private void requestCancelFavor(String favorId,String favorType) {
        OkHttpClient okHttpClient = new OkHttpClient();
        final FormBody.Builder builder = new FormBody.Builder();
        builder.add("userNo", HyUtils.getUserNo());
        builder.add("no", favorId);
        builder.add("type", favorType);
        String url;
        String cookie = HyWebSynCookieUtil.getCookie(EnvUtils.getServerUrl());
        if (TextUtils.isEmpty(cookie))
            cookie = "";
        else
            cookie = HyWebSynCookieUtil.getCookie(EnvUtils.getServerUrl());
        url = "https://api.insure-demo.example/api/collectDelete";
        Request request = new Request.Builder()

                .addHeader("Cookie",cookie).url(url).post(builder.build()).build();
        Call call = okHttpClient.newCall(request);
        Callback responseListener = new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.d("onFailure", "e = " + e.toString());

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Mirrors requestAddFavor with the icons swapped: success keeps the unfavored
                // icon, failure restores the favored one.
                final JSONObject object = JSONObject.parseObject(response.body().string());
                if(object==null)  return;
                if (object.getBoolean("success") != null) {
                    if (object.getBoolean("success")) {

                        NormalTitleView.this.handler.post( new Runnable() {
                            @Override
                            public void run() {
                                favorImage.setImageDrawable(activity.getResources().getDrawable(R.drawable.unfavor));
                            }

                        });

                    } else {
                        NormalTitleView.this.handler.post( new Runnable() {
                            @Override
                            public void run() {
                                favorImage.setImageDrawable(activity.getResources().getDrawable(R.drawable.favor));
                            }
                        });
                    }
                }
            }
        };
        call.enqueue(responseListener);
    }

    @Override
    public View getTitleView() {
        return titleView;
    }

    /**
     * param must contain a "data" object; its keys replace parts of the bar. Unlike setParam, a
     * missing title or right block hides that text with INVISIBLE, keeping its space, and a
     * missing "left" leaves the left button as it was. The favor, share and showTitle settings are
     * not touched.
     */
    @Override
    public void refresh(JSONObject param) {
        JSONObject object = param.getJSONObject("data");
        // parserDefaultColor returns early when "data" is absent, but the containsKey call that
        // follows needs it.
        parserDefaultColor(object);
        if (object.containsKey("title")) {
            parseTitleInfo(object);
            setTitleClick();
        } else {
            titleText.setVisibility(View.INVISIBLE);
            arrow.setVisibility(View.INVISIBLE);
        }
        if (object.containsKey("left")) {
            parseLeftInfo(object);
        }
        if (object.containsKey("right")) {
            parseRightInfo(object);
        } else {
            rightText.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void setTitleListener(TitleListener listener) {
        this.listener = listener;
    }

    @Override
    public void setVisibility(final int visible) {
        titleView.setVisibility(visible);
    }

    /**
     * Applies one "color" block to the left, right and title texts alike.
     */
    private void parserDefaultColor(JSONObject param) {
        if (param == null) {
            return;
        }
        if (param.containsKey("color")) {
            JSONObject colorObject = param.getJSONObject("color");
            ParserColorUtil.setTextColor(colorObject, leftText);
            ParserColorUtil.setTextColor(colorObject, rightText);
            ParserColorUtil.setTextColor(colorObject, titleText);
        }
    }

    private void parseTitleInfo(JSONObject param) {
        JSONObject titleObject = param.getJSONObject("title");
        if (titleObject.containsKey("color")) {
            JSONObject colorObject = titleObject.getJSONObject("color");
            // Colors both the title text and the background of its container.
            ParserColorUtil.setTextAndBackColor(colorObject, titleText, mTitleLinear);
        }
        // Text and arrow change only when "style" is present. "location", in any case, shows the
        // arrow and any other style hides it.
        if (titleObject.containsKey("style")) {
            if (titleObject.getString("style").equalsIgnoreCase("location")) {
                arrow.setVisibility(View.VISIBLE);
            } else {
                arrow.setVisibility(View.GONE);
            }
            String text = titleObject.getString("text");
            titleText.setVisibility(View.VISIBLE);
            titleText.setText(text);
        }
    }
    private void setTitleClick(){
        mTitleLinear.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                titleClick();
            }
        });
    }

    /**
     * When "left" is present, its "style" is required. "text" uses the default typeface and sets
     * leftTextNum to the text length (for example "Back" gives 4). "icon" uses the icon font and
     * counts 2. Any other style changes only colors.
     */
    private void parseLeftInfo(JSONObject param) {
        if (param.containsKey("left")) {
            JSONObject leftObject = param.getJSONObject("left");
            if (leftObject.containsKey("color")) {
                JSONObject colorObject = leftObject.getJSONObject("color");
                ParserColorUtil.setTextAndBackColor(colorObject, leftText, mLeftLinear);
            }
            String style = leftObject.getString("style");
            String text;
            if (style.equalsIgnoreCase("text")) {
                leftText.setTypeface(Typeface.DEFAULT);
                text = leftObject.getString("text");
                leftTextNum = text.length();
                leftText.setTextSize(TypedValue.COMPLEX_UNIT_PX, ProjectManager.getInstance().getContext().getResources().getDimension(
                        R.dimen.atom_browser_header_operate_text_size));
                leftText.setText(text);
            } else if (style.equalsIgnoreCase("icon")) {
                leftText.setTypeface(mTypeface);
                String icon = leftObject.getString("icon");
                leftText.setText(icon);
                leftText.setTextSize(TypedValue.COMPLEX_UNIT_PX, ProjectManager.getInstance().getContext().getResources().getDimension(
                        R.dimen.atom_browser_title_icon_size));
                leftTextNum = 2;
            }
        } else {
            // With no "left" block, the built-in glyph is drawn with the icon font at icon size.
            leftText.setTypeface(mTypeface);
            leftText.setText("\uf07d");
            leftText.setTextSize(TypedValue.COMPLEX_UNIT_PX, ProjectManager.getInstance().getContext().getResources().getDimension(
                    R.dimen.atom_browser_title_icon_size));
            leftTextNum = 2;
        }
    }

    /**
     * Follows the same text and icon rules as parseLeftInfo for the right area. A missing "right"
     * block hides the right text.
     */
    private void parseRightInfo(JSONObject param) {
        if (param.containsKey("right")) {
            JSONObject rightObject = param.getJSONObject("right");
            String style = rightObject.getString("style");
            String text;
            rightText.setVisibility(View.VISIBLE);
            if (rightObject.containsKey("color")) {
                JSONObject colorObject = rightObject.getJSONObject("color");
                ParserColorUtil.setTextAndBackColor(colorObject, rightText, mRightLinear);
            }
            if (style.equalsIgnoreCase("text")) {
                rightText.setTypeface(Typeface.DEFAULT);
                text = rightObject.getString("text");
                rightText.setTextSize(TypedValue.COMPLEX_UNIT_PX, ProjectManager.getInstance().getContext().getResources().getDimension(
                        R.dimen.atom_browser_header_operate_text_size));
                rightText.setText(text);
                rightTextNum = text.length();
            } else if (style.equalsIgnoreCase("icon")) {
                rightText.setTypeface(mTypeface);
                String icon = rightObject.getString("icon");
                rightText.setText(icon);
                rightText.setTextSize(TypedValue.COMPLEX_UNIT_PX, ProjectManager.getInstance().getContext().getResources().getDimension(
                        R.dimen.atom_browser_title_icon_size));
                rightTextNum = 2;
            }
            // foregroundColor is applied after the "color" block, so when it passes isColorTrue it
            // overrides that block's text color.
            if (rightObject.containsKey("foregroundColor")) {
                String rightColor = rightObject.getString("foregroundColor");
                if (ParserColorUtil.isColorTrue(rightColor)) {
                    rightText.setTextColor(ParserColorUtil.getColorInt(rightColor));
                }
            }
            // "name" is read after "action", so it wins when both are present.
            if (rightObject.containsKey("action")) {
                rightAction = rightObject.getString("action");
            }
            if (rightObject.containsKey("name")) {
                rightAction = rightObject.getString("name");
            }
        } else {
            rightText.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Gives the left and right containers the same width so the title stays centered. The larger
     * hint is clamped to 2..4 and multiplied by 25 dp: left "Back" (4) with a right icon (2) gives
     * 100 dp, a hint of 6 is clamped to 4 (100 dp), and two zero hints become 2 (50 dp).
     */
    private void refreshTitleShow() {
        int max = Math.max(leftTextNum, rightTextNum);
        if (max < 2) {
            max = 2;
        } else if (max > 4) {
            max = 4;
        }
        int newTextNum = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, max * 25, activity.getResources()
                        .getDisplayMetrics());
        // Sets the existing layout params in place.
        mLeftLinear.getLayoutParams().width = newTextNum;
        mRightLinear.getLayoutParams().width = newTextNum;
    }

    /**
     * Reports {"button":"title"} to the listener; with no listener set, the tap is dropped.
     */
    private void titleClick() {
        JSONObject object = new JSONObject();
        try {
            object.put("button", "title");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (listener != null) {
            listener.onClick(object);
        }
    }

    /**
     * Reports {"button": action}, where action is rightAction at tap time.
     */
    private void rightClick(String action) {
        JSONObject object = new JSONObject();
        try {
            object.put("button", action);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (listener != null) {
            listener.onClick(object);
        }
    }
}
