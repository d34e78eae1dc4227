/*
 * Static entry points for log I/O. The two upload methods wrap a request of the matching type, the
 * file path and the listener in a LogTask, and queue it on LogPoolManager's upload pool.
 * saveNative queues the write of one native log on the single writer thread.
 */
package com.obroto.log.core;

public class OkLog {
    /**
     * 原生埋点
     */
    public static void uploadNativeFile(String filePath, LogCallback listener) {
        ILogRequest iLogRequest = new UploadNativeFileRequest();
        LogTask logTask = new LogTask(iLogRequest, filePath, listener);
        LogPoolManager.getInstance().addUploadTask(logTask);
    }

    /**
     * 监控埋点
     */
    public static void uploadEsFile(String filePath, LogCallback listener) {
        ILogRequest iLogRequest = new UploadEsFileRequest();
        LogTask logTask = new LogTask(iLogRequest, filePath, listener);
        LogPoolManager.getInstance().addUploadTask(logTask);
    }

    /**
     * 原生日志写入文件：在写日志线程中追加到NativeLogManager的日志文件，写入失败时回调listener
     */
    public static void saveNative(final String log, final OnLogCallback listener) {
        LogPoolManager.getInstance().addWriterTask(new Runnable() {
            @Override
            public void run() {
                // The exception is caught here because submit would otherwise keep it inside a
                // Future that nothing reads. A successful write calls no listener method.
                try {
                    NativeLogManager.getInstance().writeLog(log);
                } catch (Exception e) {
                    if (listener != null) {
                        listener.onLogFailure();
                    }
                }
            }
        });
    }
}
