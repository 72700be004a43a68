package com.qualevik.fido.client.sdk.model;

/**
 * UAF authentication request.
 */
public class AuthenticationRequest extends UafRequestWithPolicy {
    public Transaction[] transaction;

    public AuthenticationRequest() {
    }

    public Transaction[] getTransaction() {
        return transaction;
    }

    public void setTransaction(Transaction[] transaction) {
        this.transaction = transaction;
    }

}
