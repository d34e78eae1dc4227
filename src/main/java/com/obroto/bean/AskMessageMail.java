/*
 * Pairs a mail user number with a message text, both set by the constructor.
 */
package com.obroto.bean;

public class AskMessageMail {
    public String mailUserNo;
    public String message;

    public AskMessageMail(String mailUserNo, String message) {
        this.mailUserNo = mailUserNo;
        this.message = message;
    }
}
