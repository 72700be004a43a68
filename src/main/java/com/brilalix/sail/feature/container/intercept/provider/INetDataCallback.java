/*
 * Receives an intercepted request's response; NetTokenManager may pass null.
 */
package com.brilalix.sail.feature.container.intercept.provider;

public interface INetDataCallback {
    void onNewResponse(NetResponse response);
}
