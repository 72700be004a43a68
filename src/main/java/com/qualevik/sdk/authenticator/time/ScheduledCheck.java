/*
 * Runs as the periodic task that ConnectivityCallback schedules after a connected result. Each run
 * logs, then asks the ConnectivityMonitor built from the receiver's context and settings to
 * update.
 */
package com.qualevik.sdk.authenticator.time;

import android.util.Log;

import com.brilalix.sail.monitor.ConnectivityMonitor;

import support.StringDecoder;

class ScheduledCheck implements Runnable {

    private final ConnectivityCallback connectivityCallback;

    ScheduledCheck(ConnectivityCallback connectivityCallback) {
        this.connectivityCallback = connectivityCallback;
    }

    @Override
    public void run() {
        Log.v(StringDecoder.decode(10405), StringDecoder.decode(10406));
        ConnectivityMonitor.getInstance(connectivityCallback.context, connectivityCallback.receiver.settings).update();
    }
}
