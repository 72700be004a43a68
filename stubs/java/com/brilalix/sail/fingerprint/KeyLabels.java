package com.brilalix.sail.fingerprint;

import android.content.Context;
import android.os.Build;

import com.samsung.android.sdk.SsdkUnsupportedException;

/**
 * Stand-in for the Samsung Pass SDK entry point (the vendor SDK is not served): it is offered only
 * on a Samsung device, which the Robolectric device is not, so initialize throws there as the SDK
 * does on other makers' devices.
 */
public class KeyLabels {
    public boolean initialized;

    public void initialize(Context context) throws SsdkUnsupportedException {
        if (!"samsung".equalsIgnoreCase(Build.MANUFACTURER)) {
            throw new SsdkUnsupportedException(Build.MANUFACTURER);
        }
        initialized = true;
    }

    public boolean isFeatureEnabled(int feature) {
        if (!initialized) {
            throw new IllegalStateException("not initialized");
        }
        return false;
    }
}
