/*
 * Declares a login step that gets the auth action and a NetResponse and reports through a
 * LoginResult.
 */
package com.brilalix.sail.feature.container.intercept.token.callback;

import com.brilalix.sail.feature.container.intercept.provider.NetResponse;
import com.brilalix.sail.feature.container.intercept.token.IServerAuthAction;

public interface INetLoginCallback {
    void login(IServerAuthAction action, NetResponse response, LoginResult callback);
}
