/*
 * Models one chat message both as a row to display and as a task that sends itself. Factory
 * methods build outgoing messages that already carry a token. send hands the object to
 * DollyIMManager's message queue and cache queue. run turns the fields into JSON, sends it, and
 * puts itself back on the queue with a 5-second delay. upload first replaces local image content
 * with the value returned by the upload. The is* checks sort a message by eventType, msgSourceCd
 * and msgType codes, and tagTime, getTimeText, getShowContent and getLastContent work out what to
 * display.
 */
package com.im.bean;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.obroto.bean.AskItemChildBean;
import com.obroto.bean.BaseEvent;
import com.obroto.http.core.ICallback;
import com.obroto.utils.DateTimeUtil;
import com.obroto.utils.DollyUtils;
import com.obroto.utils.FaceUtils;
import com.hy.contacts.HyUtils;
import com.hy.util.UploadUtil;
import com.im.DollyIMManager;
import com.im.state.MsgSendState;

import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class AskMessage extends DelayTask {
    private String tokenId;
    private String eventType;//SEND RECEIVE
    private String fromUserId;//消息来源ID
    private String toUserId;//消息接受ID
    private String deviceCode;
    private String chatId;//聊天会话ID
    private String chatType;//聊天类型 WEB聊天、APP聊天
    /**
     * Defaults to "1", so a message built by any constructor counts as a text message until
     * setMsgType is called; the is*Message checks below compare against these codes.
     */
    private String msgType = "1";//消息类型
    //    1.文字	  3.图片	  4.系统消息    5.语音
    //    3000组合
    //    4000虚拟通话
    //    5000动态卡片
    private String msgSourceCd;//消息来源
    //    '1' WEB发送
    //    '2' 系统主动发送
    //    '3' 针对用户提问自动回答
    //    '4' 点击菜单发送
    private String userName = "";
    private String context;//当前消息
    private String headerUrl;//客服头像
    private String headUrl;//用户头像
    private String nickName;//昵称
    private String satisfied;//满意度
    /**
     * -1 means no time is set yet: tagTime stamps the current time over it, and getTimeText shows
     * only the word for today for it.
     */
    private long msgTime = -1;//消息时间
    public long reserveTime = -1;//预留时间
    private boolean showTime;//是否显示时间
    private boolean showBanner;//是否显示横幅
    private boolean historyMessage;//是否是历史消息
    private boolean needRead;//是否是已读
    private boolean isFirstSend;//是否首次发送
    private String consultId;//问询编号
    private String msgId = "";//消息编号
    private String option;//菜单指令
    private boolean questionEnd;//问卷是否结束
    public boolean disallowReSend;//是否禁止重发
    public boolean hadSend;//是否发送成功
    private List<AskItemChildBean> askItemChildBeans;//气泡内容
    private String chatCategory;//会话分类
    private String msgCategory;//消息分类
    private QuestionCardBean questionCardBean;

    public AskMessage() {
    }

    public AskMessage(String eventType) {
        setEventType(eventType);
    }

    public AskMessage(String context, String eventType) {
        this.context = context;
        setEventType(eventType);
    }

    public boolean isNeedRead() {
        return needRead;
    }

    public void setNeedRead(boolean needRead) {
        this.needRead = needRead;
    }

    public boolean isFirstSend() {
        return isFirstSend;
    }

    public void setFirstSend(boolean firstSend) {
        isFirstSend = firstSend;
    }

    /**
     * 问询编号
     */
    public String getConsultId() {
        return consultId;
    }

    public void setConsultId(String consultId) {
        this.consultId = consultId;
    }

    /**
     * 是否为历史消息
     */
    public boolean isHistoryMessage() {
        return historyMessage;
    }

    public void setHistoryMessage(boolean historyMessage) {
        this.historyMessage = historyMessage;
    }

    public String getHeadUrl() {
        // Falls back to headerUrl when headUrl is null or empty, so one getter serves both avatar
        // fields.
        return TextUtils.isEmpty(headUrl) ? headerUrl : headUrl;
    }

    public void setHeadUrl(String headUrl) {
        this.headUrl = headUrl;
    }

    public String getChatId() {
        return chatId;
    }

    public void setChatId(String chatId) {
        this.chatId = chatId;
    }

    public String getNickName() {
        // Falls back to userName, which defaults to "", so with neither name set the result is ""
        // rather than null.
        return TextUtils.isEmpty(nickName) ? getUserName() : nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getHeaderUrl() {
        return headerUrl;
    }

    public void setHeaderUrl(String headerUrl) {
        this.headerUrl = headerUrl;
    }

    /**
     * 满意度
     */
    public String getSatisfied() {
        return satisfied;
    }

    public void setSatisfied(String satisfied) {
        this.satisfied = satisfied;
    }

    /**
     * 气泡内容
     */
    public List<AskItemChildBean> getAskItemChildBeans() {
        return askItemChildBeans;
    }

    public void setAskItemChildBeans(List<AskItemChildBean> askItemChildBeans) {
        this.askItemChildBeans = askItemChildBeans;
    }

    /**
     * 用户回复数据：指令
     */

    public String getOption() {
        // Never returns null: an unset or empty option comes back as "".
        return TextUtils.isEmpty(option) ? "" : option;
    }

    public void setOption(String option) {
        this.option = option;
    }

    public String getEventType() {
        return eventType;
    }

    public void setEventType(String eventType) {
        this.eventType = eventType;
    }

    public String getDeviceCode() {
        return deviceCode;
    }

    public void setDeviceCode(String deviceCode) {
        this.deviceCode = deviceCode;
    }

    public String getFromUserId() {
        return fromUserId;
    }

    public void setFromUserId(String fromUserId) {
        this.fromUserId = fromUserId;
    }

    public String getToUserId() {
        return toUserId;
    }

    public void setToUserId(String toUserId) {
        this.toUserId = toUserId;
    }

    @Override
    public String getTokenId() {
        return tokenId;
    }

    public void setTokenId(String tokenId) {
        this.tokenId = tokenId;
    }

    public String getMsgType() {
        return msgType;
    }

    public void setMsgType(String msgType) {
        this.msgType = msgType;
    }

    public String getMsgSourceCd() {
        return msgSourceCd;
    }

    public void setMsgSourceCd(String msgSourceCd) {
        this.msgSourceCd = msgSourceCd;
    }

    public boolean isShowTime() {
        return showTime;
    }

    public void setShowTime(boolean showTime) {
        this.showTime = showTime;
    }

    public long getMsgTime() {
        return msgTime;
    }

    public void setMsgTime(long msgTime) {
        this.msgTime = msgTime;
    }


    public String getMsgId() {
        return msgId;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public String getContext() {
        return context;
    }

    public void setContext(String context) {
        this.context = context;
    }

    public boolean getShowBanner() {
        return showBanner;
    }

    public void setShowBanner(boolean showBanner) {
        this.showBanner = showBanner;
    }

    public boolean isSendMessage() {
        // SEND_TRANSFER also counts as sent, while RECEIVE_TRANSFER is reported only by
        // isChangeAccountMessage and not by isReceiveMessage.
        return "SEND".equals(eventType) || "SEND_TRANSFER".equals(eventType);
    }

    public boolean isReceiveMessage() {
        return "RECEIVE".equals(eventType);
    }

    public boolean isChangeAccountMessage() {
        return "RECEIVE_TRANSFER".equals(eventType);
    }

    public boolean isFromQuestionCard() {
        return "4".equals(msgSourceCd);
    }//来自问卷卡片

    public boolean isFromWeb() {
        // Besides "1", the codes "9" and "10" and an empty or null source all count as web, so a
        // message with no source set is treated as coming from the web.
        return "1".equals(msgSourceCd) || "9".equals(msgSourceCd) || "10".equals(msgSourceCd) || TextUtils.isEmpty(msgSourceCd);
    }//来自PC

    public boolean isFromSystem() {
        return "2".equals(msgSourceCd);//来自系统
    }

    public boolean isFromAI() {
        return "3".equals(msgSourceCd);
    }//来自机器人

    public boolean isFromDoctor() {
        return "6".equals(msgSourceCd);
    }//来自医生

    /**
     * Decides whether this message shows a time header and returns the timestamp the next message
     * should compare against. A history message is measured by its own msgTime, a live one by the
     * current time. Example: with lastTime 0 and a time of 400000, the gap is over 300000 ms (five
     * minutes), so showTime becomes true and 400000 is returned. With lastTime 200000 the gap is
     * 200000, so showTime becomes false and 200000 is returned, and later close messages keep
     * comparing to the last header.
     */
    public long tagTime(long lastTime) {
        long thisTime = System.currentTimeMillis();
        // An unset time is stamped with the current time before the history check, so a history
        // message with no time is measured as if sent now.
        if (msgTime == -1) {
            setMsgTime(thisTime);
        }
        if (isHistoryMessage()) {
            thisTime = msgTime;
        }
        if (Math.abs(thisTime - lastTime) > (5 * 60 * 1000)) {
            setShowTime(true);
            return thisTime;
        }
        setShowTime(false);
        return lastTime;
    }

    public void send() {
        DollyIMManager.getInstance().addMessageTask(this);
        DollyIMManager.getInstance().addCacheMessageTask(this);
    }

    @Override
    public void run() {
        String userNo = HyUtils.getUserNo();
        // Device, sender and token are filled in only while the delay is 0; run sets the delay to
        // 5000 ms at its end, so any later run reuses the same values and the same tokenId.
        if (getDelayTime() == 0) {
            setDeviceCode(DollyUtils.getDeviceId());
            setFromUserId(userNo);
            // Messages from the factory methods already carry a token from createToken, so only a
            // message without one gets a token here, in the same userNo_toUserId_millis form.
            if (TextUtils.isEmpty(tokenId)) {
                setTokenId(String.format("%s_%s_%s", userNo, toUserId, String.valueOf(System.currentTimeMillis())));
            }
        }

        JSONObject jsonObject = new JSONObject();
        jsonObject.put("eventType", eventType);
        jsonObject.put("context", context);
        jsonObject.put("deviceCode", deviceCode);
        jsonObject.put("fromUserId", fromUserId);
        jsonObject.put("toUserId", toUserId);
        jsonObject.put("msgType", msgType);
        jsonObject.put("tokenId", tokenId);
        jsonObject.put("msgSourceCd", msgSourceCd);
        // The chat and message categories are sent as the fixed values SINGLE and USER_MSG, not
        // taken from the chatCategory and msgCategory fields.
        jsonObject.put("chatCategory", "SINGLE");
        jsonObject.put("msgCategory", "USER_MSG");
        jsonObject.put("version", "");
        jsonObject.put("needAck", true);
        jsonObject.put("chatId", chatId);
        jsonObject.put("firstSend", isFirstSend);
        DollyIMManager.getInstance().sendMessage(jsonObject.toJSONString());
        // After each send the task puts itself back on the delayed queue with a 5000 ms delay, so
        // each later run sends the same JSON with the same tokenId again.
        setDelayTime(5 * 1000);
        DollyIMManager.getInstance().addDelayMessageTask(this);
    }

    /**
     * 问卷内容
     */
    public QuestionCardBean getQuestionCardBean() {
        return questionCardBean;
    }

    public void setQuestionCardBean(QuestionCardBean questionCardBean) {
        this.questionCardBean = questionCardBean;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    /**
     * For the question-card source "4", the context holds JSON text and only its showText is
     * displayed, or "" when that key is absent or empty; any other source shows the context
     * unchanged.
     */
    public String getShowContent() {
        if ("4".equals(msgSourceCd)) {
            String showText = JSONObject.parseObject(context).getString("showText");
            return TextUtils.isEmpty(showText) ? "" : showText;
        } else {
            return context;
        }
    }

    public boolean showEdit() {
        // Editing is offered only for live question-card messages; a history message with source
        // "4" returns false.
        return "4".equals(msgSourceCd) && !isHistoryMessage();
    }

    /**
     * With msgTime still -1 the result is only the word for today. A time on the current day gives
     * that word plus HH:mm, and any other day gives the month and day plus HH:mm.
     */
    public String getTimeText() {
        if (msgTime == -1) {
            return "今天";
        } else {
            if (DateTimeUtil.getInstance().isSameDay(new Date(), new Date(msgTime))) {
                return String.format("今天 %s", DateTimeUtil.getInstance().transform("HH:mm", msgTime));
            } else
                return DateTimeUtil.getInstance().transform("MM月dd日 HH:mm", msgTime);
        }
    }

    //问卷是否结束
    public boolean isQuestionEnd() {
        return questionEnd;
    }

    public void setQuestionEnd(boolean questionEnd) {
        this.questionEnd = questionEnd;
    }

    //文本消息
    public boolean isIMMessage() {
        return "1".equals(msgType);
    }

    //图片消息
    public boolean isImageMessage() {
        return "3".equals(msgType);
    }

    //语音消息
    public boolean isAudioMessage() {
        return "5".equals(msgType);
    }

    //系统消息
    public boolean isSystemMessage() {
        return "4".equals(msgType);
    }

    //串联客服
    public boolean isDoctorLinkingMessage() {
        return "3000".equals(msgType);
    }

    //通话
    public boolean isMockAIMessage() {
        return "4000".equals(msgType);
    }

    public void createToken() {
        // Builds the token as userNo_toUserId_millis; for example, user u1 sending to c2 at 12345
        // ms gives u1_c2_12345, and a null toUserId appears as the text null.
        setTokenId(String.format("%s_%s_%s", HyUtils.getUserNo(), toUserId, System.currentTimeMillis()));
    }

    //表情
    public boolean isFaceIconsMessage() {
        return "7".equals(msgType);
    }

    //分享名片
    public boolean isShareCardMessage() {
        // Code "106", which createWordCardMessage uses, also counts as a share card, so word cards
        // show the share-card label in getLastContent.
        return "6".equals(msgType) || "106".equals(msgType);
    }


    //动态卡片
    public boolean isDynamicCardMessage() {
        return "5000".equals(msgType);
    }

    //恭喜卡片高亮
    public boolean isCongratulationCardHighLight() {
        return "29".equals(msgType) || "31".equals(msgType) || "32".equals(msgType) || "33".equals(msgType) || "35".equals(msgType);
    }

    //同步核对时间
    public boolean isSyncCheckTime() {
        return "38".equals(msgType);
    }

    //同步同意时间
    public boolean isSyncAgreeTimeMessage() {
        return "40".equals(msgType);
    }

    public boolean isSyncCheckPhone() {
        return "39".equals(msgType);
    }

    //恭喜卡片
    public boolean isCongratulationCardButton() {
        return "30".equals(msgType) || "34".equals(msgType) || "36".equals(msgType) || "37".equals(msgType);
    }


    /**
     * The outgoing factories share one pattern: event type SEND, a source code and a type code,
     * the recipient and chat, and a token made at once, so run keeps that token instead of making
     * its own. This one uses web source "1" and text type "1".
     */
    public static AskMessage createTextMessage(String message, String companyCode, String chatId) {
        AskMessage askMessage = new AskMessage(message, "SEND");
        askMessage.setMsgSourceCd("1");
        askMessage.setMsgType("1");
        askMessage.setToUserId(companyCode);
        askMessage.setChatId(chatId);
        askMessage.createToken();
        return askMessage;
    }

    /**
     * Sends the read receipt for this message when it is marked needRead.
     */
    public void startRead() {
        if (needRead) {
            sendReadMessage(tokenId);
        }
    }

    //发送已读
    public static void sendReadMessage(String tokenId) {
        // A read receipt carries only the READ event type and the token of the message that was
        // read, with none of the other fields that run sends.
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("eventType", "READ");
        jsonObject.put("tokenId", tokenId);
        DollyIMManager.getInstance().sendMessage(jsonObject.toJSONString());
    }

    public static AskMessage createQuestionCardTextMessage(String message, String companyCode, String chatId) {
        AskMessage askMessage = new AskMessage(message, "SEND");
        // Same as a text message except for source "4", which makes isFromQuestionCard, showEdit
        // and getShowContent treat it as a question card; getShowContent then parses the message
        // text as JSON to read showText.
        askMessage.setMsgSourceCd("4");
        askMessage.setMsgType("1");
        askMessage.setToUserId(companyCode);
        askMessage.setChatId(chatId);
        askMessage.createToken();
        return askMessage;
    }

    public static AskMessage createImageMessage(String url, String companyCode, String chatId) {
        AskMessage askMessage = new AskMessage(url, "SEND");
        askMessage.setMsgSourceCd("1");
        askMessage.setMsgType("3");
        askMessage.setToUserId(companyCode);
        askMessage.setChatId(chatId);
        askMessage.createToken();
        return askMessage;
    }

    public static AskMessage createFaceMessage(String face, String companyCode, String chatId) {
        AskMessage askMessage = new AskMessage(face, "SEND");
        askMessage.setMsgSourceCd("1");
        askMessage.setMsgType("7");
        askMessage.setToUserId(companyCode);
        askMessage.setChatId(chatId);
        askMessage.createToken();
        return askMessage;
    }

    public static AskMessage createShareCardMessage(String content, String companyCode, String chatId) {
        AskMessage askMessage = new AskMessage(content, "SEND");
        askMessage.setMsgSourceCd("1");
        askMessage.setMsgType("6");
        askMessage.setToUserId(companyCode);
        askMessage.setChatId(chatId);
        askMessage.createToken();
        return askMessage;
    }

    public static AskMessage createWordCardMessage(String content, String companyCode, String chatId) {
        AskMessage askMessage = new AskMessage(content, "SEND");
        askMessage.setMsgSourceCd("1");
        askMessage.setMsgType("106");
        askMessage.setToUserId(companyCode);
        askMessage.setChatId(chatId);
        askMessage.createToken();
        return askMessage;
    }

    /**
     * Builds the JSON for a word card: a fixed preview image, title and description, plus the
     * given link.
     */
    public static String mockWordCard(String url) {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("preImgUrl", "https://cdn.example/img/souvenir/share_card.png");
        jsonObject.put("title", "快点，晚到一步惊喜就被别人抢走了");
        jsonObject.put("desc", "有人在小栗抽到了「100元消费金」，你也来试试吧～");
        jsonObject.put("link", url);
        return jsonObject.toJSONString();
    }

    /**
     * The content counts as a local file path unless it starts with http, and empty content also
     * goes to upload. A path is uploaded first, and the data value from the reply replaces the
     * content before send, so the queued message carries that value instead of the path.
     */
    public void upload(Context context) {
        String img = getContext();
        if (TextUtils.isEmpty(img) || !img.startsWith("http")) {
            UploadUtil.uploadFile(context, img, new ICallback() {
                @Override
                public void onSuccess(String result) {
                    String context = JSONObject.parseObject(result).getString("data");
                    // An empty data value, like a failed upload, marks the message as failed and
                    // posts key_notify_conversation_list, and nothing is queued.
                    if (!TextUtils.isEmpty(context)) {
                        setContext(context);
                        send();
                    } else {
                        setSendState(MsgSendState.STATE_SEND_FAILED);
                        EventBus.getDefault().post(new BaseEvent("key_notify_conversation_list", null));
                    }
                }

                @Override
                public void onFailure(int code, String errMessage) {
                    setSendState(MsgSendState.STATE_SEND_FAILED);
                    EventBus.getDefault().post(new BaseEvent("key_notify_conversation_list", null));
                }
            });
        } else {
            send();
        }

    }

    public String getLastContent() {
        // Short preview text: a text message returns its context, and image, share-card and system
        // messages return fixed bracket labels. Faces return their description from FaceUtils, and
        // any other type falls back to the raw context.
        if (isIMMessage()) {
            return context;
        } else if (isImageMessage()) {
            return "[图片]";
        } else if (isFaceIconsMessage()) {
            return FaceUtils.getDescriptionByFaceCode(context);
        } else if (isShareCardMessage()) {
            return "[分享卡片]";
        } else if (isSystemMessage()) {
            return "[系统消息]";
        }
        return context;
    }

    public String getChatType() {
        return chatType;
    }

    public void setChatType(String chatType) {
        this.chatType = chatType;
    }

    public boolean belongTo(String tag) {
        // An empty or null chatId belongs to no tag, not even an empty one.
        return !TextUtils.isEmpty(chatId) && chatId.equals(tag);
    }

    public String getChatCategory() {
        return chatCategory;
    }

    public void setChatCategory(String chatCategory) {
        this.chatCategory = chatCategory;
    }

    public String getMsgCategory() {
        return msgCategory;
    }

    public void setMsgCategory(String msgCategory) {
        this.msgCategory = msgCategory;
    }
}
