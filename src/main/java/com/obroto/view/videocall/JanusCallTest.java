/*
 * Runs a one-to-one audio and video call through the video-call plugin of a Janus gateway, and
 * reports call events to a VideoCallListener. initializeMediaContext must come first, because it
 * creates the JanusServer that every later call uses. janusStart then connects; once connected,
 * JanusServerCallbacks attaches a JanusPluginCallbacks, which stores the plugin handle. The
 * register, list, call, accept and hangup requests all go through that handle and are skipped
 * while it is null. onMessage routes incoming plugin messages to listener methods and keeps an
 * incoming call's offer for pickCall. The remote media stream is kept so it can be attached
 * whenever a remote renderer is set, and destroy keeps its callback until the server reports
 * destruction.
 */
package com.obroto.view.videocall;

import android.content.Context;

import com.obroto.DollyApplication;
import com.obroto.config.HttpConfig;
import com.obroto.log.DLog;
import com.obroto.log.NativeLog;
import com.obroto.sync.SyncData;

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
import org.webrtc.SurfaceViewRenderer;
import org.webrtc.VideoTrack;

public class JanusCallTest {

    /**
     * Server address returned by getServerUri when the gateway connects.
     */
    private final String JANUS_URI = "wss://janus.example/janus";

    public static final String REQUEST = "request";
    public static final String MESSAGE = "message";
    private JanusServer janusServer;
    /**
     * Offer carried by the last incomingcall event; pickCall hands it to createAnswer as the
     * remote description, and it stays null until such an event arrives.
     */
    private JSONObject remoteJsep;
    /**
     * Set by JanusPluginCallbacks.success after attach; every request method checks it and does
     * nothing while it is null, and detach does not clear it.
     */
    private JanusPluginHandle handle = null;
    private VideoCallListener videoCallListener;
    /**
     * Only stored and returned through setDestroying and isDestroying; no other code in this class
     * reads it.
     */
    private boolean destroying = false;
    /**
     * Kept by destroy and invoked from JanusServerCallbacks.onDestroy once the server reports it
     * is gone.
     */
    private OnJanusDestroy onJanusDestroy;
    private SurfaceViewRenderer localRender;
    private SurfaceViewRenderer remoteRender;
    /**
     * Last stream from onRemoteStream, kept so setRemoteRender can attach it when the renderer
     * arrives after the stream.
     */
    private MediaStream remoteStream;

    public JanusCallTest() {

    }

    /**
     * Must run before janusStart: it builds the JanusServer with this object's gateway callbacks
     * and returns the library's result of preparing audio and video capture.
     */
    public boolean initializeMediaContext(Context appContext,
                                                       boolean initializeAudio,
                                                       boolean initializeVideo,
                                                       boolean useHwAcceleration) {
        janusServer = new JanusServer(new JanusServerCallbacks());
        return janusServer.initializeMediaContext(appContext, initializeAudio, initializeVideo, useHwAcceleration);
    }

    /**
     * The listener is stored before connecting so the attach and message callbacks that follow can
     * report to it; janusServer must already exist from initializeMediaContext.
     */
    public void janusStart(VideoCallListener videoCallListener) {
        this.videoCallListener = videoCallListener;
        janusServer.connect();
    }

    /**
     * Completion is asynchronous: the callback fires later from JanusServerCallbacks.onDestroy,
     * and with no server nothing here triggers it.
     */
    public void destroy(OnJanusDestroy onJanusDestroy) {
        this.onJanusDestroy = onJanusDestroy;
        if (janusServer != null) {
            janusServer.destroy();
        }
    }

    /**
     * Completion arrives through JanusPluginCallbacks.onDetached, which forwards onDetachSuccess
     * to the listener.
     */
    public void detach() {
        if (handle != null) {
            handle.detach();
        }
    }

    public boolean isConnected() {
        if (janusServer != null) {
            return janusServer.isConnected();
        }
        return false;
    }

    public boolean isDestroying() {
        return destroying;
    }

    public void setDestroying(boolean destroying) {
        this.destroying = destroying;
    }

    public void setLocalRender(SurfaceViewRenderer localRender) {
        this.localRender = localRender;
    }

    /**
     * Only clears the field, so later streams are logged instead of attached; a sink already added
     * to a video track is not removed here.
     */
    public void setRemoteRenderNull() {
        this.remoteRender = null;
    }

    /**
     * Attaching the stored remote stream right away covers the case where onRemoteStream ran
     * before the renderer existed; with no stored stream, updateStream only logs.
     */
    public void setRemoteRender(SurfaceViewRenderer remoteRender) {
        this.remoteRender = remoteRender;
        NativeLog.builder().context("VideoCallTest")
                .value("同屏_Janus初始化remoteRender")
                .put("syncData", SyncData.stringify())
                .behavior();
        updateStream(remoteStream);
    }

    /**
     * Sends {"message":{"request":"register","username":userNo}}, and the outcome returns through
     * onMessage as a registered event or error code 476; a JSON exception is printed and the
     * request is still sent.
     */
    public void registerUsername(String userNo) {
        if (handle == null) {
            return;
        }
        JSONObject requestContent = new JSONObject();
        JSONObject request = new JSONObject();
        try {
            requestContent.put(REQUEST, "register");
            requestContent.put("username", userNo);
            request.put(MESSAGE, requestContent);
        } catch (Exception e) {
            e.printStackTrace();
        }
        handle.sendMessage(new PluginHandleSendMessageCallbacks(request));

    }

    /**
     * Same message shape with request hangup; a hangup from the other side arrives separately as a
     * hangup event in onMessage.
     */
    public void hangup() {
        if (handle == null) {
            return;
        }
        JSONObject requestContent = new JSONObject();
        JSONObject request = new JSONObject();
        try {
            requestContent.put(REQUEST, "hangup");
            request.put(MESSAGE, requestContent);
        } catch (Exception e) {
            e.printStackTrace();
        }
        handle.sendMessage(new PluginHandleSendMessageCallbacks(request));
    }

    /**
     * Asks the plugin for registered users; the reply's result.list is passed to the listener's
     * registerList.
     */
    public void checkRemoteUser() {
        if (handle == null) {
            return;
        }
        JSONObject requestContent = new JSONObject();
        JSONObject request = new JSONObject();
        try {
            requestContent.put(REQUEST, "list");
            request.put(MESSAGE, requestContent);
        } catch (Exception e) {
            e.printStackTrace();
        }
        handle.sendMessage(new PluginHandleSendMessageCallbacks(request));
    }

    /**
     * Nothing is sent while no handle is attached.
     */
    public void sendDataChannel(String sendString) {
        if (handle != null) {
            handle.sendDataChannelMessage(sendString);
        }
    }

    /**
     * Answers the call kept in remoteJsep: the library builds an answer against that offer, and
     * onSuccess sends an accept request with it attached.
     */
    public void pickCall() {
        if (handle == null) {
            return;
        }
        handle.createAnswer(new IPluginHandleWebRTCCallbacks() {
            @Override
            public void onSuccess(JSONObject jsep) {
                try {
                    DLog.d("===>Janus", "发送accept...");
                    JSONObject request = new JSONObject();
                    JSONObject message = new JSONObject();
                    message.put(REQUEST, "accept");
                    message.put("video", true);
                    message.put("audio", true);
                    request.put(MESSAGE, message);
                    JSONObject answer = new JSONObject();
                    answer.put("type", "answer");
                    // Only the sdp is copied from the generated description, and type is fixed to
                    // answer.
                    answer.put("sdp", jsep.getString("sdp"));
                    request.put("jsep", answer);
                    handle.sendMessage(new PluginHandleSendMessageCallbacks(request));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public JSONObject getJsep() {
                return remoteJsep;
            }

            @Override
            public JanusMediaConstraints getMedia() {
                // Receives audio and video and sends audio; the video setting is left null.
                JanusMediaConstraints jmc = new JanusMediaConstraints();
                jmc.setRecvAudio(true);
                jmc.setRecvVideo(true);
                jmc.setSendAudio(true);
                jmc.setVideo(null);
                return jmc;
            }

            @Override
            public Boolean getTrickle() {
                // ICE candidates are sent as they are found rather than after gathering finishes.
                return true;
            }

            @Override
            public void onCallbackError(String s) {
                DLog.d("===>Janus", "set remote sdp >>> " + s);
            }
        });
    }

    /**
     * Places an outgoing call to SyncData.sRemoteJanusRegisterName: the library creates an offer,
     * and onSuccess sends a call request carrying it unchanged. getJsep returns null because no
     * remote description exists yet, and errors from building the request or from the library are
     * dropped without logging.
     */
    public void callRemoteUser() {
        if (handle != null) {
            handle.createOffer(new IPluginHandleWebRTCCallbacks() {
                @Override
                public Boolean getTrickle() {
                    return true;
                }

                @Override
                public JanusMediaConstraints getMedia() {
                    JanusMediaConstraints jmc = new JanusMediaConstraints();
                    jmc.setRecvAudio(true);
                    jmc.setRecvVideo(true);
                    jmc.setSendAudio(true);
                    jmc.setVideo(null);
                    return jmc;
                }

                @Override
                public void onSuccess(JSONObject jsep) {
                    try {
                        JSONObject userObj = new JSONObject();
                        JSONObject request = new JSONObject();
                        userObj.put("username", SyncData.sRemoteJanusRegisterName);
                        userObj.put(REQUEST, "call");
                        request.put(MESSAGE, userObj);
                        request.put("jsep", jsep);
                        DLog.d("===>Janus", String.format("呼叫remote = %s", request.toString()));
                        handle.sendMessage(new PluginHandleSendMessageCallbacks(request));
                    } catch (Exception e) {

                    }

                }

                @Override
                public JSONObject getJsep() {
                    return null;
                }

                @Override
                public void onCallbackError(String s) {

                }
            });
        }
    }

    /**
     * Adds the renderer as a sink of the stream's first video track when both exist, otherwise
     * logs whichever is missing (both logs fire when both are null). Because it is called from
     * both setRemoteRender and onRemoteStream, whichever of the two arrives last completes the
     * hookup.
     */
    private void updateStream(MediaStream stream) {
        if (remoteRender != null && stream != null) {
            stream.videoTracks.get(0).addSink(remoteRender);
        } else {
            if (remoteRender == null) {
                NativeLog.builder().context("VideoCallTest")
                            .value("同屏_JanusRemoteRender为null")
                            .put("syncData", SyncData.stringify())
                            .behavior();
            }
            if (stream == null) {
                NativeLog.builder().context("VideoCallTest")
                            .value("同屏_stream为null")
                            .put("syncData", SyncData.stringify())
                            .behavior();
            }
        }
    }

    /**
     * Plugin-level callbacks for the video-call plugin; created by JanusServerCallbacks.onSuccess,
     * and they write the outer handle, remoteJsep and remoteStream fields.
     */
    public class JanusPluginCallbacks implements IJanusPluginCallbacks {

        @Override
        public void success(JanusPluginHandle handle) {
            // Publishing the handle first lets the outer request methods work, so the listener can
            // register as soon as it hears of the attach.
            JanusCallTest.this.handle = handle;
            if (videoCallListener != null) {
                videoCallListener.onAttachSuccess();
            }
        }

        /**
         * For a result message, any user list is forwarded first, then one listener method is
         * chosen by event, then any accompanying jsep is applied. For error_code, only 478 and 476
         * are mapped; other codes and messages with neither key are ignored, and parse errors are
         * printed.
         */
        @Override
        public void onMessage(JSONObject msg, JSONObject jsep) {
            try {
                if (msg.has("result")) {
                    JSONObject result = msg.getJSONObject("result");
                    if (result.has("list")) {
                        if (videoCallListener != null) {
                            videoCallListener.registerList(result.getJSONArray("list"));
                        }
                    }
                    String event = result.optString("event");
                    if ("registered".equals(event)) {
                        if (videoCallListener != null) {
                            videoCallListener.onRegisterSuccess();
                        }
                    } else if ("incomingcall".equals(event)) {
                        // Kept so pickCall can answer against this offer.
                        remoteJsep = jsep;
                        if (videoCallListener != null) {
                            videoCallListener.onRemoteCalling(jsep);
                        }
                    } else if ("accepted".equals(event)) {
                        // Recording is requested as soon as the call is accepted, before the
                        // listener is told.
                        setRecording();
                        if (videoCallListener != null) {
                            videoCallListener.onRemoteAccepted();
                        }
                    } else if ("hangup".equals(event)) {
                        if (videoCallListener != null) {
                            videoCallListener.onRemoteHangup();
                        }
                    }
                    // Runs for every result message after the event branch; a null jsep is skipped
                    // inside.
                    handleRemoteJsep(jsep);
                } else if (msg.has("error_code")) {
                    int errorCode = msg.getInt("error_code");
                    //error_code为478表示当前被呼叫用户不存在
                    if (errorCode == 478) {
                        if (videoCallListener != null) {
                            videoCallListener.onRemoteNotExist();
                        }
                    } else if (errorCode == 476) {
                        // 476: the user name is already registered
                        if (videoCallListener != null) {
                            videoCallListener.onRegisterExist();
                        }
                    }

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Sends a set request that enables audio, video and recording, with a filename built from
         * HttpConfig.JANUS_RECORD, the session id and the local user number.
         */
        private void setRecording() {
            if (handle != null) {
                try {
                    JSONObject request = new JSONObject();
                    JSONObject message = new JSONObject();
                    message.put(REQUEST, "set");
                    if (DollyApplication.isRelease()) {
                        message.put("filename", String.format(HttpConfig.JANUS_RECORD, SyncData.sSessionId, SyncData.sMyUserNo));
                    } else {
                        message.put("filename", String.format(HttpConfig.JANUS_RECORD, SyncData.sSessionId, SyncData.sMyUserNo));
                    }
                    message.put("audio", true);
                    message.put("video", true);
                    message.put("record", true);
                    request.put(MESSAGE, message);

                    handle.sendMessage(new PluginHandleSendMessageCallbacks(request));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        /**
         * Passes a jsep from the plugin to the library as the remote description, without trickle
         * or media constraints, and only logs the outcome.
         */
        private void handleRemoteJsep(JSONObject jsepLocal) {
            if (jsepLocal != null) {
                DLog.d("===>Janus", "handleRemoteJsep = " + jsepLocal.toString());
                handle.handleRemoteJsep(new IPluginHandleWebRTCCallbacks() {
                    @Override
                    public void onSuccess(JSONObject response) {
                        DLog.d("===>Janus", "SUCCESS = " + response.toString());
                    }

                    @Override
                    public void onCallbackError(String s) {
                        DLog.d("===>Janus", "HANDLE ERROR = " + s);
                    }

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
                        return false;
                    }
                });
            }
        }

        @Override
        public void onLocalStream(MediaStream stream) {
            if (localRender != null) {
                stream.videoTracks.get(0).addSink(localRender);
            }
        }

        @Override
        public void onRemoteStream(MediaStream stream) {
            if (stream == null) {
                NativeLog.builder().context("VideoCallTest")
                        .value("同屏_收到远程的流null")
                        .put("syncData", SyncData.stringify())
                        .behavior();
            } else {
                NativeLog.builder().context("VideoCallTest")
                        .value("同屏_收到远程的流")
                        .put("syncData", SyncData.stringify())
                        .behavior();
            }
            remoteStream = stream;
            updateStream(remoteStream);
        }

        @Override
        public void onDataOpen(Object data) {
            DLog.d("===>Janus", data.toString());
        }

        @Override
        public void onData(Object data) {
            DLog.d("===>Janus", data.toString());
        }

        @Override
        public JanusSupportedPluginPackages getPlugin() {
            // Chooses which gateway plugin the attach targets.
            return JanusSupportedPluginPackages.JANUS_VIDEO_CALL;
        }

        @Override
        public void onCallbackError(String s) {
            NativeLog.builder().context("VideoCallTest")
                    .value("同屏_JanusSocket" + s)
                    .put("syncData", SyncData.stringify())
                    .behavior();
        }

        @Override
        public void onDetached() {
            if (videoCallListener != null) {
                videoCallListener.onDetachSuccess();
            }
        }

        @Override
        public void onCleanup() {

        }

        @Override
        public void onRemoteVideoTrack(VideoTrack videoTrack) {

        }
    }

    /**
     * Gateway-level callbacks that supply connection settings to the JanusServer and start the
     * plugin attach once a connection succeeds.
     */
    public class JanusServerCallbacks implements IJanusGatewayCallbacks {

        @Override
        public void onSuccess() {
            // A new JanusPluginCallbacks is created per successful connect, and its success
            // callback delivers the handle.
            janusServer.attach(new JanusPluginCallbacks());
        }

        @Override
        public void onDestroy() {
            DLog.d("===>janus", "Janus onDestroy() ...");
            if (onJanusDestroy != null) {
                onJanusDestroy.onDestroy();
            }
        }

        @Override
        public List<PeerConnection.IceServer> getIceServers() {
            // A single TURN server, used to relay media when peers cannot reach each other
            // directly.
            List<PeerConnection.IceServer> iceServers = new ArrayList<>();
            iceServers.add(new PeerConnection.IceServer("turn:203.0.113.10:3478", "<TURN_USERNAME>", "<TURN_PASSWORD>"));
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
        public void onCallbackError(String s) {
            DLog.d("===>janus", s);
            if (videoCallListener != null) {
                videoCallListener.onError(s);
            }
        }

        @Override
        public String getServerUri() {
            return JANUS_URI;
        }
    }
}
