/*
 * Carries no data; an instance can only signal something by its type.
 */
package com.obroto.bean;

public class AskRefreshNoticeBean {
    public AskRefreshNoticeBean() {
    }
}
