/*
 * Runs log work on two executors: a single writer thread that appends logs, and a pool for
 * uploads. It also runs a repeating upload loop that start() schedules and stop() ends. Each pass
 * of the loop waits ten seconds and asks the native, ES and standard log managers to upload. Any
 * manager whose uploadLog returns false is told to rename its temporary log. The pass then uploads
 * image logs and re-requests the IM account while the IM socket client is not initialised. The
 * logUploading flag is the state shared between start, stop and the loop.
 */
package com.obroto.log.core;

import android.os.Handler;
import android.os.Looper;

import com.obroto.log.DollyBaseParam;
import com.obroto.point.StandardLogManager;
import com.im.DollyIMManager;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class LogPoolManager {
    /**
     * 1000 * 10 ms = 10 s. This is both the delay before start() submits the loop and the sleep at
     * the top of each loop pass.
     */
    public static final long LOG_UPLOAD_TIME = 1000 * 10; // 上传一次日志的时间间隔
    /**
     * Created eagerly when the class loads, so getInstance never returns null.
     */
    private static LogPoolManager logPoolManager = new LogPoolManager();
    public static DollyBaseParam.DeviceInfoData sDeviceInfo = null;
    private boolean logUploading = true;
    // 单线程池
    private final ExecutorService mWriterExecutor;

    /**
     * 上传线程
     */
    private final ExecutorService mUploadExecutor;
    private Handler mHandler;

    public static LogPoolManager getInstance() {
        return logPoolManager;
    }


    public void addWriterTask(Runnable runnable) {
        if (runnable != null) {
            // The writer executor has a single thread, so writes run one at a time in the order
            // they were submitted; a null task is dropped.
            mWriterExecutor.submit(runnable);
        }
    }

    public void addUploadTask(Runnable runnable) {
        if (runnable != null) {
            mUploadExecutor.submit(runnable);
        }
    }

    /**
     * While logUploading stays true, this loop keeps one upload-pool thread busy.
     */
    public Runnable uploadFileThread = new Runnable() {
        public void run() {
            // The flag is read only at the top of each pass. After stop(), the current pass, with
            // its sleep and uploads, still finishes before the loop exits.
            while (logUploading) {

                try {
                    // start() posts the submit 10 s late and this sleep comes first, so the first
                    // upload pass runs about 20 s after start().
                    Thread.sleep(LOG_UPLOAD_TIME);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                // 上传新日志
                if (!NativeLogManager.getInstance().uploadLog()) {
                    //上传失败
                    NativeLogManager.getInstance().renameTmpLog();
                }

                if (!EsLogManager.getInstance().uploadLog()) {
                    //上传失败
                    EsLogManager.getInstance().renameTmpLog();
                }

                if (!StandardLogManager.getInstance().uploadLog()) {
                    //上传失败
                    StandardLogManager.getInstance().renameTmpLog();
                }
                //图片日志上传
                CaptureImagesManager.getInstance().uploadLog();

                // IM连接未初始化时重新请求账号
                if (!DollyIMManager.getInstance().isSocketClientInit()) {
                    DollyIMManager.getInstance().requestAskAccount();
                }
            }
        }
    };

    private LogPoolManager() {
        // 获取CPU核数
        int processors = Runtime.getRuntime().availableProcessors();
        int keepAliveTime = 10;//设置超时时间
        TimeUnit unit = TimeUnit.SECONDS;

        // 自定义线程池参数
        BlockingQueue<Runnable> workQueue = new LinkedBlockingQueue<Runnable>();
        ThreadFactory threadFactory = Executors.defaultThreadFactory();
        // A task the pool rejects is handed to addUploadTask, which submits it to this same pool
        // again.
        RejectedExecutionHandler rejectedExecutionHandler = new RejectedExecutionHandler() {
            @Override
            public void rejectedExecution(Runnable r, ThreadPoolExecutor executor) {
                addUploadTask(r);
            }
        };
        // Core size is the CPU count and the maximum is twice that, e.g. 4 and 8 on a four-core
        // device. Tasks that find every core thread busy wait in the unbounded
        // LinkedBlockingQueue.
        mUploadExecutor = new ThreadPoolExecutor(processors,
                processors * 2,
                keepAliveTime,
                unit,
                workQueue,
                threadFactory,
                rejectedExecutionHandler);
        mWriterExecutor = Executors.newSingleThreadExecutor();
        // The handler is bound to the main looper, so the delayed submit in start() runs on the
        // main thread whichever thread called start().
        mHandler = new Handler(Looper.getMainLooper());
    }

    public void stop() {
        logUploading = false;
    }

    public void start() {
        logUploading = true;
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mUploadExecutor.submit(uploadFileThread);
            }
        }, LOG_UPLOAD_TIME);
    }

}
