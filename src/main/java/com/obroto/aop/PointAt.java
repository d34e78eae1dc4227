/*
 * Declares a method annotation kept at runtime; PointAtAspect reads its event ID and event name to
 * report an analytics event and save a click log.
 */
package com.obroto.aop;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * ============================================================
 * <p>
 * 包含一个切点
 * ============================================================
 **/
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface PointAt {
    String eventId();               //事件ID
    String eventName();             //事件名称
}
