package com.brilalix.sail.monitor;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;

import com.qualevik.sdk.authenticator.time.ConnectivityListener;

/**
 * Watches whether the device is online for the SDK's periodic checks, and remembers the operation
 * that is waiting for the network.
 */
public class ConnectivityMonitor {
    private static ConnectivityMonitor instance;

    private Context context;
    private Bundle settings;
    private Object operation;
    private boolean started;
    private boolean connected;

    public static synchronized ConnectivityMonitor getInstance(Context context, Bundle settings) {
        ConnectivityMonitor monitor = getInstance();
        monitor.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        monitor.settings = settings;
        return monitor;
    }

    public static synchronized ConnectivityMonitor getInstance() {
        if (instance == null) {
            instance = new ConnectivityMonitor();
        }
        return instance;
    }

    public void start(Object operation) {
        this.operation = operation;
        started = true;
        update();
    }

    public void setOperation(Object operation) {
        this.operation = operation;
    }

    public Object getOperation() {
        return operation;
    }

    public boolean isStarted() {
        return started;
    }

    // Reads the current network state
    public boolean update() {
        connected = false;
        if (context != null) {
            ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
            connected = info != null && info.isConnected();
        }
        return connected;
    }

    public void checkConnectivity(ConnectivityListener listener) {
        listener.onConnectivityChecked(update());
    }
}
