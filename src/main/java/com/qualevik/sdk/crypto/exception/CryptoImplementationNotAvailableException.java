package com.qualevik.sdk.crypto.exception;

/**
 * A key or cipher of the security factory could not be made or used.
 */
public class CryptoImplementationNotAvailableException extends SecurityFactoryException {
    public CryptoImplementationNotAvailableException(String message) {
        super(message);
    }

    public CryptoImplementationNotAvailableException(String message, Throwable cause) {
        super(message, cause);
    }

    public CryptoImplementationNotAvailableException(Throwable cause) {
        super(cause);
    }
}
