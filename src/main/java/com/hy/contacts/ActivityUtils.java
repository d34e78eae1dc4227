/*
 * Keeps weak references, so a listed activity can still be garbage-collected, and cleared
 * references are pruned whenever an activity is removed or re-added. Adding first removes any
 * earlier entry, so a re-added activity moves to the end, which counts as the top. getTopActivity
 * scans from the end and skips cleared and finishing activities: with A then B listed and B
 * finishing, it returns A.
 */
package com.hy.contacts;

import android.app.Activity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * The app's running activities in start order (kept by the activity lifecycle callbacks).
 */
public class ActivityUtils {
    private static final List<WeakReference<Activity>> RUNNING = new ArrayList<WeakReference<Activity>>();

    public static synchronized void addToRunningActivity(Activity activity) {
        removeFromRunningActivity(activity);
        RUNNING.add(new WeakReference<Activity>(activity));
    }

    public static synchronized void removeFromRunningActivity(Activity activity) {
        for (int i = RUNNING.size() - 1; i >= 0; i--) {
            Activity a = RUNNING.get(i).get();
            if (a == null || a == activity) {
                RUNNING.remove(i);
            }
        }
    }

    /** The activity started last that is still running, or null. */
    public static synchronized Activity getTopActivity() {
        for (int i = RUNNING.size() - 1; i >= 0; i--) {
            Activity a = RUNNING.get(i).get();
            if (a != null && !a.isFinishing()) {
                return a;
            }
        }
        return null;
    }

    /** Simple class name of the top activity, or "" when there is none. */
    public static String getTopContextName() {
        Activity activity = getTopActivity();
        return activity == null ? "" : activity.getClass().getSimpleName();
    }
}
