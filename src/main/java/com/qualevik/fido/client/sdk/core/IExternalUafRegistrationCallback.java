package com.qualevik.fido.client.sdk.core;

/**
 * Outcome of a registration.
 */
public interface IExternalUafRegistrationCallback {
    void onUafRegistrationComplete(String uafProtocolMessage);
    void onUafRegistrationFailed(Error error);
}
