package com.qualevik.fido.client.sdk.core;

/**
 * Callbacks of a UAF registration.
 */
public interface IUafRegistrationCallback extends IChooseAuthenticator, IExternalUafRegistrationCallback {
}
