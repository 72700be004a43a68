package com.brilalix.sail.device;

import android.os.Build;
import android.util.Log;

/**
 * What the device offers for biometric keys, by platform level, and the SDK's key log.
 */
public final class DeviceSecurity {
    private static final String TAG = DeviceSecurity.class.getSimpleName();

    private DeviceSecurity() {
    }

    // Fingerprint keys bound to user authentication: Android 6
    public static boolean isSupported() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    // Keys invalidated on new enrolment: Android 7
    public static boolean isSecure() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N;
    }

    // BiometricPrompt: Android 9
    public static boolean supportsStrongAuth() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.P;
    }

    public static boolean isEnabled() {
        return isSupported();
    }

    public static void log(String message) {
        Log.d(TAG, String.valueOf(message));
    }

    public static void logDeviceInfo() {
        log(Build.MANUFACTURER + " " + Build.MODEL + " " + Build.VERSION.SDK_INT);
    }
}
