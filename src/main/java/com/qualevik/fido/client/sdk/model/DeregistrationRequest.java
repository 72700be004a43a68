package com.qualevik.fido.client.sdk.model;

/**
 * UAF deregistration request.
 */
public class DeregistrationRequest extends UafProtocolMessageBase {
    public DeregisterAuthenticator[] authenticators;

    public DeregistrationRequest() {
    }

    public DeregisterAuthenticator[] getAuthenticators() {
        return authenticators;
    }

    public void setAuthenticators(DeregisterAuthenticator[] authenticators) {
        this.authenticators = authenticators;
    }

}
