/*
 * Reports the result of a token request: the token string on success, or the failing NetResponse.
 */
package com.brilalix.sail.feature.container.intercept.token.callback;

import com.brilalix.sail.feature.container.intercept.provider.NetResponse;

public interface AccessTokenCallback {
    void onFailed(NetResponse error);

    void onSuccess(String accessToken);
}
