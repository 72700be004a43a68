/*
 * Pairs a signed authenticator assertion with an untyped map of extras; the constructor stores
 * both references as given and the getters return them unchanged.
 */
package com.brilalix.sail.auth3;

import com.qualevik.fido.client.sdk.model.AuthenticatorSignAssertion;

import java.util.Map;

public class AuthSignResult {
    public AuthenticatorSignAssertion signedAssertion;
    /**
     * The raw Map type leaves keys and values unchecked, and both public fields can be reassigned
     * directly.
     */
    public Map extras;

    public AuthSignResult(AuthenticatorSignAssertion assertion, Map extras) {
        this.signedAssertion = assertion;
        this.extras = extras;
    }

    public AuthenticatorSignAssertion getAssertion() {
        return signedAssertion;
    }

    public Map getExtras() {
        return extras;
    }
}
