/*
 * Registered as a JUnit run listener, it acts on every test start, whatever the test class, so
 * even tests within one class cannot chain each other's handlers.
 */
package com.obroto;

import org.junit.runner.Description;
import org.junit.runner.notification.RunListener;

/**
 * Each test starts with the default uncaught-exception handler of a fresh process (none). Every
 * DollyApplication that Robolectric starts in this JVM installs CrashMonitor and Bugly, which hand a
 * throwable on to the handler they found, so without this a crash in one test's thread would run
 * through the handlers of every earlier test's application.
 */
public class FreshProcessListener extends RunListener {

    @Override
    public void testStarted(Description description) {
        Thread.setDefaultUncaughtExceptionHandler(null);
    }
}
