/*
 * Lets the user forward a shared link into the current chat, optionally with a typed message.
 * bindChat stores the chat partner in the static sCurrentMember. receiveJsMsg records the link
 * fields and opens a dialog on the main thread, but only when a member is bound. Sending posts
 * share-card and text messages on EventBus under "key_send_im_text_message". Text that fails the
 * word check instead triggers requestTid, whose result is sent once as a gift card. handler is
 * created in onCreate, which must run before requestTid succeeds.
 */
package com.obroto.plugins;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.obroto.bean.BaseEvent;
import com.obroto.bean.DoctorBean;
import com.obroto.dolly.R;
import com.obroto.http.core.HttpHelper;
import com.obroto.http.core.ICallback;
import com.obroto.utils.DialogProxy;
import com.obroto.utils.DollyUtils;
import com.obroto.utils.ImageUtils;
import com.cydarex.common.utils.WordCheckUtil;
import com.hy.plugin.ContextParam;
import com.hy.plugin.HyPlugin;
import com.hy.plugin.JSResponse;
import com.hy.plugin.PluginAnnotation;
import com.im.bean.AskMessage;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;

/**
 * 发送收藏分享消息
 */
public class SendCollectionMessagePlugin implements HyPlugin {
    /**
     * Link fields from the latest receiveJsMsg call; the send button reads them when clicked, so a
     * later call changes what an open dialog sends.
     */
    private String title;
    private String preImgUrl;
    private String desc;
    private String link;
    /**
     * Trimmed text of the dialog's input, kept in step by the TextWatcher and cleared each time a
     * dialog opens.
     */
    private String saveContent;
    private Dialog saveDialog;
    public static final String URL_GIFT_CARD = "https://m.app.example/present?external=app_dyr_present";
    private Handler handler;
    /**
     * True while a createTraceId request is in flight, so repeated sensitive-word sends start at
     * most one request at a time; cleared on failure or after the gift card step runs.
     */
    public boolean requesting = false;
    /**
     * Last activityUrl returned by createTraceId.
     */
    private String activityUrl;

    @Override
    public void onCreate() {
        handler = new Handler(Looper.getMainLooper());
    }

    @Override
    @PluginAnnotation(name = "insur.sendCollectionMessage")
    public void receiveJsMsg(JSResponse responseResult, String handlerName) {
        ContextParam contextParam = responseResult.getContextParam();
        if (contextParam != null) {
            link = contextParam.data.getString("link");
            title = contextParam.data.getString("title");
            desc = contextParam.data.getString("desc");
            preImgUrl = contextParam.data.getString("preImgUrl");
            Context context = contextParam.hyView.getContext();
            if (sCurrentMember != null) {
                // Views are inflated on the main looper; saveContent is cleared first so text from
                // an earlier dialog is not sent.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        saveContent = "";
                        showSendSaveMessageDialog(context);
                    }
                });
            }
        }
    }

    @Override
    public void onDestroy() {

    }

    private void showSendSaveMessageDialog(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_save_and_focus_send_tips, null);
        initView(view);
        // Dialog width is the screen width minus 64dp, leaving 32dp on each side.
        int width = DollyUtils.getScreenWidth(context) - DollyUtils.dp2px(64);
        saveDialog = DialogProxy.builder()
                .context(context)
                .layout(view)
                .width(width)
                .build()
                .show();
    }

    /**
     * Chat partner shared by all instances and set through bindChat; while it is null receiveJsMsg
     * opens no dialog.
     */
    public static DoctorBean sCurrentMember;

    /**
     * Fills the dialog with the member's avatar and name and the link title prefixed with "[链接]",
     * then wires up the input, cancel and send.
     */
    private void initView(View view) {
        ImageView avatarIv = view.findViewById(R.id.riv_send_collect_image);
        avatarIv.setVisibility(View.VISIBLE);
        TextView nameTv = view.findViewById(R.id.tv_send_name);
        ImageUtils.load(avatarIv, sCurrentMember.headImgUrl, R.drawable.header_default);
        nameTv.setText(sCurrentMember.getUserName());

        TextView collectTitleTv = view.findViewById(R.id.tv_save_link);
        collectTitleTv.setText(String.format("[链接]%s", title));
        EditText contentEdt = view.findViewById(R.id.et_save_input);
        contentEdt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (TextUtils.isEmpty(s)) {
                    saveContent = "";
                } else {
                    saveContent = s.toString().trim();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        view.findViewById(R.id.tv_save_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissSaveDialog();
            }
        });
        view.findViewById(R.id.tv_save_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                JSONObject shareObject = new JSONObject();
                shareObject.put("preImgUrl", preImgUrl);
                shareObject.put("title", title);
                shareObject.put("desc", desc);
                shareObject.put("link", link);

                // Empty input sends only the share card. With text, checkWord returning false
                // sends the card and then the text as a separate message. Returning true shows a
                // warning, keeps the dialog open and may request a gift card.
                if (TextUtils.isEmpty(saveContent)) {
                    //直接发送分享链接
                    if (sCurrentMember != null) {
                        EventBus.getDefault().post(new BaseEvent("key_send_im_text_message",
                                AskMessage.createShareCardMessage(shareObject.toJSONString(),
                                        sCurrentMember.getUserNo(), sCurrentMember.getChatId())));
                    }
                } else {
                    if (!WordCheckUtil.checkWord(saveContent)) {
                        if (sCurrentMember != null) {
                            EventBus.getDefault().post(new BaseEvent("key_send_im_text_message",
                                    AskMessage.createShareCardMessage(shareObject.toJSONString(),
                                            sCurrentMember.getUserNo(), sCurrentMember.getChatId())));
                        }
                        EventBus.getDefault().post(new BaseEvent("key_send_im_text_message",
                                AskMessage.createTextMessage(saveContent, sCurrentMember.getUserNo(),
                                        sCurrentMember.getChatId())));
                    } else {
                        Toast.makeText(v.getContext(), "您发送的内容包含敏感词汇，请重新编辑后再发出", Toast.LENGTH_SHORT).show();
                        // The flag blocks a second createTraceId request while one is pending, so
                        // fast repeated taps produce one request.
                        if (!requesting) {
                            requesting = true;
                            requestTid(URL_GIFT_CARD);
                        }
                        // Returns before dismissSaveDialog so the user can edit the text and send
                        // again.
                        return;
                    }
                }
                dismissSaveDialog();
            }
        });
    }

    /**
     * Posts the url to api/createTraceId and requires data.activityUrl in the reply; a missing
     * data object or key goes to onFailure with code 1000. On success the gift card is sent on the
     * main thread, and requesting is cleared after that.
     */
    private void requestTid(String url) {
        HashMap<String, String> params = new HashMap<>();
        params.put("url", url);
        HttpHelper.getInstance().post("api/createTraceId", params, new ICallback() {
            @Override
            public void onSuccess(String data) {
                JSONObject object = JSON.parseObject(data).getJSONObject("data");
                if (object == null || !object.containsKey("activityUrl")) {
                    onFailure(1000, "数据异常");
                    return;
                }
                activityUrl = object.getString("activityUrl");
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        sendGiftCard(activityUrl);
                        requesting = false;
                    }
                });
            }

            @Override
            public void onFailure(int code, String message) {
                requesting = false;
            }
        });
    }

    /**
     * Sends at most one gift card per member object: allowSendSensitiveCard is cleared before
     * posting, so later calls return early. Does nothing when no member is bound.
     */
    public void sendGiftCard(String url) {
        if (sCurrentMember == null) {
            return;
        }
        if (!sCurrentMember.allowSendSensitiveCard) {
            return;
        }
        sCurrentMember.allowSendSensitiveCard = false;
        EventBus.getDefault().post(new BaseEvent("key_send_im_text_message", AskMessage.createWordCardMessage(AskMessage.mockWordCard(url), sCurrentMember.getUserNo(), sCurrentMember.getChatId())));
    }

    private void dismissSaveDialog() {
        if (null != saveDialog && saveDialog.isShowing()) {
            saveDialog.dismiss();
        }
    }

    /**
     * Sets the chat the dialog sends into; passing null stops receiveJsMsg from opening the
     * dialog.
     */
    public static void bindChat(DoctorBean bean) {
        sCurrentMember = bean;
    }
}
