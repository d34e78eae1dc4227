/*
 * Android service that drives the periodic upload of packed logs. onCreate submits a
 * LogStateCheckTask to a one-thread executor, and the task loops: it sleeps a minute, then calls
 * LogManager.uploadLogs. onDestroy calls shutdownNow, which interrupts that sleep and ends the
 * loop. The TaskCallback methods do nothing, and onBind returns null, so the service can be
 * started but not bound.
 */
package com.obroto.log;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import androidx.annotation.Nullable;

import com.obroto.libtask.AbsConductor;
import com.obroto.libtask.TaskCallback;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class LogService extends Service implements TaskCallback {
    private static final int LOG_CHECK_LOOP_PERIOD = 60 * 1000; //1minute
    /**
     * With a single thread, only one check loop runs even if more tasks were submitted.
     */
    private ExecutorService logUploadService = Executors.newFixedThreadPool(1);

    public static class LogStateCheckTask implements Runnable {
        @Override
        public void run() {
            try {
                while (true) {
                    // The sleep comes first, so the first upload happens one minute after
                    // onCreate.
                    Thread.sleep(LOG_CHECK_LOOP_PERIOD);
                    DLog.i("LogService 更新日志数据，检查是否满足上传标准.",false);
                    LogManager.getInstance().uploadLogs();
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

        }
    }

    @Override
    public void onCreate() {
        logUploadService.submit(new LogStateCheckTask());
        DLog.i("LogService onCreate. Thread ID = " + Thread.currentThread().getId(),false);
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        DLog.i("LogService onStartCommand. Thread ID = " + Thread.currentThread().getId(),false);
        return super.onStartCommand(intent, flags, startId);
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        DLog.i("LogService onBind. Thread ID = " + Thread.currentThread().getId(),false);
        return null;
    }

    @Override
    public void onDestroy() {
        DLog.i("LogService onDestroy. Thread ID = " + Thread.currentThread().getId(),false);
        // Interrupts the sleeping task so its thread ends along with the service.
        logUploadService.shutdownNow();
        super.onDestroy();
    }

    @Override
    public void onMsgCacheHit(AbsConductor absConductor, boolean b) {

    }

    @Override
    public void onMsgRequest(AbsConductor absConductor, boolean b) {

    }

    @Override
    public void onMsgCancel(AbsConductor absConductor, boolean b) {

    }

    @Override
    public void onMsgStart(AbsConductor absConductor, boolean b) {

    }

    @Override
    public void onMsgProgress(AbsConductor absConductor, boolean b) {

    }

    @Override
    public void onMsgResult(AbsConductor absConductor, boolean b) {

    }

    @Override
    public void onMsgError(AbsConductor absConductor, boolean b) {

    }

    @Override
    public void onMsgEnd(AbsConductor absConductor, boolean b) {

    }
}
