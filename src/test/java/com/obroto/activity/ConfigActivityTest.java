/*
 * Tests the debug ConfigActivity. Picking a server through its layout's onClick handlers and
 * submitting stores three preference keys, starts SplashActivity from the application and kills
 * the process. Robolectric's ShadowProcess records the kill instead of ending the test. The log
 * button opens LogActivity, which lists the lines LogFileManager wrote, one row each.
 */
package com.obroto.activity;

import android.app.Application;
import android.content.Intent;
import android.os.Process;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obroto.dolly.R;
import com.obroto.log.core.LogFileManager;
import com.obroto.utils.SPUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowProcess;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The debug screen: its layout's onClick handlers pick the server, and it opens the log. */
@RunWith(RobolectricTestRunner.class)
public class ConfigActivityTest {

    @Test
    public void aPickedBetaServerIsStoredUnderTheKeysHomeReadsAndTheAppRestarts() {
        Application app = RuntimeEnvironment.getApplication();
        ConfigActivity config = Robolectric.buildActivity(ConfigActivity.class).setup().get();
        // The server group is chosen before the letter button, and the letter's selected state is
        // checked before submitting.
        config.findViewById(R.id.btn_http).performClick();
        config.findViewById(R.id.btn_C).performClick();
        assertTrue(config.findViewById(R.id.btn_C).isSelected());
        config.findViewById(R.id.login_config_submit).performClick();

        // HomeActivity.initHttpConfig reads these three
        assertEquals("http://m-betac.site.example/", SPUtils.getInstance().getString("key_base_url"));
        assertEquals("m-betac.site.example", SPUtils.getInstance().getString("key_base_host"));
        assertEquals("c", SPUtils.getInstance().getString("key_base_url_beta"));
        // The restart intent is started from the application, not the activity, so it is read from
        // the application's shadow.
        Intent restart = shadowOf(app).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), restart.getComponent().getClassName());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void theLogButtonShowsTheSyncLogLineByLine() {
        // Deleting the log first leaves exactly the two lines written next, which the item count
        // of 2 relies on.
        LogFileManager.getInstance().deleteLogFile();
        LogFileManager.getInstance().writeLog("janus: attached", 1);
        LogFileManager.getInstance().writeLog("janus: hangup", 1);
        ConfigActivity config = Robolectric.buildActivity(ConfigActivity.class).setup().get();
        config.findViewById(R.id.btn_sync_log).performClick();
        Intent intent = shadowOf(config).getNextStartedActivity();

        LogActivity log = Robolectric.buildActivity(LogActivity.class, intent).setup().get();
        RecyclerView list = log.findViewById(R.id.rv_log_list_view);
        assertEquals(2, list.getAdapter().getItemCount());
        // Measure and layout make the RecyclerView create its row views. Child 1 is the second
        // line written.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        assertEquals("janus: hangup", ((TextView) list.getChildAt(1).findViewById(R.id.tv_log_text)).getText().toString());
    }
}
