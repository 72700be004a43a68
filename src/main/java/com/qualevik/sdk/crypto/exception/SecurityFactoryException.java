package com.qualevik.sdk.crypto.exception;

/**
 * A key or cipher of the security factory could not be made or used.
 */
public class SecurityFactoryException extends Exception {
    public SecurityFactoryException(String message) {
        super(message);
    }

    public SecurityFactoryException(String message, Throwable cause) {
        super(message, cause);
    }

    public SecurityFactoryException(Throwable cause) {
        super(cause);
    }
}
