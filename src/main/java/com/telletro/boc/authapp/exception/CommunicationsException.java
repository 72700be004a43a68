package com.telletro.boc.authapp.exception;

import com.telletro.boc.authapp.model.Error;

/**
 * Carries the Error it was raised for.
 */
public class CommunicationsException extends RuntimeException {
    public final Error error;

    public CommunicationsException(Error error) {
        super(error == null ? null : error.toString());
        this.error = error;
    }

    public Error getError() {
        return error;
    }
}
