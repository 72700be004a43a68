package com.qualevik.fido.client.sdk.core;

/**
 * Result of initialising the UAF client.
 */
public interface IUafInitialiseCallback {
    void onUafInitialiseComplete();
    void onUafInitialiseFailed(int errorCode, String message);
}
