/*
 * String constants for a member's online or offline state.
 */
package com.obroto.live;

public class MemberStatus {
    public static final String ONLINE = "ONLINE";
    public static final String OFFLINE = "OFFLINE";
}
