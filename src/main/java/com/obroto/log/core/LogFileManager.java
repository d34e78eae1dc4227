package com.obroto.log.core;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.obroto.utils.DateTimeUtil;
import com.obroto.utils.SPUtils;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Standalone log file handling keyed by an int file type. Every type shares the "syncLogs" cache
 * directory, so the type only selects the SPUtils keys.
 */
public class LogFileManager {

    public static final String LOG_FILE_EXT = ".log";
    public static final String ES_LOGS_DIR = "es_logs";
    public static final String NATIVE_LOGS_DIR = "native_logs";
    public static final String LOGS_DIR = "logs";

    public static final String SYNC_LOG_FILE_NAME = "SyncLog.tmp";

    public static final String LOG_FILE_TMP = ".tmp";

    /**
     * 5 * 1024 * 1000 = 5,120,000 bytes; a file larger than this is finalised as ".log".
     */
    public static final int LOG_SAVE_MAX_SIZE = 5 * 1024 * 1000;
    public static final int LOG_UPLOAD_MAX_SIZE = 1024 * 1024;

    /**
     * Used as the directory entry count limit: more than 500 entries triggers pruning of one
     * ".log" file.
     */
    public static final int LOG_FILE_MAX_SIZE = 500;

    private static LogFileManager logFileManager;
    /**
     * Set by init; every method that builds a path reads it.
     */
    private static Context mContext;

    public static LogFileManager getInstance() {
        if (logFileManager == null) {
            synchronized (LogFileManager.class) {
                if (logFileManager == null) {
                    logFileManager = new LogFileManager();
                }
            }
        }
        return logFileManager;
    }

    public static void init(Context context) {
        mContext = context;
    }

    private LogFileManager() {

    }


    //========================== temp log ====================================

    public void writeLog(String logContent, int fileType) {

        // Appends one line. Empty content is dropped silently, and errors are only printed, never
        // thrown. Nothing here serialises concurrent writers.
        if (TextUtils.isEmpty(logContent)) {
            return;
        }

        File file = getProcessFile(fileType);

        // 字符串写入文件
        BufferedWriter writer = null;
        try {

            writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(file, true)));
            writer.write(logContent, 0, logContent.length());
            writer.write("\n");
            writer.flush();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {

            try {

                if (writer != null) {
                    writer.close();
                }

                // Runs even when the write failed.
                checkFileStatusAndSize(file, fileType);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private String tagLogByFilename(String fileName, String json) {

        JSONObject jsonObject = JSONObject.parseObject(json);
        jsonObject.put("logFileName", fileName);
        return jsonObject.toJSONString();
    }

    /**
     * Same rotation as BaseLogManager, using ".log", LOG_SAVE_MAX_SIZE and LOG_FILE_MAX_SIZE; the
     * finished file's name also gets the time, since the file written here always has one name.
     */
    private void checkFileStatusAndSize(File file, int logType) {

        // file size check
        if (file != null && file.length() > LOG_SAVE_MAX_SIZE) {

            // E.g. "SyncLog.tmp" becomes "SyncLog_<millis>.log".
            String[] files = file.getName().split("\\.");
            file.renameTo(new File(String.format("%s/%s_%s%s", file.getParentFile().getAbsolutePath(),
                    files[0], System.currentTimeMillis(), ".log")));
        }

        // file count check
        String path = getAppLogsPath(mContext, logType);
        File parent = new File(path);
        if (parent.exists()) {
            File[] files = parent.listFiles();
            if (files != null && files.length > LOG_FILE_MAX_SIZE) {

                // Same seed rule as the base class: at most one ".log" file is deleted, and none
                // if the seed is not ".log" and no ".log" file is older.
                File flag = files[0];
                long lastModified = flag.lastModified();
                for (File logFile : files) {
                    long modified = logFile.lastModified();
                    if (logFile.getName().endsWith(".log") && modified < lastModified) {
                        flag = logFile;
                        lastModified = modified;
                    }
                }
                if (flag.getName().endsWith(".log")) {
                    flag.delete();
                }

            }
        }
    }

    //========================== upload log ====================================

    public boolean uploadNativeLog() {
        // Native and ES uploads list the same directory, since getLogDirByType ignores the type;
        // each call takes the two oldest ".log" files.
        List<File> validLogFiles = getValidLogFiles(2, LogType.TYPE_NATIVE);
        if (validLogFiles != null) {
            for (File file : validLogFiles) {
                // Deletion happens on the main thread after success; failed files stay for a later
                // call.
                OkLog.uploadNativeFile(file.getAbsolutePath(), new LogCallback() {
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
            return true;
        }
        return false;
    }

    public boolean uploadEsLog() {
        List<File> validLogFiles = getValidLogFiles(2, LogType.TYPE_ES);
        if (validLogFiles != null) {
            for (File file : validLogFiles) {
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
            return true;
        }
        return false;
    }

    /**
     * Up to countPerUpload ".log" files, oldest first; null when none exist.
     */
    private List<File> getValidLogFiles(int countPerUpload, int logType) {

        String path = getAppLogsPath(mContext, logType);

        File path1 = new File(path);
        if (path1.exists()) {

            File[] files = path1.listFiles(new FileFilter() {
                @Override
                public boolean accept(File file) {
                    return file.getName().endsWith(".log");
                }
            });
            if (files.length == 0) {
                return null;
            }

            List<File> list = Arrays.asList(files);
            // oldest first
            Collections.sort(list, new Comparator<File>() {
                @Override
                public int compare(File file, File file2) {
                    return Long.compare(file.lastModified(), file2.lastModified());
                }
            });

            return list.subList(0, countPerUpload > list.size() ? list.size() : countPerUpload);
        }
        return null;
    }

    /**
     * One entry per line, as writeLog stores them. Returns null when SyncLog.tmp is missing or
     * unreadable.
     */
    public List<String> readLogFromFile() {

        try {
            String path = getAppLogsPath(mContext, 1);
            File file = new File(path, SYNC_LOG_FILE_NAME);

            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(new FileInputStream(file.getAbsolutePath())));
            List<String> list = new ArrayList<>();
            String line;
            while ((line = bufferedReader.readLine()) != null) {
                list.add(line);
            }
            return list;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Removes only SyncLog.tmp; finalised ".log" files are kept.
     */
    public void deleteLogFile() {
        String path = getAppLogsPath(mContext, 1);
        File file = new File(path, SYNC_LOG_FILE_NAME);
        if (file.exists()) {
            file.delete();
        }
    }

    //========================== inner ====================================

    @SuppressLint("DefaultLocale")
    private File getProcessFile(int fileType) {

        // Returns the first ".tmp" file regardless of size, else SyncLog.tmp, which is created on
        // first append. After a rename, the next write starts a fresh SyncLog.tmp.
        String path = getAppLogsPath(mContext, fileType);

        // cache
        File path1 = new File(path);
        if (path1.exists()) {
            File[] file = path1.listFiles();
            for (File f : file) {
                if (f.getName().endsWith(LOG_FILE_TMP)) {
                    return f;
                }
            }
        }

        // new
        return new File(path, SYNC_LOG_FILE_NAME);
    }

    private int getLogCount(int fileType) {
        SPUtils spUtils = SPUtils.getInstance();

        Long lastSaveLogDate = spUtils.getLong(getDateKey(fileType));
        int lastSaveLogSize = spUtils.getInt(getIndexKey(fileType), 0) + 1;
        long between = DateTimeUtil.getInstance().getDaysBefore(lastSaveLogDate);
        if (between >= 1) {
            spUtils.save(getIndexKey(fileType), 0);
            spUtils.save(getDateKey(fileType), System.currentTimeMillis());
        } else {
            spUtils.save(getIndexKey(fileType), lastSaveLogSize);
        }
        return lastSaveLogSize;
    }

    /**
     * Creates the directory if missing; fileType does not change the result.
     */
    public String getAppLogsPath(Context context, int fileType) {
        File dir = createNewDir(new File(context.getCacheDir(), getLogDirByType(fileType)));
        return dir.getAbsolutePath();
    }

    public File createNewDir(File file) {
        if (file == null) {
            return null;
        }
        try {
            if (!file.exists()) {
                file.mkdirs();
            }
            return file;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * LogType.TYPE_NATIVE selects the native keys; any other value selects the ES keys.
     */
    private String getDateKey(int fileType) {

        if (fileType == LogType.TYPE_NATIVE) {
            return "key_native_log_date";
        } else {
            return "key_es_log_date";
        }
    }

    private String getIndexKey(int fileType) {
        if (fileType == LogType.TYPE_NATIVE) {
            return "key_native_log_index";
        } else {
            return "key_es_log_index";
        }
    }

    private String getLogDirByType(int fileType) {
        return "syncLogs";
    }


}
