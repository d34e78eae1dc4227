/*
 * Lazily created singleton that overrides BaseLogManager's hooks with the names and limits for
 * native logs. It uploads one native log file through OkLog. A file is deleted once the upload
 * request reports success; on failure nothing is done, so the file stays on disk.
 */
package com.obroto.log.core;

import com.obroto.log.DLog;

import java.io.File;

public class NativeLogManager extends BaseLogManager {
    private static NativeLogManager instance;

    private NativeLogManager() {

    }

    /**
     * Double-checked locking: the lock is taken only while instance is still null, and the inner
     * check stops two racing threads from both constructing one.
     */
    public static NativeLogManager getInstance() {
        if (instance == null) {
            synchronized (NativeLogManager.class) {
                if (instance == null) {
                    instance = new NativeLogManager();
                }
            }
        }
        return instance;
    }

    @Override
    public void uploadSingleLogFile(File file) {
        // OkLog only queues the upload on LogPoolManager's upload pool, so this method returns
        // before the upload finishes.
        OkLog.uploadNativeFile(file.getAbsolutePath(), new LogCallback() {
            @Override
            public void onSuccess(String filePath) {
                //上传成功后删除日志文件
                DLog.d("===>delete",filePath);
                // Deletes the path handed to the callback, not the file argument; the exists check
                // skips a file that is already gone.
                File f= new File(filePath);
                if (f.exists()) {
                    f.delete();
                }
            }

            @Override
            public void onFailure() {

            }
        });
    }

    @Override
    public String getLogIndexKey() {
        return "key_native_log_index";
    }

    @Override
    public String getLogDateKey() {
        return "key_native_log_date";
    }

    @Override
    public String getLogDir() {
        return "native_logs";
    }

    @Override
    public long getLogFileMaxCount() {
        return 500;
    }

    @Override
    public String getLogFileTmp() {
        return ".nativeTmp";
    }

    @Override
    public String getLogFileExt() {
        return ".nativeLog";
    }

    @Override
    public int getUploadLogCount() {
        return 2;
    }

    @Override
    public long getLogFileMaxSize() {
        // 30 * 1024 = 30720.
        return 30 * 1024;
    }

}
