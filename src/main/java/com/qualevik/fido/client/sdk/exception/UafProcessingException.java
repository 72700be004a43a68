package com.qualevik.fido.client.sdk.exception;

import com.qualevik.fido.client.sdk.core.Error;

/**
 * A UAF operation failed with the given SDK error. Unchecked: the SDK throws it through methods
 * that do not declare it.
 */
public class UafProcessingException extends RuntimeException {
    private final Error error;

    public UafProcessingException(Error error) {
        super(error == null ? null : error.getMessage());
        this.error = error;
    }

    public Error getError() {
        return error;
    }
}
