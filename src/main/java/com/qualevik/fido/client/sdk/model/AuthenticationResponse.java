package com.qualevik.fido.client.sdk.model;

/**
 * UAF authentication response.
 */
public class AuthenticationResponse extends UafProtocolMessageBase {
    public String fcParams;
    public AuthenticatorSignAssertion[] assertions;

    public AuthenticationResponse() {
    }

    public String getFcParams() {
        return fcParams;
    }

    public void setFcParams(String fcParams) {
        this.fcParams = fcParams;
    }

    public AuthenticatorSignAssertion[] getAssertions() {
        return assertions;
    }

    public void setAssertions(AuthenticatorSignAssertion[] assertions) {
        this.assertions = assertions;
    }

}
