/*
 * Stand-in for Google Play services' SafetyNet entry point (Play services are not on this host).
 */
package com.google.android.gms.safetynet;

import android.content.Context;

import com.google.android.gms.common.api.Api;

public final class SafetyNet {
    public static final Api API = new Api("SafetyNet.API");

    private SafetyNet() {
    }

    public static SafetyNetClient getClient(Context context) {
        return new SafetyNetClient();
    }
}
