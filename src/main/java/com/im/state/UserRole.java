/*
 * String identifiers for user roles. Each of the eight has the same name and value as a ChatRole
 * constant, so the two classes compare equal on these strings.
 */
package com.im.state;

public class UserRole {
    public static final String NORMAL = "normal";//普通用户

    public static final String ONLINE_MEDICAL = "online_medical";//在线医生

    public static final String INTELLIGENT_CONSULT = "intelligent_consult";//智能助理

    public static final String PRIVATE_CONSULT = "private_consult";//私人顾问

    public static final String SPOKESMAN = "spokesman";//代言人

    public static final String SPOKES_FANS = "spokes_fans";//粉丝

    public static final String PRIVATE_TSR = "private_tsr";//精准服务

    public static final String SYSTEM = "system";//系统

}
