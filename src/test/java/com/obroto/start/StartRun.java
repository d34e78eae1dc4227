/*
 * Runs one simulated app start against local backend and IM servers and prints what it reached.
 * start sets up the servers and base URLs and launches the first LAUNCHER activity. It then loops:
 * build the started activity, let settle run the looper until the app starts another, print the
 * screen's visible texts, and repeat with that start until none comes. Afterwards it prints every
 * dialog shown, the backend calls and the IM frames, and finally stops both servers whatever
 * happened.
 */
package com.obroto.start;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import backend.BackendServer;
import backend.ImServer;

import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/**
 * The start (README "Start"): does the host's part of a phone start and no more. It starts the
 * backend stand-in and the IM stand-in beside it (handing the backend its address, which the
 * answer of api/imLogin names), points the base-URL settings the app reads at it (SharedPreferences
 * key_base_url / key_base_host, HttpConfig.BASE_URL / HOST), starts the manifest's LAUNCHER
 * activity in the manifest's application, follows each activity the app starts and prints every
 * screen reached: the activity and the texts it shows. Not a test of the suite (its name matches
 * no surefire pattern): run it with mvn -B test -Dtest=StartRun.
 */
@RunWith(RobolectricTestRunner.class)
public class StartRun {

    @Test
    public void start() throws Exception {
        // a phone's frames follow the clock (Robolectric would advance the clock on each frame request, and the
        // app's frame monitor asks for a frame in every frame)
        ShadowChoreographer.setPaused(true);
        // Backend answers come from stubs/backend/data, relative to the working directory.
        BackendServer backend = new BackendServer(new File("stubs/backend/data"));
        ImServer im = new ImServer();
        // The IM address is set on the backend before backend.start(), so it is already in place
        // when the first request arrives.
        backend.set("imServer", im.begin());
        String baseUrl = backend.start();
        try {
            Application app = RuntimeEnvironment.getApplication();
            System.out.println("application: " + app.getClass().getName() + ", backend stand-in: " + baseUrl
                    + ", IM stand-in: " + im.url());
            // commit writes synchronously, so the values are in place before the launcher activity
            // reads them.
            app.getSharedPreferences(app.getPackageName(), 0).edit()
                    .putString("key_base_url", baseUrl).putString("key_base_host", "127.0.0.1").commit();
            // setStatic writes public static fields by reflection, naming the class as a string.
            setStatic("com.obroto.config.HttpConfig", "BASE_URL", baseUrl);
            setStatic("com.obroto.config.HttpConfig", "HOST", "127.0.0.1");

            Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
            List<ResolveInfo> launchers = app.getPackageManager().queryIntentActivities(launch, 0);
            assertFalse("no LAUNCHER activity in the manifest", launchers.isEmpty());
            // When there are several LAUNCHER activities, the first one the package manager
            // returns is used.
            launch.setClassName(app, launchers.get(0).activityInfo.name);

            List<ActivityController<?>> running = new ArrayList<>();
            Intent next = launch;
            while (next != null) {
                Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
                // setup takes the activity through create, start and resume, as a launch would.
                ActivityController<?> controller = Robolectric.buildActivity(type, next).setup();
                running.add(controller);
                // Settling first lets the screen load before its texts are read. Its result is the
                // next start, or null, which ends the loop.
                next = settle(app);
                Activity shown = controller.get();
                // A screen that finished itself during settling is marked (finished).
                System.out.println("screen: " + type.getName() + (shown.isFinishing() ? " (finished)" : ""));
                List<String> texts = new ArrayList<>();
                // An activity can have no window, in which case no texts are printed for it.
                if (shown.getWindow() != null) {
                    collectTexts(shown.getWindow().getDecorView(), texts);
                }
                for (String text : texts) {
                    System.out.println("    " + text);
                }
            }
            // getShownDialogs lists every dialog shown during the run; closed ones are named, but
            // their texts are skipped.
            for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                System.out.println("dialog: " + dialog.getClass().getName() + (dialog.isShowing() ? "" : " (closed)"));
                if (dialog.isShowing()) {
                    List<String> texts = new ArrayList<>();
                    collectTexts(dialog.getWindow().getDecorView(), texts);
                    for (String text : texts) {
                        System.out.println("    " + text);
                    }
                }
            }
            System.out.println("calls to the backend stand-in:");
            for (BackendServer.Call call : backend.calls()) {
                System.out.println("    " + call.path + " " + call.params);
            }
            System.out.println("frames the IM stand-in received:");
            for (String frame : im.received()) {
                System.out.println("    " + frame);
            }
        } finally {
            // Stopped in finally, so a failed step does not leave the servers running.
            im.stop(1000);
            backend.stop();
        }
    }

    /** Lets the main looper and the app's network threads run for a while, as a phone would. */
    private static Intent settle(Application app) throws InterruptedException {
        // Each of at most 40 rounds advances the main looper 100 ms and sleeps 50 ms of real time
        // for the network threads. That is up to 4 s of looper time and about 2 s of waiting
        // before it gives up and returns null.
        Intent started = null;
        for (int i = 0; i < 40 && started == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
            Thread.sleep(50);
            started = shadowOf(app).getNextStartedActivity();
            // A start with no component names no class of the app; it is printed, skipped, and the
            // waiting goes on.
            if (started != null && started.getComponent() == null) {
                // a screen of the system (such as the permission request), not of the app
                String[] asked = started.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES");
                System.out.println("system screen: " + started.getAction() + (asked == null ? "" : " " + java.util.Arrays.toString(asked)));
                started = null;
            }
        }
        return started;
    }

    private static void collectTexts(View view, List<String> texts) {
        // A view that is not VISIBLE is skipped together with all its children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // TextView covers its subclasses such as Button and EditText; empty texts are left out.
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.length() > 0) {
                texts.add(text.toString());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            // Children are visited in child order, depth first, so texts come out in view-tree
            // order.
            for (int i = 0; i < group.getChildCount(); i++) {
                collectTexts(group.getChildAt(i), texts);
            }
        }
    }

    private static void setStatic(String className, String field, Object value) throws Exception {
        // getField finds public fields only, and a static field is set with a null receiver.
        Class.forName(className).getField(field).set(null, value);
    }
}
