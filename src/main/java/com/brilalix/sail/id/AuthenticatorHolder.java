/*
 * Holds one FIDO authenticator model, set at construction and returned by getAuthenticator; the
 * field is public and can be reassigned.
 */
package com.brilalix.sail.id;

import com.qualevik.fido.client.sdk.model.Authenticator;

public class AuthenticatorHolder {
    public Authenticator authenticator;

    public AuthenticatorHolder(Authenticator authenticator2) {
        this.authenticator = authenticator2;
    }

    public Authenticator getAuthenticator() {
        return this.authenticator;
    }
}
