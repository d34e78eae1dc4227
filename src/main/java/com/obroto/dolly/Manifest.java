/*
 * Declares the app's custom permission names as string constants, each prefixed with the package
 * name, so Java code can refer to them without retyping the strings.
 */
package com.obroto.dolly;

public final class Manifest {
  public static final class permission {
    public static final String C2D_MESSAGE = "com.obroto.dolly.permission.C2D_MESSAGE";

    public static final String JPUSH_MESSAGE = "com.obroto.dolly.permission.JPUSH_MESSAGE";

    /**
     * Unlike the other names, this one sits under a ".push.permission" prefix.
     */
    public static final String MESSAGE = "com.obroto.dolly.push.permission.MESSAGE";

    public static final String MIPUSH_RECEIVE = "com.obroto.dolly.permission.MIPUSH_RECEIVE";

    public static final String PROCESS_PUSH_MSG = "com.obroto.dolly.permission.PROCESS_PUSH_MSG";

    public static final String PUSH_PROVIDER = "com.obroto.dolly.permission.PUSH_PROVIDER";

    public static final String PUSH_WRITE_PROVIDER = "com.obroto.dolly.permission.PUSH_WRITE_PROVIDER";
  }
}
