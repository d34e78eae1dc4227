/*
 * Posts a push message through NotificationUtils, then replays both PendingIntents of the
 * resulting notification into NotificationService the way the system would. Removing the
 * notification must start nothing. Clicking it must start an ACTION_VIEW intent whose data is the
 * message's extra string.
 */
package com.obroto.activity;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;

import com.obroto.bean.PushMessage;
import com.obroto.utils.NotificationUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NotificationServiceTest {

    /** The notification NotificationUtils posts: its click opens the message's link, its removal opens nothing. */
    @Test
    public void aNotificationsClickOpensItsLink() {
        Application app = RuntimeEnvironment.getApplication();
        PushMessage message = new PushMessage();
        message.setTitle("理赔进度");
        message.setContent("您的理赔已受理");
        message.setExtra("dolly://open?jumpUrl=claim");
        NotificationUtils.getInstance().sendNotification(message);

        List<Notification> shown = shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications();
        // The newest posted notification is the one this message produced.
        Notification notification = shown.get(shown.size() - 1);
        assertEquals("理赔进度", shadowOf(notification).getContentTitle().toString());
        assertEquals("您的理赔已受理", shadowOf(notification).getContentText().toString());

        Intent delete = shadowOf(notification.deleteIntent).getSavedIntent();
        // The delete intent is sent straight to a built service. Start ids 1 and 2 keep the two
        // commands apart.
        Robolectric.buildService(NotificationService.class, delete).create().startCommand(0, 1);
        // A null next activity proves that dismissing the notification opens nothing.
        assertNull(shadowOf(app).getNextStartedActivity());

        PendingIntent click = notification.contentIntent;
        Intent clicked = shadowOf(click).getSavedIntent();
        // The click goes to NotificationService, not straight to a screen; the service is what
        // starts the view intent.
        assertEquals(NotificationService.class.getName(), clicked.getComponent().getClassName());
        Robolectric.buildService(NotificationService.class, clicked).create().startCommand(0, 2);
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        // The extra string comes through unchanged as the opened intent's data.
        assertEquals("dolly://open?jumpUrl=claim", opened.getDataString());
    }
}
