/*
 * Holds the data PluginInfoUtil gathers for one annotated plugin method: the declaring class name,
 * the method name, its scope and every handler name taken from the annotation. PluginManager looks
 * it up by handler name and, on first use, reflects the class and caches the instance under all of
 * those names.
 */
package com.hy.plugin;

import java.util.List;

public class HandlerNameInfo {
    //实现插件的类全路径
    private String className = null;
    //实现插件的方法名
    private String function = null;
    //插件权限(是全局还是单个项目)
    private PluginAuthorityEnum authority = null;
    //该插件对应的所有handlerName
    private List<String> handlerNames = null;
    public HandlerNameInfo() {

    }

    public void setClassName(String className) {
        this.className = className;
    }

    public String getClassName() {
        return className;
    }

    public void setFunction(String function) {
        this.function = function;
    }

    public String getFunction() {
        return function;
    }

    public void setAuthority(PluginAuthorityEnum authority) {
        this.authority = authority;
    }

    public PluginAuthorityEnum getAuthority() {
        return authority;
    }

    public void setHandlerNames(List<String> handlerNames) {
        this.handlerNames = handlerNames;
    }

    public List<String> getHandlerNames() {
        return handlerNames;
    }
}
