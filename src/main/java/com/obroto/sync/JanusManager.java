/*
 * Drives a Janus video-room session for screen sync over WebRTC. initJanus tears down any earlier
 * connection on the main thread, builds a JanusServer and connects. The gateway callback then
 * attaches a video-room handle, whose success sends a join request. Messages carrying a JSEP are
 * passed to handleRemoteJsep, remote streams are drawn on remoteRender, and data-channel frames
 * are rebroadcast to the web layer. Once the link flag and both data-channel flags in SyncData are
 * true, realLinked runs once per call, shows the float window and sends the share signal. Call
 * state lives in static SyncData fields, which oneKeyHangup resets before tearing the connection
 * down.
 */
package com.obroto.sync;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.obroto.DollyApplication;
import com.obroto.activity.BaseActivity;
import com.obroto.bean.BaseEvent;
import com.obroto.config.HttpConfig;
import com.obroto.http.core.HttpHelper;
import com.obroto.http.core.ICallback;
import com.obroto.log.DLog;
import com.obroto.log.NativeLog;
import com.obroto.plugins.SyncScreenPlugin;
import com.obroto.utils.DollyToast;
import com.obroto.utils.DollyUtils;
import com.obroto.utils.SpeakerManager;
import com.obroto.view.videocall.VideoAudioManager;
import com.garralia.HyWebBaseActivity;
import com.hy.contacts.ActivityUtils;
import com.hy.contacts.HyUtils;

import computician.janusclientapi.IJanusGatewayCallbacks;
import computician.janusclientapi.IJanusPluginCallbacks;
import computician.janusclientapi.IPluginHandleWebRTCCallbacks;
import computician.janusclientapi.JanusMediaConstraints;
import computician.janusclientapi.JanusPluginHandle;
import computician.janusclientapi.JanusServer;
import computician.janusclientapi.JanusSupportedPluginPackages;
import computician.janusclientapi.PluginHandleSendMessageCallbacks;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.webrtc.MediaStream;
import org.webrtc.PeerConnection;
import org.webrtc.SurfaceViewRenderer;
import org.webrtc.VideoRenderer;
import org.webrtc.VideoTrack;

/**
 * Singleton holding one JanusServer and one main video-room handle at a time. Its methods are
 * called from UI code and from Janus callbacks, and they read and write shared flags in SyncData.
 */
public class JanusManager {
    /**
     * Message code for the main-thread handler that re-sends START_SHARE; SEND_START_SHARE_TIME is
     * the 2000 ms delay between attempts.
     */
    public static final int SEND_START_SHARE = 1000186;
    public static final long SEND_START_SHARE_TIME = 2 * 1000;

    /**
     * hangupFrom value for a hang-up that came through IM. oneKeyHangup then skips the hang-up
     * HTTP call and destroys the connection directly.
     */
    public static final String IM_HANGUP = "IMHangup";

    private static JanusManager instance = null;

    /**
     * Context tag attached to every NativeLog entry this class writes.
     */
    public static final String sContextName = "JanusManager";

    private JanusServer janusServer;    // 主控对象
    /**
     * Set in JanusPluginCallbacks.success. The send methods check it for null, and
     * handleRemoteJsep is only reached from messages on this handle, after it has been stored.
     */
    private JanusPluginHandle janusPluginHandle = null;   // 插件会话

    /**
     * Surface that remote video is drawn onto. updateStream only adds a renderer while this is
     * non-null, and destroyJanus clears it.
     */
    private SurfaceViewRenderer remoteRender;
    private MediaStream remoteStream;

    // 消息的类型
    public static final String REQUEST = "request";
    /**
     * Key that wraps a plugin request in the body given to sendMessage; REQUEST is the key of the
     * verb inside it, as in {message: {request: join, ...}}.
     */
    public static final String MESSAGE = "message";

    /**
     * Callbacks of the handle that subscribes to the remote feed, kept so setRemoteRender can pass
     * a later renderer on to it; replaced on each newRemoteFeed call.
     */
    private JanusRemotePluginCallbacks remotePluginCallbacks;

    private JanusManager() {

    }

    /**
     * Creates the single instance on first use and checks for null again under the class lock, so
     * two racing threads do not both construct one.
     */
    public static JanusManager getInstance() {
        if (instance == null) {
            synchronized (JanusManager.class) {
                if (instance == null) {
                    instance = new JanusManager();
                }
            }
        }
        return instance;
    }

    /**
     * Bound to the main looper, so posted setup and rendering work and START_SHARE retries all run
     * on the UI thread. removeCallbacksAndMessages(null) on it cancels pending retries and any
     * posted work that has not run yet.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // Retry loop: processStartShare sends once and sets retryCount to 1, and each delivery
            // here re-sends, increments and reschedules while the count is at most MAX_RETRY. With
            // MAX_RETRY at 10, deliveries run at counts 1 through 10 and the last one raises it to
            // 11 and stops. START_SHARE is therefore attempted up to 11 times about 2 s apart,
            // unless a hangup clears the queue first.
            if (msg.what == SEND_START_SHARE) {
                JanusManager.getInstance().sendDataChannelSignal("START_SHARE");
                // Marks sharing as active on every attempt, even when sendDataChannelSignal found
                // a channel closed and sent nothing.
                SyncData.sSyncSharing = true;
                retryCount++;
                if (retryCount <= MAX_RETRY) {
                    mHandler.sendEmptyMessageDelayed(SEND_START_SHARE, SEND_START_SHARE_TIME);
                }
            }
        }
    };

    /**
     * Posted to the main thread. A repeated call replaces the previous session: it detaches that
     * session's handle and destroys its server before building a new one.
     */
    public void initJanus() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (janusServer != null) {
                    if (janusPluginHandle != null) {
                        janusPluginHandle.detach();
                    }
                    janusServer.destroy();
                    NativeLog.builder()
                            .context(sContextName)
                            .value("同屏_Janus 销毁上一个连接")
                            .put("syncData", SyncData.stringify())
                            .behavior();
                }
                // Uses a new callbacks object each time. Its onSuccess attaches the video-room
                // plugin once the server connection is up, so connect, not this method, drives the
                // attach step.
                janusServer = new JanusServer(new JanusServerCallbacks());
                boolean successful = janusServer.initializeMediaContext(DollyApplication.getContext(), true, true, true);
                // If the WebRTC media context cannot be set up, no connect is attempted and only a
                // log entry records the failure.
                if (successful) {
                    NativeLog.builder()
                            .context(sContextName)
                            .value("同屏_Janus init完成")
                            .put("syncData", SyncData.stringify())
                            .behavior();

                    // 连接janus服务器
                    janusServer.connect();
                } else {
                    NativeLog.builder()
                            .context(sContextName)
                            .value("同屏_Janus init失败了")
                            .put("syncData", SyncData.stringify())
                            .behavior();
                }
            }
        });
    }

    /**
     * Drops every pending START_SHARE retry and any posted initJanus or updateStream work that has
     * not run yet.
     */
    public void removeHandlerMessages() {
        mHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Reached from JanusServerCallbacks.onCallbackError. It shows the error as a toast only in
     * non-release builds and reports it to the server log API, the debug log and NativeLog.
     */
    private void janusError(String error) {
        if (!DollyApplication.isRelease()) {
            DollyToast.showToast(error);
        }
        getInstance().recordSyncLog(String.format("janus error -> %s", error));
        DLog.d("===>janus", String.format("janus 发生异常了...%s", error));
        NativeLog.builder()
                .context(sContextName)
                .value("同屏_JanusError")
                .put("syncData", SyncData.stringify())
                .put("error", error)
                .behavior();
    }


    /**
     * Called from JanusPluginCallbacks.onDetached to record the detach locally and through the
     * server log API.
     */
    private void janusDetachSuccess() {
        DLog.d("===>janus", "janus detachSuccess了...");
        getInstance().recordSyncLog("janusDetach成功");
        NativeLog.builder()
                .context(sContextName)
                .value("同屏_JanusDetach")
                .put("syncData", SyncData.stringify())
                .behavior();
    }

    /**
     * Upper bound for retryCount in the START_SHARE retry loop.
     */
    private static final int MAX_RETRY = 10;

    /**
     * Number of START_SHARE sends in the current retry loop; processStartShare resets it to 1 and
     * only the handler increments it.
     */
    private int retryCount;

    /**
     * Posts the work to the main thread, so the synchronized lock covers only the posting. Only
     * the first video track is rendered; a missing stream, empty track list or null renderer is
     * logged instead.
     */
    private synchronized void updateStream(MediaStream receiveStream) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {

                if (receiveStream != null) {
                    List<VideoTrack> videoTracks = receiveStream.videoTracks;
                    if (videoTracks.size() > 0) {
                        VideoTrack videoTrack = videoTracks.get(0);
                        if (remoteRender != null) {
                            videoTrack.setEnabled(true);
                            videoTrack.addRenderer(new VideoRenderer(remoteRender));
                        } else {
                            NativeLog.builder()
                                    .context(sContextName)
                                    .value("同屏_remoteRender为null")
                                    .put("syncData", SyncData.stringify())
                                    .behavior();
                        }
                    } else {
                        NativeLog.builder()
                                .context(sContextName)
                                .value("同屏_videoTracks为null")
                                .put("syncData", SyncData.stringify())
                                .behavior();
                    }
                } else {
                    NativeLog.builder()
                            .context(sContextName)
                            .value("同屏_receiveStream为null")
                            .put("syncData", SyncData.stringify())
                            .behavior();
                }
            }
        });
    }


    /**
     * Clears the renderer first, so a stream arriving afterwards is logged rather than drawn, then
     * detaches the plugin handle and destroys the server, logging before each step. Both steps are
     * null-guarded, so calling this before initJanus does nothing beyond logging.
     */
    public void destroyJanus() {
        remoteRender = null;
        //断开服务器连接
        NativeLog.builder()
                .context(sContextName)
                .value("同屏_detach...")
                .put("syncData", SyncData.stringify())
                .behavior();
        detach();
        NativeLog.builder()
                .context(sContextName)
                .value("同屏_destroy...")
                .put("syncData", SyncData.stringify())
                .behavior();
        destroy();
    }

    /**
     * Detaches only the main video-room handle; a remote-feed handle attached by newRemoteFeed is
     * not touched here.
     */
    public void detach() {
        if (janusPluginHandle != null) {
            janusPluginHandle.detach();
        }
    }

    public void destroy() {
        if (janusServer != null) {
            janusServer.destroy();
        }
    }

    /**
     * 一键挂断
     */
    public void oneKeyHangup(String hangupFrom) {
        // Logs the hangup source so NativeLog shows what ended the call; IM_HANGUP selects the
        // teardown path below.
        NativeLog.builder()
                .context(sContextName)
                .value("同屏_一键挂断...")
                .put("source", hangupFrom)
                .put("syncData", SyncData.stringify())
                .behavior();

        // Resetting these flags lets realLinked run again on the next call and makes the
        // data-channel senders drop messages from now on.
        SyncData.sLocalDataChannelOpen = false;
        SyncData.sRemoteDataChannelOpen = false;
        SyncData.sServiceControl = false;
        SyncData.sSyncSharing = false;
        SyncData.sSyncLinking = false;
        SyncData.sSyncLinkSuccess = false;
        SyncData.sFloatShowing = false;   // 浮窗状态
        SyncData.sLocalAttachSuccess = false;
        SyncData.sPublishSuccess = false;
        //清空重试继续发送START指令的handler
        mHandler.removeCallbacksAndMessages(null);

        // 移除浮窗
        VideoAudioManager.getInstance().destroyVideoAudioFloat();

        // 发送广播
        SyncScreenPlugin.broadcastHangup();

        EventBus.getDefault().post(new BaseEvent("key_show_online_icon", null));

        // For any other source, the server hang-up API is called first and destroyJanus runs in
        // its success or failure callback; an IM hang-up destroys at once.
        if (!IM_HANGUP.equals(hangupFrom)) {
            // 走挂断接口
            requestVrHangup();
        } else {
            destroyJanus();
        }
        // The token sets are cleared right away, before the hang-up request has answered.
        SyncData.sSelfJoinTokenSets.clear();
        SyncData.sPublishTokenSets.clear();
        SyncData.sSubscribeTokenSets.clear();
        SyncData.sInviteJoinTokenSets.clear();
        SyncData.sRejoinTokenSets.clear();
        SyncData.sLinkSuccessTokenSets.clear();
    }

    /**
     * 挂断接口
     */
    public void requestVrHangup() {
        // Identifies the call by session, user number and this device's id. Both outcomes of the
        // request end in destroyJanus, so a failed request still tears the connection down.
        HashMap<String, String> params = new HashMap<>();
        params.put("sessionId", SyncData.sSessionId);
        params.put("hangupUserNo", SyncData.sMyUserNo);
        params.put("hangupDeviceCode", DollyUtils.getDeviceId());
        HttpHelper.getInstance().post("api/client/vrHangup", params, new ICallback() {
            @Override
            public void onSuccess(String result) {
                destroyJanus();
            }

            @Override
            public void onFailure(int code, String msg) {
                destroyJanus();
            }
        });
    }

    /**
     * Runs once per call: sFloatShowing doubles as the first-time flag and is set before any UI
     * work, so a repeated data-channel open event returns at the top. It then calls switchSpeaker
     * with true, stamps the link time, broadcasts acceptance, shows the float unless full-screen
     * mode is on, and sends the share signal. context is null when no activity is on top.
     */
    public synchronized void realLinked() {
        Activity context = ActivityUtils.getTopActivity();
        // 第一次才走的逻辑
        if (SyncData.sFloatShowing) {
            return;
        }
        DLog.d("===>Janus", "两端正式连接了");

        SyncData.sFloatShowing = true;
        if (context != null) {
            SpeakerManager.switchSpeaker(context, true);
        }

        // Link timestamp in milliseconds, stored in SyncData.
        SyncData.sCallLinkedTime = System.currentTimeMillis();
        SyncScreenPlugin.broadcastAccepted();


        if (!SyncData.sIsFullFloat) {
            VideoAudioManager.getInstance().showVideoAudioFloat(context);
        } else {
            DLog.d("===>Janus", "real linked 全屏");
        }

        processStartShare(context);
    }

    /**
     * 处理同屏发送消息
     */
    private void processStartShare(Activity context) {
        // The role decides the signal. In audio/video-only mode both sides send ONLY_AUDIO_VIDEO
        // and clear sharing. Otherwise the callee opens the shared page: in the current web
        // activity if it is one, else in a new one, and when there is no activity it only logs.
        // The caller sends START_SHARE with retries, or NOT_SUPPORT_SHARE, depending on the top
        // activity.
        if (!SyncData.sIsCaller) { /*被叫方 走的逻辑*/
            if (SyncData.sOnlyAudioVideo) {// 仅仅音视频
                getInstance().sendDataChannelSignal("ONLY_AUDIO_VIDEO");
                SyncData.sSyncSharing = false;
            } else {    // 加载同屏的页面
                SyncData.sSyncSharing = true;
                if (context instanceof HyWebBaseActivity) {
                    ((HyWebBaseActivity) context).openFromLocalJson(SyncData.sPageUrl, SyncData.sPageTitle);
                } else {
                    if (context != null) {
                        HyUtils.startHy(context, SyncData.sPageUrl, SyncData.sPageTitle);
                    } else {
                        NativeLog.builder()
                                .context(sContextName)
                                .value("同屏_身处后台")
                                .put("syncData", SyncData.stringify())
                                .behavior();
                    }
                }
            }
        } else { /*主叫方 走的逻辑*/
            // 仅仅音视频
            if (SyncData.sOnlyAudioVideo) {
                getInstance().sendDataChannelSignal("ONLY_AUDIO_VIDEO");
                SyncData.sSyncSharing = false;
            } else {
                // A caller whose top activity is not a BaseActivity sends no signal and leaves
                // sSyncSharing unchanged.
                if (context instanceof BaseActivity) {
                    if (((BaseActivity) context).supportSyncScreen()) {
                        getInstance().sendDataChannelSignal("START_SHARE");
                        SyncData.sSyncSharing = true;
                        // Starts the retry loop; the first resend fires 2 s later.
                        retryCount = 1;
                        mHandler.sendEmptyMessageDelayed(SEND_START_SHARE, SEND_START_SHARE_TIME);
                    } else {
                        getInstance().sendDataChannelSignal("NOT_SUPPORT_SHARE");
                        SyncData.sSyncSharing = false;
                    }
                }
            }
        }
    }

    /**
     * Stores the renderer for the main handle's remote stream and forwards it to the remote-feed
     * callbacks if a subscription exists. A renderer set before newRemoteFeed is passed to it
     * there instead.
     */
    public void setRemoteRender(SurfaceViewRenderer remoteRender) {
        this.remoteRender = remoteRender;
        DLog.d("===>Janus", "设置远程渲染");
        if (remotePluginCallbacks != null) {
            remotePluginCallbacks.setRemoteRender(remoteRender);
        }
    }

    /**
     * Posts an operation line to the server log API for the current session. Only a response with
     * a status key whose value is not 0 is surfaced, as a debug-build toast and a NativeLog entry;
     * responses without a status key are ignored.
     */
    public void recordSyncLog(String operation) {
        HashMap<String, String> params = new HashMap<>();
        params.put("sessionId", SyncData.sSessionId);
        params.put("mallUserId", SyncData.sMyUserNo);
        params.put("operation", operation);

        HttpHelper.getInstance().post("api/saveOperateLog", params, new ICallback() {
            @Override
            public void onSuccess(String result) {
                DLog.d("===>sync", result);
                JSONObject jsonObject = JSONObject.parseObject(result);
                if (jsonObject != null) {
                    if (jsonObject.containsKey("status")) {
                        int status = jsonObject.getIntValue("status");
                        if (status != 0) {
                            String message = jsonObject.getString("message");
                            if (!DollyApplication.isRelease()) {
                                DollyToast.showToast(message);
                            }
                            NativeLog.builder()
                                    .context(sContextName)
                                    .value(String.format("同屏_日志接口失败%s:%s", operation, message))
                                    .put("syncData", SyncData.stringify())
                                    .behavior();
                        }
                    }
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                NativeLog.builder()
                        .context(sContextName)
                        .value(String.format("同屏_日志接口error:%s:%s", operation, msg))
                        .put("syncData", SyncData.stringify())
                        .behavior();
            }
        });
    }

    /**
     * Sends the video-room join as a publisher into room sRoomId, using sPublishId for the caller
     * and sSubscribeId for the callee. It is called right after attach succeeds.
     */
    private void registerUsername() {
        if (janusPluginHandle != null) {
            try {
                org.json.JSONObject requestBody = new org.json.JSONObject();
                requestBody.put(JanusManager.REQUEST, "join");
                requestBody.put("room", SyncData.sRoomId);
                if (SyncData.sIsCaller) {
                    requestBody.put("id", SyncData.sPublishId);
                } else {
                    requestBody.put("id", SyncData.sSubscribeId);
                }
                requestBody.put("ptype", "publisher");

                org.json.JSONObject body = new org.json.JSONObject();
                body.put(MESSAGE, requestBody);

                PluginHandleSendMessageCallbacks callbacks = new PluginHandleSendMessageCallbacks(body);
                janusPluginHandle.sendMessage(callbacks);
            } catch (Exception e) {
            }
        }
    }

    /**
     * Attaches a second plugin handle on the same server to subscribe to feedId, handing it the
     * current renderer. The call is ignored if initJanus has not created a server yet.
     */
    public void newRemoteFeed(int audioStream, long feedId) {
        if (janusServer != null) {
            DLog.d("===>Janus", "订阅远端流");
            remotePluginCallbacks = new JanusRemotePluginCallbacks(remoteRender, audioStream, feedId);
            janusServer.attach(remotePluginCallbacks);
        }
    }

    /**
     * Callbacks for the main video-room handle. Attach success stores the handle and joins,
     * incoming JSEPs are answered, remote streams are rendered, and data-channel events drive the
     * link state.
     */
    public class JanusPluginCallbacks implements IJanusPluginCallbacks {
        @Override

        public void success(JanusPluginHandle pluginHandle) {
            janusPluginHandle = pluginHandle;
            SyncData.sLocalAttachSuccess = true;
            DLog.d("===>janus", "janus attach成功...");

            JanusManager.getInstance().recordSyncLog("janusAttach成功");
            NativeLog.builder()
                    .context(sContextName)
                    .value("同屏_JanusAttachSuccess")
                    .put("syncData", SyncData.stringify())
                    .behavior();
            // The join is sent only after the handle is stored, since registerUsername returns
            // early on a null handle.
            registerUsername();
        }

        @Override
        public void onMessage(org.json.JSONObject msg, org.json.JSONObject jsepLocal) {
            try {
                DLog.d("===>Janus", "data ====== " + msg.toString());
                if (msg.has("videoroom")) {
                    String videoRoom = msg.optString("videoroom");
                    if ("joined".equals(videoRoom)) {

                    } else if ("event".equals(videoRoom)) {

                    }
                }

                // A JSEP inside a plugin message is handed to handleRemoteJsep, which gives it to
                // the handle as the remote description.
                if (jsepLocal != null) {
                    DLog.d("===>Janus", "jsepLocal = " + jsepLocal.toString());
                    handleRemoteJsep(jsepLocal);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onCallbackError(String error) {

        }

        @Override
        public void onCleanup() {

        }

        @Override
        public void onDetached() {
            janusDetachSuccess();
        }


        @Override
        public void onLocalStream(MediaStream stream) {

        }

        @Override
        public void onRemoteStream(MediaStream stream) {
            // updateStream posts the rendering to the main thread.
            remoteStream = stream;
            DLog.d("===>Janus", "获取到远程流");
            updateStream(stream);
        }

        @Override
        public void onRemoteVideoTrack(VideoTrack track) {

        }

        @Override
        public void onDataOpen(Object data) {
            // Only a Boolean payload counts, and it sets the local-open flag. The link is declared
            // only if the link flag and the remote-open flag are already true; otherwise just a
            // debug line is logged.
            if (data instanceof Boolean) {
                DLog.d("===>Janus", "Local DataChannel打开");
                SyncData.sLocalDataChannelOpen = (Boolean) data;
                if (SyncData.sSyncLinkSuccess && SyncData.sRemoteDataChannelOpen && SyncData.sLocalDataChannelOpen) {
                    JanusManager.getInstance().realLinked();
                } else {
                    DLog.d("===>Janus", "两端正式连接error local");
                }
            }
        }

        /**
         * The payload is cast to String and rebroadcast to the web layer with the session id
         * added.
         */
        @Override
        public void onData(Object data) {

            DLog.d("===>Janus", "Local 收到Data = " + JSON.toJSONString(data));

            //发送广播
            broadcastDataChannelMessage((String) data);
        }

        @Override
        public JanusSupportedPluginPackages getPlugin() {
            // Selects the Janus video-room plugin for this handle.
            return JanusSupportedPluginPackages.JANUS_VIDEO_ROOM;
        }
    }

    /**
     * Wraps the received JSEP so the handle can apply it, with trickle on and no media
     * constraints; the results are only logged.
     */
    private void handleRemoteJsep(org.json.JSONObject jsepLocal) {
        if (jsepLocal != null) {
            IPluginHandleWebRTCCallbacks pluginHandleWebRTCCallbacks = new IPluginHandleWebRTCCallbacks() {
                @Override
                public void onSuccess(org.json.JSONObject data) {
                    DLog.d("===>Janus", "SUCCESS = " + data.toString());
                }

                @Override
                public void onCallbackError(String error) {
                    DLog.d("===>Janus", "HANDLE ERROR = " + error);
                }

                @Override
                public org.json.JSONObject getJsep() {
                    return jsepLocal;
                }

                @Override
                public Boolean getTrickle() {
                    return true;
                }

                @Override
                public JanusMediaConstraints getMedia() {
                    return null;
                }
            };
            janusPluginHandle.handleRemoteJsep(pluginHandleWebRTCCallbacks);
        }
    }

    /**
     * 发布本端的音频流
     */
    public void publishOwnFeed(final boolean useAudio) {
        // Creates an offer that sends audio only when useAudio is true and receives nothing.
        if (janusPluginHandle != null) {
            IPluginHandleWebRTCCallbacks pluginHandleWebRTCCallbacks = new IPluginHandleWebRTCCallbacks() {
                @Override
                public void onSuccess(final org.json.JSONObject data) {
                    // Publishing is flagged as successful as soon as the local offer exists,
                    // before the configure request is answered. The configure request carries the
                    // offer as its jsep, with video off and recording on, named by formatting
                    // HttpConfig.JANUS_RECORD with the session and user number.
                    SyncData.sPublishSuccess = true;
                    try {
                        org.json.JSONObject request = new org.json.JSONObject();

                        request.put(REQUEST, "configure");
                        request.put("audio", useAudio);
                        request.put("video", false);                // 不发送视频
                        request.put("record", true);
                        request.put("filename", String.format(HttpConfig.JANUS_RECORD, SyncData.sSessionId, SyncData.sMyUserNo));

                        org.json.JSONObject body = new org.json.JSONObject();
                        body.put(MESSAGE, request);
                        body.put("jsep", data);
                        PluginHandleSendMessageCallbacks callbacks = new PluginHandleSendMessageCallbacks(body);
                        janusPluginHandle.sendMessage(callbacks);
                    } catch (Exception e) {
                    }
                }

                @Override
                public void onCallbackError(String s) {

                }

                @Override
                public org.json.JSONObject getJsep() {
                    // Returns no jsep because createOffer generates the local one.
                    return null;
                }

                @Override
                public Boolean getTrickle() {
                    return true;
                }

                @Override
                public JanusMediaConstraints getMedia() {
                    JanusMediaConstraints media = new JanusMediaConstraints();
                    media.setRecvAudio(false);
                    media.setRecvVideo(false);
                    media.setSendAudio(useAudio);
                    return media;
                }
            };
            janusPluginHandle.createOffer(pluginHandleWebRTCCallbacks);
        }
    }

    /**
     * 两端DataChannel都打开时, 原样发送WebView的消息
     */
    public void sendDataChannelMessage(String msg) {
        // Sends only when both ends have reported their channel open; otherwise the message is
        // dropped with a debug log, not queued.
        if (janusPluginHandle != null && SyncData.sLocalDataChannelOpen && SyncData.sRemoteDataChannelOpen) {
            DLog.d("===>Janus", "WebView DataChannel 打开" + msg);
            janusPluginHandle.sendDataChannelMessage(msg);
        } else {
            DLog.d("===>Janus", "WebView DataChannel 关闭" + msg);
        }
    }

    /**
     * Wraps a signal name as JSON with dataType and sessionId, so START_SHARE becomes an object
     * with dataType START_SHARE and the current session id. The same open-channel rule as
     * sendDataChannelMessage applies, so signals sent before both channels open are lost.
     */
    public void sendDataChannelSignal(String msg) {
        if (janusPluginHandle != null && SyncData.sLocalDataChannelOpen && SyncData.sRemoteDataChannelOpen) {
            DLog.d("===>Janus", "DataChannel开启" + msg);
            try {
                org.json.JSONObject json = new org.json.JSONObject();
                json.put("dataType", msg);
                json.put("sessionId", SyncData.sSessionId);
                janusPluginHandle.sendDataChannelMessage(json.toString());
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            DLog.d("===>Janus", "DataChannel未开启" + msg);
        }
    }

    /**
     * 发送广播
     */
    public void broadcastDataChannelMessage(String data) {
        // Expects data to be JSON object text. The parsed object gets the current sessionId and is
        // sent as the context of a receiveMsg broadcast.
        JSONObject jsonObject = JSONObject.parseObject(data);
        jsonObject.put("sessionId", SyncData.sSessionId);
        HyUtils.BroadcastSender.newBroadcast()
                .put("type", "receiveMsg")
                .put("context", jsonObject)
                .sendFromSyncScreen();
    }

    /**
     * Gateway callbacks that supply the connection settings and react to the server connection.
     */
    public class JanusServerCallbacks implements IJanusGatewayCallbacks {
        @Override
        public void onSuccess() {
            // A successful connection triggers the attach of the video-room plugin, and each
            // successful connect attaches with a fresh JanusPluginCallbacks.
            NativeLog.builder()
                    .context(sContextName)
                    .value("同屏_Janus开始attach")
                    .put("syncData", SyncData.stringify())
                    .behavior();

            // 服务端连接成功, 开始Attach
            janusServer.attach(new JanusPluginCallbacks());
        }

        @Override
        public void onDestroy() {
            NativeLog.builder()
                    .context(sContextName)
                    .value("同屏_Janus销毁成功")
                    .put("syncData", SyncData.stringify())
                    .behavior();
        }

        @Override
        public String getServerUri() {
            // The server URI is built per session by formatting HttpConfig.JANUS_URI with
            // sSessionId, so the session id must be set before initJanus runs.
            return String.format(HttpConfig.JANUS_URI, SyncData.sSessionId);
        }


        @Override
        public List<PeerConnection.IceServer> getIceServers() {
            // Returns an ICE server list with a single TURN entry and its credentials.
            List<PeerConnection.IceServer> iceServers = new ArrayList<>();
            iceServers.add(new PeerConnection.IceServer("turn:203.0.113.10:3478", "TURN_USERNAME", "TURN_PASSWORD"));
            return iceServers;
        }

        @Override
        public Boolean getIpv6Support() {
            // Reports IPv6 as unsupported to the client library.
            return false;
        }

        @Override
        public Integer getMaxPollEvents() {
            return 0;
        }

        @Override
        public void onCallbackError(String error) {
            // Routes gateway errors to janusError for the toast and logging.
            janusError(error);
        }
    }
}
