/*
 * Receives deep links from the LinkedME SDK and passes them on to the rest of the app. It reads
 * the link's control parameters, uploads a cleaned copy to the backend, and stores tid, traceUuid
 * and external in SPUtils. If a jumpUrl is present, it either routes inside the app through
 * routeApp or opens the URL with HyUtils. The activity then finishes itself, except while routeApp
 * has left a confirmation dialog open; that dialog's listener finishes it later.
 */
package com.obroto.activity;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.obroto.DollyApplication;
import com.obroto.bean.BaseEvent;
import com.obroto.http.core.HttpHelper;
import com.obroto.http.core.ICallback;
import com.obroto.live.AudioRoomData;
import com.obroto.log.DLog;
import com.obroto.monitor.umeng.UMAgent;
import com.obroto.utils.SPUtils;
import com.obroto.utils.TraceUuidUtil;
import com.obroto.utils.dialog.DialogUtil;
import com.obroto.utils.dialog.IDialog;
import com.obroto.utils.dialog.OnDialogClickListener;
import com.obroto.utils.dialog.SimpleDialog;
import com.hy.contacts.HyUtils;
import com.microquation.linkedme.android.util.LinkProperties;

import java.util.HashMap;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;

public class MiddleActivity extends AppCompatActivity {

    /**
     * These names are the keys read from the link's control-parameter map and, in requestLinkedMe,
     * the keys of the uploaded map.
     */
    public final static String PARAM_UUID = "traceUuid";
    //深度链接绑定用户user_no
    public final static String PARAM_LINK_USER_NO = "userNoFromLinkedme";
    public final static String PARAM_TID = "tid";
    public final static String PARAM_PATH = "path";
    //app通联内外部标签
    public final static String PARAM_EXTERNAL = "external";
    //跳转app
    public final static String PARAM_JUMP_URL = "jumpUrl";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        DLog.d("===>mob", "middle_activity");

        // appRouted becomes true only when routeApp has handled the link; in that case routeApp
        // either finishes the activity itself or leaves it open behind the dialog.
        boolean appRouted = false;

        if (getIntent() != null) {
            // The SDK delivers the resolved link as a LinkProperties parcelable under this extra;
            // without it the activity does nothing but finish.
            LinkProperties props = getIntent().getParcelableExtra("lmLinkProperties");
            if (props != null) {
                // This summary is built for every link but is shown and logged only in non-release
                // builds.
                StringBuilder sb = new StringBuilder();
                sb.append("Channel: ").append(props.getChannel())
                        .append("control params: ").append(props.getControlParams())
                        .append("link(深度链接): ").append(props.getLMLink())
                        .append("是否为新安装: ").append(props.isLMNewUser());

                // tid, traceUuid and external are read before the upload, and any of them may be
                // null when the link does not carry it.
                HashMap<String, String> map = props.getControlParams();
                Set<String> keys = map.keySet();
                String tid = map.get(PARAM_TID);
                String traceUuid = map.get(PARAM_UUID);
                String external = map.get(PARAM_EXTERNAL);

                // 发送经过linkme处理后的参数给后台
                requestLinkedMe(map);

                // An empty jumpUrl is ignored, and a non-empty one that routeApp does not claim is
                // passed to HyUtils.startHy.
                if (keys.contains(PARAM_JUMP_URL)){
                    String jumpUri = map.get(PARAM_JUMP_URL);

                    if (!TextUtils.isEmpty(jumpUri)){

                        boolean appInner = false;

                        try {
                            appInner = routeApp(this, jumpUri);
                        } catch (Exception e) {
                        }

                        if (appInner){
                            appRouted = true;
                        } else {
                            // 不属于app内部跳转
                            HyUtils.startHy(this, jumpUri, "");
                        }
                    }
                }

                if (!TextUtils.isEmpty(tid)) {
                    // The tid is persisted only when it is non-empty, so a link without a tid
                    // keeps the value saved earlier.
                    SPUtils.getInstance().save("key_linkme_tid", tid);
                }

                if (!TextUtils.isEmpty(traceUuid)) {
                    // A non-empty traceUuid is saved before the upload helper runs, and it also
                    // records a match event with UMAgent.
                    SPUtils.getInstance().save("key_trace_uuid", traceUuid);
                    UMAgent.builder().context(this).eventId("deeplink_match_success").send();
                    TraceUuidUtil.uploadLinkMeTraceUuidLog(this);
                }

                // 外部链接
                if (!TextUtils.isEmpty(external)) {
                    // The flag is stored before the event is posted, so subscribers that read
                    // KEY_APP_EXTERNAL already see the new value.
                    SPUtils.getInstance().save("KEY_APP_EXTERNAL", external);
                    // 发送app通联内外部链接成功的事件
                    EventBus.getDefault().post(new BaseEvent("key_external_success",null));
                }

                if (!DollyApplication.isRelease()) {
                    Toast.makeText(this, sb.toString(), Toast.LENGTH_LONG).show();
                    DLog.d("===>linkMe", sb.toString());
                }

            }
        }

        // routeApp calls finish itself when it starts another screen, so this finish covers only
        // the unrouted case. When the room dialog is showing, the activity must stay alive until
        // the user answers.
        if (!appRouted) {
            finish();
        }
    }

    /**
     * Copies only the four known keys. A value that is empty or the literal text "null" is sent as
     * "" so the backend never receives "null". For example, tid=null and path=/a become
     * {"tid":"","path":"/a"}.
     */
    private void requestLinkedMe(HashMap<String, String> map) {

        HashMap<String, String> postMap = new HashMap<>();
        if (map.containsKey(PARAM_TID)) {
            String aTid = map.get(PARAM_TID);
            postMap.put(PARAM_TID,
                    (TextUtils.isEmpty(aTid) || "null".equals(aTid)) ? "" : aTid);
        }
        if (map.containsKey(PARAM_PATH)) {
            String aPath = map.get(PARAM_PATH);
            postMap.put(PARAM_PATH,
                    (TextUtils.isEmpty(aPath) || "null".equals(aPath)) ? "" : aPath);
        }
        if (map.containsKey(PARAM_EXTERNAL)) {
            String aExternal = map.get(PARAM_EXTERNAL);
            postMap.put(PARAM_EXTERNAL,
                    (TextUtils.isEmpty(aExternal) || "null".equals(aExternal)) ? "" : aExternal);
        }
        if (map.containsKey(PARAM_LINK_USER_NO)) {
            String aUserNo = map.get(PARAM_LINK_USER_NO);
            postMap.put(PARAM_LINK_USER_NO,
                    (TextUtils.isEmpty(aUserNo) || "null".equals(aUserNo)) ? "" : aUserNo);
        }

        // The payload is cached before the request so that it is still in SPUtils if the upload
        // does not succeed.
        String jsonString = JSON.toJSONString(postMap);
        SPUtils.getInstance().save("key_linkme_params", jsonString);

        HttpHelper.getInstance().post("api/client/linkMe", postMap, new ICallback() {
            @Override
            public void onSuccess(String result) {
                JSONObject jsonObj = JSON.parseObject(result);
                // The cache entry is removed only when the response has a "status" key and its
                // "data" field reads as 0; every other outcome keeps it.
                if (jsonObj != null && jsonObj.containsKey("status")) {
                    int status = jsonObj.getIntValue("data");
                    if (status != 0) {
                        // 上传接口错误
                    } else {
                        // 成功时便移除缓存数据
                        SPUtils.getInstance().remove("key_linkme_params");
                    }
                }
            }

            @Override
            public void onFailure(int errorCode, String msg) {

            }
        });
    }

    /**
     * 路由 app
     */
    public boolean routeApp(Context context, String url) throws Exception {

        if (TextUtils.isEmpty(url) || !url.startsWith("xiaobei://")) {
            return false;
        }

        Uri uri = Uri.parse(url);
        String router = url.split("\\?")[0];

        switch (router) {

            case "xiaobei://tab":
                // A missing or non-numeric index throws here, and the caller catches the
                // exception.
                int index = Integer.parseInt(uri.getQueryParameter("index"));
                HomeActivity.start(context, index);
                finish();
                break;

            case "xiaobei://talDetail":
                String roomNo = uri.getQueryParameter("roomNo");
                // If the user has already joined a different room, the new link is not opened
                // directly; a dialog asks first.
                if (AudioRoomData.sJoinRoomSuccess &&
                        !AudioRoomData.sRoomNo.equals(roomNo)) {
                    showYouAreInRoom(context, roomNo);
                } else {
                    // The target room and a role that depends on login state are placed in the
                    // shared AudioRoomData statics before AudioRoomActivity starts and reads them.
                    AudioRoomData.sRoomNo = roomNo;
                    if (DollyApplication.isLogin) {
                        AudioRoomData.sRoleType = "NONE";
                    } else {
                        AudioRoomData.sRoleType = "NOT_LOGIN";
                    }
                    AudioRoomActivity.start(context);
                    finish();
                }
                break;

            default:
                // Unknown routes return false, so the caller opens the full URL with HyUtils
                // instead.
                return false;
        }

        return true;
    }

    private void showYouAreInRoom(Context context, String roomNo) {

        // The dialog's last argument is passed as true, and its two buttons are "reconsider" and
        // "exit and join".
        DialogUtil.show(context, "",
                "您有1场正在进行中，\n是否退出",
                "再考虑下", "退出并加入", true,
                new OnDialogClickListener() {
                    @Override
                    public void onDialogClick(IDialog dialog, int which) {
                        // 400: 退出并加入
                        if (which == SimpleDialog.BUTTON_CONFIRM) {
                            // Confirming only posts the destroy event with the new room number;
                            // this method does not start the new room itself.
                            EventBus.getDefault().post(new BaseEvent("key_text_room_destroy_before",roomNo));
                        }
                        // Either button closes the dialog and then finishes this activity, which
                        // onCreate kept open while the dialog was showing.
                        dialog.dismiss();
                        MiddleActivity.this.finish();
                    }
                });
    }
}
