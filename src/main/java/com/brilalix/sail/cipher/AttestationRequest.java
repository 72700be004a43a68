package com.brilalix.sail.cipher;

import java.security.PublicKey;

/**
 * The server's public key that extension data is sealed for, and the parameters bound to it.
 */
public class AttestationRequest {
    private final PublicKey publicKey;
    private byte[] parameters;

    public AttestationRequest(PublicKey publicKey) {
        this.publicKey = publicKey;
    }

    public PublicKey getPublicKey() {
        return publicKey;
    }

    public byte[] getParameters() {
        return parameters;
    }

    public void setParameters(byte[] parameters) {
        this.parameters = parameters;
    }
}
