package com.brilalix.sail.callback;

/**
 * Receives the bytes of a download, or its failure.
 */
public interface ByteCallback {
    void onSuccess(byte[] data);

    void onFailure();
}
