/*
 * Shared setup for the content tests. start runs a local backend on a data directory and points
 * the app at it, both in the stored preferences and in HttpConfig's static fields. waitFor
 * alternates main-looper idling with real sleeps until a condition holds, and fails after about 10
 * s. rows lays a list out on a tall screen and reads each row's visible texts. calls filters the
 * requests the backend received by path. host gives a plain activity to start screens from.
 */
package com.obroto.activity;

import android.app.Application;
import android.os.Looper;

import com.obroto.config.HttpConfig;

import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import backend.BackendServer;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** The content tests' host part: the backend stand-in on a data dir, with the app pointed at it as StartRun does. */
final class ContentBackend {

    private ContentBackend() {
    }

    static BackendServer start(String dataDir) throws Exception {
        BackendServer backend = new BackendServer(new File(dataDir));
        String baseUrl = backend.start();
        Application app = RuntimeEnvironment.getApplication();
        // The preferences file named after the package gets the base URL and host. commit() writes
        // synchronously, so screens read the new values as soon as they start.
        app.getSharedPreferences(app.getPackageName(), 0).edit()
                .putString("key_base_url", baseUrl).putString("key_base_host", "127.0.0.1").commit();
        // Code that reads the static fields instead of the preferences is pointed at the same
        // server.
        HttpConfig.BASE_URL = baseUrl;
        HttpConfig.HOST = "127.0.0.1";
        return backend;
    }

    /** Runs the main looper while the app's network threads answer, until the condition holds (10 s at most). */
    static void waitFor(String what, Callable<Boolean> condition) throws Exception {
        // 200 rounds of 50 ms looper time plus 50 ms of sleep, so about 10 s. The condition is
        // checked after each idle, and fail ends the test if it never holds.
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(50, TimeUnit.MILLISECONDS);
            if (condition.call()) {
                return;
            }
            Thread.sleep(50);
        }
        fail("timed out waiting for " + what);
    }

    /** The calls the stand-in received for one path. */
    static java.util.List<BackendServer.Call> calls(BackendServer backend, String path) {
        java.util.List<BackendServer.Call> found = new java.util.ArrayList<>();
        // Keeps the backend's order, so the first element is the first matching request.
        for (BackendServer.Call call : backend.calls()) {
            if (call.path.equals(path)) {
                found.add(call);
            }
        }
        return found;
    }

    /** The texts each row of a list shows, one string a row (visible TextViews, joined by a space). */
    static java.util.List<String> rows(android.view.ViewGroup list) {
        // Lays the list out first so every row is a child. Children follow the laid-out rows, not
        // adapter positions past the screen.
        layout(list);
        java.util.List<String> rows = new java.util.ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            java.util.List<String> texts = new java.util.ArrayList<>();
            texts(list.getChildAt(i), texts);
            // For example, a product row's name, type and price TextViews become "百万医疗险 住院医疗
            // ¥299".
            rows.add(String.join(" ", texts));
        }
        return rows;
    }

    private static void texts(android.view.View view, java.util.List<String> out) {
        // A view that is not VISIBLE is skipped with its whole subtree, and TextViews with empty
        // text add nothing.
        if (view.getVisibility() != android.view.View.VISIBLE) {
            return;
        }
        if (view instanceof android.widget.TextView && ((android.widget.TextView) view).getText().length() > 0) {
            out.add(((android.widget.TextView) view).getText().toString());
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                texts(((android.view.ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /** Lays a view out on a tall screen, so that pagers hold their pages and lists their rows. */
    static <V extends android.view.View> V layout(V view) {
        // Exactly 1080 wide and 20000 high. The great height lets a list lay out all its rows at
        // once and a pager hold its pages.
        view.measure(android.view.View.MeasureSpec.makeMeasureSpec(1080, android.view.View.MeasureSpec.EXACTLY),
                android.view.View.MeasureSpec.makeMeasureSpec(20000, android.view.View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 20000);
        return view;
    }

    /** An activity of the app's own to start screens from, as the app's screens start them. */
    static android.app.Activity host() {
        // A plain Activity with no layout, whose startActivity calls Robolectric records for
        // getNextStartedActivity.
        return org.robolectric.Robolectric.buildActivity(android.app.Activity.class).setup().get();
    }
}
