/*
 * Wraps one log upload as a Runnable for a thread pool. It passes the file path and listener to
 * the request before executing it, and reports any exception to the listener as a failure.
 */
package com.obroto.log.core;

/**
 * 在上传线程池中执行一次日志上传：把文件路径和回调交给请求后执行，异常时回调失败
 */
public class LogTask implements Runnable {
    private final ILogRequest request;
    private final String filePath;
    private final OnLogCallback listener;

    public LogTask(ILogRequest request, String filePath, OnLogCallback listener) {
        this.request = request;
        this.filePath = filePath;
        this.listener = listener;
    }

    /**
     * The data and listener are set before execute, so the request has both when it starts. Any
     * exception thrown during these three steps is printed and turned into onLogFailure, unless
     * the listener is null.
     */
    @Override
    public void run() {
        try {
            request.setData(filePath);
            request.setListener(listener);
            request.execute();
        } catch (Exception e) {
            e.printStackTrace();
            if (listener != null) {
                listener.onLogFailure();
            }
        }
    }
}
