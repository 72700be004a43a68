package com.brilalix.sail.init;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.brilalix.sail.base.network.monitor.NetworkState;

/**
 * Records the SDK's start (application and time) and reads the device's network state.
 */
public class AppInitializer {
    private static AppInitializer instance;
    private final Application application;
    private final long initTime;

    private AppInitializer(Application application) {
        this.application = application;
        this.initTime = System.currentTimeMillis();
    }

    public static synchronized void initialize(Application application) {
        if (instance == null) {
            instance = new AppInitializer(application);
        }
    }

    public static AppInitializer getInstance() {
        return instance;
    }

    public static NetworkState getNetworkState() {
        if (instance == null) return NetworkState.UNKNOWN;
        ConnectivityManager cm = (ConnectivityManager) instance.application.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) return NetworkState.NONE;
        if (info.getType() == ConnectivityManager.TYPE_WIFI) return NetworkState.WIFI;
        if (info.getType() == ConnectivityManager.TYPE_MOBILE) return NetworkState.GPRS;
        return NetworkState.UNKNOWN;
    }

    @Override
    public String toString() {
        return String.valueOf(initTime);
    }
}
