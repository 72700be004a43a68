package com.qualevik.fido.client.sdk.model;

/**
 * UAF match criteria of a policy.
 */
public class MatchCriteria {
    public String[] aaid;
    public String[] vendorID;
    public String[] keyIDs;
    public Long userVerification;
    public Short keyProtection;
    public Short matcherProtection;
    public Long attachmentHint;
    public Short tcDisplay;
    public Integer[] authenticationAlgorithms;
    public String[] assertionSchemes;
    public Integer[] attestationTypes;
    public Integer authenticatorVersion;
    public Extension[] exts;

    public MatchCriteria() {
    }

    public String[] getAaid() {
        return aaid;
    }

    public void setAaid(String[] aaid) {
        this.aaid = aaid;
    }

    public String[] getVendorID() {
        return vendorID;
    }

    public void setVendorID(String[] vendorID) {
        this.vendorID = vendorID;
    }

    public String[] getKeyIDs() {
        return keyIDs;
    }

    public void setKeyIDs(String[] keyIDs) {
        this.keyIDs = keyIDs;
    }

    public Long getUserVerification() {
        return userVerification;
    }

    public void setUserVerification(Long userVerification) {
        this.userVerification = userVerification;
    }

    public Short getKeyProtection() {
        return keyProtection;
    }

    public void setKeyProtection(Short keyProtection) {
        this.keyProtection = keyProtection;
    }

    public Short getMatcherProtection() {
        return matcherProtection;
    }

    public void setMatcherProtection(Short matcherProtection) {
        this.matcherProtection = matcherProtection;
    }

    public Long getAttachmentHint() {
        return attachmentHint;
    }

    public void setAttachmentHint(Long attachmentHint) {
        this.attachmentHint = attachmentHint;
    }

    public Short getTcDisplay() {
        return tcDisplay;
    }

    public void setTcDisplay(Short tcDisplay) {
        this.tcDisplay = tcDisplay;
    }

    public Integer[] getAuthenticationAlgorithms() {
        return authenticationAlgorithms;
    }

    public void setAuthenticationAlgorithms(Integer[] authenticationAlgorithms) {
        this.authenticationAlgorithms = authenticationAlgorithms;
    }

    public String[] getAssertionSchemes() {
        return assertionSchemes;
    }

    public void setAssertionSchemes(String[] assertionSchemes) {
        this.assertionSchemes = assertionSchemes;
    }

    public Integer[] getAttestationTypes() {
        return attestationTypes;
    }

    public void setAttestationTypes(Integer[] attestationTypes) {
        this.attestationTypes = attestationTypes;
    }

    public Integer getAuthenticatorVersion() {
        return authenticatorVersion;
    }

    public void setAuthenticatorVersion(Integer authenticatorVersion) {
        this.authenticatorVersion = authenticatorVersion;
    }

    public Extension[] getExts() {
        return exts;
    }

    public void setExts(Extension[] exts) {
        this.exts = exts;
    }

}
