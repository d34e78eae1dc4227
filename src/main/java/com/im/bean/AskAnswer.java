/*
 * Carries one questionnaire answer as a plain bean: the answer, its category and question
 * category, the questionnaire, service and question numbers, whether the question may be skipped,
 * and the text to show.
 */
package com.im.bean;

public class AskAnswer {
    private String category;

    private String answer;

    private String questionCategory;

    private String questionnaireNo;

    /**
     * Defaults to an empty string, so getCustomServiceNo returns "" rather than null until it is
     * set; the other string fields start as null.
     */
    private String customServiceNo = "";

    private String questionRealNo;

    /**
     * Defaults to false, so a question counts as not skippable until setSkipable(true) is called.
     */
    private boolean skipable;

    private String showText;

    /**
     * 问卷唯一编号
     */
    public String getQuestionnaireNo() {
        return questionnaireNo;
    }

    public void setQuestionnaireNo(String questionnaireNo) {
        this.questionnaireNo = questionnaireNo;
    }

    /**
     * 问卷对应客服编号
     */
    public String getCustomServiceNo() {
        return customServiceNo;
    }

    public void setCustomServiceNo(String customServiceNo) {
        this.customServiceNo = customServiceNo;
    }

    /**
     * 问题唯一编号
     */
    public String getQuestionRealNo() {
        return questionRealNo;
    }

    public void setQuestionRealNo(String questionRealNo) {
        this.questionRealNo = questionRealNo;
    }

    public String getAnswer() {
        return answer;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    public String getQuestionCategory() {
        return questionCategory;
    }

    public void setQuestionCategory(String questionCategory) {
        this.questionCategory = questionCategory;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public boolean isSkipable() {
        return skipable;
    }

    public void setSkipable(boolean skipable) {
        this.skipable = skipable;
    }

    public String getShowText() {
        return showText;
    }

    public void setShowText(String showText) {
        this.showText = showText;
    }
}
