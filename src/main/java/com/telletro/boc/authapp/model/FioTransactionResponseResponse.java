package com.telletro.boc.authapp.model;

import androidx.annotation.Keep;

@Keep
public class FioTransactionResponseResponse {
    private Long id;
    private String fidoAuthenticationResponse;
    private Integer fidoResponseCode;
    private String fidoResponseMsg;
    private String bioTransactionRequestId;
    private String fidoBioAuthenticationRequest;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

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

    public String getFidoResponseMsg() {
        return fidoResponseMsg;
    }

    public void setFidoResponseMsg(String fidoResponseMsg) {
        this.fidoResponseMsg = fidoResponseMsg;
    }

    public String getBioTransactionRequestId() {
        return bioTransactionRequestId;
    }

    public void setBioTransactionRequestId(String bioTransactionRequestId) {
        this.bioTransactionRequestId = bioTransactionRequestId;
    }

    public String getFidoBioAuthenticationRequest() {
        return fidoBioAuthenticationRequest;
    }

    public void setFidoBioAuthenticationRequest(String fidoBioAuthenticationRequest) {
        this.fidoBioAuthenticationRequest = fidoBioAuthenticationRequest;
    }
}
