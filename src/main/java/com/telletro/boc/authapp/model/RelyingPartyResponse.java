package com.telletro.boc.authapp.model;

/**
 * The outcome of one FIO server call: the response, or the Error it ended in.
 */
public class RelyingPartyResponse<T> {
    public final T response;
    public final Error error;

    public RelyingPartyResponse(T response) {
        this.response = response;
        this.error = null;
    }

    public RelyingPartyResponse(Error error) {
        this.response = null;
        this.error = error;
    }

    public boolean isSuccessful() {
        return error == null;
    }

    public T getResponse() {
        return response;
    }

    public Error getError() {
        return error;
    }
}
