/*
 * Connects the page's insur.screenSync messages to the native screen-sharing stack. receiveJsMsg
 * records the latest response and web view, parses the body into a SyncPluginBean and dispatches
 * on its type: forward a data-channel message, switch remote control, or start a call through
 * dialogs on the top activity. The other members drive the call handshake, where microphone
 * permission leads to the tpPrepare (caller) or tpAccept (receiver) HTTP request. A successful
 * request advances an atomic status in SyncData before JanusManager.initJanus, and every failure
 * path calls broadcastHangup. State is shared through SyncData statics and the static
 * syncJsResponse.
 */
package com.obroto.plugins;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.obroto.bean.BaseEvent;
import com.obroto.dialog.SyncScreenDialog;
import com.obroto.dolly.R;
import com.obroto.http.core.HttpHelper;
import com.obroto.http.core.ICallback;
import com.obroto.live.AudioRoomData;
import com.obroto.log.DLog;
import com.obroto.log.NativeLog;
import com.obroto.sync.JanusCalledStatus;
import com.obroto.sync.JanusCallerStatus;
import com.obroto.sync.JanusManager;
import com.obroto.sync.SyncData;
import com.obroto.utils.DialogProxy;
import com.obroto.utils.DollyToast;
import com.obroto.utils.DollyUtils;
import com.obroto.utils.dialog.DialogUtil;
import com.obroto.utils.dialog.IDialog;
import com.obroto.utils.dialog.OnDialogClickListener;
import com.obroto.utils.dialog.SimpleDialog;
import com.obroto.utils.permission.PermissionCallback;
import com.obroto.utils.permission.PermissionUtil;
import com.obroto.view.videocall.VideoAudioManager;
import com.hy.contacts.ActivityUtils;
import com.hy.contacts.HyUtils;
import com.hy.context.IHyWebView;
import com.hy.plugin.HyPlugin;
import com.hy.plugin.JSResponse;
import com.hy.plugin.PluginAnnotation;
import com.im.DollyIMManager;
import com.im.bean.SyncPluginBean;

import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class SyncScreenPlugin implements HyPlugin {

    /**
     * Context tag attached to every NativeLog record written here.
     */
    public static final String sContextName = "SyncScreenPlugin";
    /**
     * Static so that the static jsCallbackSuccess can answer the page later. Each insur.screenSync
     * message overwrites it, so replies always go to the most recent call.
     */
    public static JSResponse syncJsResponse;
    /**
     * Taken from the web view of the latest message and used by the permission requests and the
     * overlay toast.
     */
    private Context pageContext;
    private IHyWebView currentHyView;
    /**
     * Created in onCreate on the main looper; showOverlayToast depends on onCreate having run
     * first.
     */
    private Handler handler;

    @Override
    public void onCreate() {
        handler = new Handler(Looper.getMainLooper());
    }

    @Override
    @PluginAnnotation(name = "insur.screenSync")
    public void receiveJsMsg(JSResponse jsResponse, String action) {
        // Stored before parsing so that later async steps, such as a permission denial or
        // jsCallbackSuccess, reply to this call.
        SyncScreenPlugin.syncJsResponse = jsResponse;
        currentHyView = jsResponse.getContextParam().hyView;
        pageContext = currentHyView.getContext();
        JSONObject body = jsResponse.getContextParam().data;
        // The fastjson body is serialized again and parsed into the typed bean, whose getters then
        // supply context, type and the service flag.
        SyncPluginBean syncPluginBean = JSONObject.parseObject(body.toJSONString(), SyncPluginBean.class);
        if (syncPluginBean == null) return;
        DLog.d("===>sync", String.format("来自WebView => %s", body.toJSONString()));
        String context = syncPluginBean.getContext();
        String type = syncPluginBean.getType();
        // Types other than sendMsg, control and call match no case and are ignored without a
        // reply.
        switch (type) {
            case "sendMsg":
                // The bean's context string is sent as-is over the Janus data channel.
                JanusManager.getInstance().sendDataChannelMessage(context);
                break;
            case "control":
                //远程控制
                NativeLog.builder().context(sContextName)
                        .value("同屏_来自screenSync插件")
                        .put("data", JSONObject.toJSONString(syncPluginBean))
                        .put("socket", DollyIMManager.getInstance().getSocketStatus())
                        .put("syncData", SyncData.stringify())
                        .behavior();
                // The same isService value is stored in SyncData and passed to the remote-operate
                // display, keeping both in step.
                SyncData.sServiceControl = syncPluginBean.isService();
                VideoAudioManager.getInstance().displayRemoteOperate(syncPluginBean.isService());
                break;
            case "call":
                NativeLog.builder().context(sContextName)
                        .value("同屏_来自screenSync插件")
                        .put("data", JSONObject.toJSONString(syncPluginBean))
                        .put("socket", DollyIMManager.getInstance().getSocketStatus())
                        .put("syncData", SyncData.stringify())
                        .behavior();
                //请求同屏
                Activity topActivity = ActivityUtils.getTopActivity();
                // With no top activity the call request is dropped without telling the page. If an
                // audio room is already joined, the user must first agree to leave it; otherwise
                // the sync dialog opens directly.
                if (topActivity != null) {
                    if (AudioRoomData.sJoinRoomSuccess) {
                        showExitAudioRoom(topActivity);
                    } else {
                        showSyncScreenDialog(topActivity);
                    }
                }
                break;
        }
    }

    /**
     * Publishes the dialog through SyncData.sCurrentDialog before it prepares its layout and
     * checks login, so other sync code can reach it during those steps.
     */
    private void showSyncScreenDialog(Activity topActivity) {
        SyncScreenDialog dialog = new SyncScreenDialog(topActivity);
        SyncData.sCurrentDialog = dialog;
        dialog.handlerAudioVideoPrepareLayout();
        dialog.checkLogin(topActivity);
    }

    /**
     * Asks whether to leave the current room. Both buttons dismiss the dialog, and only confirm
     * goes on to the sync dialog.
     */
    private void showExitAudioRoom(Activity topActivity) {
        DialogUtil.show(topActivity,
                "", "你有一个房间，是否要退出？",
                "取消", "退出", true, new OnDialogClickListener() {
                    @Override
                    public void onDialogClick(IDialog dialog, int which) {
                        if (which == SimpleDialog.BUTTON_CONFIRM) {
                            //点击退出时先通知销毁当前房间，再发起同屏
                            EventBus.getDefault().post(new BaseEvent("key_text_room_destroy_before", null));
                            showSyncScreenDialog(topActivity);
                        }
                        dialog.dismiss();
                    }
                });
    }

    /**
     * Shows the toast through the main-looper handler so the Toast is built on the main thread
     * whatever thread the caller is on. It uses pageContext as it stands when the runnable runs.
     */
    private void showOverlayToast(String msg) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(pageContext, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Explains the overlay permission on a dialog 80% of the screen width, which is 864 px on a
     * 1080 px screen. The close and confirm views both go to the listener, and confirm also opens
     * the system overlay settings for this package. Either click broadcasts hangup, so the sync
     * attempt ends even when the user goes to settings.
     */
    private void showStartOverlayDialog(Context pageContext) {
        View view = LayoutInflater.from(pageContext).inflate(R.layout.dialog_request_overlay_permission_layout, null);
        DialogProxy.builder()
                .context(pageContext)
                .layout(view)
                .ids(new int[]{R.id.overlay_close, R.id.tv_overlay_confirm})
                .width((int) (DollyUtils.getScreenWidth(pageContext) * 0.8f))
                .onClickListener(new com.obroto.utils.interfaces.OnDialogClickListener() {
                    @Override
                    public void onClickView(Dialog dialog, View v) {
                        if (v.getId() == R.id.tv_overlay_confirm) {
                            DLog.d("===>同屏消息", "悬浮窗点击去设置");
                            Intent intent = new Intent();
                            intent.setAction(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
                            intent.setData(Uri.parse("package:" + pageContext.getPackageName()));
                            pageContext.startActivity(intent);
                        }
                        dialog.dismiss();
                        //未授权悬浮窗之前退出
                        broadcastHangup();
                    }
                })
                .build()
                .show();
    }

    /**
     * Same dialog and click handling as showStartOverlayDialog, so a change meant for both must be
     * made in each.
     */
    private void showAcceptOverlayDialog(Context pageContext) {
        View view = LayoutInflater.from(pageContext).inflate(R.layout.dialog_request_overlay_permission_layout, null);
        DialogProxy.builder()
                .context(pageContext)
                .layout(view)
                .ids(new int[]{R.id.overlay_close, R.id.tv_overlay_confirm})
                .width((int) (DollyUtils.getScreenWidth(pageContext) * 0.8f))
                .onClickListener(new com.obroto.utils.interfaces.OnDialogClickListener() {
                    @Override
                    public void onClickView(Dialog dialog, View v) {
                        if (v.getId() == R.id.tv_overlay_confirm) {
                            DLog.d("===>同屏消息", "悬浮窗点击去设置");
                            Intent intent = new Intent();
                            intent.setAction(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
                            intent.setData(Uri.parse("package:" + pageContext.getPackageName()));
                            pageContext.startActivity(intent);
                        }
                        dialog.dismiss();
                        //未授权悬浮窗之前退出
                        broadcastHangup();
                    }
                })
                .build()
                .show();
    }

    /**
     * Receiver side. If microphone permission is granted, the accept request is sent; if it is
     * denied, the sync is hung up and the stored page response gets error 404.
     */
    private void checkMicroPermissionWhenAccept() {
        PermissionUtil permissionUtil = PermissionUtil.builder()
                .context(pageContext)
                .permission(Manifest.permission.RECORD_AUDIO)
                .build();
        permissionUtil.request(new PermissionCallback() {
            @Override
            public void allow() {
                requestAcceptSync();
            }

            @Override
            public void deny(List<String> deniedList) {
                broadcastHangup();
                // Uses the static response, so it answers whichever insur.screenSync message
                // arrived last.
                syncJsResponse.error(404, "麦克风权限已拒绝，无法同屏互动", null);
                NativeLog.builder().context(sContextName)
                        .value("同屏_麦克风权限被拒绝accept")
                        .put("socket", DollyIMManager.getInstance().getSocketStatus())
                        .put("syncData", SyncData.stringify())
                        .behavior();
            }
        });
    }

    /**
     * Sends the session id, this user's number and the device code from SyncData to api/tpAccept.
     * Only a reply with data.status is acted on; a reply lacking data or status does nothing and
     * sends no hangup.
     */
    private void requestAcceptSync() {
        HashMap<String, String> map = new HashMap<>();
        map.put("sessionId", SyncData.sSessionId);
        map.put("receiveUserNo", SyncData.sMyUserNo);
        map.put("receiveDeviceCode", SyncData.sDeviceCode);
        HttpHelper.getInstance().post("api/tpAccept", map, new ICallback() {
            @Override
            public void onSuccess(String data) {
                JSONObject result = JSONObject.parseObject(data);
                if (result != null && result.containsKey("data")) {
                    JSONObject datas = result.getJSONObject("data");
                    if (datas != null && datas.containsKey("status")) {
                        int status = datas.getIntValue("status");
                        if (status == 0) {
                            //http的tpAccept返回正常
                            SyncData.sJanusCalledStatus.compareAndSet(JanusCalledStatus.CALLED_REGISTER_PREPARE, JanusCalledStatus.CALLED_REGISTER_ING);
                            if (SyncData.sJanusCalledStatus.get() == JanusCalledStatus.CALLED_REGISTER_ING) {
                                //只有状态扭转成功才注册janus，防止状态错乱
                                JanusManager.getInstance().recordSyncLog("接收方开始注册janus");
                                JanusManager.getInstance().initJanus();
                            } else {
                                broadcastHangup();
                                DollyToast.showToast("同屏状态异常");
                                NativeLog.builder().context(sContextName)
                                        .value("同屏_tpAccept接口状态扭转失败")
                                        .put("socket", DollyIMManager.getInstance().getSocketStatus())
                                        .put("syncData", SyncData.stringify())
                                        .behavior();
                            }
                        } else {
                            //status!=0
                            broadcastHangup();
                            // By this point the hangup has been broadcast; the server's message is
                            // then shown and logged.
                            String message = datas.getString("message");
                            DollyToast.showToast(message);
                            NativeLog.builder().context(sContextName)
                                    .value(String.format("同屏_tpAccept接口失败:%s", message))
                                    .put("socket", DollyIMManager.getInstance().getSocketStatus())
                                    .put("syncData", SyncData.stringify())
                                    .behavior();
                        }
                    }
                }
            }

            @Override
            public void onFailure(int code, String error) {
                // On a transport or HTTP failure the call is hung up and the error text is shown.
                DLog.d("===>sync", error);
                broadcastHangup();
                DollyToast.showToast(error);
                NativeLog.builder().context(sContextName)
                        .value(String.format("同屏_tpAccept接口error:%s", error))
                        .put("socket", DollyIMManager.getInstance().getSocketStatus())
                        .put("syncData", SyncData.stringify())
                        .behavior();
            }
        });
    }

    /**
     * Caller-side counterpart of checkMicroPermissionWhenAccept. Granted permission leads to
     * tpPrepare, while a denial hangs up and shows a toast instead of replying to the page.
     */
    private void checkMicroPermissionWhenStart() {
        PermissionUtil permissionUtil = PermissionUtil.builder()
                .context(pageContext)
                .permission(Manifest.permission.RECORD_AUDIO)
                .build();
        permissionUtil.request(new PermissionCallback() {
            @Override
            public void allow() {
                requestPrepareSync();
            }

            @Override
            public void deny(List<String> deniedList) {
                broadcastHangup();
                showOverlayToast("麦克风权限已拒绝，无法同屏互动");
                NativeLog.builder().context(sContextName)
                        .value("同屏_麦克风权限被拒绝start")
                        .put("socket", DollyIMManager.getInstance().getSocketStatus())
                        .put("syncData", SyncData.stringify())
                        .behavior();
            }
        });
    }

    /**
     * Builds the prepare request from SyncData: this user as creator with the fixed role customer,
     * the remote user as receiver, plus the sync type and device code.
     */
    private void requestPrepareSync() {
        //请求准备同屏
        HashMap<String, String> map = new HashMap<>();
        map.put("createUserNo", SyncData.sMyUserNo);
        map.put("receiveUserNo", SyncData.sRemoteUserNo);
        map.put("audioVideoType", SyncData.sSyncType);
        map.put("createDeviceCode", SyncData.sDeviceCode);
        map.put("createRole", "customer");
        HttpHelper.getInstance().post("api/tpPrepare", map, new ICallback() {
            @Override
            public void onSuccess(String data) {
                JSONObject result = JSONObject.parseObject(data);
                if (result != null && result.containsKey("data")) {
                    JSONObject datas = result.getJSONObject("data");
                    if (datas != null) {
                        if (datas.containsKey("status")) {
                            int status = datas.getIntValue("status");
                            if (status == 0) {
                                //http的tpPrepare返回正常
                                SyncData.sSessionId = datas.getString("sessionId");
                                // Same compareAndSet guard as the accept path, on the caller
                                // status. Only CALLER_REGISTER_PREPARE advances, and any value
                                // other than CALLER_REGISTER_ING afterwards ends in hangup.
                                SyncData.sJanusCallerStatus.compareAndSet(JanusCallerStatus.CALLER_REGISTER_PREPARE, JanusCallerStatus.CALLER_REGISTER_ING);
                                if (SyncData.sJanusCallerStatus.get() == JanusCallerStatus.CALLER_REGISTER_ING) {
                                    //只有状态扭转成功才注册janus，防止状态错乱
                                    JanusManager.getInstance().recordSyncLog("拨打方开始注册janus");
                                    JanusManager.getInstance().initJanus();
                                } else {
                                    broadcastHangup();
                                    DollyToast.showToast("同屏状态异常");
                                    NativeLog.builder().context(sContextName)
                                            .value("同屏_tpPrepare接口状态扭转失败")
                                            .put("socket", DollyIMManager.getInstance().getSocketStatus())
                                            .put("syncData", SyncData.stringify())
                                            .behavior();
                                }
                            } else {
                                //status!=0
                                broadcastHangup();
                                String message = datas.getString("message");
                                DollyToast.showToast(message);
                                NativeLog.builder().context(sContextName)
                                        .value(String.format("同屏_tpPrepare接口失败:%s", message))
                                        .put("socket", DollyIMManager.getInstance().getSocketStatus())
                                        .put("syncData", SyncData.stringify())
                                        .behavior();
                            }
                        }
                    }
                }
            }

            @Override
            public void onFailure(int code, String error) {
                broadcastHangup();
                DollyToast.showToast(error);
                NativeLog.builder().context(sContextName)
                        .value(String.format("同屏_tpPrepare接口error:%s", error))
                        .put("socket", DollyIMManager.getInstance().getSocketStatus())
                        .put("syncData", SyncData.stringify())
                        .behavior();
            }
        });
    }

    /**
     * Broadcasts accepted with the SyncData type and session id read at the moment of the call,
     * then logs the broadcast.
     */
    public static void broadcastAccepted() {
        HyUtils.BroadcastSender.newBroadcast()
                .put("type", SyncData.sSyncType)
                .put("action", "accepted")
                .put("sessionId", SyncData.sSessionId)
                .sendFromSyncScreen();
        NativeLog.builder().context(sContextName)
                .value("同屏_广播accepted")
                .put("socket", DollyIMManager.getInstance().getSocketStatus())
                .put("syncData", SyncData.stringify())
                .behavior();
    }

    /**
     * Every failure path above ends here. It sends whatever session id SyncData holds when called,
     * so a hangup before tpPrepare succeeds carries the earlier or unset id.
     */
    public static void broadcastHangup() {
        HyUtils.BroadcastSender.newBroadcast()
                .put("type", SyncData.sSyncType)
                .put("action", "hangup")
                .put("sessionId", SyncData.sSessionId)
                .sendFromSyncScreen();
        NativeLog.builder().context(sContextName)
                .value("同屏_广播hangup")
                .put("socket", DollyIMManager.getInstance().getSocketStatus())
                .put("syncData", SyncData.stringify())
                .behavior();
    }

    //回调给前端返回成功
    public static void jsCallbackSuccess() {
        // Null until the first insur.screenSync message, hence the check; otherwise the latest
        // stored response is resolved with no data.
        JSResponse jsResponse = SyncScreenPlugin.syncJsResponse;
        if (jsResponse != null) {
            jsResponse.success(null);
        }
    }

    @Override
    public void onDestroy() {

    }
}
