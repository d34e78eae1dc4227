/*
 * Builds a chat input bar for a consult conversation: a text field, an emoji grid and a panel of
 * extra actions (report, collections, pick or take photo), all inflated from one layout in the
 * constructor. Text of two or more characters is sent to an associate-query endpoint, and the
 * returned suggestions appear in a popup above the field. Choosing a suggestion, pressing send or
 * tapping an emoji builds an AskMessage; when logged in it is posted on EventBus under
 * "key_send_im_text_message", otherwise it is parked in GlobalData and the login page opens. Text
 * that fails the sensitive-word check is not sent; a trace request may instead yield one word card
 * per bound DoctorBean. HTTP callbacks hop to a main-looper Handler before touching views or
 * shared fields, and each message-posting path skips its send while currentMember is null, so
 * bindChatBean must come first.
 */
package com.im.widgets;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.obroto.DollyApplication;
import com.obroto.activity.OnLoginPluginListener;
import com.obroto.baseRecycler.base.BaseRViewItem;
import com.obroto.baseRecycler.base.RViewAdapter;
import com.obroto.baseRecycler.holder.RViewHolder;
import com.obroto.bean.BaseEvent;
import com.obroto.bean.ClickBean;
import com.obroto.bean.DoctorBean;
import com.obroto.bean.FaceBean;
import com.obroto.db.GlobalData;
import com.obroto.dolly.R;
import com.obroto.http.core.HttpHelper;
import com.obroto.http.core.ICallback;
import com.obroto.log.EsLog;
import com.obroto.monitor.umeng.UMAgent;
import com.obroto.plugins.SendCollectionMessagePlugin;
import com.obroto.point.PointManager;
import com.obroto.point.StandardLog;
import com.obroto.utils.DollyUtils;
import com.obroto.utils.FaceUtils;
import com.obroto.utils.KeyboardChangeListener;
import com.obroto.utils.OneKeyLoginUtil;
import com.obroto.utils.SpanUtil;
import com.cydarex.common.utils.WordCheckUtil;
import com.hy.contacts.HyUtils;
import com.hy.util.photo.PhotoCallback;
import com.hy.util.photo.PhotoUtil;
import com.im.bean.AskMessage;

import java.util.ArrayList;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;

/**
 * Extends FrameLayout so the inflated view_dolly_input_layout becomes its child; it must be
 * created with an Activity context because adjustSoftInput casts mContext to Activity.
 */
public class DollyInputLayout extends FrameLayout {

    /**
     * Both shorter constructors delegate to the three-argument one, so all setup lives there.
     */
    public DollyInputLayout(Context context) {
        this(context, null);
    }

    public DollyInputLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private Context mContext;
    private LayoutInflater layoutInflater;
    /**
     * Main-looper Handler that moves HTTP callback work onto the main thread and delays showing
     * the options panel.
     */
    private Handler handler;

    private EditText etAskInput;
    private TextView tvInputShadow;
    private RecyclerView faceRecyclerView;
    private FrameLayout flOptionsLayout;
    private View ivInputOptions;
    private View ivInputFace;
    private LinearLayout llMoreContainer;

    /**
     * Last keyboard state reported by KeyboardChangeListener; hideSoftInput only asks the input
     * method to hide when this is true.
     */
    private boolean softShow;
    private OnSoftChangeListener onSoftChangeListener;
    private String mSource;
    private DoctorBean currentMember;

    /**
     * Cleared and refilled in place by requestAssociate's main-thread runnable, then rendered by
     * keywordsAdapter after notifyDataSetChanged.
     */
    private ArrayList<String> keywords;  // 搜索出的keywords集合
    private PopupWindow keywordPopupWindow;  // 联想词的弹窗
    private RViewAdapter<String> keywordsAdapter;

    /**
     * Empty while the field holds fewer than two characters; compared with each response's query
     * to drop stale suggestions, and used to colour the matching part of each row.
     */
    private String currentKeyWord;  // 当前搜索的关键词
    private ClickBean myCollectionClickBean;  // 收藏与关注的参数模型，用于跳转时的参数传递
    private ClickBean reportClickBean;  // 举报的参数模型，用于跳转时的参数传递
    /**
     * Set from the createTraceId response and handed to sendGiftCard.
     */
    private String activityUrl;  // 卡片的activityUrl
    /**
     * True while a createTraceId request is in flight, so repeated sends of flagged text start at
     * most one request at a time; cleared on failure or after the card step runs.
     */
    private boolean requesting;

    public DollyInputLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.keywords = new ArrayList<>();
        this.mContext = context;
        handler = new Handler(Looper.getMainLooper());
        layoutInflater = LayoutInflater.from(mContext);
        // initEditText must run first because it inflates the layout; the findViewById calls in
        // initFaceRecyclerView and initOptionsView would return null views before that.
        initEditText();
        initFaceRecyclerView();
        initOptionsView();
        // The popup is built on a later main-loop turn; if the field is still unmeasured its width
        // falls back in initThinkList, and showKeywordPopupWindow builds it if suggestions arrive
        // while it is still null.
        handler.post(new Runnable() {
            @Override
            public void run() {
                initThinkList();
            }
        });
    }

    private void initFaceRecyclerView() {
        faceRecyclerView = findViewById(R.id.face_recycler_view);
        // Four columns per row; the adapter shows FaceUtils.createFaces() with a single item style
        // that matches every entry.
        faceRecyclerView.setLayoutManager(new GridLayoutManager(mContext, 4));
        RViewAdapter<FaceBean> faceAdapter = new RViewAdapter<>(FaceUtils.createFaces());
        faceAdapter.addItemStyles(new BaseRViewItem<FaceBean>() {
            @Override
            public void convert(RViewHolder holder, FaceBean item, int position) {
                ImageView faceIcon = (ImageView) holder.getView(R.id.iv_face_icon);
                ((ViewGroup.MarginLayoutParams) faceIcon.getLayoutParams()).topMargin = position < 4 ? DollyUtils.dip2px(16) : 0;
                TextView faceName = (TextView) holder.getView(R.id.tv_face_name);

                faceIcon.setImageResource(item.getResId());
                faceName.setText(item.getFaceName());

                // The FaceBean travels in the view tag so the click listener reads the bean of the
                // row it was last bound to rather than a captured position.
                faceIcon.setTag(item);
                faceIcon.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        FaceBean faceBean = (FaceBean) v.getTag();

                        // Logged out: the face message is parked in
                        // GlobalData.customServiceFaceMessage and the login page opens. Logged in:
                        // it is posted at once and any parked face message is dropped.
                        if (!DollyApplication.isLogin) {
                            if (currentMember != null) {
                                GlobalData.getInstance().customServiceFaceMessage = AskMessage.createFaceMessage(faceBean.getFaceCode(), currentMember.getUserNo(), currentMember.getChatId());
                            }
                            OneKeyLoginUtil.getInstance().loginPage(mContext, "consult", null);
                        } else {
                            if (currentMember != null) {
                                EventBus.getDefault().post(new BaseEvent("key_send_im_text_message", AskMessage.createFaceMessage(faceBean.getFaceCode(), currentMember.getUserNo(), currentMember.getChatId())));
                            }
                            if (GlobalData.getInstance().customServiceFaceMessage != null) {
                                GlobalData.getInstance().customServiceFaceMessage = null;
                            }
                        }

                    }
                });
            }

            @Override
            public int getItemLayout() {
                return R.layout.item_input_face_layout;
            }

            @Override
            public boolean isItemView(FaceBean item, int position) {
                return true;
            }
        });
        faceRecyclerView.setAdapter(faceAdapter);
    }

    private void initEditText() {
        layoutInflater.inflate(R.layout.view_dolly_input_layout, this);
        flOptionsLayout = findViewById(R.id.fl_options_layout);
        tvInputShadow = findViewById(R.id.tv_ask_input_shadow);
        etAskInput = findViewById(R.id.et_ask_input);
        etAskInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Fewer than two characters counts as no keyword. Example: typing "a" clears
                // currentKeyWord and hides the popup; typing "ab" sets it to "ab" and fires a
                // request, and each further change of two or more characters fires another.
                if (TextUtils.isEmpty(s) || s.toString().length() < 2) {
                    currentKeyWord = "";
                    dismissKeywordPopupWindow();  // 如果小于两个字符，取消关联词的弹窗
                } else {
                    currentKeyWord = s.toString();
                    requestAssociate(currentKeyWord);  // 如果不为空，并且两个字以上，请求数据
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        etAskInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                // Only the IME send action is handled; returning true consumes it, while any other
                // action returns false so the default handling applies.
                if (actionId == EditorInfo.IME_ACTION_SEND) {
                    String oriString = etAskInput.getText().toString().trim();
                    // Flagged text is never posted as a message: the user sees a toast, the field
                    // keeps its text, and a trace request starts only if none is already running.
                    if (WordCheckUtil.checkWord(oriString)) {
                        Toast.makeText(mContext, "您发送的内容包含敏感词汇，请重新编辑后再发出", Toast.LENGTH_SHORT).show();
                        if (!requesting) {
                            requesting = true;
                            requestTid("https://m.shop.example/present?external=11bee_dyr_present");
                        }
                    } else {
                        // Whitespace-only input is rejected here while the action still counts as
                        // handled.
                        if (askTextOnlyEmptySpace(oriString)) {
                            Toast.makeText(mContext, "不能发送空白消息", Toast.LENGTH_SHORT).show();
                            return true;
                        }
                        // Logged out: the text is parked in GlobalData.customServiceTextMessage
                        // and the field keeps its content while the login page opens. Logged in:
                        // the message is posted, the field is cleared, which also dismisses the
                        // suggestion popup through the watcher, and any parked text is dropped.
                        if (!DollyApplication.isLogin) {
                            if (currentMember != null) {
                                GlobalData.getInstance().customServiceTextMessage = AskMessage.createTextMessage(oriString, currentMember.getUserNo(), currentMember.getChatId());
                            }
                            OneKeyLoginUtil.getInstance().loginPage(mContext, "consult", null);
                        } else {
                            if (currentMember != null) {
                                EventBus.getDefault().post(new BaseEvent("key_send_im_text_message", AskMessage.createTextMessage(oriString, currentMember.getUserNo(), currentMember.getChatId())));
                            }
                            etAskInput.setText("");
                            if (GlobalData.getInstance().customServiceTextMessage != null) {
                                GlobalData.getInstance().customServiceTextMessage = null;
                            }
                        }
                    }
                    return true;
                }
                return false;
            }
        });
        adjustSoftInput();
    }

    /**
     * Posts the card URL to api/createTraceId and expects a data object holding activityUrl. On
     * success it stores that URL and, on the main thread, sends the word card and clears
     * requesting. A missing data object or key goes through onFailure with code 1000, which also
     * clears requesting.
     */
    private void requestTid(String sensitiveCardUrl) {
        HashMap<String, String> params = new HashMap<>();
        params.put("url", sensitiveCardUrl);

        HttpHelper.getInstance().post("api/createTraceId", params, new ICallback() {
            @Override
            public void onSuccess(String response) {
                JSONObject jsonObj = JSON.parseObject(response);
                JSONObject dataObj = jsonObj.getJSONObject("data");

                if (dataObj == null || !dataObj.containsKey("activityUrl")) {
                    onFailure(1000, "数据异常");
                    return;
                }

                activityUrl = dataObj.getString("activityUrl");

                // requesting is cleared only after sendGiftCard has run on the main thread, so a
                // send made in the meantime cannot start a second request.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        sendGiftCard(activityUrl);
                        requesting = false;
                    }
                });
            }

            @Override
            public void onFailure(int code, String msg) {
                requesting = false;
            }
        });
    }

    /**
     * Sends at most one word card per DoctorBean: allowSendSensitiveCard is checked, then set to
     * false before posting, so a second call for the same member returns early. Nothing happens
     * while no member is bound.
     */
    public void sendGiftCard(String url) {
        if (currentMember == null || !currentMember.allowSendSensitiveCard) {
            return;
        }

        currentMember.allowSendSensitiveCard = false;  // 标记该session中本方发过敏感词汇卡片，避免后续多次发送

        EventBus.getDefault().post(new BaseEvent(
                "key_send_im_text_message", AskMessage.createWordCardMessage(
                AskMessage.mockWordCard(url), currentMember.getUserNo(), currentMember.getChatId())));
    }

    /**
     * True for null, empty or whitespace-only text. Example: "   " trims to length 0 and returns
     * true.
     */
    private boolean askTextOnlyEmptySpace(String oriString) {
        return oriString == null || oriString.trim().length() == 0;
    }

    /**
     * Shows the editable field or a shadow TextView depending on DollyApplication.isLogin; logged
     * out, a tap on the shadow opens the login page, logged in, the shadow's listener is removed.
     * The flag is read only at call time, so this must be called again after the login state
     * changes.
     */
    public void changeInputState() {
        if (DollyApplication.isLogin) {
            etAskInput.setVisibility(VISIBLE);
            tvInputShadow.setVisibility(GONE);
            tvInputShadow.setOnClickListener(null);
        } else {
            etAskInput.setVisibility(GONE);
            tvInputShadow.setVisibility(VISIBLE);
            tvInputShadow.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    OneKeyLoginUtil.getInstance().loginPage(mContext, "consult", null);
                }
            });
        }
    }

    /**
     * Does nothing when the popup was never built or is already hidden.
     */
    public void dismissKeywordPopupWindow() {
        if (keywordPopupWindow != null && keywordPopupWindow.isShowing()) {
            keywordPopupWindow.dismiss();
        }
    }

    /**
     * Sends the keyword with type "associate" to api/associateQuery and reads data.imageQuestions.
     * A missing or empty array clears the list and hides the popup; otherwise the strings replace
     * the list and the popup is shown, both on the main thread. Failures are ignored and leave any
     * shown suggestions as they are.
     */
    private void requestAssociate(String keyWord) {
        HashMap<String, String> params = new HashMap<>();
        params.put("query", keyWord);
        params.put("type", "associate");

        HttpHelper.getInstance().post("api/associateQuery", params, new ICallback() {
            @Override
            public void onSuccess(String response) {
                JSONObject jsonObject = JSONObject.parseObject(response);

                JSONArray imageQuestions = jsonObject.getJSONObject("data").getJSONArray("imageQuestions");

                if (imageQuestions == null || imageQuestions.size() == 0) {
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            keywords.clear();
                            dismissKeywordPopupWindow();
                        }
                    });
                    return;
                }

                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Drops stale results when the user kept typing. Example: requests for
                        // "ab" and "abc" are both in flight; an "ab" answer arriving after the
                        // field reads "abc" is discarded.
                        if (!keyWord.equals(currentKeyWord)) {
                            return;
                        }
                        keywords.clear();

                        int size = imageQuestions.size();
                        for (int i = 0; i < size; i++) {
                            // Each element is cast to String, so the array is expected to hold
                            // plain strings.
                            keywords.add((String) imageQuestions.get(i));
                        }
                        showKeywordPopupWindow();
                    }
                });
            }

            @Override
            public void onFailure(int code, String msg) {
            }
        });
    }

    /**
     * Shows the popup anchored to the field, or moves and resizes it if already showing, and then
     * refreshes the list in both cases.
     */
    private void showKeywordPopupWindow() {
        int measureWidth;

        if (keywordPopupWindow == null) {
            initThinkList();
        }

        if (!keywordPopupWindow.isShowing()) {
            try {
                // The y offset lifts the popup above the field by its height, 40 dp per suggestion
                // and 25 dp more. Example: 3 suggestions and a 44 dp field give -(44 + 120 + 25) =
                // -189 dp, with x shifted 20 dp left. Exceptions from showing are printed and the
                // popup stays hidden.
                keywordPopupWindow.showAsDropDown(etAskInput, -DollyUtils.dp2px(20), -(etAskInput.getHeight() + keywords.size() * DollyUtils.dp2px(40) + DollyUtils.dp2px(25)));
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // When already showing, the width is recomputed as field width plus 40 dp, using 200
            // dp if the field reports zero, so a popup built before layout gets its real width
            // here.
            measureWidth = etAskInput.getMeasuredWidth();
            if (measureWidth == 0) {
                measureWidth = DollyUtils.dp2px(200);
            }
            keywordPopupWindow.update(etAskInput, -DollyUtils.dp2px(20), -(etAskInput.getHeight() + keywords.size() * DollyUtils.dp2px(40) + DollyUtils.dp2px(25)), measureWidth + DollyUtils.dp2px(40), WindowManager.LayoutParams.WRAP_CONTENT);
        }
        keywordsAdapter.notifyDataSetChanged();
    }

    /**
     * Builds the suggestion popup: a vertical RecyclerView that renders keywords with
     * currentKeyWord highlighted, wrapped in a PopupWindow 40 dp wider than the field. Calling it
     * again replaces both the adapter and the popup.
     */
    @SuppressLint("InflateParams")
    private void initThinkList() {
        View popupContentView = LayoutInflater.from(mContext).inflate(R.layout.layout_ask_think_list_view, null);
        int measureWidth;
        RecyclerView thinkListView = popupContentView.findViewById(R.id.think_list_view);
        thinkListView.setLayoutManager(new LinearLayoutManager(mContext));
        keywordsAdapter = new RViewAdapter<>(keywords);
        keywordsAdapter.addItemStyles(new BaseRViewItem<String>() {
            @Override
            public void convert(RViewHolder holder, String item, int position) {
                TextView title = (TextView) holder.getView(R.id.tv_think_word);
                SpannableString spannableString = new SpannableString(item);
                // The part matching currentKeyWord is coloured #00AAFF; the keyword is read at
                // bind time, so rows bound after the field changes use the new keyword.
                spannableString = SpanUtil.setTextColorSpan(spannableString, item, currentKeyWord, Color.parseColor("#00AAFF"));
                title.setText(spannableString);
                title.setTag(item);
                title.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String ask = (String) v.getTag();
                        // Three analytics records are saved for the same click before the
                        // login/send split. Unlike the send action, the field and popup are left
                        // as they are when logged out.
                        UMAgent.builder().context(mContext).eventId("consultPage_mind_CLICK").put("question", ask).sendMap();
                        EsLog.builder().target("consultPage_mind_CLICK").eventTypeName("联想问题的点击").previousPage(ask).click().save();
                        StandardLog.click().setRefer(PointManager.previousPage).setUrl(PointManager.currentPage).target("consultPage_mind_CLICK").eventTypeName("联想问题的点击").save();

                        if (!DollyApplication.isLogin) {
                            if (!TextUtils.isEmpty(ask) && currentMember != null) {
                                GlobalData.getInstance().customServiceTextMessage = AskMessage.createTextMessage(ask, currentMember.getUserNo(), currentMember.getChatId());
                            }

                            OneKeyLoginUtil.getInstance().loginPage(mContext, "consult", null);
                        } else {
                            if (!TextUtils.isEmpty(ask) && currentMember != null) {
                                EventBus.getDefault().post(new BaseEvent("key_send_im_text_message", AskMessage.createTextMessage(ask, currentMember.getUserNo(), currentMember.getChatId())));
                            }
                            if (GlobalData.getInstance().customServiceTextMessage != null) {
                                GlobalData.getInstance().customServiceTextMessage = null;
                            }
                            // Logged in: the field is cleared and the popup is dismissed directly
                            // as well, although clearing already makes the watcher dismiss it.
                            etAskInput.setText("");
                            dismissKeywordPopupWindow();
                        }
                    }
                });
            }

            @Override
            public int getItemLayout() {
                return R.layout.layout_ask_auto_complete_item;
            }

            @Override
            public boolean isItemView(String item, int position) {
                return true;
            }
        });
        thinkListView.setAdapter(keywordsAdapter);
        measureWidth = etAskInput.getMeasuredWidth();
        if (measureWidth == 0) {
            measureWidth = DollyUtils.dp2px(200);
        }
        // Example: a field measured at 0 gives 200 + 40 = 240 dp of width; the height wraps the
        // list.
        keywordPopupWindow = new PopupWindow(popupContentView, measureWidth + DollyUtils.dp2px(40), WindowManager.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Listens for keyboard changes on the hosting Activity. Showing the keyboard closes the
     * options panel so it does not stay open under the keyboard, and stops outside taps from
     * dismissing the popup; hiding it lets outside taps dismiss the popup again. Each change is
     * forwarded to onSoftChangeListener when one is set.
     */
    private void adjustSoftInput() {
        new KeyboardChangeListener((Activity) mContext).setKeyBoardListener(new KeyboardChangeListener.KeyBoardListener() {
            @Override
            public void onKeyboardChange(boolean isShow, int keyboardHeight) {
                softShow = isShow;
                if (isShow) {
                    closeOptionsLayout();
                    if (keywordPopupWindow != null) {
                        keywordPopupWindow.setOutsideTouchable(false);  // 软键盘显示时，点击弹窗外部不关闭关联词的弹窗
                    }
                    if (onSoftChangeListener != null) {
                        onSoftChangeListener.onShowSoft();
                    }
                } else {
                    if (keywordPopupWindow != null) {
                        keywordPopupWindow.setOutsideTouchable(true);
                    }
                    if (onSoftChangeListener != null) {
                        onSoftChangeListener.onHideSoft();
                    }
                }
            }
        });
    }

    /**
     * Wires the emoji and more buttons, which switch one options frame between the emoji grid and
     * the action list, and four actions that each pass through the login page before running.
     */
    private void initOptionsView() {
        llMoreContainer = findViewById(R.id.ll_more_layout);

        ivInputFace = findViewById(R.id.iv_input_face);  // 表情图标
        ivInputFace.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The keyboard hide is requested first, other views are told through EventBus to
                // scroll the message list, and the panel is shown 50 ms later so it appears after
                // the keyboard starts closing; the grid is shown and the action list hidden.
                hideSoftInput(v);
                EventBus.getDefault().post(new BaseEvent("key_input_scroll_message_recycle", null));
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        showOptionsLayout();
                        faceRecyclerView.setVisibility(VISIBLE);
                        llMoreContainer.setVisibility(GONE);
                    }
                }, 50);
            }
        });

        ivInputOptions = findViewById(R.id.iv_input_more);  // 展开more
        ivInputOptions.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                hideSoftInput(v);
                EventBus.getDefault().post(new BaseEvent("key_input_scroll_message_recycle", null));
                // Same sequence as the emoji button, with the action list shown and the grid
                // hidden.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        showOptionsLayout();
                        faceRecyclerView.setVisibility(GONE);
                        llMoreContainer.setVisibility(VISIBLE);
                    }
                }, 50);
            }
        });

        findViewById(R.id.ll_input_report).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The report page opens from onLoginSuccess and only with a bound member; %S in
                // the format writes the user number upper-cased, while chatId is written as is by
                // %s.
                OneKeyLoginUtil.getInstance().loginPage(mContext, "consult", new OnLoginPluginListener() {
                    @Override
                    public void onLoginSuccess(String token) {
                        if (currentMember != null) {
                            reportClickBean = new ClickBean().setUrl(String.format("%s?respondentUserNo=%S&chatId=%s", "complaint", currentMember.getUserNo(), currentMember.getChatId())).setTitle("投诉").showTitle();
                            HyUtils.startHyActivity(mContext, reportClickBean);
                        }
                    }
                });

            }
        });

        // Built once here because the collection URL does not depend on the member; the member is
        // handed over separately through SendCollectionMessagePlugin.bindChat before the page
        // opens.
        myCollectionClickBean = new ClickBean().setUrl(String.format("%s?isSendMessageType=true", "collection")).setTitle("收藏与关注").showTitle();
        findViewById(R.id.ll_input_focus).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                OneKeyLoginUtil.getInstance().loginPage(mContext, "consult", new OnLoginPluginListener() {
                    @Override
                    public void onLoginSuccess(String token) {
                        SendCollectionMessagePlugin.bindChat(currentMember);
                        HyUtils.startHyActivity(mContext, myCollectionClickBean);
                    }
                });

            }
        });

        // Picking and taking a photo both post an image message with the returned path, skipping
        // empty paths and an unbound member.
        findViewById(R.id.ll_input_select_photo).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                OneKeyLoginUtil.getInstance().loginPage(mContext, "consult", new OnLoginPluginListener() {
                    @Override
                    public void onLoginSuccess(String token) {
                        PhotoUtil.pickPhoto(mContext, false, new PhotoCallback() {
                            @Override
                            public void choosePhoto(String photoPath) {
                                if (!TextUtils.isEmpty(photoPath) && currentMember != null) {
                                    EventBus.getDefault().post(new BaseEvent("key_send_im_text_message", AskMessage.createImageMessage(photoPath, currentMember.getUserNo(), currentMember.getChatId())));
                                }
                            }
                        });
                    }
                });
            }
        });

        findViewById(R.id.ll_input_take_photo).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                OneKeyLoginUtil.getInstance().loginPage(mContext, "consult", new OnLoginPluginListener() {
                    @Override
                    public void onLoginSuccess(String token) {
                        PhotoUtil.takePhoto(mContext, false, new PhotoCallback() {
                            @Override
                            public void choosePhoto(String photoPath) {
                                if (!TextUtils.isEmpty(photoPath) && currentMember != null) {
                                    EventBus.getDefault().post(new BaseEvent("key_send_im_text_message", AskMessage.createImageMessage(photoPath, currentMember.getUserNo(), currentMember.getChatId())));
                                }
                            }
                        });

                    }
                });
            }
        });
    }

    /**
     * Asks the input method to hide using the tapped view's window token, only when the keyboard
     * was last reported shown; HIDE_NOT_ALWAYS leaves a keyboard the user opened explicitly in
     * place.
     */
    private void hideSoftInput(View v) {
        if (softShow) {
            InputMethodManager inputMethodManager = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (inputMethodManager != null) {
                inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }

    /**
     * Mirrors the visibility of flOptionsLayout; showOptionsLayout and closeOptionsLayout change
     * both together, so callers can check it without reading view state.
     */
    private boolean optionsLayoutShow;

    public boolean isOptionsLayoutShow() {
        return optionsLayoutShow;
    }

    public void closeOptionsLayout() {
        flOptionsLayout.setVisibility(GONE);
        optionsLayoutShow = false;
    }

    public void showOptionsLayout() {
        flOptionsLayout.setVisibility(VISIBLE);
        optionsLayoutShow = true;
    }

    /**
     * Receives keyboard show and hide callbacks from adjustSoftInput; null turns forwarding off.
     */
    public void setOnSoftChangeListener(OnSoftChangeListener onSoftChangeListener) {
        this.onSoftChangeListener = onSoftChangeListener;
    }

    /**
     * Hides the emoji and more buttons only; an options panel that is already open stays as it is.
     */
    public void hideFaceAndOptions() {
        ivInputFace.setVisibility(GONE);
        ivInputOptions.setVisibility(GONE);
    }

    /**
     * Message-sending paths read this member for the user number and chat id and skip their send
     * while it is null; sendGiftCard also clears allowSendSensitiveCard on this same object.
     */
    public void bindChatBean(DoctorBean chatBean) {
        this.currentMember = chatBean;
    }

    public void bindSource(String source) {
        this.mSource = source;
    }

    /**
     * Setting empty text also runs the watcher, which clears currentKeyWord and dismisses the
     * suggestion popup.
     */
    public void clearInput() {
        etAskInput.setText("");
    }
}
