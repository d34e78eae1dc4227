/*
 * Defines the contract every bridge plugin follows: lifecycle hooks, and one entry point that
 * receives each call addressed to the plugin.
 */
package com.hy.plugin;

/**
 * A native plugin that pages call through the bridge. The handler names it answers are given by
 * {@link PluginAnnotation} on its receiveJsMsg; PluginManager creates one instance per plugin on
 * first use (public no-argument constructor), calls onCreate, and onDestroy when it is dropped.
 */
public interface HyPlugin {

    /**
     * Runs once, before the instance handles its first call.
     */
    void onCreate();

    void onDestroy();

    /**
     * @param resp        the call's context (resp.getContextParam()) and its reply path
     * @param handlerName the name the page called, one of the names in the annotation
     */
    void receiveJsMsg(JSResponse resp, String handlerName);
}
