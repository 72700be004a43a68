package com.qualevik.fido.client.sdk.model;

/**
 * UAF sign assertion.
 */
public class AuthenticatorSignAssertion {
    public String assertionScheme;
    public String assertion;
    public Extension[] exts;

    public AuthenticatorSignAssertion() {
    }

    public String getAssertionScheme() {
        return assertionScheme;
    }

    public void setAssertionScheme(String assertionScheme) {
        this.assertionScheme = assertionScheme;
    }

    public String getAssertion() {
        return assertion;
    }

    public void setAssertion(String assertion) {
        this.assertion = assertion;
    }

    public Extension[] getExts() {
        return exts;
    }

    public void setExts(Extension[] exts) {
        this.exts = exts;
    }

}
