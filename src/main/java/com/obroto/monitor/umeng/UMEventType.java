/*
 * Event type names that match the suffixes on most UMEventId values.
 */
package com.obroto.monitor.umeng;

public class UMEventType {
    public static final String CLICK = "CLICK";
    public static final String VISIT = "VISIT";
    public static final String CHANGE_TAB = "CHANGE_TAB";
}
