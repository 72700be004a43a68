package com.telletro.boc.authapp.model;

import androidx.annotation.Keep;

@Keep
public class FioTransactionRequestResponse {
    private String transactionRequestId;
    private String fidoAuthenticationRequest;

    public String getTransactionRequestId() {
        return transactionRequestId;
    }

    public void setTransactionRequestId(String transactionRequestId) {
        this.transactionRequestId = transactionRequestId;
    }

    public String getFidoAuthenticationRequest() {
        return fidoAuthenticationRequest;
    }

    public void setFidoAuthenticationRequest(String fidoAuthenticationRequest) {
        this.fidoAuthenticationRequest = fidoAuthenticationRequest;
    }
}
