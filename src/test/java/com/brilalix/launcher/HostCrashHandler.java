package com.brilalix.launcher;

import org.junit.runner.Description;
import org.junit.runner.notification.RunListener;

/**
 * The host's crash handler for the test JVM. On a device the platform's handler stands behind the
 * app's own one (CrashReporter hands every crash on to it); here it reports the crash, and the
 * test JVM, which hosts many starts of the app, goes on.
 */
public class HostCrashHandler extends RunListener {
    @Override
    public void testRunStarted(Description description) {
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> {
            System.err.println("FATAL EXCEPTION: " + thread.getName());
            e.printStackTrace();
        });
    }
}
