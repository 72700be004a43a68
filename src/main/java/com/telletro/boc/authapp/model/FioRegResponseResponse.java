package com.telletro.boc.authapp.model;

import androidx.annotation.Keep;

@Keep
public class FioRegResponseResponse {
    private String fioId;
    private String fidoRegistrationConfirmation;
    private Integer fidoResponseCode;
    private String fidoResponseMsg;
    private String fidoSilentRegistrationConfirmation;
    private Integer fidoSilentResponseCode;
    private String fidoSilentResponseMsg;

    public String getFioId() {
        return fioId;
    }

    public void setFioId(String fioId) {
        this.fioId = fioId;
    }

    public String getFidoRegistrationConfirmation() {
        return fidoRegistrationConfirmation;
    }

    public void setFidoRegistrationConfirmation(String fidoRegistrationConfirmation) {
        this.fidoRegistrationConfirmation = fidoRegistrationConfirmation;
    }

    public Integer getFidoResponseCode() {
        return fidoResponseCode;
    }

    public void setFidoResponseCode(Integer fidoResponseCode) {
        this.fidoResponseCode = fidoResponseCode;
    }

    public String getFidoResponseMsg() {
        return fidoResponseMsg;
    }

    public void setFidoResponseMsg(String fidoResponseMsg) {
        this.fidoResponseMsg = fidoResponseMsg;
    }

    public String getFidoSilentRegistrationConfirmation() {
        return fidoSilentRegistrationConfirmation;
    }

    public void setFidoSilentRegistrationConfirmation(String fidoSilentRegistrationConfirmation) {
        this.fidoSilentRegistrationConfirmation = fidoSilentRegistrationConfirmation;
    }

    public Integer getFidoSilentResponseCode() {
        return fidoSilentResponseCode;
    }

    public void setFidoSilentResponseCode(Integer fidoSilentResponseCode) {
        this.fidoSilentResponseCode = fidoSilentResponseCode;
    }

    public String getFidoSilentResponseMsg() {
        return fidoSilentResponseMsg;
    }

    public void setFidoSilentResponseMsg(String fidoSilentResponseMsg) {
        this.fidoSilentResponseMsg = fidoSilentResponseMsg;
    }
}
