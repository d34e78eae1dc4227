/*
 * Builds and drives a web page's title bar from a JSON parameter object: setParam inflates the
 * layout, binds its views, and applies the color, title, left, right, favorite, share and
 * visibility settings in that order. refresh re-applies only the color, title, left and right
 * parts later. Clicks on the title and right-side buttons become small JSON objects handed to the
 * registered TitleListener. Favorite state lives in isFavor and is changed only inside runnables
 * posted to the handler after HTTP callbacks. Back and share actions reach into the hosting
 * HyWebBaseActivity to find the current HyWebView.
 */
package com.garralia.view.title;

import android.app.Activity;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.ValueCallback;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.obroto.DollyApplication;
import com.obroto.activity.ShareArrayCoverActivity;
import com.obroto.aop.SingleClick;
import com.obroto.bean.AlertModel;
import com.obroto.bean.ShareInfoBean;
import com.obroto.dialog.NewShareDialog;
import com.obroto.dolly.R;
import com.obroto.http.core.HttpHelper;
import com.obroto.http.core.ICallback;
import com.obroto.log.DLog;
import com.obroto.log.EsLog;
import com.obroto.monitor.umeng.UMAgent;
import com.obroto.sync.SyncData;
import com.obroto.utils.DollyToast;
import com.obroto.utils.OneKeyLoginUtil;
import com.obroto.utils.ViewUtil;
import com.obroto.utils.dialog.DialogUtil;
import com.obroto.utils.dialog.IDialog;
import com.obroto.utils.dialog.OnDialogClickListener;
import com.obroto.utils.dialog.SimpleDialog;
import com.garralia.HyWebBaseActivity;
import com.garralia.HyWebBaseProcessorImpl;
import com.garralia.util.BitmapHelper;
import com.garralia.util.DrawableUtil;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.hy.ProjectManager;
import com.hy.contacts.HyUtils;
import com.hy.hywebview.HyAndroidWebView;
import com.hy.hywebview.HyWebView;

import java.util.HashMap;

public class NormalTitleView implements ITitleView {
    private static final String contextName = "NormalTitleView";
    private Activity activity = null;
    private View titleView = null;
    private LinearLayout mLeftLinear;
    private LinearLayout mRightLinear;
    private LinearLayout mTitleLinear;
    private TextView leftText = null;
    private TextView titleText = null;
    private TextView rightText = null;
    private ImageView arrow = null;//标题栏箭头
    private Typeface mTypeface = null;
    private TitleListener listener = null;
    private static final String DEFAULT_RIGHT_TAG_NAME = "right";
    /**
     * Value sent under the "button" key when the right-hand area itself is tapped; it starts as
     * "right".
     */
    private String rightAction = DEFAULT_RIGHT_TAG_NAME;
    /**
     * Rough width units for the left content: the text length for a text button, or 2 for an icon.
     * refreshTitleShow compares it with rightTextNum to size both side areas.
     */
    private int leftTextNum = 0;
    private int rightTextNum = 0;
    private TextView barTitle;
    private ImageView shareImage;
    private ImageView favorImage;
    /**
     * Kept so that clickShareAnimIcon can fall back to the share_* entries of the original
     * parameters when the page supplies no plugin share info.
     */
    private JSONObject bundleParam;
    private String shareType;

    public NormalTitleView() {

    }

    @Override
    public void setParam(final Activity activity, final JSONObject param, Typeface mTypeface) {
        this.activity = activity;
        bundleParam = param;
        this.mTypeface = mTypeface;
        titleView = LayoutInflater.from(activity).inflate(R.layout.atom_browser_layout_title_normal,
                null);
        titleText = (TextView) titleView.findViewById(R.id.browser_title_text);
        arrow = (ImageView) titleView.findViewById(R.id.browser_iv_arrow);
        leftText = (TextView) titleView.findViewById(R.id.browser_left_text);
        rightText = (TextView) titleView.findViewById(R.id.browser_right_text);
        mLeftLinear = (LinearLayout) titleView.findViewById(R.id.browser_left);
        mRightLinear = (LinearLayout) titleView.findViewById(R.id.browser_right);
        mTitleLinear = (LinearLayout) titleView.findViewById(R.id.browser_title);

        barTitle = (TextView) titleView.findViewById(R.id.toolbar_title);

        shareImage = (ImageView) titleView.findViewById(R.id.share);
        favorImage = (ImageView) titleView.findViewById(R.id.favor);

        // Default colors go on first so that the title and left settings, whose own color blocks
        // are applied afterward, take effect over them.
        parserDefaultColor(param);
        if (param.containsKey("center") || param.containsKey("title")) {
            parseTitleInfo(param);
            setTitleClick();
        }
        // The left text is always shown; when the parameters have no "left" entry, parseLeftInfo
        // puts in a default icon glyph instead of leaving it blank.
        leftText.setVisibility(View.VISIBLE);
        parseLeftInfo(param);

        // Tapping the left area calls onBackPressed directly, while the separate browser_back view
        // below runs the page's back-alert and close logic first.
        mLeftLinear.setOnClickListener(new View.OnClickListener() {
            @Override
            @SingleClick
            public void onClick(View view) {
                activity.onBackPressed();
            }
        });

        View view = titleView.findViewById(R.id.browser_back);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            @SingleClick
            public void onClick(View view) {
                // These casts assume the host is a HyWebBaseActivity whose processor is a
                // HyWebBaseProcessorImpl showing a HyWebView; any other host fails with a
                // ClassCastException on click.
                HyWebBaseActivity baseActivity = (HyWebBaseActivity) activity;
                HyAndroidWebView androidWebView = ((HyWebView) ((HyWebBaseProcessorImpl) baseActivity.hyWebBaseProcessor).helper.getCurrentHyView().getHyLoadingView().getHyIWebView()).getHyAndroidWebView();
                AlertModel alertModel = androidWebView.getAlertModel();
                // A page-supplied alert takes precedence. Only when there is none does the web
                // view's close flag choose between leaving the Hy view via goBack and ordinary
                // back handling.
                if (alertModel != null && alertModel.isIsAlert()) {
                    showBackAlertDialog(alertModel);
                } else {
                    if (androidWebView.isCloseHyView()) {
                        baseActivity.goBack(null, false);
                    } else {
                        activity.onBackPressed();
                    }
                }
            }
        });

        parseRightInfo(param);

        mRightLinear.setOnClickListener(new View.OnClickListener() {
            @Override
            @SingleClick
            public void onClick(View view) {
                rightClick(rightAction);
            }
        });

        // The favorite star is set up only when "favor" equals "favor" and a favor_id is present.
        // Otherwise it is hidden. Its visibility and icon are then decided by the result of the
        // query request.
        if (param.getString("favor") != null && param.getString("favor").equals("favor") && param.getString("favor_id") != null) {
            requestQueryFavor(param.getString("favor_id"), param.getString("favor_type"), true);

            favorImage.setOnClickListener(new View.OnClickListener() {
                @SingleClick
                @Override
                public void onClick(View v) {
                    // isFavor stays false until the query answers, so a tap before then is sent as
                    // an add request.
                    if (isFavor) {
                        requestCancelFavor(param.getString("favor_id"), param.getString("favor_type"), true);
                    } else {
                        requestAddFavor(activity, param.getString("favor_id"), param.getString("favor_type"), true);
                    }
                }
            });
            // Enlarges the tap target around the small star icon, passing 10 to
            // ViewUtil.expandTouchArea.
            ViewUtil.expandTouchArea(favorImage, 10);

        } else {
            favorImage.setVisibility(View.GONE);
        }

        shareType = param.getString("share");
        ViewUtil.expandTouchArea(shareImage, 10);
        // Any non-empty "share" value shows the static share icon here; the animated variant is
        // started only by a later showShareIcon(true) call.
        if (!TextUtils.isEmpty(shareType)) {
            showShareIcon(false);
        } else {
            shareImage.setVisibility(View.GONE);
        }

        // The whole bar is hidden unless showTitle is exactly "show", so all the setup above stays
        // invisible in that case.
        if (param.getString("showTitle") != null && param.getString("showTitle").equals("show")) {
            titleView.setVisibility(View.VISIBLE);
            if (param.getString("titleName") != null) {
                barTitle.setText(param.getString("titleName"));
            } else {
                barTitle.setText(param.getString(""));
            }
        } else {
            titleView.setVisibility(View.GONE);
        }

        // Runs after the titleName handling, so a non-empty pageTitle replaces whatever titleName
        // put in the bar title.
        if (param.containsKey("pageTitle")) {
            String pageTitle = param.getString("pageTitle");
            if (!TextUtils.isEmpty(pageTitle)) {
                barTitle.setText(pageTitle);
            }
        }
    }

    /**
     * Created at construction, so it posts to the looper of the thread that built this object. The
     * favorite callbacks use it to update isFavor and the star icon.
     */
    private Handler handler = new Handler();
    /**
     * Shared favorite state: the star's click handler reads it to choose between add and cancel,
     * and the posted runnables write it.
     */
    private boolean isFavor = false;

    @Override
    public void showShareIcon(boolean isAnim) {
        shareImage.setVisibility(View.VISIBLE);
        if (isAnim) {
            shareImage.setImageResource(R.drawable.icon_share_wx);
            shareImage.setOnClickListener(animListener);
            Animation anim = AnimationUtils.loadAnimation(activity, R.anim.anim_wx_icon);
            anim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    shareImage.setImageResource(R.drawable.icon_share);
                    shareImage.setOnClickListener(iconListener);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
            shareImage.startAnimation(anim);
        } else {
            shareImage.setImageResource(R.drawable.icon_share);
            shareImage.setOnClickListener(iconListener);
        }
    }

    private View.OnClickListener animListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            clickShareAnimIcon();
        }
    };

    /**
     * Asks the page's JavaScript for share info through a callback. The usage events are sent
     * right away, without waiting for that callback.
     */
    private void clickShareIcon() {
        HyWebBaseActivity baseActivity = (HyWebBaseActivity) activity;
        HyWebView hyIWebView = (HyWebView) ((HyWebBaseProcessorImpl) baseActivity.hyWebBaseProcessor).helper.getCurrentHyView().getHyLoadingView().getHyIWebView();
        hyIWebView.loadShareInfoFromJs(new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String s) {
                DLog.d("===>share", s);
                // Both an empty value and the literal text "null" mean the page returned no share
                // info.
                if (!TextUtils.isEmpty(s) && !"null".equals(s)) {
                    // The value is handled as a quoted string: the first and last characters are
                    // dropped and every backslash is removed before parsing. For example,
                    // "{\"a\":1}" wrapped in quotes becomes {"a":1}.
                    s = s.substring(1, s.length() - 1);
                    s = s.replaceAll("\\\\", "");
                    JSONObject jsonObject = JSONObject.parseObject(s);
                    if (jsonObject != null) {
                        // A payload that holds a shareInfoArr list is passed as raw text to
                        // ShareArrayCoverActivity. A single share object is mapped to
                        // ShareInfoBean for the share dialog.
                        if (jsonObject.containsKey("shareInfoArr")) {
                            ShareArrayCoverActivity.start(baseActivity, s);
                        } else {
                            NewShareDialog shareDialog = new NewShareDialog(baseActivity);
                            shareDialog.setSource("APP_SHARE");
                            ShareInfoBean shareInfoBean = JSONObject.parseObject(jsonObject.toJSONString(), ShareInfoBean.class);
                            shareDialog.setShareInfoBean(shareInfoBean);
                        }
                    }
                }
            }
        });

        // The click is logged both to UMAgent and to EsLog, with the current page URL attached.
        String url = hyIWebView.getUrl();
        UMAgent.builder().context(activity).eventId("share_CLICK").put("url", url).sendMap();
        EsLog.builder().target("share_CLICK").eventTypeName("APP_分享_点击").currentPage(url).click().save();
    }

    private View.OnClickListener iconListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // While a screen-sync link is active, sharing is refused with a toast and the
            // JavaScript request is never made.
            if (SyncData.sSyncLinkSuccess) {
                DollyToast.showToast("当前正在同屏中，不支持分享");
                return;
            }
            clickShareIcon();
        }
    };

    /**
     * Picks share data in this order: the web view's ShareInfoPlugin entry, then a non-empty
     * share_jumpUrl from the original parameters, then a request to the page's JavaScript. The
     * first two call shareToWx directly.
     */
    public void clickShareAnimIcon() {
        HyWebBaseActivity baseActivity = (HyWebBaseActivity) activity;
        HyWebBaseProcessorImpl baseProcessor = (HyWebBaseProcessorImpl) baseActivity.hyWebBaseProcessor;
        HyWebView hyIWebView = (HyWebView) baseProcessor.helper.getCurrentHyView().getHyLoadingView().getHyIWebView();
        HyAndroidWebView hyAndroidWebView = hyIWebView.getHyAndroidWebView();
        JSONObject shareInfo = hyAndroidWebView.getPluginShareInfo();
        if (shareInfo == null || !shareInfo.containsKey("ShareInfoPlugin")) {
            if (bundleParam.getString("share_jumpUrl") != null && !bundleParam.getString("share_jumpUrl").equals("")) {
                baseProcessor.shareToWx(bundleParam.getString("share_jumpUrl"), bundleParam.getString("share_title"), bundleParam.getString("share_content"), bundleParam.getString("share_imgUrl"));
            } else {
                baseProcessor.getShareInfoFromJS();
            }
        } else {
            shareInfo = shareInfo.getJSONObject("ShareInfoPlugin");
            // The plugin's link, title, desc and imgUrl fields map to the jump URL, title, content
            // and image arguments of shareToWx.
            baseProcessor.shareToWx(shareInfo.getString("link"), shareInfo.getString("title"), shareInfo.getString("desc"), shareInfo.getString("imgUrl"));
        }

    }

    private void showBackAlertDialog(final AlertModel alertModel) {
        AlertModel.AlertBean alertBean = alertModel.getAlert();
        // Takes the first two entries of the alert's button list as the confirm and cancel labels,
        // so the list must hold at least two entries.
        DialogUtil.show(activity, alertBean.getTitle(), alertBean.getMsg(), alertBean.getButtons().get(0), alertBean.getButtons().get(1), false, new OnDialogClickListener() {
            @Override
            public void onDialogClick(IDialog iDialog, int btnType) {
                // BUTTON_CONFIRM closes the dialog and then either finishes the activity or runs normal
                // back handling, depending on isIsClose. BUTTON_CANCEL only closes the dialog.
                if (btnType == SimpleDialog.BUTTON_CONFIRM) {
                    iDialog.dismiss();
                    if (alertModel.isIsClose()) {
                        activity.finish();
                    } else {
                        activity.onBackPressed();
                    }
                } else if (btnType == SimpleDialog.BUTTON_CANCEL) {
                    iDialog.dismiss();
                }
            }
        });
    }

    /**
     * Asks the server whether this item is already a favorite and sets isFavor and the star to
     * match. If the reply is not a successful boolean result, the star is hidden.
     */
    private void requestQueryFavor(final String no, final String type, final Boolean retry) {
        HashMap<String, String> params = new HashMap<>();
        params.put("userNo", HyUtils.getUserNo());
        params.put("no", no);
        params.put("type", type);
        HttpHelper.getInstance().post("api/isCollect", params, new ICallback() {
            @Override
            public void onSuccess(String result) {
                JSONObject jsonObject = JSONObject.parseObject(result);
                // Both "success" and "data" must be present booleans, with success true; a missing
                // field falls through to hiding the star.
                if (jsonObject.getBoolean("success") != null && jsonObject.getBoolean("success") && jsonObject.getBoolean("data") != null) {
                    if (jsonObject.getBoolean("data")) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                isFavor = true;
                                favorImage.setVisibility(View.VISIBLE);
                                favorImage.setImageDrawable(activity.getResources().getDrawable(R.drawable.favor));
                            }
                        });
                    } else {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                isFavor = false;
                                favorImage.setVisibility(View.VISIBLE);
                                favorImage.setImageDrawable(activity.getResources().getDrawable(R.drawable.unfavor));
                            }
                        });
                    }
                } else {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            favorImage.setVisibility(View.GONE);
                        }
                    });
                }
            }

            @Override
            public void onFailure(int code, String errorMsg) {
                // A failed request is retried once: the retry call passes false, so a second
                // failure stops there.
                if (retry) {
                    requestQueryFavor(no, type, false);
                }
            }
        });
    }

    private void requestAddFavor(final Activity activity, final String no, final String type, final boolean isRetry) {
        // Users who are not logged in are sent to the login page, and no add request is made; the
        // star and isFavor stay as they were.
        if (!DollyApplication.isLogin) {
            OneKeyLoginUtil.getInstance().loginPage(activity, "favor", null);
            return;
        }

        HashMap<String, String> params = new HashMap<>();
        params.put("userNo", HyUtils.getUserNo());
        params.put("no", no);
        params.put("type", type);
        HttpHelper.getInstance().post("api/collectInsert", params, new ICallback() {
            @Override
            public void onSuccess(String result) {
                JSONObject jsonObject = JSONObject.parseObject(result);
                // A reply without a "success" field changes nothing. An explicit false only
                // redraws the empty star and leaves isFavor untouched.
                if (jsonObject.getBoolean("success") != null) {
                    if (jsonObject.getBoolean("success")) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                isFavor = true;
                                favorImage.setImageDrawable(activity.getResources().getDrawable(R.drawable.favor));
                            }
                        });
                    } else {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                favorImage.setImageDrawable(activity.getResources().getDrawable(R.drawable.unfavor));
                            }
                        });
                    }
                }
            }

            @Override
            public void onFailure(int code, String errorMsg) {
                if (isRetry) {
                    requestAddFavor(activity, no, type, false);
                }
            }
        });
    }

    /**
     * The reverse of requestAddFavor, without the login check. A success clears isFavor; an
     * explicit failure redraws the filled star, so the icon keeps matching the unchanged state.
     */
    private void requestCancelFavor(final String no, final String type, final Boolean retry) {
        HashMap<String, String> params = new HashMap<>();
        params.put("userNo", HyUtils.getUserNo());
        params.put("no", no);
        params.put("type", type);
        HttpHelper.getInstance().post("api/collectDelete", params, new ICallback() {
            @Override
            public void onSuccess(String result) {
                JSONObject jsonObject = JSONObject.parseObject(result);
                if (jsonObject.getBoolean("success") != null) {
                    if (jsonObject.getBoolean("success")) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                isFavor = false;
                                favorImage.setImageDrawable(activity.getResources().getDrawable(R.drawable.unfavor));
                            }
                        });
                    } else {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                favorImage.setImageDrawable(activity.getResources().getDrawable(R.drawable.favor));
                            }
                        });
                    }
                }
            }

            @Override
            public void onFailure(int code, String errorMsg) {
                if (retry) {
                    requestCancelFavor(no, type, false);
                }
            }
        });
    }

    @Override
    public View getTitleView() {
        return titleView;
    }


    @Override
    public void refresh(JSONObject param) {
        // A null update is ignored, leaving the bar exactly as it was.
        if (param == null) {
            return;
        }
        parserDefaultColor(param);

        // Unlike setParam, a refresh without center or title info hides the title text and arrow
        // instead of leaving the earlier title in place.
        if (param.containsKey("center") || param.containsKey("title")) {
            parseTitleInfo(param);
            setTitleClick();
        } else {
            titleText.setVisibility(View.INVISIBLE);
            arrow.setVisibility(View.INVISIBLE);
        }
        // The left side is re-parsed only when "left" is present, so a refresh never resets it to
        // the default icon.
        if (param.containsKey("left")) {
            parseLeftInfo(param);
        }

        if (param.containsKey("right")) {
            parseRightInfo(param);
        } else {
            rightText.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void setTitleListener(TitleListener listener) {
        this.listener = listener;
    }

    @Override
    public void setVisibility(int visibility) {
        titleView.setVisibility(visibility);
    }

    /**
     * Applies one shared "color" block to the left, right and title texts. When the key is absent,
     * the current colors stay.
     */
    private void parserDefaultColor(JSONObject param) {
        if (param == null) {
            return;
        }
        if (param.containsKey("color")) {
            JSONObject colorJson = param.getJSONObject("color");
            ParserColorUtil.setTextColor(colorJson, leftText);
            ParserColorUtil.setTextColor(colorJson, rightText);
            ParserColorUtil.setTextColor(colorJson, titleText);
        }
    }

    private void parseTitleInfo(JSONObject param) {
        // A "title" entry wins over "center". The title form writes to titleText, while the center
        // form writes to the separate barTitle view.
        if (param.containsKey("title")) {
            JSONObject titleJson = param.getJSONObject("title");
            if (titleJson.containsKey("color")) {
                JSONObject colorJson = titleJson.getJSONObject("color");
                ParserColorUtil.setTextAndBackColor(colorJson, titleText, mTitleLinear);
            }

            // The title text is set only when a style is given. A "location" style, in any letter
            // case, shows the arrow; any other style hides it.
            if (titleJson.containsKey("style")) {
                if (titleJson.getString("style").equalsIgnoreCase("location")) {
                    arrow.setVisibility(View.VISIBLE);
                } else {
                    arrow.setVisibility(View.GONE);
                }

                String titleTxt = titleJson.getString("text");
                titleText.setVisibility(View.VISIBLE);
                titleText.setText(titleTxt);
            }
        } else if (param.containsKey("center")) {
            JSONObject centerJson = param.getJSONObject("center");
            // The center form reads its settings from a nested "param" object. A missing title
            // there hides barTitle, and the arrow is changed only when a style is present.
            if (centerJson != null && centerJson.containsKey("param")) {
                JSONObject titleJson = centerJson.getJSONObject("param");
                if (titleJson.containsKey("color")) {
                    JSONObject colorJson = titleJson.getJSONObject("color");
                    ParserColorUtil.setTextAndBackColor(colorJson, barTitle, mTitleLinear);
                }
                if (titleJson.containsKey("title")) {
                    String titleTxt = titleJson.getString("title");
                    barTitle.setVisibility(View.VISIBLE);
                    barTitle.setText(titleTxt);
                } else {
                    barTitle.setVisibility(View.GONE);
                }
                if (titleJson.containsKey("style")) {
                    if (titleJson.getString("style").equalsIgnoreCase("location")) {
                        arrow.setVisibility(View.VISIBLE);
                    } else {
                        arrow.setVisibility(View.GONE);
                    }
                }
            }
        }

    }

    private void setTitleClick() {
        mTitleLinear.setOnClickListener(new View.OnClickListener() {
            @Override
            @SingleClick
            public void onClick(View view) {
                titleClick();
            }
        });
    }

    /**
     * A left entry needs a style string. "text" sets plain text at the operate-text size, and
     * "icon" uses the icon typeface at icon size. Any other style leaves the left text as it was.
     */
    private void parseLeftInfo(JSONObject param) {
        if (param.containsKey("left")) {
            JSONObject leftJson = param.getJSONObject("left");
            if (leftJson.containsKey("color")) {
                JSONObject colorJson = leftJson.getJSONObject("color");
                ParserColorUtil.setTextAndBackColor(colorJson, leftText, mLeftLinear);

            }
            String style = leftJson.getString("style");
            if (style.equalsIgnoreCase("text")) {
                leftText.setTypeface(Typeface.DEFAULT);
                String leftString = leftJson.getString("text");
                leftTextNum = leftString.length();
                leftText.setTextSize(TypedValue.COMPLEX_UNIT_PX, ProjectManager.getInstance().getContext().getResources().getDimension(R.dimen.atom_browser_header_operate_text_size));
                leftText.setText(leftString);
            } else if (style.equalsIgnoreCase("icon")) {
                leftText.setTypeface(mTypeface);
                String leftString = leftJson.getString("icon");
                leftText.setText(leftString);
                leftText.setTextSize(TypedValue.COMPLEX_UNIT_PX, ProjectManager.getInstance().getContext().getResources().getDimension(R.dimen.atom_browser_title_icon_size));
                leftTextNum = 2;
            }
        } else {
            // Without a left entry, a fixed icon-font glyph in mTypeface is shown at icon size and
            // counts as 2 width units.
            leftText.setTypeface(mTypeface);
            leftText.setText("\uf07d");
            leftText.setTextSize(TypedValue.COMPLEX_UNIT_PX, ProjectManager.getInstance().getContext().getResources().getDimension(R.dimen.atom_browser_title_icon_size));
            leftTextNum = 2;
        }
    }

    private void parseRightInfo(JSONObject param) {
        if (param.containsKey("right")) {
            JSONArray rightJson = param.getJSONArray("right");
            // A present but empty right array changes nothing, so the previous buttons stay.
            if (rightJson != null && rightJson.size() > 0) {
                refreshRight(rightJson);
            }
        } else {
            rightText.setVisibility(View.INVISIBLE);
        }
    }

    protected void refreshRight(JSONArray right) {
        // All earlier buttons are cleared first, so repeated refreshes replace them instead of
        // adding to them.
        mRightLinear.removeAllViews();
        if (right == null) {
            return;
        }
        try {
            // Each button is 50 dp square. Text buttons keep the 50 dp height but may grow from 50
            // to 100 dp wide before being cut off with an ellipsis.
            int btnLen = BitmapHelper.dip2px(activity, 50.0F);

            int showNum = right.size();
            // Items past RIGHT_MAX_SIZE are dropped; for example, a 5-entry array shows only the
            // first 2.
            if (showNum > RIGHT_MAX_SIZE) {
                showNum = RIGHT_MAX_SIZE;
            }

            for (int i = 0; i < showNum; i++) {
                JSONObject json = right.getJSONObject(i);
                ParseHeaderParamUtil parseUtil = new ParseHeaderParamUtil(json);
                // Each entry becomes exactly one view, by kind: icon-font text, a remote image
                // loaded at button size, or plain text. Entries of any other kind are skipped but
                // still count toward the shown number.
                if (parseUtil.isIcon()) {//icon形式
                    TextView icon = new TextView(activity);
                    icon.setLayoutParams(new LinearLayout.LayoutParams(btnLen, btnLen));
                    icon.setSingleLine();
                    icon.setText(parseUtil.getIcon());
                    icon.setTypeface(mTypeface);
                    icon.setTextSize(TypedValue.COMPLEX_UNIT_PX, ProjectManager.getInstance().getContext().getResources().getDimension(R.dimen.atom_browser_title_icon_size));
                    int textColor = Color.parseColor("#333333");
                    icon.setTextColor(textColor);
                    icon.setGravity(Gravity.CENTER);
                    String tagName = getRightTagName(parseUtil.getTagName(), i, showNum);
                    viewClick(icon, tagName);
                    // The #333333 set above is only a default; setTextColor replaces it only when
                    // the entry supplies a color.
                    setTextColor(parseUtil.getIconColor(), parseUtil.getIconHighlightColor(), icon);
                    mRightLinear.addView(icon);
                } else if (parseUtil.isImage()) {//图片形式
                    SimpleDraweeView sd = new SimpleDraweeView(activity);
                    sd.setLayoutParams(new LinearLayout.LayoutParams(btnLen, btnLen));
                    // A bad image URL or a loading failure is caught per item, so only that button
                    // is left out and the rest still render.
                    try {
                        Uri uri = Uri.parse(parseUtil.getImageUrl());
                        ImageRequest request = ImageRequestBuilder.newBuilderWithSource(uri).setResizeOptions(new ResizeOptions(btnLen, btnLen)).build();
                        DraweeController controller = Fresco.newDraweeControllerBuilder().setOldController(sd.getController()).setImageRequest(request).build();
                        sd.setController(controller);
                        int padding = BitmapHelper.dip2px(activity, 5.0F);
                        sd.setPadding(padding, padding, padding, padding);
                        String tagName = getRightTagName(parseUtil.getTagName(), i, showNum);
                        viewClick(sd, tagName);
                        mRightLinear.addView(sd);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (parseUtil.isText()) {//文本形式
                    TextView tv = new TextView(activity);
                    tv.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, btnLen));
                    tv.setSingleLine();
                    tv.setTypeface(Typeface.DEFAULT);
                    tv.setMinWidth(btnLen);
                    tv.setMaxWidth(btnLen * 2);
                    tv.setText(parseUtil.getText());
                    tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, ProjectManager.getInstance().getContext().getResources().getDimension(R.dimen.atom_browser_header_operate_text_size));
                    int textColor = Color.parseColor("#333333");
                    tv.setTextColor(textColor);
                    tv.setGravity(Gravity.CENTER);
                    tv.setEllipsize(TextUtils.TruncateAt.END);//超出长度显示 ...
                    setTextColor(parseUtil.getColor(), parseUtil.getHighlightColor(), tv);
                    String tagName = getRightTagName(parseUtil.getTagName(), i, showNum);
                    viewClick(tv, tagName);
                    mRightLinear.addView(tv);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses the entry's own tag name when given. Otherwise it builds a name from the item's
     * position: with one button it is "right"; with two they are "right1" and "right2".
     */
    protected String getRightTagName(String tagName, int i, int showNum) {
        if (!TextUtils.isEmpty(tagName)) {
            return tagName;
        }
        StringBuilder str = new StringBuilder(DEFAULT_RIGHT_TAG_NAME);
        str.append((showNum > 1) ? i + 1 : "");
        return str.toString();
    }

    /**
     * Each right button reports its tag name to the listener under the "tagname" key. The whole
     * area instead reports under "button", through rightClick.
     */
    protected void viewClick(View view, final String tagname) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                JSONObject result = new JSONObject();
                try {
                    result.put("tagname", tagname);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (listener != null) {
                    listener.onClick(result);
                }
            }
        });
    }


    protected void setTextColor(String textColor, String highlightColor, TextView tv) {
        // An empty color keeps the current text color. A highlight color adds a pressed-state
        // color list. A color string that cannot be parsed is caught, leaving the color as it was.
        if (TextUtils.isEmpty(textColor)) {
            return;
        }

        try {
            int color = ParserColorUtil.getColorInt(textColor);
            if (!TextUtils.isEmpty(highlightColor)) {
                int highlight = ParserColorUtil.getColorInt(highlightColor);
                ColorStateList stateList = DrawableUtil.getColorStateListPressed(highlight, color);
                tv.setTextColor(stateList);
            } else {
                tv.setTextColor(color);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 按左右两侧内容长度设置左右区域宽度
     */
    private void refreshTitleShow() {
        // Uses the wider side, clamped to 2–4 units of 25 dp each. For example, left 3 and right 1
        // give 3, so 75 dp; a left text of 6 characters clamps to 4, so 100 dp.
        int showNum = rightTextNum;
        if (leftTextNum > rightTextNum) {
            showNum = leftTextNum;
        }
        if (showNum < 2) {
            showNum = 2;
        } else if (showNum > 4) {
            showNum = 4;
        }
        int btnLen = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, showNum * 25, activity.getResources().getDisplayMetrics());
        // Both side areas get the same width, which keeps the title centered between them.
        mLeftLinear.getLayoutParams().width = btnLen;
        mRightLinear.getLayoutParams().width = btnLen;
    }

    /**
     * The listener receives {"button":"title"}. Without a listener set, the click is dropped.
     */
    private void titleClick() {
        JSONObject result = new JSONObject();
        try {
            result.put("button", "title");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (listener != null) {
            listener.onClick(result);
        }
    }

    private void rightClick(String rightAction) {
        JSONObject result = new JSONObject();
        try {
            result.put("button", rightAction);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (listener != null) {
            listener.onClick(result);
        }
    }

    public void setAlpha(float alpha) {
        titleView.setAlpha(alpha);
    }

    /**
     * The maximum number of buttons refreshRight builds on the right side.
     */
    private static final int RIGHT_MAX_SIZE = 2;

}
