/*
 * A listener that reports an error code, processes a response against a UAF activity, and reports
 * errors with a response string.
 */
package com.brilalix.sail.id;

public interface UafListener {

    public interface UafErrorCallback {
        /**
         * The failure carries an integer code, a message and the Throwable that caused it.
         */
        void onFailure(int errorCode, String errorMessage, Throwable cause);
    }

    int getErrorCode();

    void processResponse(com.qualevik.fido.client.sdk.uaf.UafBaseActivity uafBaseActivity, UafErrorCallback uafErrorCallback);

    void reportError(String response, com.qualevik.fido.client.sdk.core.Error error);
}
