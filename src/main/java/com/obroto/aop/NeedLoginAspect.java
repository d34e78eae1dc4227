/*
 * Intercepts each execution of a method annotated with NeedLogin and, instead of running it,
 * stores a callback in GlobalData and opens LoginShadowActivity with the annotation's url. The
 * original call runs only if that callback's onLoginSuccess fires later.
 */
package com.obroto.aop;

import com.obroto.DollyApplication;
import com.obroto.activity.LoginShadowActivity;
import com.obroto.db.GlobalData;

import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Pointcut;
import org.aspectj.lang.reflect.MethodSignature;

import java.lang.reflect.Method;

@Aspect
public class NeedLoginAspect {
    @Pointcut("execution(@com.obroto.aop.NeedLogin * *(..))")//前面是注解的包地址，后面是*代表所有类
    public void methodAnnotated() {
    }

    @Around("methodAnnotated()")//包含方法所有的信息和参数
    public void aroundJoinPoint(final ProceedingJoinPoint joinPoint) throws Throwable {
        //获取方法签名及其上的注解
        MethodSignature signature = (MethodSignature) joinPoint.getSignature();
        signature.getName();
        Method targetMethod = signature.getMethod();
        NeedLogin annotation = targetMethod.getAnnotation(NeedLogin.class);

        //登录成功后再执行原方法
        GlobalData.getInstance().globalLoginListener = new OnLoginListener() {
            @Override
            public void onLoginSuccess() {
                try {
                    // Exceptions from the deferred method are printed, not rethrown.
                    joinPoint.proceed();
                } catch (Throwable throwable) {
                    throwable.printStackTrace();
                }
            }

            @Override
            public void onLoginFailed() {

            }
        };
        LoginShadowActivity.start(DollyApplication.getContext(), annotation.url());
    }
}
