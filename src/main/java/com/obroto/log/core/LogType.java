package com.obroto.log.core;

/**
 * 日志类型
 *
 */
public class LogType {
    /**
     * 原生日志上传
     */
    public static final int TYPE_NATIVE = 12294;
    /**
     * ES日志上传
     */
    public static final int TYPE_ES = 16390;

}
