/*
 * Keeps the Janus session process alive as a foreground service that is controlled through the
 * static start and stop helpers. start sends type 1 and, on API 26 and later, calls
 * startForegroundService, so onStartCommand must then call startForeground. The type extra picks
 * the notification: 1 uses a titled notification with id 1, and any other value uses a bare one.
 * onDestroy takes the notification down.
 */
package com.obroto.sync;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.obroto.dolly.R;

public class KeepJanusService extends Service {

    public static final String TAG = "KeepJanusService";

    /**
     * Sets type 1, which selects the normal notification path in onStartCommand.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, KeepJanusService.class);
        intent.putExtra("type", 1);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // From API 26 a service started this way must enter the foreground shortly afterwards,
            // which onStartCommand does.
            context.startForegroundService(intent);
        } else {
            context.startService(intent);
        }
    }

    public static void stop(Context context) {
        Intent intent = new Intent(context, KeepJanusService.class);
        context.stopService(intent);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.d(TAG, "service oncreate");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent, as in a system restart, skips startForeground entirely.
        if (intent != null) {
            // Defaults to 1, so an intent without the extra still takes the normal notification
            // path.
            int flag = intent.getIntExtra("type", 1);
            Log.d(TAG, "the create notification type is " + flag + "----" + (flag == 1 ? "true" : "false"));
            if (flag == 1) {
                createNotificationChannel();
            } else {
                createErrorNotification();
            }
        }
        // Service's default return value is START_STICKY (or START_STICKY_COMPATIBILITY for old
        // target SDKs), so the system may restart the service with a null intent.
        return super.onStartCommand(intent, flags, startId);
    }

    private void createErrorNotification() {
        Notification notification = new Notification.Builder(this).build();
        startForeground(0, notification);
    }

    /**
     * 创建通知渠道、前台服务
     */
    private void createNotificationChannel() {
        // 新建一个后台服务通道
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            CharSequence name = "KeepJanusLive";
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            // Creating a channel whose id already exists is allowed, so this can run on every
            // start.
            NotificationChannel channel = new NotificationChannel("keep_janus_channel", name, importance);
            NotificationManager notificationManager =
                    (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            notificationManager.createNotificationChannel(channel);
            Notification notification = new NotificationCompat.Builder(this, "keep_janus_channel")
                    .setSmallIcon(R.mipmap.dolly_launcher).setContentTitle("小贝智友正在为您服务").setContentText("为保证服务正常，请勿关闭").build();
            // Both branches use id 1, so repeated starts replace the same notification instead of
            // adding new ones.
            startForeground(1, notification);
        } else {
            Notification notification = new Notification.Builder(this)
                    .setSmallIcon(R.mipmap.dolly_launcher)
                    .setContentTitle("小贝智友正在为您服务")
                    .setContentText("为保证服务正常，请勿关闭")
                    .build();
            startForeground(1, notification);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d(TAG, "5s onDestroy");
        // true also removes the ongoing notification.
        stopForeground(true);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returns null, so the service cannot be bound and is only used in started form.
        return null;
    }
}
