/*
 * Fixed page names; passing one constant to both UMAgent.onPageStart and onPageEnd keeps the two
 * calls on the same name.
 */
package com.obroto.monitor.umeng;

public class UMPageName {

    public static final String HOME = "home";
    public static final String MESSAGE = "message";
    public static final String ADVISORY = "advisory";
    public static final String MINE = "mine";
    public static final String SPOKESPERSON = "spokesperson";
    public static final String GUARANTEE = "guarantee";
}
