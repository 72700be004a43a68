/*
 * Receives the outcome of KeyStoreSigner.sign: signature bytes or an integer error code.
 */
package com.brilalix.sail.keystore;

public interface SignCallback {
    void onSigned(byte[] signature);
    void onError(int errorCode);
    void onWarning(int errorCode);
}
