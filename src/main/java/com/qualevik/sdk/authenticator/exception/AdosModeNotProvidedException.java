package com.qualevik.sdk.authenticator.exception;

/**
 * The server named no ADoS mode for an authenticator that needs one.
 */
public class AdosModeNotProvidedException extends Exception {
    public AdosModeNotProvidedException(String message) {
        super(message);
    }
}
