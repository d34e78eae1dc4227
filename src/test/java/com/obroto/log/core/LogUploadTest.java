package com.obroto.log.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.obroto.basectx.QApplication;
import com.obroto.config.HttpConfig;
import com.obroto.log.BehaviorLog;
import com.obroto.log.EsLog;
import com.obroto.log.NativeLog;
import com.obroto.monitor.block.CustomPrinterForGetBlockInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.net.InetAddress;
import java.net.URLDecoder;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * The ES and native pipelines: records are written to files in the cache directory, then the
 * upload round (as LogPoolManager's loop runs it) posts them and deletes the uploaded file.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = QApplication.class)
public class LogUploadTest {
    private MockWebServer server;
    private String savedBaseUrl;

    @Before
    public void setUp() throws Exception {
        server = new MockWebServer();
        server.start(InetAddress.getByName("127.0.0.1"), 0);
        savedBaseUrl = HttpConfig.BASE_URL;
        HttpConfig.BASE_URL = server.url("/").toString();
    }

    @After
    public void tearDown() throws Exception {
        HttpConfig.BASE_URL = savedBaseUrl;
        server.shutdown();
    }

    static void awaitWriter() throws InterruptedException {
        CountDownLatch written = new CountDownLatch(1);
        LogPoolManager.getInstance().addWriterTask(written::countDown);
        assertTrue(written.await(10, TimeUnit.SECONDS));
    }

    static File[] files(BaseLogManager manager) {
        return new File(manager.getAppLogsPath()).listFiles();
    }

    /** One upload round of LogPoolManager's loop for this manager. */
    static void uploadRound(BaseLogManager manager) {
        if (!manager.uploadLog()) {
            manager.renameTmpLog();
        }
    }

    static JSONArray postedLogs(RecordedRequest request) throws Exception {
        String form = request.getBody().readUtf8();
        assertTrue(form, form.startsWith("_logs="));
        return JSON.parseArray(URLDecoder.decode(form.substring("_logs=".length()), "UTF-8"));
    }

    static void awaitDeleted(File file) throws InterruptedException {
        for (int i = 0; i < 200 && file.exists(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertFalse(file + " still there", file.exists());
    }

    @Test
    public void esEventsAreWrittenToAFileThenUploadedAndTheFileDeleted() throws Exception {
        EsLog.builder().target("app_cold_launch").eventTypeName("APP_冷启动").appState().save();
        EsLog.builder().target("tab_mine").eventTypeName("我的").changeTab().save();
        awaitWriter();
        File[] written = files(EsLogManager.getInstance());
        assertEquals(1, written.length);
        assertTrue(written[0].getName().endsWith(".esTmp"));

        server.enqueue(new MockResponse().setBody("{}"));
        uploadRound(EsLogManager.getInstance());
        RecordedRequest request = server.takeRequest(10, TimeUnit.SECONDS);
        assertEquals("/api/chloroFp_sdk", request.getPath());
        JSONArray logs = postedLogs(request);
        assertEquals(2, logs.size());
        JSONObject first = logs.getJSONObject(0);
        assertEquals("obroto_app_android", first.getString("project"));
        assertEquals("app_cold_launch", first.getJSONObject("data").getString("target"));
        assertEquals("tab_mine", logs.getJSONObject(1).getJSONObject("data").getString("target"));
        assertEquals(written[0].getName(), first.getString("logFileName"));

        File uploaded = new File(written[0].getParent(), written[0].getName().replace(".esTmp", ".esLog"));
        awaitDeleted(uploaded);
    }

    @Test
    public void nativeAndBehaviorLogsAreWrittenToAFileThenUploadedAndTheFileDeleted() throws Exception {
        NativeLog.builder().context("HomeActivity").value("首页加载").put("url", "api/home").behavior();
        BehaviorLog.doMark(BehaviorLog.ACTION_BEHAVIOR, "MineFragment", "点击设置",
                new BehaviorLog.LogBuilder().add("button", "setting"));
        awaitWriter();
        File[] written = files(NativeLogManager.getInstance());
        assertEquals(1, written.length);

        server.enqueue(new MockResponse().setBody("{}"));
        uploadRound(NativeLogManager.getInstance());
        RecordedRequest request = server.takeRequest(10, TimeUnit.SECONDS);
        assertEquals("/nativeLog", request.getPath());
        assertEquals("XMLHttpRequest", request.getHeader("X-Requested-With"));
        JSONArray logs = postedLogs(request);
        assertEquals(2, logs.size());
        JSONObject nativeLog = logs.getJSONObject(0);
        assertEquals("HomeActivity", nativeLog.getString("context"));
        assertEquals("adr_behavior", nativeLog.getString("action"));
        assertEquals(HttpConfig.BASE_URL + "api/home", nativeLog.getJSONObject("data").getString("url"));
        JSONObject behavior = logs.getJSONObject(1);
        assertEquals("MineFragment", behavior.getString("context"));
        assertEquals("setting", behavior.getJSONObject("data").getString("button"));

        awaitDeleted(new File(written[0].getParent(), written[0].getName().replace(".nativeTmp", ".nativeLog")));
    }

    /** Robolectric's uptime clock stands still while a thread sleeps, so it is moved on too. */
    private static void holdTheMainThread() throws InterruptedException {
        SystemClock.sleep(1500);
        Thread.sleep(1500);
    }

    @Test
    public void aMainThreadMessageOverASecondIsLoggedWithTheStackOfTheCodeThatHeldIt() throws Exception {
        CustomPrinterForGetBlockInfo printer = new CustomPrinterForGetBlockInfo();
        printer.println(">>>>> Dispatching to Handler (android.os.Handler) {1} null: 0");
        holdTheMainThread();
        printer.println("<<<<< Finished to Handler (android.os.Handler) {1} null");
        awaitWriter();

        File[] written = files(NativeLogManager.getInstance());
        assertEquals(1, written.length);
        String text = new String(Files.readAllBytes(written[0].toPath()), StandardCharsets.UTF_8);
        JSONObject block = JSON.parseArray("[" + text.substring(0, text.length() - 1) + "]").getJSONObject(0);
        assertEquals("native_block", block.getString("logMetricName"));
        String stack = block.getJSONObject("data").getString("stackInfo");
        assertTrue(stack, stack.contains("LogUploadTest.holdTheMainThread"));
    }
}
