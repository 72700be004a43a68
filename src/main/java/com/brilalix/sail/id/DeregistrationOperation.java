/*
 * A cancellable server operation that runs deregistration for a DeregistrationInfo. It reports
 * either onComplete or onError through the callback.
 */
package com.brilalix.sail.id;

public interface DeregistrationOperation extends CancellableServerOperation {

    public interface DeregistrationCallback {
        void onComplete();

        void onError(com.qualevik.fido.client.sdk.core.Error error);
    }

    void startDeregistration(DeregistrationInfo deregistrationInfo, DeregistrationCallback deregistrationCallback);
}
