/*
 * Process-wide connectivity watcher that turns the platform's default-network callbacks into
 * connectivity-changed events for registered listeners. Adding the first listener registers the
 * backend, and removing the last one unregisters it; the started flag records whether registration
 * succeeded. The backend's network callback posts each available or lost signal to the main thread
 * and drops it unless the connected state changed. It then hands the signal to a relay that copies
 * the listener set under the monitor lock and notifies every copy outside that lock.
 */
package com.brilalix.sail.connectivity;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import strings.StringDecoder;

import com.bumptech.glide.manager.ConnectivityMonitor;
import com.bumptech.glide.util.Util;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.functions.Function0;

public final class NetworkMonitor {
    /**
     * Volatile so that the double-checked creation in getInstance publishes a fully built monitor
     * to other threads.
     */
    public volatile static NetworkMonitor instance;
    /**
     * Guarded by this monitor's lock; the relay copies it under the same lock before dispatching.
     */
    public final Set listeners = new HashSet();
    public final MonitorBackend backend;
    /**
     * True only while the backend is registered; a failed register leaves it false, so the next
     * addListener tries again.
     */
    public boolean started;

    public interface MonitorBackend {
        boolean register();

        void unregister();
    }

    public NetworkMonitor(Context ctx) {
        // The ConnectivityManager is looked up on first use, so constructing the monitor does not
        // touch the system service.
        Lazy supplier = LazyKt.lazy(new Function0() {
            @Override
            // kotlin.jvm.functions.Function0
            public ConnectivityManager invoke() {
                return (ConnectivityManager) ctx.getSystemService(StringDecoder.decode(655));
            }
        });
        ConnectivityMonitor.ConnectivityListener relay = new ConnectivityMonitor.ConnectivityListener() {
            @Override
            // com.bumptech.glide.manager.ConnectivityMonitor.ConnectivityListener
            public void onConnectivityChanged(boolean isConnected) {
                Util.assertMainThread();
                ArrayList arrayList;
                synchronized (NetworkMonitor.this) {
                    // Copying under the lock lets a listener add or remove listeners from inside
                    // onConnectivityChanged without disturbing this loop.
                    arrayList = new ArrayList(NetworkMonitor.this.listeners);
                }
                Iterator iter = arrayList.iterator();
                while (iter.hasNext()) {
                    ((ConnectivityMonitor.ConnectivityListener) iter.next()).onConnectivityChanged(isConnected);
                }
            }
        };
        this.backend = new NetworkCallbackMonitor(supplier, relay);
    }

    public static NetworkMonitor getInstance(Context ctx) {
        if (instance == null) {
            synchronized (NetworkMonitor.class) {
                if (instance == null) {
                    // The application context is kept so the singleton does not hold on to the
                    // caller's activity or service.
                    instance = new NetworkMonitor(ctx.getApplicationContext());
                }
            }
        }
        return instance;
    }

    public static final class NetworkCallbackMonitor implements MonitorBackend {
        public final ConnectivityManager.NetworkCallback callback = new ConnectivityManager.NetworkCallback() {
            public void updateConnected(boolean isConnected) {
                Util.assertMainThread();
                // Reads the previous state before overwriting it so only a real flip is forwarded:
                // if already connected, another onAvailable sends nothing, while onLost sends one
                // false event.
                boolean connected = NetworkCallbackMonitor.this.connected;
                NetworkCallbackMonitor.this.connected = isConnected;
                if (connected != isConnected) {
                    NetworkCallbackMonitor.this.listener.onConnectivityChanged(isConnected);
                }
            }

            public final void postConnected(boolean isConnected) {
                // updateConnected asserts the main thread, so each signal is posted there rather
                // than handled on the callback's own thread.
                Util.postOnUiThread(new Runnable() {
                    @Override
                    public final void run() {
                        updateConnected(isConnected);
                    }
                });
            }

            @Override
            public void onAvailable(Network network) {
                postConnected(true);
            }

            @Override
            public void onLost(Network network) {
                postConnected(false);
            }
        };
        public boolean connected;
        public final ConnectivityMonitor.ConnectivityListener listener;
        public final Lazy connectivityProvider;

        public NetworkCallbackMonitor(Lazy cm, ConnectivityMonitor.ConnectivityListener l) {
            this.connectivityProvider = cm;
            this.listener = l;
        }

        @Override
        // com.brilalix.sail.connectivity.NetworkMonitor.MonitorBackend
        public boolean register() {
            // Seeding connected from the current active network means the first onAvailable on an
            // already connected device produces no event.
            this.connected = ((ConnectivityManager) this.connectivityProvider.getValue()).getActiveNetwork() != null;
            try {
                ((ConnectivityManager) this.connectivityProvider.getValue()).registerDefaultNetworkCallback(this.callback);
                return true;
            } catch (RuntimeException e) {
                if (Log.isLoggable(StringDecoder.decode(469), Log.WARN)) {
                    Log.w(StringDecoder.decode(469), StringDecoder.decode(470), e);
                }
                return false;
            }
        }

        @Override
        // com.brilalix.sail.connectivity.NetworkMonitor.MonitorBackend
        public void unregister() {
            ((ConnectivityManager) this.connectivityProvider.getValue()).unregisterNetworkCallback(this.callback);
        }
    }

    public final void stopMonitoring() {
        // Only called from the synchronized add and remove methods, which is what guards started
        // and the listener set here.
        if (this.started && this.listeners.isEmpty()) {
            this.backend.unregister();
            this.started = false;
        }
    }

    public final void startMonitoring() {
        if (!this.started && !this.listeners.isEmpty()) {
            this.started = this.backend.register();
        }
    }

    public synchronized void addListener(ConnectivityMonitor.ConnectivityListener listener) {
        this.listeners.add(listener);
        startMonitoring();
    }

    public synchronized void removeListener(ConnectivityMonitor.ConnectivityListener listener) {
        this.listeners.remove(listener);
        stopMonitoring();
    }


}
