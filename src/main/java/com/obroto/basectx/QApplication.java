/*
 * Stores the application instance in a static field from attachBaseContext, so getContext returns
 * null until the application has attached and the same Context after that.
 */
package com.obroto.basectx;

import android.app.Application;
import android.content.Context;

/**
 * 应用基类：在attachBaseContext中保存应用的Context，供全局静态获取
 */
public class QApplication extends Application {
    private static Context sContext;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        sContext = this;
    }

    public static Context getContext() {
        return sContext;
    }
}
