package com.qualevik.fido.client.sdk.model;

/**
 * ASM Deregister request arguments.
 */
public class DeregisterIn implements IAsmRequestArgs {
    public String appID;
    public String keyID;

    public DeregisterIn() {
    }

    public String getAppID() {
        return appID;
    }

    public void setAppID(String appID) {
        this.appID = appID;
    }

    public String getKeyID() {
        return keyID;
    }

    public void setKeyID(String keyID) {
        this.keyID = keyID;
    }

}
