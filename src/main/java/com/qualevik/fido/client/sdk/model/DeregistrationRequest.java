package com.qualevik.fido.client.sdk.model;

/**
 * UAF deregistration request.
 */
public class DeregistrationRequest extends UafProtocolMessageBase {
    public DeregisterAuthenticator[] authenticators;

    public DeregistrationRequest() {
    }

    // A copy sharing the header and the authenticator entries
    public DeregistrationRequest(DeregistrationRequest other) {
        this.header = other.header;
        this.authenticators = other.authenticators;
    }

    public DeregisterAuthenticator[] getAuthenticators() {
        return authenticators;
    }

    public void setAuthenticators(DeregisterAuthenticator[] authenticators) {
        this.authenticators = authenticators;
    }

}
