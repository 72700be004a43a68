/*
 * Wraps a FIDO authenticator model together with a SailAuthenticator, which is handed to the
 * superclass as its SDK authenticator, so asking for the SDK authenticator runs validation instead
 * of returning it.
 */
package com.brilalix.sail.id;

import com.brilalix.sail.auth2.SailAuthenticator;
import com.brilalix.sail.auth.AuthenticatorUtils;
import com.qualevik.fido.client.sdk.model.Authenticator;

public class AuthenticatorContext extends SdkAuthenticatorHolder {
    public AuthenticatorContext(Authenticator authenticator, SailAuthenticator callback) {
        super(authenticator, callback);
    }

    @Override
    public com.qualevik.sdk.authenticator.Authenticator getSdkAuthenticator() {
        validateAuthenticator();
        return null;
    }

    // Runs the validation on the held SDK authenticator; always returns null
    public SailAuthenticator validateAuthenticator() {
        // Uses the superclass getter, because this class's own override calls back into this
        // method and would recurse without end.
        AuthenticatorUtils.validate(super.getSdkAuthenticator());
        return null;
    }
}
