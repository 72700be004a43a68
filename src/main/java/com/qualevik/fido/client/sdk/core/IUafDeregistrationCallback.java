package com.qualevik.fido.client.sdk.core;

/**
 * Result of a deregistration or reset.
 */
public interface IUafDeregistrationCallback {
    void onUafDeregistrationComplete();
    void onUafDeregistrationFailed(int errorCode, String message);
}
