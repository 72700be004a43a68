package com.qualevik.fido.client.sdk.core;

/**
 * UAF registration callbacks with server data.
 */
public interface IUafRegistrationExCallback extends IUafRegistrationCallback, IServerDataAuthenticate {
}
