package com.qualevik.fido.client.sdk.model;

/**
 * Authenticator extension: the AAID and its public key algorithm and encoding.
 */
public class AuthenticatorExt {
    public String aaid;
    public short publicKeyAlgAndEncoding;

    public AuthenticatorExt() {
    }

    public String getAaid() {
        return aaid;
    }

    public void setAaid(String aaid) {
        this.aaid = aaid;
    }

    public short getPublicKeyAlgAndEncoding() {
        return publicKeyAlgAndEncoding;
    }

    public void setPublicKeyAlgAndEncoding(short publicKeyAlgAndEncoding) {
        this.publicKeyAlgAndEncoding = publicKeyAlgAndEncoding;
    }

    public AuthenticatorExt(String aaid) {
        this.aaid = aaid;
    }

}
