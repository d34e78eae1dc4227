package com.obroto.log.core;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.obroto.DollyApplication;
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
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Base for a file-backed log queue. Subclasses supply the extensions, the directory, the size and
 * count limits, and the upload of one file. This class appends entries, finalises full files,
 * prunes old ones and picks the oldest files to upload.
 */
public abstract class BaseLogManager {

    /**
     * Shared by writeLog and renameTmpLog, so a temp file is not renamed while another thread is
     * appending to it.
     */
    public ReentrantLock lock = new ReentrantLock();

    /**
     * json must parse as a JSON object; the result is the same object plus a "logFileName" field.
     */
    protected String tagLogByFilename(String fileName, String json) {

        JSONObject jsonObject = JSONObject.parseObject(json);
        jsonObject.put("logFileName", fileName);
        return jsonObject.toJSONString();
    }

    /**
     * Runs after every write. First, a temp file over getLogFileMaxSize() bytes is finalised by
     * swapping its extension for getLogFileExt(), so the next write starts a new file. Then, if
     * the directory holds more than getLogFileMaxCount() entries, one finished file is deleted.
     */
    private void checkFileStatusAndSize(File file) {

        // file size check
        if (file != null && file.length() > getLogFileMaxSize()) {

            // Only the part before the first dot survives, e.g. "a-00003.esTmp" becomes
            // "a-00003.esLog".
            String[] files = file.getName().split("\\.");
            file.renameTo(new File(String.format("%s/%s%s", file.getParentFile().getAbsolutePath(),
                    files[0], getLogFileExt())));
        }

        // file count check
        String path = getAppLogsPath();
        File parent = new File(path);
        if (parent.exists()) {
            File[] files = parent.listFiles();
            if (files != null && files.length > getLogFileMaxCount()) {

                // files[0] is only a seed. If it is not a finished file and no finished file is
                // older, nothing is deleted. At most one file is removed per call.
                File flag = files[0];
                long lastModified = flag.lastModified();
                for (File logFile : files) {
                    long modified = logFile.lastModified();
                    if (logFile.getName().endsWith(getLogFileExt()) && modified < lastModified) {
                        flag = logFile;
                        lastModified = modified;
                    }
                }
                if (flag.getName().endsWith(getLogFileExt())) {
                    flag.delete();
                }

            }
        }
    }

    @SuppressLint("DefaultLocale")
    private File getProcessFile() {

        // Reuses the first temp file still under the size limit. Otherwise it names a new one
        // "<current>-<5-digit counter><tmp ext>", e.g. counter 7 gives "-00007". The file itself
        // is created by the first append.
        String path = getAppLogsPath();

        // cache
        File path1 = new File(path);
        if (path1.exists()) {
            File[] file = path1.listFiles();
            for (File f : file) {
                if (f.getName().endsWith(getLogFileTmp())) {
                    if (f.length() < getLogFileMaxSize()) {
                        return f;
                    }
                }
            }
        }

        // new
        return new File(path, String.format("%s-%s%s",
                DateTimeUtil.getInstance().current(),
                String.format("%05d", getLogCount()), getLogFileTmp()));
    }

    /**
     * Daily counter kept in SPUtils. It returns the stored index + 1. When a day or more has
     * passed since the stored date, it stores index 0 and the current time; otherwise it stores
     * the returned value. Example: stored 4 on the same day returns 5 and stores 5. Stored 4 a day
     * later still returns 5, but stores 0, so the next call returns 1.
     */
    private int getLogCount() {
        SPUtils spUtils = SPUtils.getInstance();

        Long lastSaveLogDate = spUtils.getLong(getLogDateKey());
        int lastSaveLogSize = spUtils.getInt(getLogIndexKey(), 0) + 1;
        long between = DateTimeUtil.getInstance().getDaysBefore(lastSaveLogDate);
        if (between >= 1) {
            spUtils.save(getLogIndexKey(), 0);
            spUtils.save(getLogDateKey(), System.currentTimeMillis());
        } else {
            spUtils.save(getLogIndexKey(), lastSaveLogSize);
        }
        return lastSaveLogSize;
    }

    /**
     * The directory is created on demand, so callers can list it immediately.
     */
    public String getAppLogsPath() {
        File dir = createNewDir(new File(DollyApplication.getContext().getCacheDir(), getLogDir()));
        return dir.getAbsolutePath();
    }

    /**
     * Returns the same File whether or not mkdirs succeeded; null only for null input or an
     * exception.
     */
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


    //========================== upload log ====================================

    public boolean uploadLog() {
        // True when finished files were found and each was handed to uploadSingleLogFile;
        // completion of those uploads is not awaited.
        List<File> validLogFiles = getValidLogFiles(getUploadLogCount());
        if (validLogFiles != null) {
            for (File file : validLogFiles) {
                uploadSingleLogFile(file);
            }
            return true;
        }
        return false;
    }

    /**
     * Up to countPerUpload finished files, oldest modification time first. Returns null when the
     * directory is missing or holds none.
     */
    private List<File> getValidLogFiles(int countPerUpload) {

        String path = getAppLogsPath();

        File path1 = new File(path);
        if (path1.exists()) {

            File[] files = path1.listFiles(new FileFilter() {
                @Override
                public boolean accept(File file) {
                    return file.getName().endsWith(getLogFileExt());
                }
            });
            if (files.length == 0) {
                return null;
            }

            List<File> allFiles = Arrays.asList(files);
            // oldest first
            Collections.sort(allFiles, new Comparator<File>() {
                @Override
                public int compare(File file, File file2) {
                    return Long.compare(file.lastModified(), file2.lastModified());
                }
            });

            // E.g. 5 files with a count of 2 gives the two oldest.
            return allFiles.subList(0, countPerUpload > allFiles.size() ? allFiles.size() : countPerUpload);
        }
        return null;
    }

    /**
     * Takes a full path and accepts only names ending in getLogFileExt(). Lines are joined without
     * separators, so the result is the stored entries, each followed by a comma.
     */
    public String readLogFromFile(String logFileName) {

        if (TextUtils.isEmpty(logFileName)) {
            return null;
        }
        if (!logFileName.endsWith(getLogFileExt())) {
            return null;
        }

        BufferedReader bufferedReader;
        try {
            bufferedReader = new BufferedReader(new InputStreamReader(new FileInputStream(logFileName)));
            StringBuilder sb = new StringBuilder();
            String line;
            while ((line = bufferedReader.readLine()) != null) {
                sb.append(line);
            }
            return sb.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


    //========================== temp log ====================================

    public void writeLog(String logContent) throws Exception {

        // Empty content and any write failure both surface as an Exception, after the finally
        // block has closed the writer, run the size check and released the lock.
        BufferedWriter writer = null;
        File file = null;
        try {
            lock.lock();
            if (TextUtils.isEmpty(logContent)) {
                throw new Exception("no log write error");
            }

            file = getProcessFile();

            // The temp file name stays in the entry after the file is finalised under a new
            // extension.
            String log = tagLogByFilename(file.getName(), logContent);

            // 字符串写入文件
            writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(file, true)));
            writer.write(log, 0, log.length());
            // The separator between JSON entries; a file is never wrapped in brackets.
            writer.write(",");
            writer.flush();
        } catch (Exception e) {
            throw new Exception("write log error");
        } finally {

            try {
                if (writer != null) {
                    writer.close();
                }
            } finally {

                // Also runs after a failed write; the null check inside covers a failure before a file
                // was chosen.
                checkFileStatusAndSize(file);

                lock.unlock();
            }
        }
    }

    //========================== inner ====================================

    public abstract String getLogFileExt();

    public abstract String getLogFileTmp();

    public abstract String getLogDir();

    public abstract String getLogDateKey();

    public abstract String getLogIndexKey();

    /**
     * Maximum number of files handed out per uploadLog call.
     */
    public abstract int getUploadLogCount();

    /**
     * Size in bytes above which a temp file is finalised.
     */
    public abstract long getLogFileMaxSize();

    /**
     * Directory entry count above which one finished file is deleted per write.
     */
    public abstract long getLogFileMaxCount();

    /**
     * Called for each file chosen by uploadLog. Nothing in this class deletes the file afterwards,
     * so removal after upload is up to the implementation.
     */
    public abstract void uploadSingleLogFile(File file);

    /**
     * Finalises every non-empty temp file regardless of size, then uploads the oldest batch. Empty
     * temp files stay in place for reuse.
     */
    public void renameTmpLog() {

        try {
            lock.lock();
            String path = getAppLogsPath();

            // release log
            File path1 = new File(path);
            if (path1.exists()) {
                for (File f : path1.listFiles()) {
                    if (f.getName().endsWith(getLogFileTmp()) && f.length() > 0) {
                        String[] files = f.getName().split("\\.");
                        f.renameTo(new File(String.format("%s/%s%s", f.getParentFile().getAbsolutePath(),
                                files[0], getLogFileExt())));
                    }
                }

                // upload log file
                uploadLog();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            lock.unlock();
        }
    }

}
