package com.brilalix.sail.device;

/**
 * Events of a biometric session.
 */
public interface FingerprintListener {
    void onFailed(int failureCount);

    void onError(int errorCode, CharSequence message);

    void onSucceeded();

    void onHelp(int helpCode, CharSequence message);
}
