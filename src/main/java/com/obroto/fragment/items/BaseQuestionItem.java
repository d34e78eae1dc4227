/*
 * Base for question items: sendAnswer serializes an AskAnswer as the JSON content of a sent
 * AskMessage to the AI account, sets its type, source and chat type codes, creates its token,
 * sends it, and posts it on EventBus under key_receive_MESSAGE.
 */
package com.obroto.fragment.items;

import com.alibaba.fastjson.JSONObject;
import com.obroto.baseRecycler.base.BaseRViewItem;
import com.obroto.bean.BaseEvent;
import com.im.DollyIMManager;
import com.im.bean.AskAnswer;
import com.im.bean.AskMessage;

import org.greenrobot.eventbus.EventBus;

public abstract class BaseQuestionItem<T> extends BaseRViewItem<T> {

    public void sendAnswer(AskAnswer answer) {
        AskMessage readySendAnswer = new AskMessage(JSONObject.toJSONString(answer), "SEND");
        readySendAnswer.setToUserId(DollyIMManager.sAiAccount);
        readySendAnswer.setMsgType("1");
        readySendAnswer.setMsgSourceCd("4");
        readySendAnswer.setChatType("intelligent_consult");
        readySendAnswer.createToken();
        readySendAnswer.send();
        EventBus.getDefault().post(new BaseEvent("key_receive_MESSAGE", readySendAnswer));
    }

}
