package com.qualevik.fido.client.sdk.model;

/**
 * UAF deregistration entry: AAID and key id.
 */
public class DeregisterAuthenticator {
    public String aaid;
    public String keyID;

    public DeregisterAuthenticator() {
    }

    public String getAaid() {
        return aaid;
    }

    public void setAaid(String aaid) {
        this.aaid = aaid;
    }

    public String getKeyID() {
        return keyID;
    }

    public void setKeyID(String keyID) {
        this.keyID = keyID;
    }

}
