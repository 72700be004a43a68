package com.qualevik.fido.client.sdk.core;

/**
 * Parameters of an offline OTP generation.
 */
public class OOTPGenerationParams {
    public String appID;
    public String username;
    public IFidoSdk.AuthenticatorFilter authenticatorFilter;
    public IFidoSdk.OOTPGenerationMode mode;

    public OOTPGenerationParams() {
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

    public IFidoSdk.AuthenticatorFilter getAuthenticatorFilter() {
        return authenticatorFilter;
    }

    public void setAuthenticatorFilter(IFidoSdk.AuthenticatorFilter authenticatorFilter) {
        this.authenticatorFilter = authenticatorFilter;
    }

    public IFidoSdk.OOTPGenerationMode getMode() {
        return mode;
    }

    public void setMode(IFidoSdk.OOTPGenerationMode mode) {
        this.mode = mode;
    }

}
