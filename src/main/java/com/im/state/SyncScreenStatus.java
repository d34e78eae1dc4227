/*
 * Defines eight public string constants for screen-sync states; code that uses these constants
 * gets these exact literal values.
 */
package com.im.state;

public class SyncScreenStatus {
    public static final String REGISTER = "register";
    public static final String ACCEPT = "accept";
    public static final String ACCEPTED = "accepted";
    public static final String START = "start";
    public static final String HANGUP = "hangup";
    public static final String RESTART = "restart";
    /**
     * Values here are camelCase text, unlike the lowercase single words above.
     */
    public static final String RE_REGISTER = "reRegister";
    public static final String REGISTER_SUCCESS = "registerSuccess";

}
