package com.telletro.boc.authapp.model;

import androidx.annotation.Keep;

@Keep
public class FioRegRequestResponse {
    private String fioId;
    private String registrationRequestId;
    private String fidoRegistrationRequest;
    private String silentRegistrationRequestId;
    private String fidoSilentRegistrationRequest;

    public String getFioId() {
        return fioId;
    }

    public void setFioId(String fioId) {
        this.fioId = fioId;
    }

    public String getRegistrationRequestId() {
        return registrationRequestId;
    }

    public void setRegistrationRequestId(String registrationRequestId) {
        this.registrationRequestId = registrationRequestId;
    }

    public String getFidoRegistrationRequest() {
        return fidoRegistrationRequest;
    }

    public void setFidoRegistrationRequest(String fidoRegistrationRequest) {
        this.fidoRegistrationRequest = fidoRegistrationRequest;
    }

    public String getSilentRegistrationRequestId() {
        return silentRegistrationRequestId;
    }

    public void setSilentRegistrationRequestId(String silentRegistrationRequestId) {
        this.silentRegistrationRequestId = silentRegistrationRequestId;
    }

    public String getFidoSilentRegistrationRequest() {
        return fidoSilentRegistrationRequest;
    }

    public void setFidoSilentRegistrationRequest(String fidoSilentRegistrationRequest) {
        this.fidoSilentRegistrationRequest = fidoSilentRegistrationRequest;
    }
}
