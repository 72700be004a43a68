package com.telletro.boc.sotp.model;

import androidx.annotation.Keep;

@Keep
public class SoftTokenLockFioIdRequestResponse {
    private String authenticationRequestId;
    private String fidoAuthenticationRequest;

    public String getAuthenticationRequestId() {
        return authenticationRequestId;
    }

    public void setAuthenticationRequestId(String authenticationRequestId) {
        this.authenticationRequestId = authenticationRequestId;
    }

    public String getFidoAuthenticationRequest() {
        return fidoAuthenticationRequest;
    }

    public void setFidoAuthenticationRequest(String fidoAuthenticationRequest) {
        this.fidoAuthenticationRequest = fidoAuthenticationRequest;
    }
}
