/*
 * Holds a user number and a long enable time, both set by the constructor.
 */
package com.obroto.bean;

public class ApplyMemberBean {

    public String userNo;

    public long enableTime;

    public ApplyMemberBean(String userNo, long enableTime) {
        this.userNo = userNo;
        this.enableTime = enableTime;
    }
}
