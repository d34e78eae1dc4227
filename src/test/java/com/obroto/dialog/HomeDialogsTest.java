/*
 * Robolectric tests for two home-screen dialogs. The update test serves a fake APK from a
 * MockWebServer. It then checks that HomeUpdateDialog shows the version and description, downloads
 * the file on confirm, swaps the confirm button for a progress view and starts an ACTION_VIEW
 * intent for the package installer. The second test checks that OldFriendDialog closes from its
 * confirm button.
 */
package com.obroto.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.widget.TextView;

import com.obroto.dolly.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okio.Buffer;

@RunWith(RobolectricTestRunner.class)
public class HomeDialogsTest {

    @Test
    public void updateDialogShowsTheVersionDownloadsOnConfirmAndHandsTheApkToTheInstaller() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MockWebServer server = new MockWebServer();
        // The body is 20000 zero bytes, enough for a download that completes; its content is never
        // read.
        server.enqueue(new MockResponse().setBody(new Buffer().write(new byte[20000])));
        server.start(java.net.InetAddress.getByName("127.0.0.1"), 0);
        try {
            // as HomeActivity.showUpdateDialog opens it
            HomeUpdateDialog updateDialog = new HomeUpdateDialog(activity);
            // The version is shown with a "V" prefix, and the description's HTML tags are dropped
            // from the displayed text.
            updateDialog.bindData("4.3.0", "<b>修复</b>已知问题", server.url("/dolly.apk").toString());
            updateDialog.show();

            Dialog dialog = ShadowDialog.getLatestDialog();
            assertTrue(dialog.isShowing());
            assertEquals("V4.3.0", ((TextView) dialog.findViewById(R.id.tv_new_version)).getText().toString());
            assertEquals("修复已知问题", ((TextView) dialog.findViewById(R.id.tv_update_desc)).getText().toString());

            dialog.findViewById(R.id.tv_update_confirm).performClick();
            Intent install = null;
            // The download runs off the main thread, so this polls for up to 10 seconds. Each
            // round idles the main looper so the posted install intent is started.
            long end = SystemClock.uptimeMillis() + 10_000;
            while (install == null && SystemClock.uptimeMillis() < end) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idle();
                install = shadowOf(activity).getNextStartedActivity();
            }
            // Confirms the download hit the URL given to bindData.
            assertEquals("/dolly.apk", server.takeRequest().getPath());
            assertNotNull(install);
            assertEquals(Intent.ACTION_VIEW, install.getAction());
            assertEquals("application/vnd.android.package-archive", install.getType());
            // During the download, the confirm button is hidden and the progress view is shown in
            // its place.
            assertEquals(View.GONE, dialog.findViewById(R.id.tv_update_confirm).getVisibility());
            assertEquals(View.VISIBLE, dialog.findViewById(R.id.home_progress_view).getVisibility());
        } finally {
            server.shutdown();
        }
    }

    @Test
    public void oldFriendDialogClosesFromItsConfirmButton() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        new OldFriendDialog(activity).show();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());

        // Tapping confirm is all it takes to close the dialog.
        dialog.findViewById(R.id.iv_old_friend_confirm).performClick();

        assertFalse(dialog.isShowing());
    }
}
