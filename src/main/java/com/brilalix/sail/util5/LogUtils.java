/*
 * Android log wrappers that format the message with String.format and log it only once
 * SailClientHolder is initialised; before that, calls are dropped without any output.
 */
package com.brilalix.sail.util5;

import android.util.Log;

import com.brilalix.sail.exchange.SailClientHolder;

public abstract class LogUtils {

    public static void logDebug(String TAG, String message, Object... args) {
        if (SailClientHolder.isInitialized()) {
            String m = String.format(message, args);
            Log.d(TAG, m);
        }
    }

    public static void logError(String TAG, String message, Object... args) {
        if (SailClientHolder.isInitialized()) {
            String m = String.format(message, args);
            Log.e(TAG, m);
        }
    }
}
