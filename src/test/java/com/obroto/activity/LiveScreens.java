/*
 * Static helpers shared by the screen tests of this package. show builds activities and records
 * their controllers in one static list until closeAll destroys them; backend starts a server and
 * points HttpConfig and HttpHelper at it. The wait methods run due main-looper work, check, and
 * sleep 50 ms, up to 200 times. The two taps reach a view differently: tap calls performClick on
 * the nearest clickable ancestor, while tapTab sends a real touch through the window's root view.
 */
package com.obroto.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.im.DollyWebSocketClient;
import com.obroto.config.HttpConfig;
import com.obroto.http.core.HttpHelper;
import com.obroto.http.core.OkHttp3Processor;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCanvas;

import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.stream.Stream;

import backend.BackendServer;

/**
 * Helper of the live and sync screen tests: starts the backend stand-in on a data dir and points
 * the app at it, hands frames to the IM client as the server would deliver them, and waits for
 * texts and calls while the main looper and the app's network threads run.
 */
public final class LiveScreens {

    /**
     * Static, so controllers from every test pile up here until closeAll runs; a test that skips
     * closeAll leaves its activities alive for the next test.
     */
    private static final List<ActivityController<?>> started = new ArrayList<>();

    private LiveScreens() {
    }

    /** Builds and shows the activity; closeAll destroys it, so it leaves the app's EventBus. */
    static <T extends Activity> T show(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        started.add(controller);
        return controller.get();
    }

    static void closeAll() {
        for (ActivityController<?> controller : started) {
            // Pause, stop, destroy in lifecycle order; the list is cleared only after all of them
            // are destroyed.
            controller.pause().stop().destroy();
        }
        started.clear();
    }

    static BackendServer backend(String dataDir) throws IOException {
        BackendServer backend = new BackendServer(new File(dataDir));
        HttpConfig.BASE_URL = backend.start();
        // HttpHelper is given a new OkHttp3Processor each time a server starts, after BASE_URL has
        // been set to that server.
        HttpHelper.getInstance().init(new OkHttp3Processor());
        return backend;
    }

    /** A copy of the backend stand-in's data in the folder data, for a test that changes an answer. */
    static void copyStubData(File data) throws IOException {
        Path source = new File("stubs/backend/data").toPath();
        // Files.walk visits the source folder first and each directory before its contents, so
        // every directory exists before its files are copied; Files.copy throws if a file is
        // already there, so data must start empty.
        try (Stream<Path> files = Files.walk(source)) {
            for (Path file : (Iterable<Path>) files::iterator) {
                Path copy = data.toPath().resolve(source.relativize(file).toString());
                if (Files.isDirectory(file)) {
                    Files.createDirectories(copy);
                } else {
                    Files.copy(file, copy);
                }
            }
        }
    }

    /** One frame of the IM server, handed to the app's WebSocket client. */
    static void receive(String frame) {
        // Only onMessage is called on a fresh client, with no connect, so the frame enters the
        // app's handling as if it came off the socket; the idle then runs what that posted to the
        // main thread.
        new DollyWebSocketClient(URI.create("ws://127.0.0.1:1/")).onMessage(frame);
        shadowOf(Looper.getMainLooper()).idle();
    }

    static Map<String, String> waitForCall(BackendServer backend, String path) throws InterruptedException {
        // Up to 200 rounds, about 10 s of sleep; each round runs the main-looper work already due
        // without moving its clock, then scans the log from the start, so the earliest matching
        // call's params are returned.
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            for (BackendServer.Call call : backend.calls()) {
                if (call.path.equals(path)) {
                    return call.params;
                }
            }
            Thread.sleep(50);
        }
        throw new AssertionError("no call of " + path);
    }

    static void waitUntil(String what, BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("never came: " + what);
    }

    static View waitForText(Activity activity, String text) throws InterruptedException {
        return waitForText(activity.getWindow().getDecorView(), text);
    }

    static View waitForText(View root, String text) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            View found = find(root, text);
            if (found != null) {
                return found;
            }
            Thread.sleep(50);
        }
        // The failure lists every text in the tree, so the message shows what was there instead.
        throw new AssertionError("not shown: " + text + " among " + texts(root));
    }

    public static View find(View root, String text) {
        // Only an exact match of the whole text counts; depth first, the first match wins, and
        // null means none.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        if (root instanceof TextView) {
            out.add(((TextView) root).getText().toString());
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                out.addAll(texts(group.getChildAt(i)));
            }
        }
        return out;
    }

    static void click(View root, String text) throws InterruptedException {
        // The click goes to the found TextView itself, unlike tap, which climbs to a clickable
        // ancestor.
        waitForText(root, text).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * A finger on the view: the nearest clickable view holding it (itself included) gets the click,
     * if it is on screen with a size.
     */
    public static void tap(View view) {
        View target = view;
        // Climbs until a clickable view or the top of the tree; if none is clickable, the check
        // below fails.
        while (!target.isClickable() && target.getParent() instanceof View) {
            target = (View) target.getParent();
        }
        shadowOf(Looper.getMainLooper()).idle();
        // The view must be clickable, shown and sized, so a tap cannot land on a hidden or unlaid
        // view, which performClick alone would allow.
        if (!target.isClickable() || !target.isShown() || target.getWidth() == 0 || target.getHeight() == 0) {
            throw new AssertionError("no tap reaches " + view);
        }
        target.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * A finger's tap in the middle of the index-th of count equal tabs of a tab row, given to the window it is laid
     * out in.
     */
    public static void tapTab(View tabs, int index, int count) {
        shadowOf(Looper.getMainLooper()).idle();
        if (!tabs.isShown() || tabs.getHeight() == 0) {
            throw new AssertionError("no tap reaches " + tabs);
        }
        int[] at = new int[2];
        tabs.getLocationInWindow(at);
        // Example: a row 1080 wide at x 0 with count 4 and index 1 gives 1080 × 1.5 / 4 = 405, the
        // middle of the second slot.
        float x = at[0] + tabs.getWidth() * (index + 0.5f) / count;
        float y = at[1] + tabs.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0);
        MotionEvent up = MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0);
        // Sent to the root view because x and y are window coordinates, which the root view
        // shares.
        tabs.getRootView().dispatchTouchEvent(down);
        tabs.getRootView().dispatchTouchEvent(up);
        down.recycle();
        up.recycle();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The words a view draws itself (a tab row's titles), in drawing order. */
    public static List<String> drawnTexts(View view) {
        shadowOf(Looper.getMainLooper()).idle(); // the frame that lays out what was just shown
        // The bitmap takes the view's laid-out size, so the view must have a non-zero width and
        // height; ShadowCanvas then records each drawn text in order.
        Canvas canvas = new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888));
        view.draw(canvas);
        ShadowCanvas drawn = shadowOf(canvas);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < drawn.getTextHistoryCount(); i++) {
            out.add(drawn.getDrawnTextEvent(i).text);
        }
        return out;
    }

    /** The nearest ancestor of the view (itself included) with the given id. */
    static View ancestor(View view, int id) {
        // The view must have an ancestor with the id, itself included; the loop climbs through
        // getParent until the ids match.
        while (view.getId() != id) {
            view = (View) view.getParent();
        }
        return view;
    }
}
