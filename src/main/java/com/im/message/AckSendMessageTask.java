/*
 * Builds and sends the acknowledgement for a received message. The constructor copies routing
 * fields out of the incoming JSON. run turns them into an ACK_SEND AckMessage, sent from the
 * stored user number and this device's id, serializes it with fastjson and passes the string to
 * DollyIMManager.sendMessage.
 */
package com.im.message;

import com.alibaba.fastjson.JSONObject;
import com.obroto.utils.DollyUtils;
import com.obroto.utils.SPUtils;
import com.im.DollyIMManager;
import com.im.bean.AckMessage;
import com.im.state.MsgEventType;

/**
 * 收到非回执消息，通知发送端，消息已经被接收
 */
public class AckSendMessageTask implements Runnable {

    private String toUserId;
    private String msgType;
    private String tokenId;
    private String toDid;

    /**
     * The roles flip here: the incoming sender's fromUserId and deviceCode become this
     * acknowledgement's recipient, while msgType and tokenId are copied unchanged.
     */
    public AckSendMessageTask(JSONObject  jsonObject){
        toUserId = jsonObject.getString("fromUserId");
        msgType = jsonObject.getString("msgType");
        tokenId = jsonObject.getString("tokenId");
        toDid = jsonObject.getString("deviceCode");
    }

    @Override
    public void run() {
        AckMessage ackMessage = new AckMessage();
        ackMessage.setEventType(MsgEventType.ACK_SEND);
        ackMessage.setToUserId(toUserId);
        ackMessage.setFromUserId(SPUtils.getInstance().getUserNo());
        ackMessage.setTokenId(tokenId);
        ackMessage.setFromUserDeviceCode(DollyUtils.getDeviceId());
        ackMessage.setToUserDeviceCode(toDid);
        ackMessage.setMsgType(msgType);
        DollyIMManager.getInstance().sendMessage(JSONObject.toJSONString(ackMessage));
    }
}
