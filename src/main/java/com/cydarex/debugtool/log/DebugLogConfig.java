/*
 * Supplied by the app to DebugLogManager.init; DebugLog queries it on every call.
 */
package com.cydarex.debugtool.log;

/**
 * 调试日志配置：是否输出，以及把对象转成JSON的解析器
 */
public abstract class DebugLogConfig {

    public abstract JsonParser injectJsonParser();

    public abstract boolean enable();

    public interface JsonParser {
        String toJson(Object src);
    }
}
