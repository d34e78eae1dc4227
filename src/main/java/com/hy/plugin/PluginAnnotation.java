/*
 * Runtime-retained method marker that PluginInfoUtil reads by reflection to register a plugin's
 * handler names.
 */
package com.hy.plugin;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 用来给Api打标记的，标记两项内容，handlerName名称集合，插件权限类型
 * 所有插件都需要通过本注解标记
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.METHOD})
public @interface PluginAnnotation {
    public String name() default "";
}
