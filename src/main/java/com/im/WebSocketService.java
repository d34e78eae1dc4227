/*
 * Puts this service into the foreground and holds a partial wake lock, which keeps the CPU
 * running, once it is started with a non-empty host extra; both stay in place until the service is
 * destroyed. How the foreground notification is posted depends on the API level. On levels 18 to
 * 25 it also starts GrayInnerService, which posts a notification under the same id and removes it
 * about 100 ms later. The service can only be started, not bound, and returns START_STICKY so the
 * system restarts it after killing it.
 */
package com.im;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.PowerManager;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;

public class WebSocketService extends Service {
    
    public static final String SERVER_HOST = "serverHost";
    /**
     * Notification id shared by both services, so the inner service's cancel removes the
     * notification it posted under this same id.
     */
    private static final int GRAY_SERVICE_ID = 1001;
    private PowerManager.WakeLock wakeLock;
    private String serverHost;
    
    public WebSocketService() {
    }
    
    
    /**
     * A null intent arrives when the system recreates this sticky service with no pending start;
     * it then returns without calling keepAlive or acquireWakeLock again.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent == null) {
            return START_STICKY;
        }
        serverHost = intent.getStringExtra(SERVER_HOST);
        // A missing or empty host skips both steps, leaving the service in the background with no
        // wake lock.
        if (!TextUtils.isEmpty(serverHost)) {
            keepAlive();
            acquireWakeLock();
        }
        return START_STICKY;
        
    }
    
    private void keepAlive() {
        if (Build.VERSION.SDK_INT < 18) {
            startForeground(GRAY_SERVICE_ID, new Notification());
        } else if (Build.VERSION.SDK_INT < 26) {
            startForeground(GRAY_SERVICE_ID, new Notification());
            // On these levels GrayInnerService posts under the same id too, then cancels it and
            // stops.
            startService(new Intent(this, GrayInnerService.class));
        } else {
            // From API 26 a foreground notification needs a channel, so the channel is created on
            // every start; if the manager is null, startForeground is skipped entirely.
            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            if (notificationManager != null) {
                notificationManager.createNotificationChannel(new NotificationChannel("channel", "keep", NotificationManager.IMPORTANCE_MIN));
                Notification notification = new NotificationCompat
                        .Builder(this, "channel")
                        .build();
                startForeground(GRAY_SERVICE_ID, notification);
            }
        }
    }
    
    private void acquireWakeLock() {
        // Only the first call builds the lock; later starts reuse it, so the untimed acquire runs
        // once and the lock stays held until onDestroy.
        if (wakeLock == null) {
            
            PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
            wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE, "PostLocationService");
            if (wakeLock != null) {
                wakeLock.acquire();
            }
        }
    }
    
    
    @Override
    public void onDestroy() {
        // isHeld is checked because releasing a lock that is not held throws; the field is then
        // cleared, so a later start builds a new lock.
        if (wakeLock != null && wakeLock.isHeld()) {
            wakeLock.release();
        }
        wakeLock = null;
        super.onDestroy();
    }
    
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
    
    /**
     * In the shown code this service is started only from keepAlive on API levels 18 to 25.
     */
    public static class GrayInnerService extends Service {
        
        @Override
        public void onCreate() {
            super.onCreate();
            if (Build.VERSION.SDK_INT < 26) {
                startForeground(GRAY_SERVICE_ID, new Notification());
            } else {
                NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                if (notificationManager != null) {
                    notificationManager.createNotificationChannel(new NotificationChannel("channel", "keep", NotificationManager.IMPORTANCE_MIN));
                    Notification notification = new NotificationCompat
                            .Builder(this, "channel")
                            .build();
                    startForeground(GRAY_SERVICE_ID, notification);
                }
            }
            //取消
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Runs 100 ms after onCreate on the main thread's looper: it leaves the
                    // foreground and removes that notification, cancels the shared id, then stops
                    // this inner service.
                    stopForeground(true);
                    NotificationManager mManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                    mManager.cancel(GRAY_SERVICE_ID);
                    stopSelf();
                }
            }, 100);
        }
        
        @Override
        public IBinder onBind(Intent intent) {
            return null;
        }
    }
}
