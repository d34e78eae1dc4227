/*
 * Turns plugin class names into a handler-name lookup table by reflecting over declared methods
 * and reading PluginAnnotation. The single-class form builds one HandlerNameInfo per annotated
 * method and maps each of its handler names to it. The list form merges those maps, so a later
 * class overwrites an earlier one for the same handler name.
 */
package com.hy.plugin;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 插件工具类
 */
public class PluginInfoUtil {
    /**
     * 解析类中带有PluginAnnotation注解的方法的信息映射，key为插件中定义的PluginAnnotation
     * 注解的name，如果有多个使用管道线隔开
     *
     * @param className 类名，带全路径名
     * @param authority 该类表示的插件的权限
     * @return 返回每个handlerName对应的HandlerNameInfo
     * @throws Exception
     */
    public static Map<String, HandlerNameInfo> parseMethodAnnotation(String className, PluginAuthorityEnum authority) throws Exception {
        Map<String, HandlerNameInfo> map = new HashMap<>();
        // Only methods declared by the class itself are scanned, not inherited ones. An unknown
        // class name throws, and the exception goes to the caller.
        Method[] methods = Class.forName(className).getDeclaredMethods();
        for (Method method : methods) {
            if (method.isAnnotationPresent(PluginAnnotation.class)) {
                //如果类中方法有注解了
                PluginAnnotation pluginAnnotation = method.getAnnotation(PluginAnnotation.class);
                HandlerNameInfo handlerNameInfo = new HandlerNameInfo();
                handlerNameInfo.setClassName(className);
                handlerNameInfo.setFunction(method.getName());
                handlerNameInfo.setAuthority(authority);
                //一个plugin对应多个handlerName
                String[] handlerNames = pluginAnnotation.name().split("\\|");
                List<String> temp = new ArrayList<>();
                for (int i = 0; i < handlerNames.length; i++) {
                    String handlerName = handlerNames[i].trim();
                    map.put(handlerName, handlerNameInfo);
                    temp.add(handlerName);
                }
                handlerNameInfo.setHandlerNames(temp);
            }
        }
        return map;
    }

    /**
     * 解析类中带有PluginAnnotation注解的方法的信息映射，key为插件中定义的PluginAnnotation
     * 注解的name，如果有多个使用管道线隔开
     *
     * @param classNameList 类名，带全路径名集合
     * @param authority     该类表示的插件的权限
     * @return 返回每个handlerName对应的HandlerNameInfo
     * @throws Exception
     */
    public static Map<String, HandlerNameInfo> parseMethodAnnotation(List<String> classNameList, PluginAuthorityEnum authority) throws Exception {
        Map<String, HandlerNameInfo> map = new HashMap<>();
        for (String className : classNameList) {
            map.putAll(parseMethodAnnotation(className, authority));
        }
        return map;
    }

}
