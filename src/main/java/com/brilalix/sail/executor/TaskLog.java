package com.brilalix.sail.executor;

import android.util.Log;

/**
 * Log of the startup task queue: the message followed by its values, at debug level.
 */
public final class TaskLog {
    private TaskLog() {
    }

    public static void log(String tag, String message, Object... values) {
        StringBuilder text = new StringBuilder(String.valueOf(message));
        if (values != null) {
            for (Object value : values) {
                text.append(' ').append(value);
            }
        }
        Log.d(tag, text.toString());
    }
}
