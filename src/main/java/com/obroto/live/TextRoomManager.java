/*
 * Runs a client for the Janus text room plugin. initJanus connects to the gateway, the gateway
 * callback attaches the plugin, and the plugin callback stores the handle and sends a setup
 * request. A reply carrying a jsep is kept in remoteJsep and answered by textRoomAnswer; once the
 * data channel opens, the current user joins automatically. Incoming data-channel frames pass
 * through onData and parseMessage, and commands meant for this user become EventBus BaseEvent
 * posts keyed by contentType. Join, leave, create and message go over the data channel, while
 * sendCommand and sendNotice queue TextRoomMessage objects on the IM manager instead.
 */
package com.obroto.live;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.obroto.DollyApplication;
import com.obroto.bean.BaseEvent;
import com.obroto.log.DLog;
import com.obroto.log.NativeLog;
import com.obroto.sync.SyncData;
import com.obroto.utils.DollyToast;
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
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;
import org.webrtc.MediaStream;
import org.webrtc.PeerConnection;
import org.webrtc.VideoTrack;

public class TextRoomManager {

    public static final String TAG = "TextRoomManager";

    /**
     * Created on the main thread by initJanus and cleared by destroy; the gateway callback needs
     * it to request the plugin attach.
     */
    private JanusServer textRoomServer;

    /**
     * Set only when the plugin attach succeeds; every send method silently does nothing while it
     * is null, so no room request can go out before the attach completes.
     */
    private JanusPluginHandle handle = null;

    /**
     * Latest jsep received in onMessage; textRoomAnswer hands it to the library through getJsep,
     * so it must be assigned before createAnswer is called.
     */
    private JSONObject remoteJsep;

    /**
     * Keys of the plugin request envelope: the setup and ack bodies carry their verb under REQUEST
     * and are wrapped under MESSAGE.
     */
    public static final String REQUEST = "request";
    public static final String MESSAGE = "message";


    private TextRoomManager() {

    }

    private static TextRoomManager instance;

    /**
     * The outer check skips the lock once the instance exists; the inner check stops two threads
     * that both saw null from each creating an instance.
     */
    public static TextRoomManager getInstance() {
        if (instance == null) {
            synchronized (TextRoomManager.class) {
                if (instance == null) {
                    instance = new TextRoomManager();
                }
            }
        }
        return instance;
    }

    /**
     * Bound to the main looper, so anything posted here runs on the UI thread whatever thread the
     * caller is on.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * Returns at once; the server is built and connected later on the main thread, and the rest of
     * the setup continues in JanusServerCallbacks.
     */
    public void initJanus() {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                //初始化Janus连接
                textRoomServer = new JanusServer(new JanusServerCallbacks());

                boolean mIsTokenSessionConfigured = textRoomServer.initializeMediaContext(DollyApplication.getContext(),
                        true,
                        true,
                        true);

                // If the media context cannot be initialised, connect is skipped, handle stays
                // null and every later room call does nothing.
                if(mIsTokenSessionConfigured) {
                    textRoomServer.connect();
                }

            }
        });
    }

    /**
     * The handle field is left set, so the null checks in the send methods still pass afterwards;
     * only a new attach replaces it.
     */
    public void detach() {
        if (handle != null) {
            handle.detach();
        }
    }

    /**
     * Clearing the field lets a later initJanus build a fresh server; the plugin handle field is
     * not touched here.
     */
    public void destroy() {
        if (textRoomServer != null) {
            textRoomServer.destroy();
            textRoomServer = null;
        }
    }

    public class JanusServerCallbacks implements IJanusGatewayCallbacks {


        @Override
        public void onSuccess() {
            // Next step once the gateway session is up; JanusPluginCallbacks.success continues the
            // chain.
            textRoomServer.attach(new JanusPluginCallbacks());
        }

        @Override
        public void onDestroy() {
            DLog.d(TAG, "Janus onDestroy() ...");
        }

        @Override
        public String getServerUri() {
            // The base endpoint depends on the build type, and AudioRoomData.sRoomNo is appended
            // as a roomId query parameter, so with sRoomNo 42 the URI ends in ?roomId=42; it is
            // read at connect time, so the room number must be set before initJanus.
            String janusUri = String.format("%s?roomId=%s", DollyApplication.isRelease() ? "wss://live.example/janusws" : AudioRoomData.AUDIO_JANUS_URL, AudioRoomData.sRoomNo);
            DLog.d(TAG, String.format("janusUri = %s", janusUri));

            return janusUri;
        }

        @Override
        public List<PeerConnection.IceServer> getIceServers() {
            // Both TURN relays are offered to ICE on every call, always in this order.
            List<PeerConnection.IceServer> list = new ArrayList<PeerConnection.IceServer>();
            PeerConnection.IceServer truniceServer =new PeerConnection.IceServer("turn:203.0.113.10:3478", "TURN_USERNAME_PLACEHOLDER", "TURN_PASSWORD_PLACEHOLDER");
            list.add(truniceServer);
            PeerConnection.IceServer trunbiceServer =new PeerConnection.IceServer("turn:203.0.113.11:3578", "TURN_USERNAME_PLACEHOLDER_2", "TURN_PASSWORD_PLACEHOLDER_2");
            list.add(trunbiceServer);

            return list;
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
        public void onCallbackError(String text) {
            DLog.d("===>janus", text);
        }

    }


    public class JanusPluginCallbacks implements IJanusPluginCallbacks {


        @Override
        public JanusSupportedPluginPackages getPlugin() {
            // Chooses the text room plugin for the attach requested in
            // JanusServerCallbacks.onSuccess.
            return JanusSupportedPluginPackages.JANUS_TEXT_ROOM;
        }

        @Override
        public void success(JanusPluginHandle handle) {
            // The parameter shadows the field, so the outer instance is named explicitly; from
            // here on the manager's send methods can reach the room.
            TextRoomManager.this.handle = handle;
            setupTextRoom();
        }

        /**
         * Sends {message:{request:"setup"}} through the plugin handle; a reply that carries a jsep
         * is handled in onMessage.
         */
        public void setupTextRoom() {
            if (handle != null) {
                JSONObject body = new JSONObject();
                JSONObject textRoomRequest = new JSONObject();
                try {
                    body.put(REQUEST, "setup");

                    textRoomRequest.put(MESSAGE, body);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                handle.sendMessage(new PluginHandleSendMessageCallbacks(textRoomRequest));

            }
        }



        @Override
        public void onMessage(JSONObject msg, JSONObject jsep) {
            try {
                if (msg != null) {
                    DLog.d("===>textroom", msg.toString());
                }

                // Only a message with a jsep triggers an answer; plain plugin messages are just
                // logged.
                if (jsep != null) {
                    remoteJsep = jsep;

                    textRoomAnswer();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onLocalStream(MediaStream stream) {

        }

        @Override
        public void onRemoteStream(MediaStream stream) {

        }

        @Override
        public void onRemoteVideoTrack(VideoTrack track) {

        }

        @Override
        public void onDataOpen(Object data) {
            DLog.d("===>textroom", String.format("onDataOpen = %s", data.toString()));

            // Joins as soon as the channel opens, using the current user number as both username
            // and display; the room comes from AudioRoomData.sJanusRoomNo, which must be set by
            // then.
            joinTextRoom(AudioRoomData.sJanusRoomNo, AudioRoomData.sCurrentUserNo, AudioRoomData.sCurrentUserNo);
        }

        @Override
        public void onData(Object data) {
            try {
                String str = data.toString();
                DLog.d("===>textroom", String.format("onData = %s", str));

                // A frame that is not JSON or has no textroom field throws here and is dropped by
                // the catch below after its stack trace is printed.
                JSONObject jsonObject = new JSONObject(str);

                String textroom = jsonObject.getString("textroom");
                // message and announcement frames share the same payload handling; leave, kicked
                // and destroyed frames are accepted but do nothing.
                if ("message".equals(textroom)) {
                    parseMessage(jsonObject);
                } else if ("join".equals(textroom)) {
                    EventBus.getDefault().post(new BaseEvent("key_text_room_join", jsonObject.getString("username")));
                } else if ("leave".equals(textroom)) {

                } else if ("announcement".equals(textroom)) {
                    parseMessage(jsonObject);
                } else if ("kicked".equals(textroom)) {

                } else if ("destroyed".equals(textroom)) {

                } else if ("error".equals(textroom)) {
                    // The toast is shown only in non-release builds and comes before the code
                    // check, so a frame without error_code still shows it and then ends in the
                    // catch.
                    if (!DollyApplication.isRelease()) {
                        DollyToast.showToast(jsonObject.getString("error"));
                    }
                    // Only this error code posts an event; any other code stops after the toast.
                    if (420==jsonObject.getInt("error_code")) {
                        EventBus.getDefault().post(new BaseEvent("key_text_room_user_taken", null));
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onCleanup() {

        }

        @Override
        public void onDetached() {

        }

        @Override
        public void onCallbackError(String error) {
            // Plugin errors are recorded along with a snapshot from SyncData.stringify rather than
            // the debug log.
            NativeLog.builder().context("VideoCallTest").value("同屏_JanusSocket" +  error)
                    .put("syncData", SyncData.stringify()).behavior();
        }


    }



    /**
     * Builds an answer to remoteJsep and sends it back as {message:{request:"ack"},
     * jsep:{type:"answer", sdp}}; does nothing when handle is null.
     */
    private void textRoomAnswer() {
        if (handle != null) {
            handle.createAnswer(new IPluginHandleWebRTCCallbacks() {
                @Override
                public void onSuccess(JSONObject sdp) {
                    try {
                        JSONObject body = new JSONObject();
                        JSONObject textRoomRequest = new JSONObject();

                        body.put(REQUEST, "ack");
                        textRoomRequest.put(MESSAGE, body);

                        JSONObject jsep = new JSONObject();
                        jsep.put("type", "answer");
                        // Only the sdp string is taken from the library's result; the type is
                        // always set to answer.
                        jsep.put("sdp", sdp.getString("sdp"));

                        textRoomRequest.put("jsep", jsep);

                        DLog.d("===>textroom", String.format("发送answer = %s", textRoomRequest.toString()));
                        handle.sendMessage(new PluginHandleSendMessageCallbacks(textRoomRequest));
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
                    // No audio is sent or received, no video is received, and video is set to
                    // null; the room traffic uses the data channel seen in onDataOpen and onData.
                    JanusMediaConstraints mediaConstraints = new JanusMediaConstraints();
                    mediaConstraints.setRecvAudio(false);
                    mediaConstraints.setRecvVideo(false);
                    mediaConstraints.setSendAudio(false);
                    mediaConstraints.setVideo(null);

                    return mediaConstraints;
                }

                @Override
                public Boolean getTrickle() {
                    // Trickle is on, so ICE candidates can follow the answer rather than being
                    // gathered first.
                    return true;
                }

                @Override
                public void onCallbackError(String error) {
                    DLog.d("===>Janus", "set remote sdp >>> " + error);
                }
            });
        }
    }

    //Textroom.
    public void joinTextRoom(long roomId, String username, String display) {
        // The pin is always recomputed from AudioRoomData.sJanusRoomNo, not from roomId, so it
        // matches the room only when the caller passes that same number.
        if (handle != null) {
            JSONObject textRoom = new JSONObject();
            createPinAndSecret();
            try {
                textRoom.put("textroom", "join");
                // Each request gets a fresh 12-character transaction id from RandomString.
                textRoom.put("transaction", RandomString.getInstance().randomString(12));
                textRoom.put("room", roomId);
                textRoom.put("pin", AudioRoomData.sPin);
                textRoom.put("username", username);
                textRoom.put("display", display);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // the request carries the room pin, so only the room and user are logged
            DLog.d("===>textroom", String.format("join room = %s, username = %s", roomId, username));
            handle.sendDataChannelMessage(textRoom.toString());
        }
    }

    /**
     * Derives the pin and secret from AudioRoomData.sJanusRoomNo: each is the MD5 of the room
     * number plus its own salt, then thinned by makeSecret, taking odd positions for the pin and
     * even ones for the secret. Both static fields are overwritten on every join.
     */
    private void createPinAndSecret() {
        try {
            String pinMd5 = Md5Tool.stringMd5(String.format("%s%s", AudioRoomData.sJanusRoomNo, "PIN_SALT_PLACEHOLDER"));
            String secretMd5 = Md5Tool.stringMd5(String.format("%s%s", AudioRoomData.sJanusRoomNo, "SECRET_SALT_PLACEHOLDER"));

            AudioRoomData.sPin = makeSecret(pinMd5, 1);
            AudioRoomData.sSecret = makeSecret(secretMd5, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // takes every second character of the md5 string, starting at beginIndex
    private String makeSecret(String secretMd5, int beginIndex) {
        // For "abcdef", beginIndex 1 yields "bdf" and beginIndex 0 yields "ace"; a beginIndex at
        // or past the length gives an empty string.
        StringBuilder stringBuilder = new StringBuilder();
        int len = secretMd5.length();
        for (int index = beginIndex; index < len; index += 2) {
            char ch = secretMd5.charAt(index);
            stringBuilder.append(ch);
        }

        return stringBuilder.toString();
    }

    /**
     * Unlike join, sends no pin or display, only room, username and a transaction id.
     */
    public void leaveTextRoom(long roomId, String username) {
        if (handle != null) {
            JSONObject textRoom = new JSONObject();
            try {
                textRoom.put("textroom", "leave");
                textRoom.put("room", roomId);
                textRoom.put("transaction", RandomString.getInstance().randomString(12));
                textRoom.put("username", username);
            } catch (Exception e) {
                e.printStackTrace();
            }
            DLog.d("===>textroom", textRoom.toString());
            handle.sendDataChannelMessage(textRoom.toString());
        }
    }

    /**
     * Sends only the room number and a transaction id, with no pin or secret.
     */
    public void createTextRoom(long roomId) {
        if (handle != null) {
            JSONObject textRoom = new JSONObject();
            try {
                textRoom.put("textroom", "create");
                textRoom.put("transaction", RandomString.getInstance().randomString(12));
                textRoom.put("room", roomId);
            } catch (Exception e) {
                e.printStackTrace();
            }
            DLog.d("===>textroom", textRoom.toString());
            handle.sendDataChannelMessage(textRoom.toString());
        }
    }

    public void sendMessage(long roomId, String message) {
        // Null or empty text is dropped before the handle check, so nothing is logged or sent.
        if (TextUtils.isEmpty(message)) return;

        if (handle != null) {
            JSONObject textRoom = new JSONObject();
            try {
                textRoom.put("textroom", "message");
                textRoom.put("transaction", RandomString.getInstance().randomString(12));
                textRoom.put("room", roomId);
                textRoom.put("text", message);
            } catch (Exception e) {
                e.printStackTrace();
            }
            DLog.d(TAG, String.format("发送消息 = %s", textRoom.toString()));
            handle.sendDataChannelMessage(textRoom.toString());
        }
    }

    /**
     * Passes a null payload, so the queued message carries no context and no contentText.
     */
    public void sendCommand(String eventType, String toUserId) {
        sendCommand(eventType, toUserId, null);
    }

    /**
     * Unlike sendCommand, sets needShowNotice to true and leaves label and version at their
     * defaults. AudioRoomData.sCurrentMember must be set, since its getters are called without a
     * check. The message goes through the IM manager's task queue, not the Janus data channel.
     */
    public void sendNotice(String eventType, String toUserId, com.alibaba.fastjson.JSONObject contentText) {
        TextRoomMessage message = new TextRoomMessage();
        message.msgType = eventType;
        message.fromUserId = AudioRoomData.sCurrentUserNo;
        message.toUserId = toUserId;
        message.nickname = AudioRoomData.sCurrentMember.getNickname();
        message.headUrl = AudioRoomData.sCurrentMember.getUserImg();
        if (contentText != null) {
            message.setContext(contentText.toJSONString());
        }

        message.needShowNotice = true;
        message.chatId = AudioRoomData.sGroupId;

        // Must come after the fields above because it reads fromUserId and toUserId; with a null
        // toUserId the token is the user number, then _null_, then the current millis.
        message.createTokenId();
        message.send();
    }

    public void sendCommand(String eventType, String toUserId, com.alibaba.fastjson.JSONObject contentText) {
        TextRoomMessage message = new TextRoomMessage();
        message.msgType = eventType;
        message.fromUserId = AudioRoomData.sCurrentUserNo;
        message.toUserId = toUserId;
        message.nickname = AudioRoomData.sCurrentMember.getNickname();
        message.headUrl = AudioRoomData.sCurrentMember.getUserImg();
        message.label = AudioRoomData.sCurrentMember.getShowLabel();
        if (contentText != null) {
            message.setContext(contentText.toJSONString());
        }

        // With needShowNotice false, receivers skip the chat-append event and react only through
        // contentType.
        message.needShowNotice = false;
        message.version = "1";
        message.chatId = AudioRoomData.sGroupId;
        message.createTokenId();
        message.send();
    }


    /**
     * The payload is the frame's text field, itself a JSON string. A missing text field throws
     * JSONException to onData's catch; payloads without msgType, or with a type other than cmd or
     * text, are dropped silently.
     */
    private void parseMessage(JSONObject jsonObject) throws JSONException {
        String text = jsonObject.getString("text");
        com.alibaba.fastjson.JSONObject textJSONObject = com.alibaba.fastjson.JSONObject.parseObject(text);
        if (textJSONObject != null) {
            String msgType = null;
            if (textJSONObject.containsKey("msgType")) {
                msgType = textJSONObject.getString("msgType");
            } else {
                return;
            }

            if (TextRoomMessageType.CMD.equals(msgType) || TextRoomMessageType.TEXT.equals(msgType)) {
                //指令信息
                TextRoomMessage message = com.alibaba.fastjson.JSONObject.parseObject(text, TextRoomMessage.class);
                processCommandMessage(message);
            }
        }
    }


    /**
     * The chat-append event is posted before the contentType and recipient filters, so a notice
     * reaches the chat even when it has no contentType or is addressed to another user.
     */
    private void processCommandMessage(TextRoomMessage message) {
        if (message.needShowNotice) {
            EventBus.getDefault().post(new BaseEvent("key_text_room_append_chat", message));
        }

        if (TextUtils.isEmpty(message.contentType)) {
            return;
        }

        // A non-empty toUserId that differs from the current user drops the message; an empty one
        // is handled by every receiver.
        if ((!TextUtils.isEmpty(message.toUserId)) && (!message.toUserId.equals(AudioRoomData.sCurrentUserNo))) {
            return;
        }

        switch (message.contentType) {
            case "enter_living_room": {
                //进入直播间
                EventBus.getDefault().post(new BaseEvent("key_text_room_enter_living_room", message));
                break;
            }
            case "enter_audio_room": {
                //进入连麦房间
                EventBus.getDefault().post(new BaseEvent("key_text_room_enter_audio_room", message));
                break;
            }
            case "leave_room": {
                //离开房间
                EventBus.getDefault().post(new BaseEvent("key_text_room_leave_room", message));
                break;
            }

            case "upgrade_guest": {
                //升级为嘉宾
                EventBus.getDefault().post(new BaseEvent("key_text_room_upgrade_guest", message));
                break;
            }

            case "demote_audience": {
                //降级为听众
                EventBus.getDefault().post(new BaseEvent("key_text_room_demote_audience", message));
                break;
            }

            case "apply_microphone_request": {
                //申请上麦
                EventBus.getDefault().post(new BaseEvent("key_text_room_apply_microphone", message));
                break;
            }

            case "withdrawal_microphone_request": {
                //取消申请上麦
                EventBus.getDefault().post(new BaseEvent("key_text_room_cancel_microphone", message));
                break;
            }

            case "invite_microphone_request": {
                //邀请上麦
                EventBus.getDefault().post(new BaseEvent("key_text_room_receive_invite", message));
                break;
            }

            // The toast text is read from the payload's toast key and shown before the event is
            // posted; an empty or missing value shows nothing.
            case "invite_microphone_refuse": {
                //拒绝上麦邀请
                if (message.contentText != null) {
                    String alertMsg = message.contentText.getString("toast");
                    if (!TextUtils.isEmpty(alertMsg)) {
                        DollyToast.showToast(alertMsg);
                    }
                }
                EventBus.getDefault().post(new BaseEvent("key_text_room_refuse_invite", message));
                break;
            }

            case "hand_over_note_privacy": {
                //移交私密便签
                EventBus.getDefault().post(new BaseEvent("key_text_room_receive_privacy_note", message));
                break;
            }

            case "hand_over_note_public": {
                //移交公开便签
                EventBus.getDefault().post(new BaseEvent("key_text_room_receive_open_note", message));
                break;
            }

            case "mute": {
                //静音处理
                EventBus.getDefault().post(new BaseEvent("key_text_room_mute", message));
                break;
            }

            case "cancel_mute": {
                //取消静音
                EventBus.getDefault().post(new BaseEvent("key_text_room_cancel_mute", message));

                break;
            }

            // The activity number is stored in AudioRoomData before the post, so subscribers can
            // read the new value from there.
            case "activities_switch": {
                //活动开关
                if (message.contentText != null) {
                    AudioRoomData.sActivityNo = message.contentText.getString("activityNo");
                }
                EventBus.getDefault().post(new BaseEvent("key_text_room_activity_switch", message));

                break;
            }

            case "card": {
                EventBus.getDefault().post(new BaseEvent("key_text_room_share_card", message));
                break;
            }

            // Recognised but takes no action; any contentType not listed is ignored the same way.
            case "interactive_msg":
                break;

        }

    }



}
