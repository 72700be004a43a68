/*
 * Stand-in for Google Play services' SafetyNet client. This host has no Play services, so every
 * attestation fails.
 */
package com.google.android.gms.safetynet;

import com.google.android.gms.tasks.Task;

public class SafetyNetClient {
    public Task<SafetyNetApi.AttestationResponse> attest(byte[] nonce, String apiKey) {
        return Task.forException(new IllegalStateException("Google Play services are not available"));
    }
}
