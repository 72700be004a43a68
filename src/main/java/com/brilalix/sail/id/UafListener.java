package com.brilalix.sail.id;

/**
 * Handles a UAF response and reports failures by code.
 */
public interface UafListener {

    public interface UafErrorCallback {
        void onFailure(int i, String str, Throwable th);
    }

    int getErrorCode();

    void processResponse(com.qualevik.fido.client.sdk.uaf.UafBaseActivity uafBaseActivity, UafErrorCallback uafErrorCallback);

    void reportError(String str, com.qualevik.fido.client.sdk.core.Error error);
}
