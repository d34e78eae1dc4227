/*
 * Checks the link handling activity end to end. Given a resolved link, it opens HomeActivity on
 * the tab named in the jump URL, finishes itself, and reports the link's tid to the backend
 * through api/client/linkMe.
 */
package com.obroto.activity;

import android.content.Intent;

import com.microquation.linkedme.android.util.LinkProperties;
import com.obroto.utils.SPUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * LinkedME hands its handle activity the resolved link as the extra "lmLinkProperties"; the
 * stand-in resolves nothing, so the test hands it over as the SDK would.
 */
@RunWith(RobolectricTestRunner.class)
public class MiddleActivityTest {

    private BackendServer backend;

    @Before
    public void setUp() throws Exception {
        backend = AccountBackend.start(AccountBackend.DATA);
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    @Test
    public void aTabLinkOpensHomeOnThatTabAndReportsTheLink() throws Exception {
        LinkProperties link = new LinkProperties();
        // The jump URL's index=3 is the value the test expects to find as
        // HomeActivity.SHOW_POSITION in the started intent.
        link.getControlParams().put(MiddleActivity.PARAM_JUMP_URL, "xiaobei://tab?index=3");
        link.getControlParams().put(MiddleActivity.PARAM_TID, "t-42");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MiddleActivity.class)
                .putExtra("lmLinkProperties", link);

        MiddleActivity middle = Robolectric.buildActivity(MiddleActivity.class, intent).setup().get();

        Intent home = shadowOf(middle).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        // The default of -1 means a missing key fails the check instead of matching tab 0.
        assertEquals(3, home.getBundleExtra(HomeActivity.BUNDLE).getInt(HomeActivity.SHOW_POSITION, -1));
        assertTrue(middle.isFinishing());
        // The report is sent asynchronously, after the activity has started Home and finished. The
        // test waits for the first recorded call, which is that report.
        AccountBackend.until(() -> !backend.calls().isEmpty());
        assertEquals("api/client/linkMe", backend.calls().get(0).path);
        assertEquals("t-42", backend.calls().get(0).params.get(MiddleActivity.PARAM_TID));
    }
}
