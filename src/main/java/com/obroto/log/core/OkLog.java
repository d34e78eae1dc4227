package com.obroto.log.core;

/**
 * Both methods only queue a LogTask on the upload pool and return at once; the result arrives
 * through the listener.
 */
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

}
