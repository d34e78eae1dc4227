package com.obroto.log.core;

import java.io.File;

/**
 * ES log queue. Entries go to ".esTmp" files under "es_logs" in the cache dir. They become
 * ".esLog" once over 10 KB, or when renameTmpLog runs.
 */
public class EsLogManager extends BaseLogManager {

    private static EsLogManager instance;

    private EsLogManager() {}

    public static EsLogManager getInstance() {

        if (instance == null) {

            synchronized (EsLogManager.class) {

                if (instance == null) {
                    instance = new EsLogManager();
                }

            }
        }
        return instance;
    }

    @Override
    public void uploadSingleLogFile(File file) {
        // The file is deleted on the main thread after a successful upload; on failure it stays
        // for a later round.
        OkLog.uploadEsFile(file.getAbsolutePath(), new LogCallback() {
            @Override
            public void onSuccess(String path) {
                File f = new File(path);
                if (f.exists()) f.delete();
            }

            @Override
            public void onFailure() {
            }
        });
    }

    @Override
    public String getLogFileExt() {
        return ".esLog";
    }

    @Override
    public String getLogFileTmp() {
        return ".esTmp";
    }

    @Override
    public String getLogDir() {
        return "es_logs";
    }

    @Override
    public String getLogDateKey() {
        return "key_es_log_date";
    }

    @Override
    public String getLogIndexKey() {
        return "key_es_log_index";
    }

    @Override
    public int getUploadLogCount() {
        return 1;
    }

    @Override
    public long getLogFileMaxSize() {
        // 10 * 1024 = 10240 bytes.
        return 1024 * 10;
    }

    @Override
    public long getLogFileMaxCount() {
        // Beyond 200 entries, one finished file is pruned per write.
        return 200;
    }

}
