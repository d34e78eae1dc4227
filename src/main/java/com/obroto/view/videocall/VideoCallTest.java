/*
 * Drives a one-to-one video call through a Janus gateway and its video-call plugin.
 * initializeMediaContext must run first to create the server object, and then janusStart connects.
 * Once connected, JanusServerCallbacks attaches JanusPluginCallbacks, whose success stores the
 * plugin handle that the register, list, call, answer, hangup and detach methods need; each of
 * them does nothing while the handle is null. Plugin replies arrive in onMessage, which forwards
 * events to the VideoCallListener and applies any remote jsep, keeping an incoming call's offer so
 * pickCall can answer it. Media streams go to the renderers the caller sets, and the remote stream
 * is kept so that a renderer set later still receives it.
 */
package com.obroto.view.videocall;

import android.content.Context;
import android.util.Log;

import com.obroto.DollyApplication;
import com.obroto.log.DLog;
import com.im.DollyIMManager;

import computician.janusclientapi.IJanusGatewayCallbacks;
import computician.janusclientapi.IJanusPluginCallbacks;
import computician.janusclientapi.IPluginHandleWebRTCCallbacks;
import computician.janusclientapi.JanusMediaConstraints;
import computician.janusclientapi.JanusPluginHandle;
import computician.janusclientapi.JanusServer;
import computician.janusclientapi.JanusSupportedPluginPackages;
import computician.janusclientapi.PluginHandleSendMessageCallbacks;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONObject;
import org.webrtc.MediaStream;
import org.webrtc.PeerConnection;
import org.webrtc.RendererCommon;
import org.webrtc.VideoRenderer;
import org.webrtc.VideoRendererGui;
import org.webrtc.VideoTrack;

public class VideoCallTest {
    /**
     * The %s is replaced with the current session id in getServerUri.
     */
    private final String JANUS_URI = "wss://videocall.example/janus?sessionId=%s";
    /**
     * janusStart uses this without a null check, so initializeMediaContext must run before
     * janusStart.
     */
    private JanusServer janusServer;
    /**
     * Null until the plugin attach succeeds; every request method checks it before sending.
     */
    private JanusPluginHandle handle = null;
    private VideoCallListener videoCallListener;
    /**
     * Offer carried by the last incomingcall event; pickCall returns it from getJsep so
     * createAnswer answers that offer.
     */
    private JSONObject remoteJsep;

    public boolean initializeMediaContext(Context appContext, boolean videoCallEnabled, boolean autoDemuxEnabled, boolean rc){
        this.janusServer = new JanusServer(new JanusServerCallbacks());
        return janusServer.initializeMediaContext(appContext, videoCallEnabled, autoDemuxEnabled, rc);
    }

    public void janusStart(VideoCallListener videoCallListener){
        this.videoCallListener = videoCallListener;
        janusServer.connect();
    }

    /**
     * Stored before the server is destroyed so that JanusServerCallbacks.onDestroy can report back
     * once teardown finishes.
     */
    private OnJanusDestroy onJanusDestroy;
    public void destroy(OnJanusDestroy onJanusDestroy){
        this.onJanusDestroy = onJanusDestroy;
        if(janusServer != null){
            janusServer.destroy();
        }
    }

    /**
     * Completion arrives through onDetached, which calls the listener's onDetachSuccess.
     */
    public void detach(){
        if(handle != null){
            handle.detach();
        }
    }

    /**
     * Sends {"message":{"request":"list"}}; the reply's result.list is passed to the listener's
     * registerList in onMessage.
     */
    public void checkRemoteUser(){
        if(handle != null){
            JSONObject obj = new JSONObject();
            JSONObject body = new JSONObject();
            try {
                obj.put("request", "list");
                body.put("message", obj);
            } catch (Exception e) {
                e.printStackTrace();
            }

            handle.sendMessage(new PluginHandleSendMessageCallbacks(body));
        }
    }

    /**
     * Reports false when initializeMediaContext has not created a server yet.
     */
    public boolean isConnected(){
        if(janusServer != null){
            return janusServer.isConnected();
        }
        return false;
    }

    private VideoRenderer.Callbacks localRender;
    public void setLocalRender(VideoRenderer.Callbacks localRender){
        this.localRender = localRender;
    }

    private MediaStream remoteStream;
    private VideoRenderer.Callbacks remoteRender;
    /**
     * Calls updateStream with the stored remote stream so a renderer set after onRemoteStream
     * still shows the video; if no stream has arrived, updateStream does nothing.
     */
    public void setRemoteRender(VideoRenderer.Callbacks remoteRender) {
        this.remoteRender = remoteRender;
        updateStream(remoteStream);
    }

    public static final String REQUEST  = "request";
    public static final String MESSAGE  = "message";
    /**
     * A "registered" event in the reply triggers onRegisterSuccess, and error code 476 triggers
     * onRegisterExist.
     */
    public void registerUsername(String username){
        if(handle != null){
            JSONObject obj = new JSONObject();
            JSONObject body = new JSONObject();
            try {
                obj.put(REQUEST, "register");
                obj.put("username", username);
                body.put(MESSAGE, obj);
            } catch (Exception e) {
                e.printStackTrace();
            }

            handle.sendMessage(new PluginHandleSendMessageCallbacks(body));
        }
    }

    public void hangup(){
        if(handle != null){
            JSONObject obj = new JSONObject();
            JSONObject body = new JSONObject();
            try {
                obj.put(REQUEST, "hangup");
                body.put(MESSAGE, obj);
            } catch (Exception e) {
                e.printStackTrace();
            }

            handle.sendMessage(new PluginHandleSendMessageCallbacks(body));
        }
    }

    /**
     * Answers the stored incoming offer. When the local answer is ready, an accept request is sent
     * with {"type":"answer","sdp":...} as its jsep.
     */
    public void pickCall(){
        if(handle != null) {
            handle.createAnswer(new IPluginHandleWebRTCCallbacks() {
                @Override
                public Boolean getTrickle() {
                    return true;
                }

                @Override
                public JanusMediaConstraints getMedia() {
                    JanusMediaConstraints constraints = new JanusMediaConstraints();
                    constraints.setRecvAudio(true);
                    constraints.setRecvVideo(true);
                    constraints.setSendAudio(true);
                    // Uses the same media constraints as the outgoing offer in callRemoteUser.
                    constraints.setVideo(null);
                    return constraints;
                }

                @Override
                public JSONObject getJsep() {
                    return remoteJsep;
                }

                @Override
                public void onSuccess(JSONObject obj) {
                    try {
                        Log.d("===>Janus", "发送accept...");

                        JSONObject message = new JSONObject();
                        JSONObject body = new JSONObject();
                        body.put(REQUEST, "accept");
                        message.put(MESSAGE, body);

                        JSONObject jsep = new JSONObject();
                        jsep.put("type", "answer");
                        // Only the sdp field of the generated description is copied; the type is
                        // always set to answer.
                        jsep.put("sdp", obj.getString("sdp"));
                        message.put("jsep", jsep);

                        handle.sendMessage(new PluginHandleSendMessageCallbacks(message));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onCallbackError(String error) {
                    Log.d("===>Janus", "set remote sdp >>> " + error);
                }
            });
        }
    }

    /**
     * Creates a local offer with no remote jsep, then sends a call request that carries the offer
     * as its jsep.
     */
    public void callRemoteUser(){
        if(handle != null){
            handle.createOffer(new IPluginHandleWebRTCCallbacks() {
                @Override
                public Boolean getTrickle() {
                    return true;
                }

                @Override
                public JanusMediaConstraints getMedia() {
                    JanusMediaConstraints constraints = new JanusMediaConstraints();
                    constraints.setRecvAudio(true);
                    constraints.setRecvVideo(true);
                    constraints.setSendAudio(true);
                    constraints.setVideo(null);
                    return constraints;
                }

                @Override
                public JSONObject getJsep() {
                    return null;
                }

                @Override
                public void onSuccess(JSONObject obj) {
                    try {
                        JSONObject inner = new JSONObject();
                        JSONObject body = new JSONObject();
                        // The callee name is the target id plus "#PC", so target 42 becomes
                        // "42#PC".
                        inner.put("username", DollyIMManager.toUserId + "#PC");
                        inner.put(REQUEST, "call");
                        body.put(MESSAGE, inner);
                        body.put("jsep", obj);
                        DLog.d("===>Janus", String.format("呼叫remote = %s", body.toString()));
                        handle.sendMessage(new PluginHandleSendMessageCallbacks(body));
                    } catch (Exception e) {
                    }
                }

                @Override
                public void onCallbackError(String s) {

                }
            });
        }
    }

    /**
     * Same flow as callRemoteUser, except that the callee name is the bare target id with no
     * suffix.
     */
    public void callRemoteUserOld(){
        if(handle != null){
            handle.createOffer(new IPluginHandleWebRTCCallbacks() {
                @Override
                public Boolean getTrickle() {
                    return true;
                }

                @Override
                public JanusMediaConstraints getMedia() {
                    JanusMediaConstraints constraints = new JanusMediaConstraints();
                    constraints.setRecvAudio(true);
                    constraints.setRecvVideo(true);
                    constraints.setSendAudio(true);
                    constraints.setVideo(null);
                    return constraints;
                }

                @Override
                public JSONObject getJsep() {
                    return null;
                }

                @Override
                public void onSuccess(JSONObject obj) {
                    try {
                        JSONObject inner = new JSONObject();
                        JSONObject body = new JSONObject();
                        inner.put("username", DollyIMManager.toUserId);
                        inner.put(REQUEST, "call");
                        body.put(MESSAGE, inner);
                        body.put("jsep", obj);
                        DLog.d("===>Janus", String.format("呼叫remote = %s", body.toString()));
                        handle.sendMessage(new PluginHandleSendMessageCallbacks(body));
                    } catch (Exception e) {
                    }
                }

                @Override
                public void onCallbackError(String s) {

                }
            });
        }
    }

    /**
     * Needs both a renderer and a stream, because the stream and the renderer can arrive in either
     * order.
     */
    private void updateStream(MediaStream stream){
        if (remoteRender != null && stream != null) {
            LinkedList<VideoTrack> tracks = stream.videoTracks;
            if (tracks == null || tracks.size() == 0) {
                return;
            }
            // Only the first video track is shown; streams with no video tracks are skipped above.
            tracks.get(0).setEnabled(true);
            tracks.get(0).addRenderer(new VideoRenderer(remoteRender));
            // Position and size are percentages of the render surface, so 0,0,100,100 fills it;
            // the last argument mirrors the image.
            VideoRendererGui.update(remoteRender,
                    0, 0,
                    100, 100,
                    RendererCommon.ScalingType.SCALE_ASPECT_FIT, true);
        }
    }

    /**
     * Receives plugin events for the video-call plugin attached in JanusServerCallbacks.onSuccess.
     */
    public class JanusPluginCallbacks implements IJanusPluginCallbacks {
        @Override
        public JanusSupportedPluginPackages getPlugin() {
            return JanusSupportedPluginPackages.JANUS_VIDEO_CALL;
        }

        @Override
        public void success(JanusPluginHandle janusPluginHandle) {
            // The handle is stored before the listener is told, so the listener can send requests
            // such as registerUsername straight from onAttachSuccess.
            handle = janusPluginHandle;

            if(videoCallListener != null){
                videoCallListener.onAttachSuccess();
            }
        }

        @Override
        public void onCallbackError(String s) {
        }

        @Override
        public void onMessage(JSONObject message, JSONObject jsep) {
            // Message from plugin
            try {
                // A reply carries either a result with an event and optional list, or an
                // error_code.
                if(message.has("result")){
                    JSONObject result = message.getJSONObject("result");
                    if(result.has("list")){
                        if(videoCallListener != null) {
                            videoCallListener.registerList(result.getJSONArray("list"));
                        }
                    }

                    // optString gives an empty string when there is no event, so none of the
                    // branches below match.
                    String event = result.optString("event");
                    if ("registered".equals(event)) {
                        if(videoCallListener != null){
                            videoCallListener.onRegisterSuccess();
                        }
                    } else if ("incomingcall".equals(event)) {
                        // Kept for pickCall, which answers this offer later.
                        remoteJsep = jsep;

                        if(videoCallListener != null){
                            videoCallListener.onRemoteCalling(jsep);
                        }
                    } else if ("accepted".equals(event)) {
                        // Recording is requested before the listener hears that the call was
                        // accepted.
                        setRecording();
                        if(videoCallListener != null){
                            videoCallListener.onRemoteAccepted();
                        }
                    } else if ("hangup".equals(event)) {
                        if(videoCallListener != null){
                            videoCallListener.onRemoteHangup();
                        }
                    }

                    // Whatever the event, any jsep in a result is applied; handleRemoteJsep
                    // ignores null.
                    handleRemoteJsep(jsep);
                } else if(message.has("error_code")){
                    int errorCode = message.getInt("error_code");
                    // Error code 478 goes to onRemoteNotExist and 476 to onRegisterExist; other
                    // codes are not reported.
                    if(errorCode == 478){
                        if(videoCallListener != null){
                            videoCallListener.onRemoteNotExist();
                        }
                    }else if(errorCode == 476){
                        if(videoCallListener != null){
                            videoCallListener.onRegisterExist();
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Sends a "set" request that records both audio and video to a file named from the session
         * id and the local user id. Release builds and other builds use different directories, so
         * session s1 and user u2 give a name ending in recording_mobile-s1-u2.
         */
        private void setRecording(){
            if(handle != null){
                try {
                    JSONObject body = new JSONObject();
                    JSONObject inner = new JSONObject();
                    inner.put(REQUEST, "set");
                    if(DollyApplication.isRelease()) {
                        inner.put("filename", String.format("/home/q/janus/recording/recording_mobile-%s-%s", DollyIMManager.SESSION_ID, DollyIMManager.fromUserId));
                    }else{
                        inner.put("filename", String.format("/home/q/janus/recording_betaa/recording_mobile-%s-%s", DollyIMManager.SESSION_ID, DollyIMManager.fromUserId));
                    }
                    inner.put("audio", true);
                    inner.put("video", true);
                    inner.put("record", true);
                    body.put(MESSAGE, inner);
                    handle.sendMessage(new PluginHandleSendMessageCallbacks(body));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        /**
         * Hands a jsep received from the plugin to the handle with trickle off and no media
         * constraints; success and failure are only logged.
         */
        private void handleRemoteJsep(final JSONObject jsepLocal) {
            if (jsepLocal != null) {
                Log.d("===>Janus", "handleRemoteJsep = " + jsepLocal.toString());
                handle.handleRemoteJsep(new IPluginHandleWebRTCCallbacks() {
                    @Override
                    public Boolean getTrickle() {
                        return false;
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
                    public void onSuccess(JSONObject obj) {
                        Log.d("===>Janus", "SUCCESS = " + obj.toString());
                    }

                    @Override
                    public void onCallbackError(String error) {
                        Log.d("===>Janus", "HANDLE ERROR = " + error);
                    }
                });
            }
        }

        @Override
        public void onLocalStream(MediaStream mediaStream) {
            if (localRender != null) {
                // Shows the local video in a box at 72% across and 72% down that is 25% in size,
                // so it sits in the lower-right corner and reaches 97% of each side, not mirrored.
                mediaStream.videoTracks.get(0).addRenderer(new VideoRenderer(localRender));
                VideoRendererGui.update(localRender,
                        72, 72,
                        25, 25,
                        RendererCommon.ScalingType.SCALE_ASPECT_FIT, false);
            }
        }

        @Override
        public void onRemoteStream(MediaStream stream) {
            // Kept so that setRemoteRender can attach it if the renderer arrives after the stream.
            remoteStream = stream;
            updateStream(stream);
        }

        @Override
        public void onData(Object data) {

        }

        @Override
        public void onDataOpen(Object data) {

        }

        @Override
        public void onCleanup() {
        }

        @Override
        public void onDetached() {
            // Final step of detach; the listener learns the handle has been released.
            if(videoCallListener != null){
                videoCallListener.onDetachSuccess();
            }
        }
    }

    /**
     * Supplies connection settings to JanusServer and reacts to its connection lifecycle.
     */
    public class JanusServerCallbacks implements IJanusGatewayCallbacks{
        @Override
        public void onSuccess() {
            // Attaching right after connecting starts the plugin flow that ends in
            // JanusPluginCallbacks.success setting the handle.
            janusServer.attach(new JanusPluginCallbacks());
        }

        @Override
        public void onDestroy() {
            DLog.d("===>janus", "Janus onDestroy() ...");
            // VideoCallTest.this reaches the outer instance's callback, which destroy stored
            // before tearing down the server.
            if(VideoCallTest.this.onJanusDestroy != null){
                VideoCallTest.this.onJanusDestroy.onDestroy();
            }
        }

        @Override
        public void onCallbackError(String error) {
            DLog.d("===>janus", error);
            // Gateway errors are logged and then passed to the listener, if there is one.
            if(videoCallListener != null){
                videoCallListener.onError(error);
            }
        }

        @Override
        public String getServerUri() {
            // Uses the session id current at connect time, so changing it later does not affect an
            // open connection.
            return String.format(JANUS_URI, DollyIMManager.SESSION_ID);
        }

        @Override
        public List<PeerConnection.IceServer> getIceServers() {
            // A single TURN server with a username and credential is the only ICE server offered.
            List<PeerConnection.IceServer> iceServers = new ArrayList<>();
            iceServers.add(new PeerConnection.IceServer("turn:203.0.113.10:3478", "TURN_USERNAME", "TURN_PASSWORD"));
            return iceServers;
        }

        @Override
        public Boolean getIpv6Support() {
            // IPv6 support is reported as off to the gateway client.
            return false;
        }

        @Override
        public Integer getMaxPollEvents() {
            return 0;
        }
    }
}
