package com.qualevik.sdk.authenticator.time;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.brilalix.sail.monitor.ConnectivityMonitor;

import java.util.concurrent.ScheduledExecutorService;

import support.StringDecoder;

/**
 * Starts at most one connectivity check at a time. It stops the periodic schedule when the
 * broadcast's boolean extra is true.
 */
public class ConnectivityChangeReceiver extends BroadcastReceiver {

    public boolean monitoring;
    public boolean connectionPending;
    public ScheduledExecutorService scheduler;
    public Bundle settings;

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        String tag = StringDecoder.decode(15487);
        if (bundle != null) {
            for (String key : bundle.keySet()) {
                Log.v(tag, StringDecoder.decode(15488) + key + StringDecoder.decode(15489) + bundle.get(key));
            }
        } else {
            Log.v(tag, StringDecoder.decode(15490));
        }
        // A broadcast with no extras counts as false, so it starts a check rather than stopping.
        if ((bundle != null) ? bundle.getBoolean(StringDecoder.decode(15491), false) : false) {
            Log.v(tag, StringDecoder.decode(15492));
            monitoring = false;
            if (scheduler != null) {
                Log.v(tag, StringDecoder.decode(15493));
                scheduler.shutdown();
            }
        } else {
            Log.v(tag, StringDecoder.decode(15494));
            // After a check finds the device connected, monitoring stays true until a stop
            // broadcast arrives, and later broadcasts start no new check until then. A check that
            // finds it offline clears monitoring, so the next broadcast checks again.
            if (!monitoring && !connectionPending) {
                monitoring = true;
                connectionPending = true;
                Log.v(tag, StringDecoder.decode(15495));
                ConnectivityMonitor.getInstance(context, settings).checkConnectivity(new ConnectivityCallback(this, context));
            }
        }
    }
}
