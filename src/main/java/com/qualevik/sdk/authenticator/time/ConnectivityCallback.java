package com.qualevik.sdk.authenticator.time;

import android.content.Context;
import android.util.Log;

import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import support.StringDecoder;

/**
 * Result of one connectivity check. A connected result starts the periodic schedule on the
 * receiver; a result that is not connected ends the monitoring, so the next broadcast checks again.
 */
class ConnectivityCallback implements ConnectivityListener {

    final Context context;
    final ConnectivityChangeReceiver receiver;

    ConnectivityCallback(ConnectivityChangeReceiver receiver, Context context) {
        this.receiver = receiver;
        this.context = context;
    }

    @Override
    public void onConnectivityChecked(boolean connected) {
        // Cleared first, whatever the result, so the pending state ends even when not connected.
        receiver.connectionPending = false;
        String tag = StringDecoder.decode(14479);
        Log.v(tag, StringDecoder.decode(14478) + connected);
        if (connected) {
            // Interval in seconds between scheduled checks
            long time = (receiver.settings != null) ? receiver.settings.getLong(StringDecoder.decode(14480), 18000L) : 18000L;
            Log.v(tag, StringDecoder.decode(14481));
            receiver.scheduler = Executors.newSingleThreadScheduledExecutor();
            // The period is both the initial delay and the interval. With the default of 18000
            // seconds, the first run comes 5 hours after this call.
            receiver.scheduler.scheduleAtFixedRate(new ScheduledCheck(this), time, time, TimeUnit.SECONDS);
        } else {
            receiver.monitoring = false;
        }
    }
}
