/*
 * Stand-in for Google Play services' SafetyNet API types (Play services are not on this host).
 */
package com.google.android.gms.safetynet;

public interface SafetyNetApi {
    interface AttestationResponse {
        String getJwsResult();
    }
}
