/*
 * Carries the data of a soft-token registration request: an auth type and an ID, a normal and a
 * silent registration pair (each a request ID plus a FIDO request string), four URLs (tc and pcd,
 * each as a page and a PDF), and a FIDO authentication reply with its code, message and a
 * new-registration flag. Every field is a plain value with a matching getter and setter and no
 * validation.
 */
package com.telletro.boc.sotp.model;

import androidx.annotation.Keep;

/**
 * Keep preserves member names through code shrinking, for anything that maps fields by name.
 */
@Keep
public class SoftTokenRegRequestResponse {
    private String authType;

    private String fioId;
    /**
     * The request ID and the FIDO request string are stored separately; nothing here checks that
     * they belong together.
     */
    private String registrationRequestId;
    private String fidoRegistrationRequest;
    /**
     * Same pairing as above, for the silent registration path.
     */
    private String silentRegistrationRequestId;
    private String fidoSilentRegistrationRequest;
    /**
     * The URLs are kept as raw strings; none are parsed or checked.
     */
    private String tcUrl;
    private String tcPdfUrl;
    private String pcdUrl;
    private String pcdPdfUrl;



    private String fidoAuthenticationResponse;
    /**
     * Boxed Long, so it stays null until set; unboxing it to a long while it is null throws a
     * NullPointerException.
     */
    private Long fidoResponseCode;
    private String fidoResponseMsg;
    /**
     * Primitive boolean, so it reads false until set; its getter is isNewRegInd rather than a get
     * method.
     */
    private boolean newRegInd;

    public String getAuthType() {
        return authType;
    }

    public String getFidoAuthenticationResponse() {
        return fidoAuthenticationResponse;
    }


    public String getFidoRegistrationRequest() {
        return fidoRegistrationRequest;
    }

    public Long getFidoResponseCode() {
        return fidoResponseCode;
    }

    public String getFidoResponseMsg() {
        return fidoResponseMsg;
    }

    public String getFidoSilentRegistrationRequest() {
        return fidoSilentRegistrationRequest;
    }

    public String getFioId() {
        return fioId;
    }

    public String getPcdPdfUrl() {
        return pcdPdfUrl;
    }

    public String getPcdUrl() {
        return pcdUrl;
    }

    public String getRegistrationRequestId() {
        return registrationRequestId;
    }

    public String getSilentRegistrationRequestId() {
        return silentRegistrationRequestId;
    }

    public String getTcPdfUrl() {
        return tcPdfUrl;
    }

    public String getTcUrl() {
        return tcUrl;
    }

    public boolean isNewRegInd() {
        return newRegInd;
    }

    public void setAuthType(String authType) {
        this.authType = authType;
    }

    public void setFidoAuthenticationResponse(String fidoAuthenticationResponse) {
        this.fidoAuthenticationResponse = fidoAuthenticationResponse;
    }

    public void setFidoRegistrationRequest(String fidoRegistrationRequest) {
        this.fidoRegistrationRequest = fidoRegistrationRequest;
    }

    public void setFidoResponseCode(Long fidoResponseCode) {
        this.fidoResponseCode = fidoResponseCode;
    }

    public void setFidoResponseMsg(String fidoResponseMsg) {
        this.fidoResponseMsg = fidoResponseMsg;
    }

    public void setFidoSilentRegistrationRequest(String fidoSilentRegistrationRequest) {
        this.fidoSilentRegistrationRequest = fidoSilentRegistrationRequest;
    }

    public void setFioId(String fioId) {
        this.fioId = fioId;
    }

    public void setNewRegInd(boolean newRegInd) {
        this.newRegInd = newRegInd;
    }

    public void setPcdPdfUrl(String pcdPdfUrl) {
        this.pcdPdfUrl = pcdPdfUrl;
    }

    public void setPcdUrl(String pcdUrl) {
        this.pcdUrl = pcdUrl;
    }

    public void setRegistrationRequestId(String registrationRequestId) {
        this.registrationRequestId = registrationRequestId;
    }

    public void setSilentRegistrationRequestId(String silentRegistrationRequestId) {
        this.silentRegistrationRequestId = silentRegistrationRequestId;
    }

    public void setTcPdfUrl(String tcPdfUrl) {
        this.tcPdfUrl = tcPdfUrl;
    }

    public void setTcUrl(String tcUrl) {
        this.tcUrl = tcUrl;
    }
}
