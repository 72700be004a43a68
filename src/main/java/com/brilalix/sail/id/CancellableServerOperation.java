/*
 * A UAF client operation that can be cancelled and can also send a request to the server,
 * identified by an int and a string. Failures are reported through ServerCallback.onError.
 */
package com.brilalix.sail.id;

import com.qualevik.fido.client.sdk.core.IUafCancellableClientOperation;

public interface CancellableServerOperation extends IUafCancellableClientOperation {

    interface ServerCallback {
        void onError(com.qualevik.fido.client.sdk.core.Error error);
    }

    /**
     * Failures are reported through serverCallback.onError; this interface defines no success
     * callback.
     */
    void sendServerRequest(int i, String str, ServerCallback serverCallback);
}
