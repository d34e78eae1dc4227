/*
 * Drives one subscriber handle on the Janus video room plugin for a single remote feed. Once
 * attach succeeds it joins SyncData.sRoomId as a subscriber to feedId. When the plugin replies
 * with an offer in jsep, it builds an answer that only receives media and sends a start request
 * carrying that answer. The remote stream that arrives is kept and attached to the renderer on the
 * main thread, and the renderer can be swapped in later. Data channel events update shared
 * SyncData flags, and incoming messages are forwarded as a broadcast tagged with the current
 * session id.
 */
package com.obroto.sync;

import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.obroto.log.DLog;
import com.obroto.log.NativeLog;
import com.hy.contacts.HyUtils;

import computician.janusclientapi.IJanusPluginCallbacks;
import computician.janusclientapi.IPluginHandleWebRTCCallbacks;
import computician.janusclientapi.JanusMediaConstraints;
import computician.janusclientapi.JanusPluginHandle;
import computician.janusclientapi.JanusSupportedPluginPackages;
import computician.janusclientapi.PluginHandleSendMessageCallbacks;

import java.util.List;

import org.json.JSONObject;
import org.webrtc.MediaStream;
import org.webrtc.SurfaceViewRenderer;
import org.webrtc.VideoRenderer;
import org.webrtc.VideoTrack;

public class JanusRemotePluginCallbacks implements IJanusPluginCallbacks {

    /**
     * Context tag for every NativeLog entry written by updateStream.
     */
    public static final String sContextName = "JanusRemotePluginCallbacks";

    /**
     * Kept so that a renderer supplied after the stream arrived can still be attached through
     * setRemoteRender.
     */
    private MediaStream remoteStream; // 订阅远端流

    /**
     * Bound to the main looper in the constructor; all renderer work is posted through it,
     * whichever thread the Janus callbacks come from.
     */
    private Handler mHandler;
    /**
     * Null until success runs; subscribeVideoRoom and the answer callback do nothing while it is
     * null.
     */
    private JanusPluginHandle remoteHandle;
    private SurfaceViewRenderer remoteRender;
    private int feedId;
    private long privateId;

    /**
     * Swaps the view and re-runs updateStream with the last stored stream; if no stream has
     * arrived yet, the posted task only logs the null-stream case.
     */
    public void setRemoteRender(SurfaceViewRenderer remoteRender) {
        this.remoteRender = remoteRender;
        updateStream(remoteStream);
    }

    public JanusRemotePluginCallbacks(SurfaceViewRenderer remoteRender, int feedId, long privateId) {
        this.remoteRender = remoteRender;
        this.feedId = feedId;
        this.privateId = privateId;
        this.mHandler = new Handler(Looper.getMainLooper());
    }

    @Override
    public void onCleanup() {

    }

    @Override
    public void onDetached() {

    }

    @Override
    public void success(JanusPluginHandle handle) {
        // Stored before subscribing, because subscribeVideoRoom returns without sending anything
        // while the handle is null.
        this.remoteHandle = handle;
        DLog.d("===>Janus", "订阅远端流 attach success");
        subscribeVideoRoom();
    }

    /*订阅远端流*/
    private void subscribeVideoRoom() {
        if (remoteHandle != null) {
            try {
                // Builds
                // {"message":{"request":"join","room":sRoomId,"ptype":"subscriber","feed":feedId}};
                // any exception while building or sending is caught without a log, so the
                // subscription simply does not start.
                JSONObject model = new JSONObject();
                model.put("request", "join");
                model.put("room", SyncData.sRoomId);
                model.put("ptype", "subscriber");
                model.put("feed", feedId);

                JSONObject body = new JSONObject();
                body.put("message", model);

                this.remoteHandle.sendMessage(new PluginHandleSendMessageCallbacks(body));

            } catch (Exception e) {
            }
        }
    }

    @Override
    public void onMessage(JSONObject object, JSONObject jsep) {
        // Only messages that carry jsep, the plugin's offer, are acted on; plain event messages
        // are ignored.
        if (jsep != null) {
            DLog.d("===>Janus", "订阅远端流" + jsep.toString());
            //接收端生成answer响应发布端
            remoteHandle.createAnswer(new IPluginHandleWebRTCCallbacks() {
                @Override
                public void onSuccess(JSONObject jsep) {
                    if (remoteHandle != null) {
                        //订阅端-创建answer后发送start请求
                        try {
                            DLog.d("===>Janus", "订阅远端流 createAnswer");
                            JSONObject model = new JSONObject();
                            // The start request carries the local answer in its jsep field, which
                            // completes the offer/answer exchange for this subscriber.
                            model.put("request", "start");
                            model.put("room", SyncData.sRoomId);

                            JSONObject body = new JSONObject();
                            body.put("message", model);
                            body.put("jsep", jsep);
                            remoteHandle.sendMessage(new PluginHandleSendMessageCallbacks(body));
                        } catch (Exception e) {
                        }
                    }

                }

                @Override
                public void onCallbackError(String error) {

                }

                @Override
                public JSONObject getJsep() {
                    // Returns the offer captured from onMessage, not the answer that onSuccess
                    // receives under the same parameter name.
                    return jsep;
                }

                @Override
                public JanusMediaConstraints getMedia() {
                    // Answer constraints: receive audio and video, send no audio, and pass null
                    // video so no local camera track is added.
                    JanusMediaConstraints media = new JanusMediaConstraints();
                    media.setRecvVideo(true);
                    media.setRecvAudio(true);
                    media.setSendAudio(false);
                    media.setVideo(null);//不需要本地视频了
                    return media;
                }

                @Override
                public Boolean getTrickle() {
                    // Trickle on, so ICE candidates are sent as they are found instead of waiting
                    // for the full SDP.
                    return true;
                }

            });
        }
    }

    @Override
    public void onLocalStream(MediaStream stream) {
    }

    @Override
    public void onRemoteStream(MediaStream stream) {
        // Stored before rendering so a later setRemoteRender can reattach the same stream.
        this.remoteStream = stream;
        DLog.d("===>Janus", "接收到远端流");
        updateStream(stream);
    }

    @Override
    public void onRemoteVideoTrack(VideoTrack track) {

    }

    // 视图可能为null，此时只记录日志
    private synchronized void updateStream(MediaStream receiveStream) {
        // The body runs later on the main thread because addRenderer touches a view; synchronized
        // covers only the post call, not the posted work.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (receiveStream != null) {
                    List<VideoTrack> videoTracks = receiveStream.videoTracks;
                    // Only the first video track is rendered; with no stream, no video track or no
                    // renderer, a log entry with a SyncData.stringify() snapshot is written
                    // instead.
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

    @Override
    public void onDataOpen(Object object) {
        if (object != null) {
            DLog.d("===>Janus", "Remote DataChannel打开");
            // The payload is cast to Boolean, so any other non-null type throws ClassCastException
            // here.
            SyncData.sRemoteDataChannelOpen = (Boolean) object;

            // This check runs on every remote open event; JanusManager.realLinked is called only
            // once sSyncLinkSuccess and both the local and remote channel flags are true,
            // otherwise the event is just logged.
            if (SyncData.sSyncLinkSuccess &&
                    SyncData.sLocalDataChannelOpen && SyncData.sRemoteDataChannelOpen) {
                // 两端已确定正式进入同屏
                JanusManager.getInstance().realLinked();
            } else {
                DLog.d("===>Janus", "两端正式连接error remote");
            }
        }
    }

    @Override
    public void onData(Object message) {
        if (message != null) {
            DLog.d("===>Janus", "Remote 收到Data = " + JSON.toJSONString(message));
            // Any incoming data first clears JanusManager's pending handler messages.
            JanusManager.getInstance().removeHandlerMessages();
            // The payload is read as JSON text through String.valueOf, so a non-JSON message
            // throws from parseObject. sessionId is added before the broadcast goes out.
            com.alibaba.fastjson.JSONObject messageObj = com.alibaba.fastjson.JSONObject.parseObject(String.valueOf(message));
            messageObj.put("sessionId", SyncData.sSessionId);
            HyUtils.BroadcastSender.newBroadcast()
                    .put("type", "receiveMsg")
                    .put("context", messageObj)
                    .sendFromSyncScreen();
        }
    }

    @Override
    public void onCallbackError(String error) {
    }

    @Override
    public JanusSupportedPluginPackages getPlugin() {
        // Binds this handle to the video room plugin, the same plugin that the join and start
        // requests target.
        return JanusSupportedPluginPackages.JANUS_VIDEO_ROOM;
    }
}
