package com.qualevik.fido.client.sdk.model;

/**
 * ASM Authenticate request arguments.
 */
public class AuthenticateIn implements IAsmRequestArgs {
    public String appID;
    public String[] keyIDs;
    public String finalChallenge;
    public Transaction[] transaction;

    public AuthenticateIn() {
    }

    public String getAppID() {
        return appID;
    }

    public void setAppID(String appID) {
        this.appID = appID;
    }

    public String[] getKeyIDs() {
        return keyIDs;
    }

    public void setKeyIDs(String[] keyIDs) {
        this.keyIDs = keyIDs;
    }

    public String getFinalChallenge() {
        return finalChallenge;
    }

    public void setFinalChallenge(String finalChallenge) {
        this.finalChallenge = finalChallenge;
    }

    public Transaction[] getTransaction() {
        return transaction;
    }

    public void setTransaction(Transaction[] transaction) {
        this.transaction = transaction;
    }

}
