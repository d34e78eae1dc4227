/*
 * Holds one chat answer item whose display type code is derived from other fields. setShowType
 * maps the show type text to codes 0 to 2. getItemType can then move a type-0 system answer to
 * code 4 when it is read. Answer text also fills context, so the setters interact.
 */
package com.obroto.bean;

import com.im.bean.AssistBean;

import java.util.List;

public class AskItemChildBean {
    private String answerSource;
    private String context;
    private int itemType;
    private String messageId;
    private String answerType;
    private String answerMessage;
    private String showType;
    private String satisfied;
    private List<AssistBean> assistBeans;

    public AskItemChildBean() {
    }

    public AskItemChildBean(int itemType) {
        this.itemType = itemType;
    }

    public int getItemType() {
        //文本类型的自动答复（评价、逗递、自动消息除外）改用类型 4 展示
        if (itemType == 0 && "sysAnswer".equals(answerType) && !"evaluation".equals(answerSource)
                && !"doudi".equals(answerSource) && !"autoreply".equals(answerSource)) {
            // Assigns the field, not just the return value, so a matching item keeps 4 on later
            // reads even if answerType or answerSource change afterward.
            itemType = 4;
        }
        return itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    public String getMessageId() {
        return messageId;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public String getAnswerType() {
        return answerType;
    }

    public void setAnswerType(String answerType) {
        this.answerType = answerType;
    }

    public String getAnswerSource() {
        return answerSource;
    }

    public void setAnswerSource(String answerSource) {
        this.answerSource = answerSource;
    }

    public String getAnswerMessage() {
        return answerMessage;
    }

    public void setAnswerMessage(String answerMessage) {
        this.answerMessage = answerMessage;
        // Context is overwritten too, so whichever of setAnswerMessage and setContext runs last
        // decides the context text.
        this.context = answerMessage;
    }

    public String getShowType() {
        return showType;
    }

    public void setShowType(String showType) {
        this.showType = showType;
        // An unknown or null showType leaves itemType as it was, and a later setItemType call
        // overrides this mapping because the last setter wins.
        if ("text".equals(showType)) {
            itemType = 0;
        } else if ("label".equals(showType)) {
            itemType = 1;
        } else if ("link".equals(showType)) {
            itemType = 2;
        }
    }

    public String getContext() {
        return context;
    }

    public void setContext(String context) {
        this.context = context;
    }

    public String getSatisfied() {
        return satisfied;
    }

    public void setSatisfied(String satisfied) {
        this.satisfied = satisfied;
    }

    public List<AssistBean> getAssistBeans() {
        return assistBeans;
    }

    public void setAssistBeans(List<AssistBean> assistBeans) {
        this.assistBeans = assistBeans;
    }
}
