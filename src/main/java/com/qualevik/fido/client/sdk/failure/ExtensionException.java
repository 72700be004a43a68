package com.qualevik.fido.client.sdk.failure;

/**
 * An extension provider could not supply its value; the operation stops.
 */
public class ExtensionException extends RuntimeException {
    public ExtensionException(String message, Throwable cause) {
        super(message, cause);
    }
}
