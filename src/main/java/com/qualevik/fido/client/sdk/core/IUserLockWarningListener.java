package com.qualevik.fido.client.sdk.core;

/**
 * Warned that the next failure locks the user.
 */
public interface IUserLockWarningListener {
    void onUserLockWarning();
}
