/*
 * Buffers log strings into files under the app's dollyLogs directory and uploads the finished
 * files. writeLog hands each string to one background HandlerThread, which appends it to the
 * current file and then checks for rollover: once the file is older than MAX_TIME or larger than
 * MAX_SIZE, it is renamed with the .packed suffix and a new file name is chosen. uploadLogs, run
 * from another thread, makes the same rollover check and then sends up to five packed files; a
 * file is deleted only after a successful response. At construction, unpacked files left from
 * earlier runs are packed first.
 */
package com.obroto.log;

import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.obroto.DollyApplication;
import com.obroto.http.DollyNetworkManager;
import com.obroto.utils.FileUtils;
import com.obroto.basectx.QApplication;

import java.io.File;
import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Response;

public class LogManager {
    private static final int WRITE_LOG = 0;
    //接入方父目录
    private String cooperationLogDir;
    /**
     * generateNewLogFile only builds a File object for this name; nothing is written there until
     * the first WRITE_LOG message.
     */
    private String mCurrentFileName = null;
    /**
     * Set when a name is chosen, not at the first write, so the one-minute limit runs from
     * rollover even while nothing is logged.
     */
    private long mCurrentFileCreateTime;
    /**
     * Either limit alone is enough to pack, for example a 20-second-old file holding 30001 bytes.
     */
    private static final long MAX_TIME = 60 * 1000; //1min
    private static final long MAX_SIZE = 30 * 1000; //30000B per file
    private final String PACKED_SUFFIX = ".packed";

    private Handler mHandler;

    private static LogManager mSingleInstance;
    private File mCurrentFile = null;

    private LogManager() {
        //初始化接入方目录
        cooperationLogDir = QApplication.getContext().getFilesDir() + "/dollyLogs";  //原生日志目录
        HandlerThread handlerThread = new HandlerThread("native_log_manager_thread");
        handlerThread.start();
        //处理以前产生的Logs,这里只是将其打包一下
        processExistLogs();
        mHandler = new NativeLogCacheHandler(handlerThread.getLooper());
        generateNewLogFile();
    }

    public static LogManager getInstance() {
        // The lock is taken only while no instance exists; the inner check stops two racing
        // callers from each building a manager and its handler thread.
        if (mSingleInstance == null) {
            synchronized (LogManager.class) {
                if (mSingleInstance == null) {
                    mSingleInstance = new LogManager();
                }
            }
        }
        return mSingleInstance;
    }

    /**
     * 在日志线程中将日志写入本地文件
     *
     * @param log 日志内容
     */
    public void writeLog(String log) {
        // The message is bound to mHandler, so every write runs on the log thread in the order
        // writeLog was called.
        Message msg = Message.obtain(mHandler, WRITE_LOG);
        Bundle bundle = new Bundle();
        bundle.putString("log", log);
        msg.setData(bundle);
        msg.sendToTarget();
    }

    /**
     * 已存在的未打包日志全部打包
     */
    private void processExistLogs() {
        List<File> logList = FileUtils.getFileListFromDir(cooperationLogDir, "");
        if (logList != null) {
            DLog.d("processExistLogs","未上传log数目：" + logList.size(),false);
            for (File f : logList) {
                // Any name containing ".packed" anywhere is skipped, and every other listed file
                // is packed.
                if (!f.getName().contains(PACKED_SUFFIX)) {
                    packLog(f);
                }
            }
        }
    }

    private void packLog(File f) {
        //追加一个空字符串后重命名为打包文件
        FileUtils.writeToFile(f.getParent(), f.getName(), "", true);
        // The new suffix is what uploadLogs filters on, so only renamed files are ever uploaded.
        FileUtils.renameFile(f.getParent(), f.getName(), f.getName() + PACKED_SUFFIX);
        DLog.d(LogManager.class.getSimpleName(), "log packed" + f.getAbsolutePath(),false);
    }

    /**
     * 做好新建log的准备工作
     */
    private void generateNewLogFile() {
        mCurrentFileName = generateFileName();
        String logFilePath = cooperationLogDir + "/" + mCurrentFileName;
        mCurrentFileCreateTime = System.currentTimeMillis();
        mCurrentFile = new File(logFilePath);
    }

    private String generateFileName() {
        DateFormat sdf = SimpleDateFormat.getDateInstance(SimpleDateFormat.MEDIUM);
        Date now = new Date();
        // The millisecond stamp keeps names distinct when several files are created on the same
        // day.
        return sdf.format(now) + "_" + System.currentTimeMillis() + ".log";
    }

    /**
     * 检查log是否应该关闭并打包该log
     */
    private void checkAndPack() {
        if (isAvailableToPack()) {
            packLog(mCurrentFile);
            generateNewLogFile();   //生成新的log文件
        }
    }

    private boolean isAvailableToPack() {
        if (mCurrentFile != null && mCurrentFile.exists()) {
            long current = System.currentTimeMillis();
            // The length > 1 clause keeps empty or one-byte files open. For example, 70 s old and
            // 500 bytes packs, while 70 s old and 0 bytes does not.
            boolean flag = (current - mCurrentFileCreateTime > MAX_TIME || mCurrentFile.length() > MAX_SIZE) && mCurrentFile.length() > 1;
            DLog.d(LogManager.class.getSimpleName(), "log check: last_time=" + (current - mCurrentFileCreateTime) + ",size=" + mCurrentFile.length());
            DLog.w("isAvailableToPack","mCurrentFile.length() = " + mCurrentFile.length() + " 是否满足上传标准：" + flag,false);
            return flag;
        }
        return false;
    }


    /**
     * 上传已打包的日志
     */
    public void uploadLogs() {
        // This runs on the caller's thread, so a file that has gone idle for over a minute is
        // still packed even when no new log arrives.
        checkAndPack();
        List<File> logList = FileUtils.getFileListFromDir(cooperationLogDir, PACKED_SUFFIX);
        if (logList != null) {
            DLog.i("uploadLogs","待上传log数量：" + logList.size(),false);
            int count = 0;
            for (File f : logList) {
                // The sixth file breaks the loop, and the remaining files wait for the next call.
                if (++count > 5) break;//每次最多传5个
                doUploadLog(f);
            }
        }
    }

    /**
     * 上传日志
     *
     * @param f 日志文件
     */
    private void doUploadLog(final File f) {
        //读取日志文件并上传内容
        DLog.d(LogManager.class.getSimpleName(), "upload log " + f.getAbsolutePath());
        final String result = FileUtils.readFromFile(f.getAbsolutePath());
        // An empty read sends nothing and leaves the file on disk.
        if (TextUtils.isEmpty(result)) return;
        String tmp = result.trim();
        // Drops the last character of the trimmed text and wraps the rest in brackets, so
        // "{a},{b}," becomes "[{a},{b}]".
        String logs = "[" + tmp.substring(0, tmp.length() - 1) + "]";
        FormBody.Builder builder = new FormBody.Builder();
        builder.add("_logs", logs);
        // Outside release builds the payload is only logged and the method returns before any
        // request, so the file is kept.
        if (!DollyApplication.isRelease()) {
            DLog.d("===>上传的日志为",String.format("%s",logs));
            return;
        }
        DollyNetworkManager.startRequest("nativeLog", builder, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // On failure the file stays, so the next uploadLogs call sends it again.
                DLog.d(LogManager.class.getSimpleName(), "log上传失败,name=" + f.getAbsolutePath(),false);
                DLog.e(LogManager.class.getSimpleName(), e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    //上传成功后删除本地文件
                    if (response.isSuccessful() && f.exists()) {
                        String msg = f.getName() + "上传成功";
                        DLog.d(LogManager.class.getSimpleName(), msg,false);
                        if (f.delete()) {
                            DLog.d("file.delete","本地存储日志已删除");
                        }
                    }
                } catch (Exception e) {
                    DLog.e(LogManager.class.getSimpleName(), e.getMessage());
                }
            }
        });
    }

    private class NativeLogCacheHandler extends Handler {
        private NativeLogCacheHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == WRITE_LOG) {
                //文件写入
                String data = msg.getData().getString("log");
                // The write comes first, so the message that crosses a limit still goes into the
                // old file before it is packed.
                FileUtils.writeToFile(cooperationLogDir, mCurrentFileName, data, true);
                checkAndPack();
            }
        }
    }

}
