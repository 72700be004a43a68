/*
 * Reports a logout outcome: plain success, or failure with an error message.
 */
package com.brilalix.sail.feature.container.intercept.token.callback;

public interface LogoutCallback {
    void onFailed(String errMsg);

    void onSuccess();
}
