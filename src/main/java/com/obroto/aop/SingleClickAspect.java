/*
 * Wraps each method marked with SingleClick and asks SingleClickUtil whether the same method name
 * ran within the annotation's interval. It runs the method only when the answer is no. A dropped
 * call is logged only when HttpConfig.SHOW_TOAST is set.
 */
package com.obroto.aop;

import com.obroto.config.HttpConfig;
import com.obroto.log.DLog;

import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Pointcut;
import org.aspectj.lang.reflect.MethodSignature;

/**
 * ============================================================
 * <p>
 * 切点处理
 * ============================================================
 **/
@Aspect
public class SingleClickAspect {

    // 定义切点 com.obroto.aop.SingleClick 注解的方法
    @Pointcut("execution(@com.obroto.aop.SingleClick * *(..))")
    public void methodAnnotated() {}

    // 定义切面内容
    @Around("methodAnnotated()")
    public void aroundJoinPoint(ProceedingJoinPoint joinPoint) throws Throwable {

        MethodSignature signature = (MethodSignature) joinPoint.getSignature();
        // Only the simple method name is the key, so same-named methods in different classes share
        // one throttle.
        String methodName = signature.getName();

        // 获取到方法上的注解
        SingleClick annotation = signature.getMethod().getAnnotation(SingleClick.class);
        // 设置下一次可以执行的时间间隔
        long time = annotation.time();

        // 判断是否是快速点击
        boolean isDoubleClick = SingleClickUtil.isDoubleClick(methodName, time);
        if (!isDoubleClick) {
            DLog.d("SingleClick ===>", "方法" + methodName + "被点击，执行一次操作");
            joinPoint.proceed();
        } else if (HttpConfig.SHOW_TOAST) {
            // When SHOW_TOAST is false the dropped call leaves no log, but the method is skipped
            // either way.
            DLog.d("SingleClick ===>", "方法" + methodName + "被快速点击了，舍弃一次执行");
        }
    }
}
