/*
 * Adds an SDK-side authenticator to the FIDO model held by AuthenticatorHolder.
 * getSdkAuthenticator may be overridden, as AuthenticatorContext does, while the field keeps its
 * constructor value.
 */
package com.brilalix.sail.id;

import com.qualevik.sdk.authenticator.Authenticator;

public class SdkAuthenticatorHolder extends AuthenticatorHolder {
    public Authenticator sdkAuthenticator;

    public SdkAuthenticatorHolder(com.qualevik.fido.client.sdk.model.Authenticator authenticator, Authenticator sdkAuthenticator) {
        super(authenticator);
        this.sdkAuthenticator = sdkAuthenticator;
    }

    public Authenticator getSdkAuthenticator() {
        return this.sdkAuthenticator;
    }
}
