/*
 * Plain data holder for one titled group of tips, filled through its setters. The list is null
 * until it is set, so callers check it before iterating.
 */
package com.im.bean;

import java.util.List;

/**
 * One group of assistant tips under a title, parsed from the "assistTipsVo" array.
 */
public class AssistBean {
    private String title;
    private List<AssistTipBean> assistTipVos;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public List<AssistTipBean> getAssistTipVos() {
        return assistTipVos;
    }

    public void setAssistTipVos(List<AssistTipBean> assistTipVos) {
        this.assistTipVos = assistTipVos;
    }
}
