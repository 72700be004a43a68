package com.telletro.boc.sotp.model;

import androidx.annotation.Keep;

/**
 * The soft token's registration outcome returned to the caller: the server's request id and FIO
 * id, the UAF registration response and the options the registration was made with.
 */
@Keep
public class SoftTokenRegResponse {
    private String fioId;
    private String registrationRequestId;
    private String fidoRegistrationResponse;
    private String authType;
    private String seedWords;
    private String pinLength;
    private String flags;
    private String transactionId;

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

    public String getFidoRegistrationResponse() {
        return fidoRegistrationResponse;
    }

    public void setFidoRegistrationResponse(String fidoRegistrationResponse) {
        this.fidoRegistrationResponse = fidoRegistrationResponse;
    }

    public String getAuthType() {
        return authType;
    }

    public void setAuthType(String authType) {
        this.authType = authType;
    }

    public String getSeedWords() {
        return seedWords;
    }

    public void setSeedWords(String seedWords) {
        this.seedWords = seedWords;
    }

    public String getPinLength() {
        return pinLength;
    }

    public void setPinLength(String pinLength) {
        this.pinLength = pinLength;
    }

    public String getFlags() {
        return flags;
    }

    public void setFlags(String flags) {
        this.flags = flags;
    }

    public String getTransactionId() {
        return transactionId;
    }

    public void setTransactionId(String transactionId) {
        this.transactionId = transactionId;
    }
}
