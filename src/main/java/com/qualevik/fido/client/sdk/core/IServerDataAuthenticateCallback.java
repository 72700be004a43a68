package com.qualevik.fido.client.sdk.core;

/**
 * The app's answer to server data: the server's message and its status.
 */
public interface IServerDataAuthenticateCallback {
    void onServerAuthenticateComplete(String message, short status);
}
