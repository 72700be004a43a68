package com.brilalix.sail.uaf4;

import com.qualevik.fido.client.sdk.core.INotifyResultCallback;
import com.qualevik.fido.client.sdk.core.INotifyUafResultCallback;

/**
 * Processes the server's result of a UAF operation.
 */
public interface Notifier {
    void notifyResult(String message, short statusCode, INotifyResultCallback callback);

    void notifyUafResult(String message, short statusCode, INotifyUafResultCallback callback);
}
