/*
 * String role identifiers for chats. The eight values equal UserRole's, and four of them also
 * equal ChatType's intelligent_consult, private_consult, spokesman and private_tsr names.
 */
package com.im.state;

public class ChatRole {
    public static final String NORMAL = "normal";
    public static final String ONLINE_MEDICAL = "online_medical";
    public static final String INTELLIGENT_CONSULT = "intelligent_consult";
    public static final String PRIVATE_CONSULT = "private_consult";
    public static final String SPOKESMAN = "spokesman";
    public static final String SPOKES_FANS = "spokes_fans";
    public static final String PRIVATE_TSR = "private_tsr";
    public static final String SYSTEM = "system";
}
