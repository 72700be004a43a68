package com.brilalix.sail.logging;

import android.util.Log;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Logging of the FIDO SDK: static one-argument calls that can be switched off.
 */
public class Logger2 {
    private static boolean enabled = true;

    public static void setEnabled(boolean on) {
        enabled = on;
    }

    public static void logDebug(String message) {
        if (enabled) Log.d(tag(), String.valueOf(message));
    }

    public static void logError(String message) {
        if (enabled) Log.e(tag(), String.valueOf(message));
    }

    public static void logWarn(String message) {
        if (enabled) Log.w(tag(), String.valueOf(message));
    }

    public static void logVerbose(String message) {
        if (enabled) Log.v(tag(), String.valueOf(message));
    }

    public static String stackTraceToString(Throwable t) {
        StringWriter writer = new StringWriter();
        t.printStackTrace(new PrintWriter(writer));
        return writer.toString();
    }

    public static String getStackTrace(Throwable t) {
        return stackTraceToString(t);
    }

    public static String getStackTraceString(Throwable t) {
        return stackTraceToString(t);
    }

    // The calling class's simple name
    private static String tag() {
        StackTraceElement[] stack = new Throwable().getStackTrace();
        String name = stack.length > 2 ? stack[2].getClassName() : Logger2.class.getName();
        return name.substring(name.lastIndexOf('.') + 1);
    }
}
