/*
 * Starts a BackendServer over a data directory and writes its base URL and the loopback host into
 * both SPUtils and HttpConfig, so app code that reads either one reaches the same server. `until`
 * lets tests wait for network answers: it repeatedly pumps the main looper and polls a condition,
 * which lets callbacks posted back to the main thread run between checks.
 */
package com.obroto.activity;

import android.os.Looper;

import com.obroto.config.HttpConfig;
import com.obroto.utils.SPUtils;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.Callable;

import backend.BackendServer;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Test helper for the login, account and settings screens: starts the backend stand-in on a data
 * dir and points the app at it as the start does (SP key_base_url / key_base_host, HttpConfig).
 */
final class AccountBackend {

    /**
     * Default data directory shared by the tests in this package that take no special account
     * state.
     */
    static final String DATA = "stubs/backend/data";

    private AccountBackend() {
    }

    /**
     * Call this before building any activity, so the URL and host are in place when the screen
     * first sends a request.
     */
    static BackendServer start(String dataDir) throws IOException {
        BackendServer backend = new BackendServer(new File(dataDir));
        String baseUrl = backend.start();
        SPUtils.getInstance().save("key_base_url", baseUrl);
        SPUtils.getInstance().save("key_base_host", "127.0.0.1");
        HttpConfig.BASE_URL = baseUrl;
        HttpConfig.HOST = "127.0.0.1";
        return backend;
    }

    /** Runs the main looper while the app's network threads answer, until done holds (5 s at most). */
    static void until(Callable<Boolean> done) throws Exception {
        // 100 tries with a 50 ms sleep give the roughly 5 s bound. The looper is idled before the
        // check, so an answer already posted counts without any sleep.
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.call()) {
                return;
            }
            Thread.sleep(50);
        }
        fail("timed out");
    }
}
