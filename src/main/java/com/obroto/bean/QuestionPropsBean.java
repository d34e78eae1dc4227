/*
 * The settings of one question card: default value, placeholder, maximum length, drop-down choices
 * and a mustSelf flag.
 */
package com.obroto.bean;

import java.util.List;

/**
 * The properties of a question card.
 */
public class QuestionPropsBean {

    private String defaultValue;
    private String placeholder;
    /**
     * 0 when never set; how 0 is read is up to the input that uses it.
     */
    private int maxLength;
    /**
     * The choices of a drop-down question; null until set, so a card without choices returns null,
     * not an empty list.
     */
    private List<SelectValueBean> selectValue;
    private boolean mustSelf;

    public String getDefaultValue() {
        return defaultValue;
    }

    public void setDefaultValue(String defaultValue) {
        this.defaultValue = defaultValue;
    }

    public String getPlaceholder() {
        return placeholder;
    }

    public void setPlaceholder(String placeholder) {
        this.placeholder = placeholder;
    }

    public int getMaxLength() {
        return maxLength;
    }

    public void setMaxLength(int maxLength) {
        this.maxLength = maxLength;
    }

    public List<SelectValueBean> getSelectValue() {
        return selectValue;
    }

    public void setSelectValue(List<SelectValueBean> selectValue) {
        this.selectValue = selectValue;
    }

    public boolean isMustSelf() {
        return mustSelf;
    }

    public void setMustSelf(boolean mustSelf) {
        this.mustSelf = mustSelf;
    }
}
