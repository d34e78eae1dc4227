/*
 * Serializable holder for one question: its id, text and picture list, a doctor's user number,
 * name and avatar, and two flags for whether the question is closed and whether it was sent to
 * that doctor.
 */
package com.obroto.bean;

import java.io.Serializable;
import java.util.List;

public class DoctorFromWebBean implements Serializable {

    /**
     * Both boolean flags stay false until set.
     */
    private boolean questionClosed;
    private String questionId;/**提问编号**/
    private String doctorUserNo;/**留桩医生userNo**/
    private String doctorUserName;/**留桩医生userName**/
    private String doctorAvatar;/**留桩医生头像**/
    private String question;/**提问内容**/
    /**
     * Stored as given by setQuestionPictures and returned as is; serialization needs the list's
     * class to be Serializable.
     */
    private List<String> questionPictures;/**提问图片**/
    private boolean sendedToDoctor;

    public boolean isQuestionClosed() {
        return questionClosed;
    }

    public void setQuestionClosed(boolean questionClosed) {
        this.questionClosed = questionClosed;
    }

    public String getQuestionId() {
        return questionId;
    }

    public void setQuestionId(String questionId) {
        this.questionId = questionId;
    }

    public String getDoctorUserNo() {
        return doctorUserNo;
    }

    public void setDoctorUserNo(String doctorUserNo) {
        this.doctorUserNo = doctorUserNo;
    }

    public String getDoctorUserName() {
        return doctorUserName;
    }

    public void setDoctorUserName(String doctorUserName) {
        this.doctorUserName = doctorUserName;
    }

    public String getDoctorAvatar() {
        return doctorAvatar;
    }

    public void setDoctorAvatar(String doctorAvatar) {
        this.doctorAvatar = doctorAvatar;
    }

    public String getQuestion() {
        return question;
    }

    public void setQuestion(String question) {
        this.question = question;
    }

    public List<String> getQuestionPictures() {
        return questionPictures;
    }

    public void setQuestionPictures(List<String> questionPictures) {
        this.questionPictures = questionPictures;
    }

    /**
     * Named with the is- prefix of the JavaBean boolean convention, so property-based tools see a
     * property named sendedToDoctor.
     */
    public boolean isSendedToDoctor() {
        return sendedToDoctor;
    }

    public void setSendedToDoctor(boolean sendedToDoctor) {
        this.sendedToDoctor = sendedToDoctor;
    }
}
