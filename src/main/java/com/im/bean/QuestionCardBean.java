/*
 * Holds the data for one question card: the question's identifiers, options, members, props and
 * display texts, plus the user's answer and UI flags. Callers fill it through setters.
 * splitOptions must run after setQuestionOptions, because getSelectOptions and getUnSelectOptions
 * return null until it has run on a non-empty list. getAskAnswer packs the current answer into an
 * AskAnswer and marks the card answered. That makes isFreeze true, as does the historyed flag.
 */
package com.im.bean;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.obroto.bean.MemberBean;
import com.obroto.bean.QuestionOptionBean;
import com.obroto.bean.QuestionPropsBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 问题卡片数据
 */
public class QuestionCardBean {

    private String questionType;

    private String questionNo;

    private String questionRealNo;

    private String questionnaireNo;

    private String category;

    private List<QuestionOptionBean> questionOptions;

    private List<MemberBean> memberList;

    private QuestionPropsBean questionProps;

    private String introduction;

    private String buttonText;

    private String endContent;

    private String startContent;

    // 话术补充
    private String tip;

    // 答案
    private String answer = "";

    //是否点击跳过
    private boolean clickSkip;

    /**
     * Only stored and returned here; getAskAnswer reports clickSkip, not this flag, as the
     * answer's skipable value.
     */
    private boolean skipable;

    /**
     * Starts empty; it is the last fallback in getShowContent.
     */
    private String feedBack = "";

    private String questionCategory;

    /**
     * Set to true by getAskAnswer; together with historyed it decides isFreeze.
     */
    private boolean answered;

    private boolean endlabel;

    private boolean historyed;

    private int questionTotalNumber;

    private String questionName;

    private String questionText;

    private String dynamic;

    private String input;

    // 是否有话术请标记这个question,
    private boolean startLabel;

    // 拆成已选和未选
    private List<QuestionOptionBean> selectOptions;

    /**
     * Stays null until splitOptions runs on a non-empty option list.
     */
    private List<QuestionOptionBean> unSelectOptions;

    private QuestionOptionBean selectOption;

    /**
     * Computed by splitOptions, but setSelectAll can override it afterwards.
     */
    private boolean selectAll;

    /**
     * Separate from the text passed to getAskAnswer, which does not update this field.
     */
    private String showText;


    public QuestionCardBean() {
    }

    public QuestionCardBean(String questionType) {
        this.questionType = questionType;
    }

    public String getInput() {
        return input;
    }

    public void setInput(String input) {
        this.input = input;
    }


    public boolean isClickSkip() {
        return clickSkip;
    }

    public void setClickSkip(boolean clickSkip) {
        this.clickSkip = clickSkip;
    }

    /**
     * A card is frozen once it has been answered or loaded from history; either flag alone is
     * enough.
     */
    public boolean isFreeze() {
        return answered||historyed;
    }

    public boolean isAnswered() {
        return answered;
    }

    public void setAnswered(boolean answered) {
        this.answered = answered;
    }

    public String getStartContent() {
        return startContent;
    }

    public void setStartContent(String startContent) {
        this.startContent = startContent;
    }

    public String getQuestionNo() {
        return questionNo;
    }

    public void setQuestionNo(String questionNo) {
        this.questionNo = questionNo;
    }

    public String getQuestionRealNo() {
        return questionRealNo;
    }

    public void setQuestionRealNo(String questionRealNo) {
        this.questionRealNo = questionRealNo;
    }

    public String getQuestionnaireNo() {
        return questionnaireNo;
    }

    public void setQuestionnaireNo(String questionnaireNo) {
        this.questionnaireNo = questionnaireNo;
    }

    public boolean isEndlabel() {
        return endlabel;
    }

    public void setEndlabel(boolean endlabel) {
        this.endlabel = endlabel;
    }

    public String getQuestionCategory() {
        return questionCategory;
    }

    public void setQuestionCategory(String questionCategory) {
        this.questionCategory = questionCategory;
    }

    public boolean isStartLabel() {
        return startLabel;
    }

    public void setStartLabel(boolean startLabel) {
        this.startLabel = startLabel;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getQuestionType() {
        return questionType;
    }

    public void setQuestionType(String questionType) {
        this.questionType = questionType;
    }

    public boolean isSkipable() {
        return skipable;
    }

    public void setSkipable(boolean skip) {
        this.skipable = skip;
    }

    public String getButtonText() {
        return buttonText;
    }

    public void setButtonText(String buttonText) {
        this.buttonText = buttonText;
    }

    public List<QuestionOptionBean> getQuestionOptions() {
        return questionOptions;
    }

    public void setQuestionOptions(List<QuestionOptionBean> questionOptions) {
        this.questionOptions = questionOptions;
    }

    public List<MemberBean> getMemberList() {
        return memberList;
    }

    public void setMemberList(List<MemberBean> memberList) {
        this.memberList = memberList;
    }

    public QuestionPropsBean getQuestionProps() {
        return questionProps;
    }

    public void setQuestionProps(QuestionPropsBean questionProps) {
        this.questionProps = questionProps;
    }

    public String getQuestionName() {
        return questionName;
    }

    public void setQuestionName(String questionName) {
        this.questionName = questionName;
    }

    public String getQuestionText() {
        return questionText;
    }

    public void setQuestionText(String questionText) {
        this.questionText = questionText;
    }

    public String getDynamic() {
        return dynamic;
    }

    public void setDynamic(String dynamic) {
        this.dynamic = dynamic;
    }

    public int getQuestionTotalNumber() {
        return questionTotalNumber;
    }

    public void setQuestionTotalNumber(int questionTotalNumber) {
        this.questionTotalNumber = questionTotalNumber;
    }

    /**
     * The button is shown whenever buttonText is neither null nor empty.
     */
    public boolean isShowConfirmButton() {
        return !TextUtils.isEmpty(buttonText);
    }

    public String getEndContent() {
        return endContent;
    }

    public void setEndContent(String endContent) {
        this.endContent = endContent;
    }

    public String getFeedBack() {
        return feedBack;
    }

    public void setFeedBack(String feedBack) {
        this.feedBack = feedBack;
    }

    public String getIntroduction() {
        return introduction;
    }

    public void setIntroduction(String introduction) {
        this.introduction = introduction;
    }

    /**
     * The first non-empty value wins, in the order startContent, endContent, feedBack. For
     * example, startContent "" and endContent "Bye" give "Bye". If the first two are empty,
     * feedBack is returned as it is, even if it is empty or null.
     */
    public String getShowContent(){
        String show = TextUtils.isEmpty(startContent)?endContent:startContent;
        show = TextUtils.isEmpty(show)?feedBack:show;
        return show;
    }

    public String getAnswer() {
        return answer;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    /**
     * Splits questionOptions into a leading part, up to and including the first option whose
     * answer value is "other", and a trailing part. It then decides whether every option in the
     * leading part is checked.
     */
    public void splitOptions() {
        // On null or empty input the method returns early, so the earlier lists and the earlier
        // selectAll value stay as they were.
        if (questionOptions == null || questionOptions.size() == 0) {
            return;
        }
        // Fresh lists are built on each call, so calling it again does not duplicate entries.
        selectOptions = new ArrayList<>();
        unSelectOptions = new ArrayList<>();
        int size = questionOptions.size();
        int otherIndex = -1;
        for (int index = 0; index < size; index++) {
            if ("other".equals(questionOptions.get(index).getAnswerValue())) {
                otherIndex = index;
                break;
            }
        }
        // Example: for options A, B, other, C, D the index is 2, the select list gets A, B and
        // other, and the unselect list gets C and D. addAll copies the element references out of
        // the subList views into the new lists.
        if (otherIndex != -1) {
            getSelectOptions().addAll(questionOptions.subList(0, otherIndex + 1));
            getUnSelectOptions().addAll(questionOptions.subList(otherIndex + 1, size));
        } else {
            // Without an "other" option, every option goes to the select list and the unselect
            // list stays empty.
            getSelectOptions().addAll(questionOptions);
        }
        // An empty select list counts as not all selected, although this branch is unreachable
        // once the early return has passed.
        if (selectOptions.size() == 0) {
            selectAll = false;
        }else{
            selectAll = true;
            for (QuestionOptionBean bean : selectOptions) {
                // The &= runs through every option. For example, checked, checked, unchecked
                // leaves selectAll false.
                selectAll &= bean.isChecked();
            }
        }

    }

    public List<QuestionOptionBean> getSelectOptions() {

        return selectOptions;
    }

    public List<QuestionOptionBean> getUnSelectOptions() {

        return unSelectOptions;
    }

    /**
     * Calling this also marks the card answered, so it is frozen from then on.
     */
    public AskAnswer getAskAnswer(String showText) {
        setAnswered(true);
        AskAnswer answer = new AskAnswer();
        answer.setAnswer(this.answer);
        answer.setCategory(this.category);
        // The answer's skipable value comes from clickSkip, whether the user pressed skip, not
        // from the skipable field.
        answer.setSkipable(this.clickSkip);
        answer.setQuestionCategory(this.questionCategory);
        answer.setQuestionnaireNo(this.questionnaireNo);
        answer.setQuestionRealNo(this.questionRealNo);
        // Uses the argument, not this card's showText field.
        answer.setShowText(showText);
        return answer;
    }

    public QuestionOptionBean getSelectOption() {
        return selectOption;
    }

    public void setSelectOption(QuestionOptionBean selectOption) {
        this.selectOption = selectOption;
    }

    public String getTip() {
        return tip;
    }

    public void setTip(String tip) {
        this.tip = tip;
    }

    /**
     * True only when props exist, mustSelf is set and userNo is exactly "self".
     */
    public boolean isCanNotCancel(String userNo){
        return questionProps!=null &&questionProps.isMustSelf()&&"self".equals(userNo);
    }

    public boolean isSelectAll() {
        return selectAll;
    }

    public void setSelectAll(boolean selectAll) {
        this.selectAll = selectAll;
    }

    public boolean isHistoryed() {
        return historyed;
    }

    public void setHistoryed(boolean historyed) {
        this.historyed = historyed;
    }

    /**
     * Reads a long from the answer, or from the props default when no answer has been given; 0
     * means no value could be read.
     */
    public long getSelectDate(){
        try{
            if (!TextUtils.isEmpty(answer)) {
                JSONObject answerJSON = JSONObject.parseObject(answer);
                // The answer must be a JSON object whose "self" key holds a numeric string, for
                // example {"self":"12345"}, which gives 12345. If the key is missing, getString
                // returns null and parseLong throws.
                return Long.parseLong(answerJSON.getString("self"));
            } else if (questionProps!=null){
                // Used only when the answer is null or empty; a null or non-numeric default throws
                // and ends in the catch.
                return Long.parseLong(questionProps.getDefaultValue());
            }else {
                return 0;
            }
        }catch (Exception e){
            e.printStackTrace();
            return 0;
        }
    }

    public String getShowText() {
        return showText;
    }

    public void setShowText(String showText) {
        this.showText = showText;
    }

    /**
     * True when showText is null or empty, for example before setShowText is called.
     */
    public boolean isEmptyMessage(){
        return TextUtils.isEmpty(showText);
    }
}
