package com.qualevik.fido.client.sdk.core;

/**
 * UAF authentication callbacks with server data and backup choice.
 */
public interface IUafAuthenticationExCallback extends IUafAuthenticationCallback, IServerDataAuthenticate, IChooseBackupAuthenticator {
}
