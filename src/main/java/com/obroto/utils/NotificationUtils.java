/*
 * Shows push messages as system notifications. createNotificationChannels must run before
 * sendNotification, because it stores the context, NotificationManager and large icon that
 * sendNotification and the builder use. On Android O and above it also registers four channels of
 * falling importance. sendNotification points a click intent carrying the message extra and a
 * delete intent at NotificationService, builds the notification and posts it under NOTIFY_ID,
 * which then increases so each message gets its own slot.
 */
package com.obroto.utils;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;

import com.obroto.activity.NotificationService;
import com.obroto.bean.PushMessage;
import com.obroto.dolly.R;

import java.util.ArrayList;
import java.util.List;

/**
 * @Desc: 通知栏工具类
 */
public class NotificationUtils {

    private static NotificationUtils instance;

    private Context mContext;
    private NotificationManager manager;
    private Bitmap largeIconBitmap;

    /**
     * IDs of the four channels. On Android O and above, the builder posts every notification to
     * CRITICAL.
     */
    public static final String IMPORTANCE = "importance";
    public static final String CRITICAL = "critical";
    public static final String DEFAULT = "default";
    public static final String LOW = "low";
    /**
     * First notification ID and first click request code; sendNotification increments it after
     * each post, so the first message uses 998 and the next 999. It is held only in memory, so
     * numbering starts at 998 again when the process restarts.
     */
    public static int NOTIFY_ID = 998;
    /**
     * Actions NotificationService receives for a tap and a dismissal.
     */
    public static final String ACTION_CLICK = "com.obroto.dolly.ACTION_CLICK";
    public static final String ACTION_DELETE = "com.obroto.dolly.ACTION_DELETE";

    public static NotificationUtils getInstance() {
        if (instance == null) {
            synchronized (NotificationUtils.class) {
                if (instance == null) {
                    instance = new NotificationUtils();
                }
            }
        }
        return instance;
    }

    private NotificationUtils() {

    }

    public void createNotificationChannels(Context mContext) {
        this.mContext = mContext;
        manager = (NotificationManager) this.mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        // Decoded once here and reused as the large icon of every notification.
        largeIconBitmap = BitmapFactory.decodeResource(mContext.getResources(), R.mipmap.dolly_launcher);

        // Returns without creating channels when the system service is unavailable.
        if (manager == null) return;

        // Channels exist only from Android O; older versions skip this and build notifications
        // without a channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            List<NotificationChannel> notificationChannels = new ArrayList<>();

            // Each level maps to a system importance, from HIGH for critical down to MIN for low;
            // the display names appear in the system's notification settings.
            NotificationChannel criticalChannel = new NotificationChannel(CRITICAL, "紧急", NotificationManager.IMPORTANCE_HIGH);
            NotificationChannel importanceChannel = new NotificationChannel(IMPORTANCE, "重要", NotificationManager.IMPORTANCE_DEFAULT);
            NotificationChannel defaultChannel = new NotificationChannel(DEFAULT, "普通", NotificationManager.IMPORTANCE_LOW);
            NotificationChannel lowChannel = new NotificationChannel(LOW, "提示", NotificationManager.IMPORTANCE_MIN);

            notificationChannels.add(criticalChannel);
            notificationChannels.add(importanceChannel);
            notificationChannels.add(defaultChannel);
            notificationChannels.add(lowChannel);

            manager.createNotificationChannels(notificationChannels);
        }
    }

    public void sendNotification(PushMessage pushMessage) {

        // 点击
        Intent clickIntent = new Intent(mContext, NotificationService.class);
        clickIntent.setAction(ACTION_CLICK);
        // Only the message extra is attached; the title and content are not passed to the service.
        clickIntent.putExtra("extra", pushMessage.getExtra());
        // The click intent uses the notification id as request code, so each notification keeps
        // its own extra; the delete intent differs in action, so it stays a separate pending intent.
        PendingIntent clickIntentService = PendingIntent.getService(mContext, NOTIFY_ID, clickIntent, 0);

        // 删除
        Intent deleteIntent = new Intent(mContext, NotificationService.class);
        deleteIntent.setAction(ACTION_DELETE);
        // Request code 0 and no extras, so every notification gets the same delete pending intent.
        PendingIntent deleteIntentService = PendingIntent.getService(mContext, 0, deleteIntent, 0);

        Notification notification = getNotificationBuilder(pushMessage, clickIntentService, deleteIntentService).build();
        // Assigning flags replaces whatever the builder set, leaving only high priority and
        // auto-cancel.
        notification.flags = Notification.FLAG_HIGH_PRIORITY | Notification.FLAG_AUTO_CANCEL;

        // Post-increment: this message goes out under the current ID and the next one gets ID plus
        // one, so notifications do not replace each other.
        manager.notify(NOTIFY_ID++, notification);
    }

    private Notification.Builder getNotificationBuilder(PushMessage pushMessage, PendingIntent clickIntentService, PendingIntent deleteIntentService) {
        Notification.Builder builder;

        // On O and above the builder is tied to the CRITICAL channel, which must already have been
        // created by createNotificationChannels.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            builder = new Notification.Builder(mContext, CRITICAL);
        } else {
            builder = new Notification.Builder(mContext);
        }

        builder.setWhen(System.currentTimeMillis())                                   // 创建通知时的系统时间
                .setSmallIcon(R.mipmap.dolly_launcher)                                // 设置通知图标
                .setContentTitle(pushMessage.getTitle())                              // 设置通知标题
                .setContentText(pushMessage.getContent())                             // 设置通知内容
                .setAutoCancel(true)                                                  // 点击后取消该通知
                .setShowWhen(true)                                                    // 通知右侧显示通知创建时间
                .setLargeIcon(largeIconBitmap)                                        // 设置大图标
                .setContentIntent(clickIntentService)                                 // 通知栏点击事件
                .setDeleteIntent(deleteIntentService);                                // 通知被删除时触发事件

        return builder;
    }
}
