package com.brilalix.sail.auth3;

import android.os.Handler;

import com.qualevik.fido.client.sdk.core.Error;

/**
 * Posts errors and messages to a handler, if one is set.
 */
public class UafEventNotifier {

    /**
     * Shared instance; the field is public and non-final, so it can be replaced.
     */
    public static UafEventNotifier instance = new UafEventNotifier();

    /**
     * Receives the events; null disables the notifications.
     */
    public Handler handler;

    /**
     * Public accessor to get the global singleton.
     */
    public static UafEventNotifier getInstance() {
        return instance;
    }

    public void notifyError(Error error) {
        if (handler != null) {
            // The handler tells errors (what 1) from messages (what 0); events are dropped while
            // handler is null.
            handler.obtainMessage(1, error).sendToTarget();
        }
    }

    public void notifyMessage(String message) {
        if (handler != null) {
            handler.obtainMessage(0, message).sendToTarget();
        }
    }

}
