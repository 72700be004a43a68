package com.qualevik.fido.client.sdk.core;

/**
 * All authentication callbacks.
 */
public interface AuthenticationCallback extends IUafAuthenticationExCallback, IAuthenticationListener, IUserLockWarningListener {
}
