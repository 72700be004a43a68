package com.telletro.boc.authapp.model;

import androidx.annotation.Keep;

@Keep
public class FioAuthenticationResponse {
    private String bioAuthenticationRequestId;
    private String deviceToken;
    private String fidoBioAuthenticationResponse;

    public String getBioAuthenticationRequestId() {
        return bioAuthenticationRequestId;
    }

    public void setBioAuthenticationRequestId(String bioAuthenticationRequestId) {
        this.bioAuthenticationRequestId = bioAuthenticationRequestId;
    }

    public String getDeviceToken() {
        return deviceToken;
    }

    public void setDeviceToken(String deviceToken) {
        this.deviceToken = deviceToken;
    }

    public String getFidoBioAuthenticationResponse() {
        return fidoBioAuthenticationResponse;
    }

    public void setFidoBioAuthenticationResponse(String fidoBioAuthenticationResponse) {
        this.fidoBioAuthenticationResponse = fidoBioAuthenticationResponse;
    }
}
