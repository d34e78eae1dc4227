/*
 * Holds one Janus gateway session for the audio room and drives it through a fixed chain.
 * initJanus connects on the main thread, and JanusServerCallbacks.onSuccess attaches the
 * audiobridge plugin. JanusPluginCallbacks.success then stores the handle and sends a join, and
 * the first joined event creates a send-and-receive audio offer. createOfferSuccess sends a
 * configure request with that offer and a recording file name, fetching the name over HTTP first
 * when it is unknown. Room numbers, seat, pin, secret and recording path live in static
 * AudioRoomData fields, so callers fill them before initJanus; the handle and webrtcUp are the
 * only session state kept here.
 */
package com.obroto.live;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.obroto.DollyApplication;
import com.obroto.http.core.HttpHelper;
import com.obroto.http.core.ICallback;
import com.obroto.log.DLog;
import com.obroto.log.NativeLog;
import com.hy.util.Md5Tool;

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

import org.json.JSONObject;
import org.webrtc.MediaStream;
import org.webrtc.PeerConnection;
import org.webrtc.VideoTrack;

public class AudioRoomManager {

    public static final String TAG = "AudioRoomManager";

    public static final String MESSAGE = "message";
    public static final String REQUEST = "request";

    private JanusServer audioRoomServer;
    private static AudioRoomManager instance;
    /**
     * Plugin handle set in JanusPluginCallbacks.success. The join, mute and leave methods return
     * early while it is null, so requests made before attachment are dropped.
     */
    private JanusPluginHandle handle = null;

    /**
     * Ensures an offer is created only once per session even if joined arrives again. initJanus
     * resets it to false.
     */
    private boolean webrtcUp = false;

    /**
     * Main-looper handler, so initJanus always rebuilds the server on the UI thread whichever
     * thread calls it.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());

    private AudioRoomManager() {}

    /**
     * Lazily creates the single instance, re-checking inside the class lock so that concurrent
     * first calls create only one.
     */
    public static AudioRoomManager getInstance() {
        if (instance == null) {
            synchronized (AudioRoomManager.class) {
                if (instance == null) {
                    instance = new AudioRoomManager();
                }
            }
        }
        return instance;
    }

    public void initJanus() {
       mHandler.post(new Runnable() {
           @Override
           public void run() {
               // Resets the offer guard and tears down any previous server before creating a new
               // one, detaching the handle first and then destroying the server. A re-init
               // therefore replaces the old session rather than stacking a second one.
               webrtcUp = false;
               if (audioRoomServer != null) {
                   detach();
                   destroy();
               }
               audioRoomServer = new JanusServer(new JanusServerCallbacks());
               // Connects only if the media context initializes. On failure, only a log line is
               // written and no connection is attempted.
               if (audioRoomServer.initializeMediaContext(DollyApplication.getContext(), true, false, true)) {
                   DLog.d(TAG, "初始化成功");
                   audioRoomServer.connect();
               } else {
                   DLog.d(TAG, "初始化失败");
               }
           }
       });
    }

    /**
     * Applies a remote SDP from a plugin message; a null jsep, as in plain event messages, does
     * nothing. Only the jsep is supplied, media constraints are left null, and trickle is enabled.
     */
    private void handleRemoteJsep(JSONObject jsepLocal) {
        if (jsepLocal != null) {
            handle.handleRemoteJsep(new IPluginHandleWebRTCCallbacks() {
                @Override
                public JSONObject getJsep() {
                    return jsepLocal;
                }

                @Override
                public JanusMediaConstraints getMedia() {
                    return null;
                }

                @Override
                public Boolean getTrickle() {
                    return true;
                }

                @Override
                public void onSuccess(JSONObject jsep) {
                    DLog.d(TAG, "SUCCESS = " + jsep.toString());
                }

                @Override
                public void onCallbackError(String err) {
                    DLog.d(TAG, "HANDLE ERROR = " + err);
                }
            });
        }
    }

    /**
     * Creates the local offer once the room is joined: audio is sent and received, video receive
     * is off and video is left null. The resulting jsep goes to createOfferSuccess.
     */
    private void joinedAudioRoomSuccess() {
        if (handle != null) {
            handle.createOffer(new IPluginHandleWebRTCCallbacks() {
                @Override
                public void onSuccess(JSONObject jsep) {
                    createOfferSuccess(jsep);
                }

                @Override
                public void onCallbackError(String err) {

                }

                @Override
                public JSONObject getJsep() {
                    return null;
                }

                @Override
                public JanusMediaConstraints getMedia() {
                    JanusMediaConstraints jmc = new JanusMediaConstraints();
                    jmc.setRecvAudio(true);
                    jmc.setRecvVideo(false);
                    jmc.setSendAudio(true);
                    jmc.setVideo(null);
                    return jmc;
                }

                @Override
                public Boolean getTrickle() {
                    return true;
                }
            });
        }
    }

    /**
     * Builds an unmuted, recording configure request carrying the offer jsep. With no recording
     * path yet, it defers to requestAudioRecordPath and returns. That callback calls back here
     * with the same jsep once a non-empty path is stored, so configure is only ever sent with a
     * filename.
     */
    public void createOfferSuccess(JSONObject jsep) {
        try {
            JSONObject configure = new JSONObject();
            JSONObject obj = new JSONObject();
            configure.put("muted", false);
            configure.put("record", true);
            if (TextUtils.isEmpty(AudioRoomData.sRecordPath)) {
                requestAudioRecordPath(jsep);
                return;
            }
            configure.put("filename", AudioRoomData.sRecordPath);

            NativeLog.builder().context(TAG)
                .value("听说_设置录音保存地址")
                .put("filename", AudioRoomData.sRecordPath)
                .put("audioRoomData", AudioRoomData.stringify())
                .behavior();

            configure.put(REQUEST, "configure");
            // Janus plugin requests carry the plugin body under message and the SDP under jsep.
            obj.put(MESSAGE, configure);
            obj.put("jsep", jsep);
            DLog.d(TAG, String.format("发送音频 = %s", obj.toString()));
            handle.sendMessage(new PluginHandleSendMessageCallbacks(obj));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts roomNo and activityNo to api/queryDefaultPath and stores the response's data field as
     * sRecordPath. A missing body or data key goes to onFailure, which does nothing. An empty
     * value is stored, but createOfferSuccess is not called again.
     */
    private void requestAudioRecordPath(JSONObject jsep) {
        HashMap<String, String> params = new HashMap<>();
        params.put("roomNo", AudioRoomData.sRoomNo);
        params.put("activityNo", AudioRoomData.sActivityNo);
        HttpHelper.getInstance()
            .post("api/queryDefaultPath", params, new ICallback() {
                @Override
                public void onSuccess(String data) {
                    com.alibaba.fastjson.JSONObject body = JSON.parseObject(data);
                    if (body == null || !body.containsKey("data")) {
                        onFailure(1000, "数据异常");
                        return;
                    }

                    AudioRoomData.sRecordPath = body.getString("data");
                    if (!TextUtils.isEmpty(AudioRoomData.sRecordPath)) {
                        createOfferSuccess(jsep);
                    }
                }

                @Override
                public void onFailure(int errorCode, String errorMsg) {

                }
            });


    }

    public void detach() {
        if (handle != null) {
            handle.detach();
        }
    }

    /**
     * Clears the server reference, so a second call or a later initJanus skips teardown.
     */
    public void destroy() {
        if (audioRoomServer != null) {
            audioRoomServer.destroy();
            audioRoomServer = null;
        }
    }

    /**
     * Returns without sending when there is no handle or the seat id is not positive, e.g. id 0
     * sends nothing. Pin and secret are regenerated from sJanusRoomNo before each join and are
     * kept in AudioRoomData for later mute requests.
     */
    public void joinAudioRoom(long room, String display, int id) { // 加入房间
        if (handle == null) {
            return;
        }
        if (id <= 0) {
            return;
        }
        JSONObject joinMessage = new JSONObject();
        JSONObject obj = new JSONObject();
        createPinAndSecret();
        try {
            joinMessage.put(REQUEST, "join");
            obj.put(MESSAGE, joinMessage);
            joinMessage.put("room", room);
            joinMessage.put("id", id);
            joinMessage.put("pin", AudioRoomData.sPin);
            joinMessage.put("secret", AudioRoomData.sSecret);
            joinMessage.put("display", display);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        handle.sendMessage(new PluginHandleSendMessageCallbacks(obj));
    }

    /**
     * Derives pin and secret deterministically from the Janus room number. Each is the MD5 string
     * of the room number plus a fixed suffix, thinned by makeSecret: the pin keeps the odd
     * positions and the secret the even ones.
     */
    private void createPinAndSecret() {
        try {
            String pin = Md5Tool.stringMd5(String.format("%s%s", AudioRoomData.sJanusRoomNo, "PIN_SALT_PLACEHOLDER"));
            String secret = Md5Tool.stringMd5(String.format("%s%s", AudioRoomData.sJanusRoomNo, "SECRET_SALT_PLACEHOLDER"));
            AudioRoomData.sPin = makeSecret(pin, 1);
            AudioRoomData.sSecret = makeSecret(secret, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Keeps every second character starting at start. For example, "abcdef" gives "ace" with start
     * 0 and "bdf" with start 1.
     */
    private String makeSecret(String source, int start) {
        StringBuilder builder = new StringBuilder();
        int len = source.length();
        for (int index = start; index < len; index += 2) {
            builder.append(source.charAt(index));
        }
        return builder.toString();
    }

    /**
     * Sends mute or unmute for participant id in room, authorized with the secret stored by the
     * last joinAudioRoom.
     */
    public void mute(boolean mute, long room, int id) { // 静音
        if (handle == null) {
            return;
        }
        JSONObject muteMessage = new JSONObject();
        JSONObject obj = new JSONObject();
        try {
            muteMessage.put(REQUEST, mute ? "mute" : "unmute");
            obj.put(MESSAGE, muteMessage);
            muteMessage.put("room", room);
            muteMessage.put("id", id);
            muteMessage.put("secret", AudioRoomData.sSecret);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        handle.sendMessage(new PluginHandleSendMessageCallbacks(obj));
        DLog.d(TAG, mute ? "尝试静音某人..." : "尝试解除静音...");
    }

    /**
     * Sends a bare leave request. It neither detaches the handle nor destroys the server, which
     * detach and destroy do separately.
     */
    public void leaveAudioRoom() {
        if (handle == null) {
            return;
        }
        JSONObject leaveMessage = new JSONObject();
        JSONObject obj = new JSONObject();
        try {
            leaveMessage.put(REQUEST, "leave");
            obj.put(MESSAGE, leaveMessage);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        handle.sendMessage(new PluginHandleSendMessageCallbacks(obj));
        DLog.d(TAG, "离开房间...");
    }

    public class JanusServerCallbacks implements IJanusGatewayCallbacks {
        @Override
        public void onSuccess() {
            DLog.d(TAG, "audio socket 连接成功");
            // Attaching the plugin as soon as the socket connects starts the join chain in
            // JanusPluginCallbacks.
            audioRoomServer.attach(new JanusPluginCallbacks());
        }

        @Override
        public void onDestroy() {
            DLog.d(TAG, "Janus onDestroy() ...");
        }

        @Override
        public String getServerUri() {
            // Passes the business room number twice and the Janus room number as query parameters,
            // e.g. room R1 and Janus room 5 give base?roomId=R1&bizRoomNo=R1&jRoomNo=5. Release
            // builds use a fixed endpoint and others use AUDIO_JANUS_URL. AudioRoomData is read at
            // call time, so those fields must be set before initJanus.
            String autioUrl = String.format("%s?roomId=%s&bizRoomNo=%s&jRoomNo=%s",
                DollyApplication.isRelease() ? "wss://audio.example/janusws" : AudioRoomData.AUDIO_JANUS_URL,
                AudioRoomData.sRoomNo,
                AudioRoomData.sRoomNo,
                AudioRoomData.sJanusRoomNo);
            DLog.d("===>", "进入AudioRoom" + autioUrl);
            return autioUrl;
        }

        @Override
        public List<PeerConnection.IceServer> getIceServers() {
            // Offers two TURN relays with credentials to ICE, so media can be relayed when a
            // direct path fails.
            List<PeerConnection.IceServer> iceServers = new ArrayList<>();
            iceServers.add(
                new PeerConnection.IceServer("turn:203.0.113.1:3478", "TURN_USER_PLACEHOLDER", "TURN_PASSWORD_PLACEHOLDER"));
            iceServers.add(
                new PeerConnection.IceServer("turn:203.0.113.2:3578", "TURN_USER_PLACEHOLDER_2", "TURN_PASSWORD_PLACEHOLDER_2"));
            return iceServers;
        }

        @Override
        public Boolean getIpv6Support() {
            return false;
        }

        @Override
        public Integer getMaxPollEvents() {
            return 0;
        }

        @Override
        public void onCallbackError(String errString) {
            DLog.d(TAG, errString);
            // Socket errors are logged together with an AudioRoomData snapshot; no reconnect is
            // attempted here.
            NativeLog.builder().context(TAG)
                .value("听说_websocket_error")
                .put("message", errString)
                .put("audioRoomData", AudioRoomData.stringify())
                .behavior();
        }
    }

    public class JanusPluginCallbacks implements IJanusPluginCallbacks {

        @Override
        public void success(JanusPluginHandle handle) {
            // Saving the handle into the outer field lets the send methods work. The join follows
            // at once, using the Janus room number as room, the current user number as display and
            // the seat number as id.
            AudioRoomManager.this.handle = handle;
            DLog.d(TAG, "audio plugin attach 成功");
            // 加入房间
            AudioRoomManager.getInstance().joinAudioRoom(
                AudioRoomData.sJanusRoomNo,
                AudioRoomData.sCurrentUserNo,
                AudioRoomData.sRoomSeatNo);
        }

        @Override
        public void onMessage(JSONObject msg, JSONObject jsep) {
            try {
                if (msg != null) {
                    DLog.d(TAG, msg.toString());
                }
                if (jsep != null) {
                    DLog.d(TAG, jsep.toString());
                }
                // Only the first joined event after initJanus triggers the offer, guarded by
                // webrtcUp.
                if (msg.has("audiobridge")) {
                    String event = msg.optString("audiobridge");
                    if ("joined".equals(event)) {
                        if (!webrtcUp) {
                            webrtcUp = true;
                            joinedAudioRoomSuccess(); // 开启音频采集和输出
                        }
                    } else if ("talking".equals(event)) {
                        msg.optInt("id");

                    } else if ("stopped-talking".equals(event)) {
                        msg.optInt("id");
                    }
                }
                // Runs for every message, so any answer jsep that arrives, such as the reply to
                // the configure offer, gets applied. Null is ignored inside handleRemoteJsep.
                handleRemoteJsep(jsep);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onLocalStream(MediaStream mediaStream) {
            DLog.d("===>AudioRoomManager", "onLocalStream");

        }

        @Override
        public void onRemoteStream(MediaStream mediaStream) {
            DLog.d("===>AudioRoomManager", "onRemoteStream");

        }

        @Override
        public void onRemoteVideoTrack(VideoTrack videoTrack) {
            DLog.d("===>AudioRoomManager", "111111111111111111");

        }

        @Override
        public void onDataOpen(Object data) {
            DLog.d(TAG, data.toString());
        }

        @Override
        public void onData(Object data) {
            DLog.d(TAG, data.toString());
        }

        @Override
        public void onCleanup() {

        }

        @Override
        public void onDetached() {

        }

        @Override
        public JanusSupportedPluginPackages getPlugin() {
            // Selects the audiobridge plugin, which is why onMessage reads events under the
            // audiobridge key.
            return JanusSupportedPluginPackages.JANUS_AUDIO_BRIDGE;
        }

        @Override
        public void onCallbackError(String errString) {
            // Plugin errors are logged with an AudioRoomData snapshot, and no recovery is
            // attempted.
            NativeLog.builder().context(TAG)
                .value("听说_janus_error")
                .put("message", errString)
                .put("audioRoomData", AudioRoomData.stringify())
                .behavior();
        }
    }
}
