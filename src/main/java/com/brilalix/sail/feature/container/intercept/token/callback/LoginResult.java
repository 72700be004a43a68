/*
 * Reports a login outcome: a token with a mime type, or an error message.
 */
package com.brilalix.sail.feature.container.intercept.token.callback;

public interface LoginResult {
    void onSuccess(String accessToken, String mimeType);

    void onFailed(String errMsg);
}
