/*
 * A WebSocket client that reports connection open and error to DollyIMManager's state and handles
 * each incoming JSON text frame according to its eventType field. RECEIVE frames are routed by
 * msgType to chat, screen-sync or room-command handling and are then acknowledged through an
 * AckSendMessageTask. ACK_RECEIVE frames remove the matching message from the manager, and
 * transfer and push frames are passed on as they arrive. Results reach the rest of the app mainly
 * as BaseEvent posts on the default EventBus, while screen-sync signals also change static
 * SyncData fields and call into JanusManager. Repeated deliveries are dropped by token id: chat
 * messages through this instance's tokenIdsCache, sync signals through per-step token sets in
 * SyncData.
 */
package com.im;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.obroto.activity.SyncDialogActivity;
import com.obroto.bean.AskItemChildBean;
import com.obroto.bean.BaseEvent;
import com.obroto.bean.InnerPushMessage;
import com.obroto.db.GlobalData;
import com.obroto.live.AudioRoomData;
import com.obroto.live.TextRoomMessage;
import com.obroto.log.DLog;
import com.obroto.log.NativeLog;
import com.obroto.sync.JanusManager;
import com.obroto.sync.SyncData;
import com.obroto.utils.DollyToast;
import com.obroto.utils.DollyUtils;
import com.obroto.utils.SPUtils;
import com.hy.contacts.HyUtils;
import com.im.bean.AskMessage;
import com.im.bean.QuestionCardBean;
import com.im.bean.SyncScreenSignal;
import com.im.message.AckSendMessageTask;
import com.im.message.SyncScreenMessage;
import com.im.state.IMState;
import com.im.state.MsgSendState;
import com.im.state.MsgType;

import java.net.URI;
import java.util.HashSet;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.java_websocket.client.WebSocketClient;
import org.java_websocket.drafts.Draft_6455;
import org.java_websocket.handshake.ServerHandshake;

public class DollyWebSocketClient extends WebSocketClient {

    /**
     * Context tag for the NativeLog entries written by the connection callbacks and message
     * handlers (BEE_PUSH failures use their own tag).
     */
    public static final String sContextName = "DollyWebSocketClient";

    /**
     * Token ids of chat messages already handled by processIMMessage; a repeated id is dropped
     * before any event is posted. This class only adds to the set, so it keeps growing for the
     * life of this client instance.
     */
    public HashSet<String> tokenIdsCache = new HashSet<>();

    /**
     * Uses Draft_6455, the Java-WebSocket library's RFC 6455 protocol draft; constructing the
     * client does not connect it, connect() must still be called.
     */
    public DollyWebSocketClient(URI serverUri) {
        super(serverUri, new Draft_6455());
    }

    @Override
    public void onOpen(ServerHandshake serverHandshake) {
        DLog.d("===>IM", "connect success | " + this.toString());
        // The manager gets STATE_CONNECTED on open and STATE_DISCONNECTED from onError. onClose does not change the state.
        DollyIMManager.getInstance().setState(IMState.STATE_CONNECTED);
        // Logs the open together with this client's toString, which lets the log tell separate
        // client instances apart.
        NativeLog.builder()
                .context(sContextName)
                .value("同屏_socket连接Success")
                .put("socket_success", String.format("client = %s", this.toString()))
                .behavior();
        // Posts key_im_socket_open with no payload so that subscribers can react once the socket
        // is open.
        EventBus.getDefault().post(new BaseEvent("key_im_socket_open", null));
    }

    @Override
    public void onMessage(String message) {
        // Null or empty frames are ignored and are not acknowledged.
        if (TextUtils.isEmpty(message)) return;
        // The frame is parsed once here only to read eventType and msgType; each handler below
        // parses the raw string again into its own bean type.
        JSONObject jsonObject = JSONObject.parseObject(message);
        // Frames whose eventType is none of the four handled values are ignored and not
        // acknowledged.
        String eventType = jsonObject.getString("eventType");
        if ("RECEIVE".equals(eventType)) {
            DLog.d("===>收到IM", message);

            String msgType = jsonObject.getString("msgType");
            // MsgType helpers pick the category; a msgType matching none of them and not "10" gets
            // no handling but is still acknowledged below.
            if (MsgType.isIMMessage(msgType)) {
                processIMMessage(msgType, message);
            } else if (MsgType.isSyncScreenMessage(msgType)) {
                processSyncScreenMessage(message);
            } else if (MsgType.isCMDMessage(msgType)) {
                processCMDMessage(message);
            } else if ("10".equals(msgType)) {
                // The payload here is just the chatId string, not a message bean.
                EventBus.getDefault().post(new BaseEvent("key_im_active", jsonObject.getString("chatId")));
            }

            // Runs after every RECEIVE branch, so a frame is acknowledged even when
            // processIMMessage drops it as a duplicate.
            sendAckMessage(jsonObject);
        } else if ("ACK_RECEIVE".equals(eventType)) {
            DLog.d("===>IM", message);
            AskMessage askMessage = JSONObject.parseObject(message, AskMessage.class);
            // The tokenId carried by the ACK_RECEIVE frame selects the message that
            // DollyIMManager.removeMessage removes.
            DollyIMManager.getInstance().removeMessage(askMessage.getTokenId());
        } else if ("RECEIVE_TRANSFER".equals(eventType)) {
            DLog.d("===>addModel", message);

            AskMessage askMessage = JSONObject.parseObject(message, AskMessage.class);
            // Posted under the same key_receive_MESSAGE key as chat messages, but without
            // deduplication, time stamping or an acknowledgement.
            EventBus.getDefault().post(new BaseEvent("key_receive_MESSAGE", askMessage));
        } else if ("BEE_PUSH".equals(eventType)) {
            InnerPushMessage innerPushMessage = JSONObject.parseObject(message, InnerPushMessage.class);
            // A frame that parses to null is logged under its own BEE_PUSH context and dropped.
            if (innerPushMessage == null) {
                NativeLog.builder()
                        .context("BEE_PUSH")
                        .value("站内推送BEE_PUSH解析为null")
                        .behavior();

                return;
            }
            EventBus.getDefault().post(new BaseEvent("key_inner_push", innerPushMessage));
        }
    }

    /**
     * Handles room command messages: any notice text is echoed into the chat first, the command is
     * logged, then msgType selects which room event to post, with the whole TextRoomMessage as
     * payload except for seat talking updates.
     */
    private void processCMDMessage(String message) {
        TextRoomMessage textRoomMessage = JSON.parseObject(message, TextRoomMessage.class);
        // Any command carrying a non-empty noticeText, whatever its msgType, is also posted to the
        // chat list with needShowNotice set.
        if (textRoomMessage.contentText != null && !TextUtils.isEmpty(textRoomMessage.contentText.getString("noticeText"))) {
            textRoomMessage.needShowNotice = true;
            EventBus.getDefault().post(new BaseEvent("key_text_room_append_chat", textRoomMessage));
        }

        // Logs each command with its type name and an AudioRoomData snapshot taken before case 23
        // below changes it.
        NativeLog.builder()
                .context(sContextName)
                .value(String.format("指令_%s_%s", textRoomMessage.msgType, MsgType.getMsgTypeName(textRoomMessage.msgType)))
                .put("message", message)
                .put("audioRoomData", AudioRoomData.stringify())
                .behavior();

        // msgType is a numeric string; values with no case here get only the notice handling and
        // the log above.
        switch (textRoomMessage.msgType) {
            case "13":
                EventBus.getDefault().post(new BaseEvent("key_text_room_enter_living_room", textRoomMessage));
                break;

            case "20":
                EventBus.getDefault().post(new BaseEvent("key_text_room_leave_room", textRoomMessage));
                break;

            case "14":
                EventBus.getDefault().post(new BaseEvent("key_text_room_apply_microphone", textRoomMessage));
                break;

            case "15":
                EventBus.getDefault().post(new BaseEvent("key_text_room_cancel_microphone", textRoomMessage));
                break;

            case "18":
                EventBus.getDefault().post(new BaseEvent("key_text_room_upgrade_guest", textRoomMessage));
                break;

            case "19":
                EventBus.getDefault().post(new BaseEvent("key_text_room_demote_audience", textRoomMessage));
                break;

            case "16":
                EventBus.getDefault().post(new BaseEvent("key_text_room_receive_invite", textRoomMessage));
                break;

            case "17":
                // An optional toast text from contentText is shown before the refusal event is
                // posted.
                JSONObject contentText = textRoomMessage.contentText;
                if (contentText != null) {
                    String toast = contentText.getString("toast");
                    if (!TextUtils.isEmpty(toast)) {
                        DollyToast.showToast(toast);
                    }
                }
                EventBus.getDefault().post(new BaseEvent("key_text_room_refuse_invite", textRoomMessage));
                break;

            case "21":
                EventBus.getDefault().post(new BaseEvent("key_text_room_mute", textRoomMessage));
                break;

            case "22":
                EventBus.getDefault().post(new BaseEvent("key_text_room_cancel_mute", textRoomMessage));
                break;

            case "23":
                // The new activityNo is stored in AudioRoomData.sActivityNo before posting, so
                // subscribers already see the updated value.
                if (textRoomMessage.contentText != null) {
                    String activityNo = textRoomMessage.contentText.getString("activityNo");
                    AudioRoomData.sActivityNo = activityNo;
                }
                EventBus.getDefault().post(new BaseEvent("key_text_room_activity_switch", textRoomMessage));
                break;

            case "26":
                EventBus.getDefault().post(new BaseEvent("key_text_room_receive_privacy_note", textRoomMessage));
                break;

            case "25":
                EventBus.getDefault().post(new BaseEvent("key_text_room_receive_open_note", textRoomMessage));
                break;

            case "12":
                EventBus.getDefault().post(new BaseEvent("key_text_room_enter_audio_room", textRoomMessage));
                break;

            case "24":
                EventBus.getDefault().post(new BaseEvent("key_text_room_share_card", textRoomMessage));
                break;

            case "28":
                // Only the seat position is posted, as an int, with status choosing talking or
                // stop-talking. fastjson's getBooleanValue and getIntValue give false and 0 for
                // missing keys, so content without them posts stop-talking for position 0. Nothing
                // is posted when contentText is null.
                if (textRoomMessage.contentText != null) {
                    boolean status = textRoomMessage.contentText.getBooleanValue("status");
                    int position = textRoomMessage.contentText.getIntValue("position");
                    if (status)
                        EventBus.getDefault().post(new BaseEvent("key_text_room_seat_talking", position));
                    else
                        EventBus.getDefault().post(new BaseEvent("key_text_room_seat_stop_talking", position));

                }
                break;
        }
    }

    /**
     * Handles screen-sync signalling. Most steps run once per tokenId by checking and filling a
     * per-step token set in SyncData, so a resent signal is ignored; linking has no such check.
     * The method is synchronized, so two frames on this client cannot interleave their SyncData
     * updates.
     */
    private synchronized void processSyncScreenMessage(String message) {
        DLog.d("===>Janus", String.format("收到socket => %s", message));
        SyncScreenMessage syncScreenMessage = JSONObject.parseObject(message, SyncScreenMessage.class);
        // The signal is a second JSON document nested as a string in the message's context field,
        // so it needs its own parse.
        SyncScreenSignal screenSignal = JSONObject.parseObject(syncScreenMessage.getContext(), SyncScreenSignal.class);

        String imMsgType = screenSignal.getImMsgType();
        String tokenId = syncScreenMessage.getTokenId();

        // A signal without imMsgType is dropped without being logged.
        if (!TextUtils.isEmpty(imMsgType)) {
            NativeLog.builder().context(sContextName)
                    .value("同屏_socket收到消息")
                    .put("socket", DollyIMManager.getInstance().getSocketStatus())
                    .put("syncData", SyncData.stringify())
                    .put("message", message)
                    .behavior();

            switch (imMsgType) {
                case "self_join":
                    if (!SyncData.sSelfJoinTokenSets.contains(tokenId)) {
                        NativeLog.builder().context(sContextName)
                                .value("同屏_socket处理SELF_JOIN")
                                .put("syncData", SyncData.stringify())
                                .put("message", message)
                                .behavior();

                        // Session, room and own publisher id are stored before initJanus is
                        // called, and the sync window is marked as not in full-float state.
                        SyncData.sSelfJoinTokenSets.add(tokenId);
                        SyncData.sSessionId = screenSignal.getSessionId();
                        SyncData.sRoomId = screenSignal.getRoomId();
                        SyncData.sPublishId = screenSignal.getJanusUserId();
                        SyncData.sIsFullFloat = false;
                        JanusManager.getInstance().initJanus();
                    }
                    break;

                case "publish":
                    // Acts only after the local attach has succeeded; an earlier publish signal is
                    // skipped without recording its tokenId, so a resend with the same token can
                    // still act later.
                    if (!SyncData.sPublishTokenSets.contains(tokenId) && SyncData.sLocalAttachSuccess) {
                        NativeLog.builder().context(sContextName)
                                .value("同屏_socket处理PUBLISH")
                                .put("syncData", SyncData.stringify())
                                .put("message", message)
                                .behavior();

                        SyncData.sPublishTokenSets.add(tokenId);
                        JanusManager.getInstance().publishOwnFeed(true);
                    }

                    break;

                case "subscribe":
                    // Likewise waits for sPublishSuccess, then opens a remote feed for the
                    // signal's Janus user id with 0L as the second argument.
                    if (!SyncData.sSubscribeTokenSets.contains(tokenId) && SyncData.sPublishSuccess) {
                        NativeLog.builder().context(sContextName)
                                .value("同屏_socket处理SUBSCRIBE")
                                .put("syncData", SyncData.stringify())
                                .put("message", message)
                                .behavior();

                        SyncData.sSubscribeTokenSets.add(tokenId);
                        JanusManager.getInstance().newRemoteFeed(screenSignal.getJanusUserId(), 0L);
                    }
                    break;

                case "linking":
                    // No token check here, so every delivery logs and posts key_sync_show_linking
                    // again.
                    NativeLog.builder().context(sContextName)
                            .value("同屏_socket处理LINKING")
                            .put("syncData", SyncData.stringify())
                            .put("message", message)
                            .behavior();

                    EventBus.getDefault().post(new BaseEvent("key_sync_show_linking", null));
                    break;

                case "link_success":
                    // Shows a toast, closes the sync activity and marks the link as successful.
                    // realLinked runs only when both local and remote data channels are already
                    // open; otherwise only a debug line is written, and since the token is
                    // recorded first, a resend will not retry.
                    if (!SyncData.sLinkSuccessTokenSets.contains(tokenId)) {
                        NativeLog.builder().context(sContextName)
                                .value("同屏_socket处理LINK_SUCCESS")
                                .put("syncData", SyncData.stringify())
                                .put("message", message)
                                .behavior();
                        DollyToast.showToast("连接成功");
                        EventBus.getDefault().post(new BaseEvent("key_sync_activity_finish", null));

                        SyncData.sLinkSuccessTokenSets.add(tokenId);
                        SyncData.sSyncLinkSuccess = true;

                        if (SyncData.sLocalDataChannelOpen && SyncData.sRemoteDataChannelOpen) {
                            JanusManager.getInstance().realLinked();
                        } else {
                            DLog.d("===>Janus", "两端正式连接error socket");
                        }
                    }

                    break;

                case "invite_join":
                    // Takes an incoming sync call: this side becomes the callee and SyncData is
                    // filled with the caller's session, page, room, Janus and device details
                    // before SyncDialogActivity opens in call-in mode.
                    if (!SyncData.sInviteJoinTokenSets.contains(tokenId)) {
                        NativeLog.builder().context(sContextName)
                                .value("同屏_socket处理INVITE_JOIN")
                                .put("syncData", SyncData.stringify())
                                .put("message", message)
                                .behavior();

                        SyncData.sInviteJoinTokenSets.add(tokenId);
                        SyncData.sIsCaller = false;
                        SyncData.sIsFullFloat = false;
                        SyncData.sSyncLinking = true;
                        SyncData.sSessionId = screenSignal.getSessionId();
                        SyncData.sPageUrl = screenSignal.getPageUrl();
                        SyncData.sPageTitle = screenSignal.getPageTitle();
                        SyncData.sRoomId = screenSignal.getRoomId();
                        SyncData.sSubscribeId = screenSignal.getJanusUserId();
                        SyncData.sRemoteJanusRegisterName = screenSignal.getJanusRegisterName();
                        SyncData.sSyncType = screenSignal.getAudioVideoType();
                        // sOnlyAudioVideo is true exactly when the invite has an empty pageUrl.
                        if (TextUtils.isEmpty(SyncData.sPageUrl)) {
                            SyncData.sOnlyAudioVideo = true;
                        } else {
                            SyncData.sOnlyAudioVideo = false;
                        }

                        SyncData.sRemoteDeviceCode = syncScreenMessage.getDeviceCode();
                        SyncData.sDeviceCode = DollyUtils.getDeviceId();
                        SyncData.sRemoteUserNo = syncScreenMessage.getFromUserId();
                        SyncData.sMyUserNo = SPUtils.getInstance().getUserNo();
                        // Drop time is an absolute epoch time: receipt time plus 60 * 1000 ms, so
                        // one minute after this signal arrives.
                        SyncData.sCallDropTime = System.currentTimeMillis() + 60 * 1000L;

                        JanusManager.getInstance().recordSyncLog("接收方收到同屏请求，开始响应");
                        // Posted to the main looper because Java-WebSocket calls onMessage on its
                        // own thread, not the Android main thread.
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                SyncDialogActivity.start(SyncDialogActivity.MODE_CALL_IN);
                            }
                        });
                    }
                    break;

                case "hangup":
                    if (!SyncData.sHangupTokenSets.contains(tokenId)) {
                        // The finish event is posted before logging and before oneKeyHangup runs
                        // with the IMHangup tag.
                        EventBus.getDefault().post(new BaseEvent("key_sync_activity_finish", null));

                        NativeLog.builder().context(sContextName)
                                .value("同屏_socket处理HANGUP")
                                .put("syncData", SyncData.stringify())
                                .put("message", message)
                                .behavior();

                        SyncData.sHangupTokenSets.add(tokenId);
                        JanusManager.getInstance().oneKeyHangup("IMHangup");
                    }
                    break;

                case "rejoin":
                    // Makes this side the caller again with the new session, room and publisher
                    // id, and clears sFloatShowing and sPublishSuccess so a later subscribe waits
                    // for the new publish. sSyncLinking is set only after initJanus has been
                    // called.
                    if (!SyncData.sRejoinTokenSets.contains(tokenId)) {
                        NativeLog.builder().context(sContextName)
                                .value("同屏_socket处理REJOIN")
                                .put("syncData", SyncData.stringify())
                                .put("message", message)
                                .behavior();

                        SyncData.sRejoinTokenSets.add(tokenId);
                        SyncData.sSessionId = screenSignal.getSessionId();
                        SyncData.sRoomId = screenSignal.getRoomId();
                        SyncData.sPublishId = screenSignal.getJanusUserId();
                        SyncData.sIsCaller = true;
                        SyncData.sFloatShowing = false;
                        SyncData.sPublishSuccess = false;
                        JanusManager.getInstance().initJanus();
                        SyncData.sSyncLinking = true;
                        EventBus.getDefault().post(new BaseEvent("key_hide_online_icon", null)); // 隐藏ICON
                    }
                    break;
            }
        }
    }

    /**
     * Handles chat messages: drops repeats by tokenId, adjusts the AskMessage by source, posts it
     * for the message list and red dot, and for non-group chats may post an in-app banner.
     */
    private void processIMMessage(String msgType, String message) {
        AskMessage askMessage = JSONObject.parseObject(message, AskMessage.class);
        // Empty content is only logged; the message is still processed and posted.
        if (TextUtils.isEmpty(askMessage.getContext())) {
            NativeLog.builder().context(sContextName).value("同屏_过滤空消息").put("context", JSONObject.toJSONString(askMessage)).behavior();
        }

        // 数据去重
        if (tokenIdsCache.contains(askMessage.getTokenId())) return;
        // A null tokenId is stored like any other value, so a second message without one is
        // dropped as a repeat.
        tokenIdsCache.add(askMessage.getTokenId());

        // msgTime becomes the local receipt time, replacing whatever the frame carried.
        askMessage.setMsgTime(System.currentTimeMillis());
        // Source checks run in this order and only the first match applies.
        if (askMessage.isFromAI()) {
            processAiMessage(askMessage);
        } else if (askMessage.isFromWeb()) { // 发送的消息
            // A web message whose sender is the current HyUtils user is turned into a sent message
            // marked as successfully sent.
            if (askMessage.getFromUserId().equals(HyUtils.getUserNo())) {
                askMessage.setEventType("SEND");
                askMessage.setSendState(MsgSendState.STATE_SEND_SUCCESS);
            }
        } else if (askMessage.isFromQuestionCard()) {
            processQuestionCardMessage(askMessage);
        } else if (askMessage.isFromDoctor()) {
            // Doctor messages are marked as needing to be read.
            askMessage.setNeedRead(true);
        }

        // Both events are posted for every non-repeated message, group chats included.
        EventBus.getDefault().post(new BaseEvent("key_receive_MESSAGE", askMessage));
        EventBus.getDefault().post(new BaseEvent("key_show_ask_red_dot", askMessage));

        // Group chats never get an in-app banner.
        if ("GROUP".equals(askMessage.getChatCategory())) return;

        boolean isAskTab = GlobalData.getInstance().isAskTab;

        // The banner appears only when showBanner is set, the ask tab is not showing, the stored
        // userNo is non-empty and the sender is someone else.
        if (askMessage.getShowBanner() && !isAskTab) {
            String userNo = SPUtils.getInstance().getUserNo();
            if (!TextUtils.isEmpty(userNo) && !userNo.equals(askMessage.getFromUserId())) {
                InnerPushMessage innerPushMessage = new InnerPushMessage();

                String content;
                // Banner text depends on msgType: types 1 and 4 use the raw content, 3 and 5 fixed
                // placeholders, 6 a link title read from content JSON, anything else a generic
                // notice. For type 6, content {"title":"A"} gives "[链接]A"; content that does not
                // parse to an object leaves the text empty.
                if ("1".equals(msgType) || "4".equals(msgType)) {
                    content = askMessage.getContext();
                } else if ("3".equals(msgType)) {
                    content = "[图片]";
                } else if ("5".equals(msgType)) {
                    content = "[语音]";
                } else if ("6".equals(msgType)) {
                    content = "";
                    JSONObject jsonObject = JSONObject.parseObject(askMessage.getContext());
                    if (jsonObject != null) {
                        String title = jsonObject.getString("title");
                        content = String.format("[链接]%s", title);
                    }
                } else {
                    content = "您有一条新消息";
                }

                innerPushMessage.setContext(content);
                innerPushMessage.setHeadUrl(askMessage.getHeadUrl());
                innerPushMessage.setNickName(askMessage.getNickName());
                innerPushMessage.setFromUserId(askMessage.getFromUserId());
                innerPushMessage.setToUserId(askMessage.getToUserId());
                innerPushMessage.setChatId(askMessage.getChatId());
                EventBus.getDefault().post(new BaseEvent("key_inner_push", innerPushMessage));
            }
        }
    }

    /**
     * The whole received JSON goes into the AckSendMessageTask, which is handed to
     * DollyIMManager.execute.
     */
    private void sendAckMessage(JSONObject jsonObject) {
        DollyIMManager.getInstance().execute(new AckSendMessageTask(jsonObject));
    }

    /**
     * 处理问题卡片
     */
    private void processQuestionCardMessage(AskMessage askMessage) {
        // Content must be a JSON object containing questionType; otherwise the message stays
        // without a card.
        String content = askMessage.getContext();
        if (TextUtils.isEmpty(content))
            return;
        JSONObject jsonObject = JSONObject.parseObject(content);
        if (jsonObject == null)
            return;
        if (!jsonObject.containsKey("questionType"))
            return;

        // The parsed object is serialized and parsed again to bind it to QuestionCardBean, then
        // splitOptions is called before the card is used.
        QuestionCardBean questionCardBean = JSONObject.parseObject(jsonObject.toJSONString(), QuestionCardBean.class);
        questionCardBean.splitOptions();

        String feedBack = questionCardBean.getFeedBack();
        // A non-empty feedBack creates a separate text reply in the same chat, with the sender's
        // nick and avatar, posted before processIMMessage posts the original message.
        if (!TextUtils.isEmpty(feedBack)) {
            AskMessage replyMsg = new AskMessage("RECEIVE");
            QuestionCardBean replyCardBean = new QuestionCardBean("text");
            replyCardBean.setFeedBack(feedBack);
            replyMsg.setNickName(askMessage.getNickName());
            replyMsg.setHeadUrl(askMessage.getHeadUrl());
            replyMsg.setChatId(askMessage.getChatId());
            replyMsg.setQuestionCardBean(replyCardBean);
            EventBus.getDefault().post(new BaseEvent("key_receive_MESSAGE", replyMsg));
        }

        // The card is attached last; the caller then posts this message.
        askMessage.setQuestionCardBean(questionCardBean);
    }

    /**
     * 处理AI消息
     *
     * @param askMessage 消息
     */
    private void processAiMessage(AskMessage askMessage) {
        // Only content that is a JSON object with an answer key gets child items; the answer
        // string is parsed as an array of AskItemChildBean.
        String content = askMessage.getContext();
        if (TextUtils.isEmpty(content)) return;

        JSONObject jsonObject = JSONObject.parseObject(content);
        if (jsonObject == null) return;

        if (jsonObject.containsKey("answer")) {
            String answer = jsonObject.getString("answer");

            List<AskItemChildBean> data = JSONObject.parseArray(answer, AskItemChildBean.class);
            // findDoudi accepts a null or empty list, and the list is attached afterwards as it
            // stands.
            findDoudi(data);

            askMessage.setAskItemChildBeans(data);
        }
    }

    /**
     * Gives item type 5 to items whose answerType is sysAnswer and answerSource is doudi; all
     * other items keep their type.
     */
    private void findDoudi(List<AskItemChildBean> data) {
        if (data == null || data.size() == 0) {
            return;
        }

        for (AskItemChildBean d : data) {
            if ("sysAnswer".equals(d.getAnswerType()) && "doudi".equals(d.getAnswerSource())) {
                d.setItemType(5);
            }
        }
    }

    @Override
    public void onClose(int code, String reason, boolean remote) {
        DLog.d("===>Janus", String.format("clinet = %s | onClose -> %s", this.toString(), reason));
        // Only the reason and this client's toString are logged; the close code and remote flag
        // are not.
        NativeLog.builder().context(sContextName)
                .value("同屏_socket连接Close")
                .put("socket_close", String.format("client = %s | reason = %s", this.toString(), reason))
                .behavior();
    }

    @Override
    public void onError(Exception e) {
        DLog.d("===>Janus", "onError " + e.getMessage());
        // The manager is given STATE_DISCONNECTED before logging.
        DollyIMManager.getInstance().setState(IMState.STATE_DISCONNECTED);
        // The exception's message is logged with the client's toString; the stack trace is not
        // recorded.
        NativeLog.builder().context(sContextName)
                .value("同屏_socket连接Error")
                .put("socket_error", String.format("client = %s | error = %s", this.toString(), e.getMessage()))
                .behavior();
    }
}
