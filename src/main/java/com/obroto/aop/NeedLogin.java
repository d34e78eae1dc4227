/*
 * Marks methods for NeedLoginAspect, and is kept at runtime so that reflection can read it.
 */
package com.obroto.aop;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)//运行时有效
@Target(ElementType.METHOD)//用于添加在方法之上
public @interface NeedLogin {
    /**
     * Handed as-is to LoginShadowActivity.start.
     */
    String url() default "";
}
