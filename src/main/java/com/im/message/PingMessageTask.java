/*
 * Sends a PING event with empty context, this device's id and the user number from HyUtils,
 * serialized with fastjson through DollyIMManager.sendMessage.
 */
package com.im.message;

import com.alibaba.fastjson.JSONObject;
import com.obroto.utils.DollyUtils;
import com.hy.contacts.HyUtils;
import com.im.DollyIMManager;
import com.im.bean.PingMessage;

public class PingMessageTask implements Runnable{

    @Override
    public void run() {
        PingMessage pingMessage = new PingMessage();
        pingMessage.setEventType("PING");
        pingMessage.setContext("");
        pingMessage.setDeviceCode(DollyUtils.getDeviceId());
        pingMessage.setFromUserId(HyUtils.getUserNo());
        DollyIMManager.getInstance().sendMessage(JSONObject.toJSONString(pingMessage));
    }
}
