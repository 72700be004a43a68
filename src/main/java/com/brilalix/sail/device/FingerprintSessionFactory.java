package com.brilalix.sail.device;

import android.content.Context;
import android.os.Build;

import com.brilalix.sail.biometric.BiometricAuthenticator;
import com.brilalix.sail.biometric.FingerprintAuthenticator;

/**
 * Makes the biometric session the platform offers: the biometric prompt from Android 9 on, the
 * fingerprint manager before; null below Android 6 or without a sensor.
 */
public final class FingerprintSessionFactory {
    private FingerprintSessionFactory() {
    }

    public static BaseAuthenticator create(Context context, int flags) {
        if (!DeviceSecurity.isSupported()) {
            return null;
        }
        BaseAuthenticator session = DeviceSecurity.supportsStrongAuth()
                ? new BiometricAuthenticator(context)
                : new FingerprintAuthenticator(context);
        session.setMode(flags);
        return session.isHardwareDetected() ? session : null;
    }
}
