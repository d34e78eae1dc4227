package com.hy.plugin;

/**
 * 插件生效范围
 */

public enum PluginAuthorityEnum {
    /**
     * 全局范围有效
     */
    GLOBAL,
    /**
     * 只在使用到它的项目内有效，当前项目准备销毁时会将它销毁
     */
    PROJECT;
}
