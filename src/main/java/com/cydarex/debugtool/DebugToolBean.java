/*
 * One dialog row: its label and description, plus the method and instance to invoke on tap.
 */
package com.cydarex.debugtool;

import java.lang.reflect.Method;

public class DebugToolBean {
    public String name;
    public String desc;
    public Object instance;
    public Method method;
}
