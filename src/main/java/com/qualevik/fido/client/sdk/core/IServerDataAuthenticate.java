package com.qualevik.fido.client.sdk.core;

/**
 * Hands server data of an ADoS authenticator to the app, which answers through the callback.
 */
public interface IServerDataAuthenticate {
    void onServerData(String serverData, IServerDataAuthenticateCallback callback);
}
