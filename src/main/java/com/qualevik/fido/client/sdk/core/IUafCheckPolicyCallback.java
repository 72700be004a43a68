package com.qualevik.fido.client.sdk.core;

/**
 * Result of a policy check.
 */
public interface IUafCheckPolicyCallback {
    void onUafCheckPolicyComplete();
    void onUafCheckPolicyFailed(int errorCode, String message);
}
