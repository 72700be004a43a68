package com.telletro.boc.sotp.model;

import androidx.annotation.Keep;

@Keep
public class SoftTokenLockFioIdResponseResponse {
    private String fidoAuthenticationResponse;
    private Integer fidoResponseCode;

    public String getFidoAuthenticationResponse() {
        return fidoAuthenticationResponse;
    }

    public void setFidoAuthenticationResponse(String fidoAuthenticationResponse) {
        this.fidoAuthenticationResponse = fidoAuthenticationResponse;
    }

    public Integer getFidoResponseCode() {
        return fidoResponseCode;
    }

    public void setFidoResponseCode(Integer fidoResponseCode) {
        this.fidoResponseCode = fidoResponseCode;
    }
}
