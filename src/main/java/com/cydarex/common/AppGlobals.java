/*
 * Keeps the Application passed to init in a static field for app-wide access.
 */
package com.cydarex.common;

import android.app.Application;

public class AppGlobals {
    public static Application sApplication;

    public static void init(Application application) {
        sApplication = application;
    }
}
