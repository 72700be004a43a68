package com.qualevik.fido.client.sdk.exception;

/**
 * No data-encryption key is stored for the requested data.
 */
public class NoDekException extends RuntimeException {
    public NoDekException(String message) {
        super(message);
    }
}
