/*
 * Checks under Robolectric that KeepJanusService.start launches KeepJanusService, and that the
 * service then runs in the foreground under notification id 1 on channel keep_janus_channel with
 * the expected title. It also checks that destroying the service leaves the foreground and removes
 * that notification.
 */
package com.obroto.sync;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowService;

@RunWith(RobolectricTestRunner.class)
public class KeepJanusServiceTest {

    @Test
    public void keepsAnOngoingNotificationWhileInACallAndDropsItOnStop() {
        Application app = RuntimeEnvironment.getApplication();
        KeepJanusService.start(app);
        // Robolectric does not run a started service by itself. The shadow application only
        // records the intent, and getNextStartedService hands back the oldest one recorded.
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(KeepJanusService.class.getName(), started.getComponent().getClassName());

        // The recorded intent is passed on, so onStartCommand sees whatever start put into it.
        // Calling create and then startCommand(0, 1) follows the framework order, with flags 0 and
        // start id 1.
        ServiceController<KeepJanusService> controller =
                Robolectric.buildService(KeepJanusService.class, started).create().startCommand(0, 1);
        ShadowService service = shadowOf(controller.get());
        Notification notification = service.getLastForegroundNotification();
        assertNotNull(notification);
        assertEquals(1, service.getLastForegroundNotificationId());
        assertEquals("keep_janus_channel", notification.getChannelId());
        assertEquals("小贝智友正在为您服务", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());

        // destroy runs onDestroy. Both flags must be true, which shows the foreground was left
        // with the notification removed, not merely detached.
        controller.destroy();
        assertTrue(service.isForegroundStopped());
        assertTrue(service.getNotificationShouldRemoved());
    }
}
