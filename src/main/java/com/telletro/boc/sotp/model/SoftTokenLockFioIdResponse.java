package com.telletro.boc.sotp.model;

import androidx.annotation.Keep;

@Keep
public class SoftTokenLockFioIdResponse {
    private String authenticationRequestId;
    private String fidoAuthenticationResponse;

    public String getFidoAuthenticationResponse() {
        return fidoAuthenticationResponse;
    }

    public void setFidoAuthenticationResponse(String fidoAuthenticationResponse) {
        this.fidoAuthenticationResponse = fidoAuthenticationResponse;
    }

    public String getAuthenticationRequestId() {
        return authenticationRequestId;
    }

    public void setAuthenticationRequestId(String authenticationRequestId) {
        this.authenticationRequestId = authenticationRequestId;
    }
}
