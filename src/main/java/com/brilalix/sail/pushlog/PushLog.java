package com.brilalix.sail.pushlog;

import android.util.Log;

import com.brilalix.sail.push.PushRegistry;

/** Log of the push flow (tokens, messages); written only in debug mode (PushRegistry.setDebugMode). */
public final class PushLog {
    private static final PushLog INSTANCE = new PushLog();

    private PushLog() {
    }

    public static PushLog getInstance() {
        return INSTANCE;
    }

    public void debug(String message) {
        if (PushRegistry.debugMode) {
            Log.d("PushLog", message);
        }
    }
}
