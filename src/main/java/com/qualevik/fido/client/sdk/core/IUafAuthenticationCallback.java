package com.qualevik.fido.client.sdk.core;

/**
 * Callbacks of a UAF authentication.
 */
public interface IUafAuthenticationCallback extends IChooseAccount, IChooseAuthenticator, IExternalUafAuthenticationCallback, IDisplayTransaction {
}
