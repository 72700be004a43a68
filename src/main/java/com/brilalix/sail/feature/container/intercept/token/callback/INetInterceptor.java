/*
 * Declares a hook that receives a finished request and its response, together with the auth action
 * and app id, and passes its outcome to an INetDataCallback.
 */
package com.brilalix.sail.feature.container.intercept.token.callback;

import com.brilalix.sail.feature.container.intercept.provider.INetDataCallback;
import com.brilalix.sail.feature.container.intercept.provider.NetRequest;
import com.brilalix.sail.feature.container.intercept.provider.NetResponse;
import com.brilalix.sail.feature.container.intercept.token.IServerAuthAction;

public interface INetInterceptor {
    void handleNetworkData(IServerAuthAction action, String appId, NetRequest request, NetResponse response, INetDataCallback callback);
}
