/*
 * Connects to a Janus gateway, attaches its streaming plugin and sets up the receiving side of a
 * stream. A watch request goes out, the server's offer comes back in a plugin message, and an
 * answer is sent back together with a start request. One instance, reached through getInstance,
 * holds the server, the plugin handle and the last remote JSEP. The nested callback classes write
 * that state and the private helpers read it. initJanus must run first: startLiveRoom,
 * stopLiveRoom, hangUp and detach check the handle and do nothing until the plugin attach has
 * stored it.
 */
package com.obroto.live;

import android.os.Handler;
import android.os.Looper;

import com.obroto.DollyApplication;
import com.obroto.log.DLog;

import computician.janusclientapi.IJanusGatewayCallbacks;
import computician.janusclientapi.IJanusPluginCallbacks;
import computician.janusclientapi.IPluginHandleWebRTCCallbacks;
import computician.janusclientapi.JanusMediaConstraints;
import computician.janusclientapi.JanusPluginHandle;
import computician.janusclientapi.JanusServer;
import computician.janusclientapi.JanusSupportedPluginPackages;
import computician.janusclientapi.PluginHandleSendMessageCallbacks;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.webrtc.MediaStream;
import org.webrtc.PeerConnection;
import org.webrtc.VideoTrack;

public class LiveRoomManager {
    public static final String TAG = "LiveRoomManager";
    //直播间服务器{服务器，插件，事件监听及处理}
    private JanusServer liveRoomServer;
    //请求
    public static final String REQUEST = "request";
    public static final String MESSAGE = "message";

    /**
     * Created lazily by getInstance, which checks for null both outside and inside a lock on the
     * class.
     */
    private static LiveRoomManager instance;
    /**
     * Bound to the main looper, so initJanus builds and connects the server on the UI thread
     * whichever thread calls it.
     */
    private Handler mHandler;
    /**
     * Last JSEP received in onMessage. The createAnswer callback in liveRoomAnswer returns it as
     * the offer to answer, so it must be set before liveRoomAnswer runs.
     */
    private JSONObject remoteJsep;
    /**
     * Set only when the streaming plugin attach succeeds. Until then every public control method
     * that uses it silently does nothing.
     */
    private JanusPluginHandle handle = null;

    public static LiveRoomManager getInstance() {
        if (instance == null) {
            synchronized (LiveRoomManager.class) {
                if (instance == null) {
                    instance = new LiveRoomManager();
                }
            }
        }
        return instance;
    }

    private LiveRoomManager() {
        mHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * If initializeMediaContext returns false, connect is skipped, so the server's onSuccess and
     * the plugin attach that fills the handle are not reached from here.
     */
    public void initJanus() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // 初始化janus服务器
                liveRoomServer = new JanusServer(new JanusServerCallbacks());
                //初始化MediaContext
                if (liveRoomServer.initializeMediaContext(DollyApplication.getContext(), true, true, true)) {
                    //连接到janus服务器
                    liveRoomServer.connect();
                }
            }
        });
    }


    public void detach() {
        if (handle != null) {
            handle.detach();
        }
    }

    /**
     * The field is nulled after destroying so that a repeated call does nothing. The plugin handle
     * is left as it is.
     */
    public void destroy() {
        if (liveRoomServer != null) {
            liveRoomServer.destroy();
            liveRoomServer = null;
        }
    }

    /**
     * JanusServer的Callbacks
     */
    public class JanusServerCallbacks implements IJanusGatewayCallbacks {

        /**
         * Attaching only after the connection succeeds is what eventually fills the handle. Each
         * success creates a new plugin callback object.
         */
        @Override
        public void onSuccess() {
            //连接成功,开始attach plugin janus.plugin.streaming
            liveRoomServer.attach(new JanusPluginCallbacks());
        }

        @Override
        public void onDestroy() {
            DLog.d(TAG, "Janus onDestroy() ...");
        }

        @Override
        public String getServerUri() {
            // Picks the release gateway or the configured URL, then appends the audio room number
            // as a query parameter. With sRoomNo 42 the URI ends in ?roomId=42.
            String janusUri = String.format("%s?roomId=%s", DollyApplication.isRelease() ? "wss://janus.example/janusws" : AudioRoomData.AUDIO_JANUS_URL, AudioRoomData.sRoomNo);
            DLog.d(TAG, String.format("janusUri = %s", janusUri));
            return janusUri;
        }

        @Override
        public List<PeerConnection.IceServer> getIceServers() {
            // Two TURN relays are offered for ICE. Both are fixed in code, so changing relays
            // means editing this list.
            List<PeerConnection.IceServer> iceServers = new ArrayList<>();
            iceServers.add(new PeerConnection.IceServer("turn:203.0.113.10:3478", "TURN_USERNAME_1", "TURN_PASSWORD_1"));
            iceServers.add(new PeerConnection.IceServer("turn:203.0.113.11:3578", "TURN_USERNAME_2", "TURN_PASSWORD_2"));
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
        public void onCallbackError(String error) {
            DLog.d(TAG, error);
        }
    }

    /**
     * janus.plugin.streaming 插件的Callbacks处理
     */
    public class JanusPluginCallbacks implements IJanusPluginCallbacks {

        @Override
        public void success(JanusPluginHandle janusPluginHandle) {
            //连接插件janus.plugin.streaming成功!
            handle = janusPluginHandle;

            // Joins the stored Janus room as soon as the handle exists, so callers need not call
            // startLiveRoom for that room themselves.
            startLiveRoom(AudioRoomData.sJanusRoomNo);

        }

        @Override
        public void onMessage(JSONObject jsonObject, JSONObject jsonObject1) {
            try {
                if (jsonObject != null) {
                    DLog.d(TAG, jsonObject.toString());
                }
                if (jsonObject1 != null) {
                    DLog.d(TAG, jsonObject1.toString());
                    // Stored before liveRoomAnswer runs because the answer callback reads this
                    // field rather than taking a parameter.
                    remoteJsep = jsonObject1;
                    liveRoomAnswer();

                }

            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        @Override
        public void onLocalStream(MediaStream mediaStream) {
            //本地音视频流，不处理
        }

        @Override
        public void onRemoteStream(MediaStream mediaStream) {
            //收到对方端的音视频流
        }

        @Override
        public void onDataOpen(Object o) {
            DLog.d(TAG, o.toString());
        }

        @Override
        public void onData(Object o) {
            DLog.d(TAG, o.toString());
        }

        @Override
        public void onCleanup() {

        }

        @Override
        public void onDetached() {

        }

        @Override
        public void onCallbackError(String s) {

        }

        @Override
        public void onRemoteVideoTrack(VideoTrack videoTrack) {
            //收到对方端的视频流
        }

        /**
         * Selects which plugin liveRoomServer.attach binds to. The watch, start and stop requests
         * in this class are sent to that plugin's handle.
         */
        @Override
        public JanusSupportedPluginPackages getPlugin() {
            //声明使用janus.plugin.streaming插件
            return JanusSupportedPluginPackages.JANUS_STREAMING;
        }
    }

    /**
     * 通过获取到的sdp建立对等连接
     */
    private void handleRemoteJsep(JSONObject remoteJsep) {
        if (remoteJsep != null) {
            //如果获取到对方sdp信息,则开始建连接,创建trcikle
            handle.handleRemoteJsep(new IPluginHandleWebRTCCallbacks() {
                @Override
                public JSONObject getJsep() {
                    //前面已获取到对方端的sdp
                    return remoteJsep;
                }

                @Override
                public JanusMediaConstraints getMedia() {
                    return null;
                }

                @Override
                public Boolean getTrickle() {
                    //创建的trickle,需要交换IceCandidate
                    return true;
                }

                @Override
                public void onSuccess(JSONObject jsonObject) {
                    DLog.d(TAG, "SUCCESS = " + jsonObject.toString());
                }

                @Override
                public void onCallbackError(String s) {
                    DLog.d(TAG, "HANDLE ERROR = " + s);
                }
            });
        }

    }

    /**
     * Asks the handle to build an SDP answer to remoteJsep with trickle ICE enabled. When the
     * answer is ready, its SDP is wrapped with a start request and sent as one plugin message.
     */
    private void liveRoomAnswer() {
        if (handle != null) {
            handle.createAnswer(new IPluginHandleWebRTCCallbacks() {
                @Override
                public JSONObject getJsep() {
                    return remoteJsep;
                }

                @Override
                public JanusMediaConstraints getMedia() {
                    JanusMediaConstraints mediaConstraints = new JanusMediaConstraints();
                    mediaConstraints.setRecvAudio(false);
                    mediaConstraints.setRecvVideo(false);
                    mediaConstraints.setSendAudio(false);
                    mediaConstraints.setVideo(null);
                    return mediaConstraints;
                }

                @Override
                public Boolean getTrickle() {
                    return true;
                }

                @Override
                public void onSuccess(JSONObject sendJsep) {
                    try {
                        // Builds the shape {message:{request:start}, jsep:{type:answer, sdp:...}}.
                        // If the returned JSEP has no sdp, getString throws and the catch skips
                        // the send.
                        JSONObject joSend = new JSONObject();
                        JSONObject joBody = new JSONObject();
                        //开始播放
                        joBody.put("request", "start");
                        joSend.put("message", joBody);
                        JSONObject jsep = new JSONObject();
                        jsep.put("type", "answer");
                        jsep.put("sdp", sendJsep.getString("sdp"));
                        joSend.put("jsep", jsep);
                        DLog.d(TAG, String.format("\u53d1\u9001answer = %s", joSend.toString()));

                        //发送SDP给对方
                        handle.sendMessage(new PluginHandleSendMessageCallbacks(joSend));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onCallbackError(String s) {
                    DLog.d(TAG, "set remote sdp >>> " + s);
                }
            });
        }
    }

    /**
     * 挂断
     */
    public void hangUp() {
        if (handle != null) {
            handle.hangUp();
        }
    }

    /**
     * 开始直播间
     */
    public void startLiveRoom(long roomId) {
        // Sends {message:{request:watch, id:roomId, pin:sPin}} through the plugin handle. Any
        // exception while building the body is printed, and the message is still sent.
        if (handle != null) {
            JSONObject joMessageBody = new JSONObject();
            JSONObject joMessage = new JSONObject();
            try {
                joMessageBody.put("request", "watch");
                joMessageBody.put("id", roomId);
                // 房间密码
                joMessageBody.put("pin", AudioRoomData.sPin);
                joMessage.put("message", joMessageBody);
            } catch (Exception e) {
                e.printStackTrace();
            }
            //发送观看消息
            handle.sendMessage(new PluginHandleSendMessageCallbacks(joMessage));
        }
    }

    /**
     * 结束直播间
     */
    public void stopLiveRoom() {
        // Sends {message:{request:stop}} as a plugin message. Unlike hangUp, it does not call the
        // handle's own hangUp.
        if (handle != null) {
            JSONObject joMessageBody = new JSONObject();
            JSONObject joMessage = new JSONObject();

            try {
                joMessageBody.put("request", "stop");
                joMessage.put("message", joMessageBody);
            } catch (Exception e) {
                e.printStackTrace();
            }
            //发送停止消息
            handle.sendMessage(new PluginHandleSendMessageCallbacks(joMessage));
        }
    }
}
