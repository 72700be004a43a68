package com.brilalix.launcher;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

/**
 * Starts the app with Robolectric as its host: boots the app's manifest and resources, lets the
 * app's own Application start, starts the launcher activity (or -Dlaunch.activity=NAME, with an
 * optional -Dlaunch.uri=DATA), runs the main looper, follows the activities the app starts,
 * writes a screenshot PNG of each under target/launch/ and prints the texts on screen.
 */
public final class Launcher {
    private Launcher() {}

    public static void main(String[] args) {
        // The host's part of a crash, as on a device: the platform reports it and ends the process.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> {
            System.err.println("FATAL EXCEPTION: " + thread.getName());
            e.printStackTrace();
            System.exit(1);
        });
        Result result = new JUnitCore().run(LaunchRun.class);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }
}
