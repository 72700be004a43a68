/*
 * Declares the calls of a fingerprint service binder: availability, enrollment, state and version
 * queries, error text by code, session creation, and client registration and event notification.
 */
package com.brilalix.sail.fingerprint;

import android.os.Bundle;
import android.os.IBinder;

import com.samsung.android.fingerprint.IFingerprintClient;

public interface FingerprintBinder {
    int getAuthType();

    String getErrorMessage(int i);

    int getState();

    int getVersion();

    boolean isAvailable();

    boolean isEnrolled();

    IBinder createSession(IFingerprintClient client, Bundle bundle);

    int registerClient(IBinder clientToken, String packageName);

    boolean unregisterClient(IBinder clientToken);

    void notifyEvent(int event, Bundle bundle);
}
