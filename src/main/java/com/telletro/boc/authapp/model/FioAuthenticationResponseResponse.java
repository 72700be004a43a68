package com.telletro.boc.authapp.model;

import androidx.annotation.Keep;

@Keep
public class FioAuthenticationResponseResponse {
    private String fidoBioAuthenticationResponse;
    private Integer fidoBioResponseCode;
    private String fidoBioResponseMsg;

    public String getFidoBioAuthenticationResponse() {
        return fidoBioAuthenticationResponse;
    }

    public void setFidoBioAuthenticationResponse(String fidoBioAuthenticationResponse) {
        this.fidoBioAuthenticationResponse = fidoBioAuthenticationResponse;
    }

    public Integer getFidoBioResponseCode() {
        return fidoBioResponseCode;
    }

    public void setFidoBioResponseCode(Integer fidoBioResponseCode) {
        this.fidoBioResponseCode = fidoBioResponseCode;
    }

    public String getFidoBioResponseMsg() {
        return fidoBioResponseMsg;
    }

    public void setFidoBioResponseMsg(String fidoBioResponseMsg) {
        this.fidoBioResponseMsg = fidoBioResponseMsg;
    }
}
