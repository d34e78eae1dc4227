/*
 * Marks a method to be throttled by SingleClickAspect; time is the minimum gap in milliseconds
 * before a repeat call to the same method is allowed to run.
 */
package com.obroto.aop;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * ============================================================
 * <p>
 * 防暴力点击注解 , 下一次可以继续点击的间隔
 * ============================================================
 **/
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface SingleClick {
    long time() default 500;
}
