package com.qualevik.fido.client.sdk.core;

/**
 * Handle of an operation whose UI can be cancelled.
 */
public interface IUafCancellableClientOperation extends IUafClientOperation {
    void cancelAuthenticationUI();
}
