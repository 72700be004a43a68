/*
 * Keeps the best location fix reported by the platform LocationManager and notifies one waiting
 * listener when the first fix arrives. startUpdates checks the location permissions, registers the
 * inner LocationReceiver on up to two providers with delivery on the main looper, and records the
 * caller's listener. Each update goes through isBetterLocation, and the first accepted one sets
 * notified and posts the listener's onLocationServiceLive to the main thread. stopUpdates
 * unregisters the receiver and clears the request state. The accessors return the latest fix's
 * coordinates and time, or sentinel values before any fix.
 */
package com.brilalix.sail.attest;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.qualevik.fido.client.sdk.core.ILocationListener;

import androidx.core.content.PermissionChecker;
import strings.StringDecoder;

public class LocationTracker {
    /**
     * One receiver per tracker is reused for every provider and for removeUpdates, which needs
     * that same instance to unregister.
     */
    public LocationListener listener = null;
    /**
     * True once at least one provider registration succeeded. Later startUpdates calls then only
     * attach the listener instead of registering again.
     */
    public boolean requesting = false;
    /**
     * Set by the first accepted fix and cleared by stopUpdates. It decides whether a new listener
     * is called at once or stored for later.
     */
    public boolean notified = false;
    /**
     * Guards only reads and writes of timeout.
     */
    public Object lock = new Object();
    /**
     * Milliseconds between fix times beyond which isBetterLocation treats a fix as significantly
     * newer or older.
     */
    public int timeout = 15000;
    public static LocationTracker instance = null;
    /**
     * Only one listener is held, so a later one replaces an earlier one that has not yet been
     * called.
     */
    public ILocationListener callback = null;
    public Location lastLocation = null;

    public LocationManager locationManager;

    public LocationTracker() {
        listener = new LocationReceiver();
    }

    public static LocationTracker getInstance() {
        if (instance == null) {
            instance = new LocationTracker();
        }
        return instance;
    }

    public synchronized void stopUpdates(Context context) {
        // Does nothing unless the receiver and manager exist and at least one of the two decoded
        // permissions is granted; in that case the flags also keep their values.
        if (listener == null || locationManager == null || !(PermissionChecker.checkSelfPermission(context, StringDecoder.decode(20992)) == PermissionChecker.PERMISSION_GRANTED || PermissionChecker.checkSelfPermission(context, StringDecoder.decode(20993)) == PermissionChecker.PERMISSION_GRANTED)) {
            return;
        }
        locationManager.removeUpdates(listener);
        callback = null;
        requesting = false;
        notified = false;
    }

    /**
     * Returns whether updates are active after the call. If updates are already running and a fix
     * has arrived, the new listener is called synchronously on the calling thread; if no fix has
     * arrived yet, it is stored for postCallback.
     */
    public synchronized boolean startUpdates(Context context, ILocationListener iLocationListener) {
        if (requesting) {
            if (iLocationListener != null) {
                if (notified) {
                    iLocationListener.onLocationServiceLive();
                } else {
                    callback = iLocationListener;
                }
            }
            return true;
        }
        try {
            // Any exception in this block, including one from a registration, is logged, and the
            // method then returns the current requesting value.
            locationManager = context.getSystemService(LocationManager.class);
            // Registration needs either of two permissions and a manager; otherwise nothing is
            // registered and false is returned.
            if ((PermissionChecker.checkSelfPermission(context, StringDecoder.decode(20995)) == PermissionChecker.PERMISSION_GRANTED || PermissionChecker.checkSelfPermission(context, StringDecoder.decode(20996)) == PermissionChecker.PERMISSION_GRANTED) && locationManager != null) {
                boolean firstProviderRequested = false;
                boolean secondProviderRequested = false;
                if (locationManager.isProviderEnabled(StringDecoder.decode(20997))) {
                    // A minimum time of 0 and a minimum distance of 0 ask for every update the
                    // provider produces.
                    locationManager.requestLocationUpdates(StringDecoder.decode(20998), 0L, 0.0f, listener, Looper.getMainLooper());
                    firstProviderRequested = true;
                }
                // The second provider also requires a third permission to be granted before it is
                // registered.
                if (PermissionChecker.checkSelfPermission(context, StringDecoder.decode(20999)) == PermissionChecker.PERMISSION_GRANTED && locationManager.isProviderEnabled(StringDecoder.decode(21000))) {
                    locationManager.requestLocationUpdates(StringDecoder.decode(21001), 0L, 0.0f, listener, Looper.getMainLooper());
                    secondProviderRequested = true;
                }
                // If the first provider is disabled but the second is registered, requesting is
                // true. If neither is registered, requesting is false and the listener is not
                // stored.
                requesting = firstProviderRequested || secondProviderRequested;
                if (iLocationListener != null && requesting) {
                    callback = iLocationListener;
                }
            }
        } catch (Exception e) {
            Log.e(getClass().getSimpleName(), e.getMessage());
        }
        return requesting;
    }

    /**
     * Accepts a fix when there is no previous one, when it is more than timeout ms newer, or when
     * its accuracy radius is smaller. It rejects a fix that is more than timeout ms older.
     * Otherwise a newer fix is taken if it is not less accurate, or if it is less accurate by at
     * most 200 and comes from the same provider. With timeout 15000, a fix 5000 ms newer and 50
     * less accurate is accepted from the same provider and rejected from another.
     */
    public boolean isBetterLocation(Location location) {
        if (lastLocation == null) {
            return true;
        }
        long time = location.getTime() - lastLocation.getTime();
        boolean isSignificantlyNewer = false;
        boolean isSignificantlyOlder = false;
        synchronized (lock) {
            if (time > timeout) {
                isSignificantlyNewer = true;
            }
            if (time < (-timeout)) {
                isSignificantlyOlder = true;
            }
        }
        boolean isNewer = time > 0;
        if (isSignificantlyNewer) {
            return true;
        }
        if (isSignificantlyOlder) {
            return false;
        }
        // The difference is truncated to int, so a difference smaller than one metre counts as
        // equal accuracy.
        int accuracy = (int) (location.getAccuracy() - lastLocation.getAccuracy());
        boolean isLessAccurate = accuracy > 0;
        boolean isMoreAccurate = accuracy < 0;
        boolean isSignificantlyLessAccurate = accuracy > 200;
        boolean isSameProvider = isSameProvider(location.getProvider(), lastLocation.getProvider());
        if (isMoreAccurate) {
            return true;
        }
        if (isNewer && !isLessAccurate) {
            return true;
        }
        if (!isNewer || isSignificantlyLessAccurate || !isSameProvider) {
            return false;
        }
        return true;
    }

    /**
     * Null-tolerant equality, in which two nulls count as the same provider.
     */
    public final boolean isSameProvider(String provider, String otherProvider) {
        if (provider == null) {
            return otherProvider == null;
        }
        return provider.equals(otherProvider);
    }

    /**
     * Before any fix this returns Float.MAX_VALUE, widened to double, as a sentinel outside any
     * valid coordinate range; getLongitude below does the same.
     */
    public double getLatitude() {
        Location location = lastLocation;
        if (location != null) {
            return location.getLatitude();
        }
        return Float.MAX_VALUE;
    }

    public double getLongitude() {
        Location location = lastLocation;
        if (location != null) {
            return location.getLongitude();
        }
        return Float.MAX_VALUE;
    }

    /**
     * Long.MIN_VALUE marks that no fix has been received.
     */
    public long getFixTime() {
        Location location = lastLocation;
        if (location != null) {
            return location.getTime();
        }
        return Long.MIN_VALUE;
    }

    public int getTimeout() {
        int i;
        synchronized (lock) {
            i = timeout;
        }
        return i;
    }

    public void setTimeout(int i) {
        synchronized (lock) {
            timeout = i;
        }
    }

    /**
     * Posts to the main looper so the listener runs there. The runnable reads callback again when
     * it runs, so a stopUpdates in between leaves nothing to call. It then clears callback so a
     * stored listener fires at most once.
     */
    public final void postCallback() {
        if (callback != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    ILocationListener cb = LocationTracker.this.callback;
                    if (cb != null) {
                        cb.onLocationServiceLive();
                    }
                    callback = null;
                }
            });
        }
    }

    /**
     * Registered for each provider. Only onLocationChanged does work; the provider status
     * callbacks are no-ops.
     */
    public class LocationReceiver implements LocationListener {
        public LocationReceiver() {
        }

        @Override
        public void onLocationChanged(Location location) {
            if (isBetterLocation(location)) {
                lastLocation = location;
                // notified limits the callback to the first accepted fix after startUpdates or
                // stopUpdates.
                if (!notified) {
                    notified = true;
                    postCallback();
                }
            }
        }

        @Override
        public void onProviderDisabled(String str) {
        }

        @Override
        public void onProviderEnabled(String str) {
        }

        @Override
        public void onStatusChanged(String str, int i, Bundle bundle) {
        }
    }
}
