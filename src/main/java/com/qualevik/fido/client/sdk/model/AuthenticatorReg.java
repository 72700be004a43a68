package com.qualevik.fido.client.sdk.model;

/**
 * Authenticator metadata with whether the user has registered it.
 */
public class AuthenticatorReg extends Authenticator {
    public boolean registered;

    public AuthenticatorReg() {
    }

    public AuthenticatorReg(Authenticator authenticator) {
        super(authenticator);
    }

    public boolean isRegistered() {
        return registered;
    }

    public void setRegistered(boolean registered) {
        this.registered = registered;
    }
}
