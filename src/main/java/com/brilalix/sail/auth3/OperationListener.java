package com.brilalix.sail.auth3;

/**
 * Receives the operation's outcome as the SDK object passed in.
 */
public interface OperationListener {
    void onOperationResult(com.qualevik.fido.client.sdk.discovery.AuthenticatorRegistry authenticatorRegistry);
}
