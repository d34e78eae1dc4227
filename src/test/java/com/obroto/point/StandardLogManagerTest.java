/*
 * Follows one page-visit record from StandardLog, through the log writer, into a file, then
 * through one upload round to the HTTP endpoint, and checks that the file is gone afterwards.
 * HttpConfig.BASE_URL is a static that the upload reads, so setUp points it at a MockWebServer and
 * tearDown restores the saved value.
 */
package com.obroto.point;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.obroto.basectx.QApplication;
import com.obroto.config.HttpConfig;
import com.obroto.http.core.HttpHelper;
import com.obroto.http.core.OkHttp3Processor;
import com.obroto.log.core.LogPoolManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.net.InetAddress;
import java.net.URLDecoder;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

@RunWith(RobolectricTestRunner.class)
@Config(application = QApplication.class)
public class StandardLogManagerTest {
    private MockWebServer server;
    private String savedBaseUrl;

    @Before
    public void setUp() throws Exception {
        server = new MockWebServer();
        // Port 0 lets the system pick a free loopback port; server.url then gives its address.
        server.start(InetAddress.getByName("127.0.0.1"), 0);
        savedBaseUrl = HttpConfig.BASE_URL;
        HttpConfig.BASE_URL = server.url("/").toString();
        // The upload sends through HttpHelper, so it is given its OkHttp3Processor here.
        HttpHelper.getInstance().init(new OkHttp3Processor());
        // the manager is static: an earlier test's log write that ran on into a later test's application found its new, empty
        // log dir and threw before its unlock; the lock stays held and renameTmpLog would wait for ever
        StandardLogManager.getInstance().lock = new java.util.concurrent.locks.ReentrantLock();
    }

    @After
    public void tearDown() throws Exception {
        HttpConfig.BASE_URL = savedBaseUrl;
        server.shutdown();
    }

    @Test
    public void pagePointsAreWrittenToAFileThenUploadedThroughHttpHelperAndTheFileDeleted() throws Exception {
        StandardLog.visit().setRefer("home").setUrl("mine").target("visit_page").eventTypeName("页面访问").save();
        CountDownLatch written = new CountDownLatch(1);
        // save hands the write to LogPoolManager's writer. A marker task queued behind it releases
        // the latch, and the test waits up to 10 s for it.
        LogPoolManager.getInstance().addWriterTask(written::countDown);
        assertTrue(written.await(10, TimeUnit.SECONDS));
        StandardLogManager manager = StandardLogManager.getInstance();
        File[] files = new File(manager.getAppLogsPath()).listFiles();
        // There is exactly one file, still under its .standTmp name.
        assertEquals(1, files.length);
        assertTrue(files[0].getName().endsWith(".standTmp"));

        // The upload is answered with status 0.
        server.enqueue(new MockResponse().setBody("{\"status\":0}"));
        // one upload round of LogPoolManager's loop
        if (!manager.uploadLog()) {
            manager.renameTmpLog();
        }
        // takeRequest returns null if nothing arrives within 10 s, and the next line then fails.
        RecordedRequest request = server.takeRequest(10, TimeUnit.SECONDS);
        assertEquals("/api/userBehavior", request.getPath());
        String form = request.getBody().readUtf8();
        // The body is a form field _logs whose value is the URL-encoded JSON array of records;
        // stripping the prefix and decoding leaves the array.
        JSONArray logs = JSON.parseArray(URLDecoder.decode(form.substring("_logs=".length()), "UTF-8"));
        assertEquals(1, logs.size());
        JSONObject log = logs.getJSONObject(0);
        assertEquals("fe_client_bee_insurance_Android", log.getString("appCode"));
        assertEquals("home", log.getString("refer"));
        assertEquals("mine", log.getString("url"));
        // StandardLogManager's own tagging leaves the file name out of its records
        assertFalse(log.containsKey("logFileName"));

        // This is the name the file carries after renameTmpLog: .standTmp replaced by .standLog.
        File uploaded = new File(files[0].getParent(), files[0].getName().replace(".standTmp", ".standLog"));
        // Deletion may follow the upload on another thread, so the test polls up to 200 × 50 ms,
        // about 10 s.
        for (int i = 0; i < 200 && uploaded.exists(); i++) {
            Thread.sleep(50);
        }
        assertFalse(uploaded.exists());
    }
}
