package com.qualevik.fido.client.sdk.model;

/**
 * ASM Register request arguments.
 */
public class RegisterIn implements IAsmRequestArgs {
    public String appID;
    public String username;
    public String finalChallenge;
    public int attestationType;

    public RegisterIn() {
    }

    public String getAppID() {
        return appID;
    }

    public void setAppID(String appID) {
        this.appID = appID;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getFinalChallenge() {
        return finalChallenge;
    }

    public void setFinalChallenge(String finalChallenge) {
        this.finalChallenge = finalChallenge;
    }

    public int getAttestationType() {
        return attestationType;
    }

    public void setAttestationType(int attestationType) {
        this.attestationType = attestationType;
    }

}
