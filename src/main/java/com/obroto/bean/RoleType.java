/*
 * String constants for user roles; GUEST's value is "HONOURED_GUEST", not "GUEST", so compare with
 * the constant.
 */
package com.obroto.bean;

public class RoleType {

    /** 身份是观众 听众 AUDIENCE */
    public static final String AUDIENCE = "AUDIENCE";
    /** 贵宾 HONOURED_GUEST */
    public static final String GUEST = "HONOURED_GUEST";
    /** 主播 HOST */
    public static final String HOST = "HOST";

    public static final String NONE = "NONE";

    public static final String NOT_LOGIN = "NOT_LOGIN";
}
