package com.qualevik.fido.client.sdk.model;

/**
 * UAF registration response.
 */
public class RegistrationResponse extends UafProtocolMessageBase {
    public String fcParams;
    public AuthenticatorRegistrationAssertion[] assertions;

    public RegistrationResponse() {
    }

    public String getFcParams() {
        return fcParams;
    }

    public void setFcParams(String fcParams) {
        this.fcParams = fcParams;
    }

    public AuthenticatorRegistrationAssertion[] getAssertions() {
        return assertions;
    }

    public void setAssertions(AuthenticatorRegistrationAssertion[] assertions) {
        this.assertions = assertions;
    }

}
