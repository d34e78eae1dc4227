package com.hy.plugin;

/**
 * 对外回调接口，如果本接口的实现类拦截了接口，那么就再不会继续执行
 */

public interface IPluginControler {
    /**
     * 对外暴露的方法如果拦截了，那么就不会再继续执行方法了
     *
     * @param contextParam
     * @return
     */
    public boolean receive(ContextParam contextParam);
}
