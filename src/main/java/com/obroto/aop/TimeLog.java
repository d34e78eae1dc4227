/*
 * Declares a runtime-retained method annotation for method timing, carrying a log tag that
 * defaults to "TimeLog:".
 */
package com.obroto.aop;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * ============================================================
 * <p>
 * 方法计时
 * ============================================================
 **/
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface TimeLog {
    String tag() default "TimeLog:";
}
