/*
 * Starts the PDF screen against a local mock server and checks the download, the saved file, the
 * pager, the title and the failure view with its retry. The download runs off the main thread.
 * Each test therefore polls with waitFor, which sleeps and idles the main looper until the pager
 * has an adapter or the failure view shows.
 */
package com.garralia.pdf;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;


import androidx.viewpager.widget.ViewPager;

import com.obroto.dolly.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

@RunWith(RobolectricTestRunner.class)
public class PdfActivityTest {
    /**
     * A one-page PDF written as ASCII text, served as the response body and compared byte for byte
     * with the saved file.
     */
    private static final byte[] PDF = ("%PDF-1.4\n1 0 obj<</Type/Catalog/Pages 2 0 R>>endobj\n"
            + "2 0 obj<</Type/Pages/Kids[3 0 R]/Count 1>>endobj\n"
            + "3 0 obj<</Type/Page/Parent 2 0 R/MediaBox[0 0 200 200]>>endobj\n"
            + "trailer<</Root 1 0 R>>\n%%EOF\n").getBytes(StandardCharsets.US_ASCII);

    private MockWebServer server;

    @Before
    public void setUp() throws Exception {
        server = new MockWebServer();
        // Port 0 takes any free port on the loopback address, and server.url later builds full
        // urls from it.
        server.start(java.net.InetAddress.getByName("127.0.0.1"), 0);
        // @SingleClick's last tap is static and on the wall clock: an earlier test's onClick less than 500 ms ago would swallow this test's first tap
        org.robolectric.util.ReflectionHelpers.setStaticField(com.obroto.aop.SingleClickUtil.class, "mLastMethodName", null);
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    /**
     * Starts and sets up PdfActivity with a title and a pdfUrl that points at path on the mock
     * server.
     */
    private PdfActivity open(String path) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PdfActivity.class)
                .putExtra("titleName", "保险条款")
                .putExtra("pdfUrl", server.url(path).toString());
        return Robolectric.buildActivity(PdfActivity.class, intent).setup().get();
    }

    /** Runs the main looper until the condition holds (the download runs on its own thread). */
    private static void waitFor(Condition condition) throws InterruptedException {
        // Gives up after 10 s without failing; the asserts after each wait then report a condition
        // that never held.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.holds() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private interface Condition {
        boolean holds();
    }

    @Test
    public void downloadsThePdfAndShowsItInThePager() throws Exception {
        server.enqueue(new MockResponse().setBody(new Buffer().write(PDF)));
        final PdfActivity activity = open("/docs/clause.pdf");

        // Waits at most 5 s for the request, so the activity must start the fetch during setup.
        RecordedRequest request = server.takeRequest(5, TimeUnit.SECONDS);
        assertEquals("/docs/clause.pdf", request.getPath());
        final ViewPager pager = activity.findViewById(R.id.pdfViewPager);
        waitFor(new Condition() {
            @Override
            public boolean holds() {
                return pager.getAdapter() != null;
            }
        });

        assertNotNull(pager.getAdapter());
        // The file is saved in the cache dir under the url's last path segment.
        assertArrayEquals(PDF, Files.readAllBytes(new File(activity.getCacheDir(), "clause.pdf").toPath()));
        assertEquals("保险条款", ((TextView) activity.findViewById(R.id.toolbar_title)).getText().toString());
        assertEquals(View.GONE, activity.findViewById(R.id.network_failed).getVisibility());
    }

    @Test
    public void aFailedDownloadShowsRetryWhichDownloadsAgain() throws Exception {
        // Responses are served in queue order: the first fetch gets 404 and the retry gets the
        // PDF.
        server.enqueue(new MockResponse().setResponseCode(404));
        server.enqueue(new MockResponse().setBody(new Buffer().write(PDF)));
        final PdfActivity activity = open("/docs/missing.pdf");
        final View failed = activity.findViewById(R.id.network_failed);
        waitFor(new Condition() {
            @Override
            public boolean holds() {
                return failed.getVisibility() == View.VISIBLE;
            }
        });
        assertEquals(View.VISIBLE, failed.getVisibility());

        failed.findViewById(R.id.bf_btn_retry).performClick();
        final ViewPager pager = activity.findViewById(R.id.pdfViewPager);
        waitFor(new Condition() {
            @Override
            public boolean holds() {
                return pager.getAdapter() != null;
            }
        });

        // Exactly two fetches: the failed one and the one the retry started.
        assertEquals(2, server.getRequestCount());
        assertNotNull(pager.getAdapter());
        // A successful retry hides the failure view again.
        assertEquals(View.GONE, failed.getVisibility());
    }
}
