/*
 * One choice of a question card: text, value, description and image as Strings, and a checked flag
 * that is false until it is set.
 */
package com.obroto.bean;

/**
 * An option of a question card.
 */
public class QuestionOptionBean {

    private String answerText;
    /**
     * answerValue is kept apart from answerText, so the text shown and the value used can differ.
     */
    private String answerValue;
    private String answerDesc;
    private String img;
    /**
     * Only this option's own state; nothing in this class clears the other options when one is
     * checked.
     */
    private boolean checked;

    public String getAnswerText() {
        return answerText;
    }

    public void setAnswerText(String answerText) {
        this.answerText = answerText;
    }

    public String getAnswerValue() {
        return answerValue;
    }

    public void setAnswerValue(String answerValue) {
        this.answerValue = answerValue;
    }

    public String getAnswerDesc() {
        return answerDesc;
    }

    public void setAnswerDesc(String answerDesc) {
        this.answerDesc = answerDesc;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
