/*
 * Intercepts each execution of a method marked with PointAt and reads the event ID and name from
 * its annotation. It reports the ID through UMAgent and saves a click entry through EsLog, then
 * runs the method. Both reports happen before the method body, so they are sent even when the
 * method itself later throws.
 */
package com.obroto.aop;

import android.content.Context;

import com.obroto.log.EsLog;
import com.obroto.monitor.umeng.UMAgent;

import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Pointcut;
import org.aspectj.lang.reflect.MethodSignature;

/**
 * ============================================================
 * <p>
 * JoinPoint, Pointcut, Advice 切面 AOP切面编程
 * ============================================================
 **/
@Aspect
public class PointAtAspect {

    // 定义于方法切点  		com.obroto.aop.PointAt 注解的所有Methods
    @Pointcut("execution(@com.obroto.aop.PointAt * *(..))")
    public void methodAnnotated() {}

    // 定义切面内容
    @Around("methodAnnotated()")
    public void aroundJoinPoint(ProceedingJoinPoint joinPoint) throws Throwable {
        MethodSignature signature = (MethodSignature) joinPoint.getSignature();
        // 获取到方法上的注解
        PointAt annotation = signature.getMethod().getAnnotation(PointAt.class);
        // The cast of joinPoint.getThis() below needs the annotated method to run on a Context
        // instance, such as an Activity; any other owner throws ClassCastException before the
        // method runs.
        String eventId = annotation.eventId();
        String eventName = annotation.eventName();
        //友盟上报
        UMAgent
                .builder()
                .context((Context) joinPoint.getThis())
                .eventId(eventId)
                .send();
        //es日志
        EsLog
                .builder()
                .target(eventId)
                .eventTypeName(eventName)
                .click()
                .save();
        // Proceeding last means a failure in either report call keeps the annotated method from
        // running.
        joinPoint.proceed();
    }

}
