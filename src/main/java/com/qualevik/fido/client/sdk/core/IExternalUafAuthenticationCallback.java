package com.qualevik.fido.client.sdk.core;

/**
 * Outcome of an authentication.
 */
public interface IExternalUafAuthenticationCallback {
    void onUafAuthenticationComplete(String uafProtocolMessage);
    void onUafAuthenticationFailed(Error error);
}
