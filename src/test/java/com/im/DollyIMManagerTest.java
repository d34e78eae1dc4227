/*
 * Runs the IM manager's login and socket life against two local servers. BackendServer answers the
 * HTTP APIs from files in its data directory and names ImServer's address as the IM server.
 * ImServer accepts the socket and records every message it receives. The test checks the order of
 * the API calls, the heartbeat ping, and reconnection after the server drops the connection.
 */
package com.im;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.alibaba.fastjson.JSONObject;
import com.obroto.config.HttpConfig;
import com.obroto.utils.DollyUtils;
import com.obroto.utils.SPUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import backend.BackendServer;
import backend.ImServer;

@RunWith(RobolectricTestRunner.class)
public class DollyIMManagerTest {
    private BackendServer backend;
    private ImServer im;

    @Before
    public void setUp() throws Exception {
        im = new ImServer();
        backend = new BackendServer(new File("stubs/backend/data"));
        // begin() starts the IM server and returns its address. The backend hands that address out
        // under imServer, so the client connects here.
        backend.set("imServer", im.begin());
        HttpConfig.BASE_URL = backend.start();
        // The client reads the user number from SPUtils, and tearDown removes it again.
        SPUtils.getInstance().save(SPUtils.KEY_USER_NO, "u100");
    }

    @After
    public void tearDown() throws Exception {
        DollyIMManager.getInstance().stop();
        // sAiAccount is static and filled in by login, so it is cleared for the next test.
        DollyIMManager.sAiAccount = null;
        im.stop(1000);
        backend.stop();
        SPUtils.getInstance().remove(SPUtils.KEY_USER_NO);
        // what the client posted to the main thread is delivered here, not lost with this test's main looper
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The client works on its own threads, so this polls every 20 ms for up to 500 rounds, about
     * ten seconds, and fails if done is still false.
     */
    private static void until(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
        }
        assertTrue(done.getAsBoolean());
    }

    private void heartBeat() {
        // Advances the main looper's clock by ten seconds so that a heartbeat due within that time
        // runs without waiting in real time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
    }

    @Test
    public void logsInConnectsPingsAndReconnectsAfterADrop() throws Exception {
        DollyIMManager.getInstance().requestAskAccount();

        // connected to the server that the answer of api/imLogin names
        until(() -> DollyIMManager.getInstance().getSocketStatus() && im.getConnections().size() == 1);
        assertEquals("dolly_ai", DollyIMManager.sAiAccount);
        List<BackendServer.Call> calls = new ArrayList<>();
        // Only api/im calls are kept, so other requests to the backend cannot shift the expected
        // order of account, then logout, then login.
        for (BackendServer.Call call : backend.calls()) {
            if (call.path.startsWith("api/im")) {
                calls.add(call);
            }
        }
        assertEquals(3, calls.size());
        assertEquals("api/imAccount", calls.get(0).path);
        assertEquals("common", calls.get(0).params.get("bizType"));
        assertEquals("api/imLogout", calls.get(1).path);
        assertEquals(DollyUtils.getDeviceId(), calls.get(1).params.get("deviceCode"));
        assertEquals("api/imLogin", calls.get(2).path);
        assertEquals(DollyUtils.getDeviceId(), calls.get(2).params.get("deviceCode"));

        // start() schedules the heartbeat on the HTTP thread, possibly after the socket opened.
        until(() -> !DollyIMManager.getInstance().isHeartStop());
        heartBeat();
        until(() -> !im.received().isEmpty());
        JSONObject ping = JSONObject.parseObject(im.received().get(0));
        assertEquals("PING", ping.getString("eventType"));
        assertEquals("", ping.getString("context"));
        assertEquals(DollyUtils.getDeviceId(), ping.getString("deviceCode"));

        // The server closes the only connection to simulate a drop, and the client has to notice
        // and report its socket closed.
        im.getConnections().iterator().next().close();
        until(() -> DollyIMManager.getInstance().getSocketClient().isClosed());
        heartBeat();
        // reconnects on the next heartbeat (the client's open sets the state and then tells the app)
        until(() -> DollyIMManager.getInstance().getSocketStatus() && DollyIMManager.getInstance().getState() == 768);
    }
}
