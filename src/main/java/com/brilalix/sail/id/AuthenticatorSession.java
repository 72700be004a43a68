/*
 * Pairs the SDK-side registry an authenticator was added to with the holder that wraps its
 * metadata and authenticator. registerAuthenticator creates one session for each accepted factor.
 * The registry can be replaced later through setRegistration, and both fields are public.
 */
package com.brilalix.sail.id;

public class AuthenticatorSession {
    public com.qualevik.fido.client.sdk.discovery.AuthenticatorRegistry registration;
    public AuthenticatorHolder callback;

    public AuthenticatorSession(com.qualevik.fido.client.sdk.discovery.AuthenticatorRegistry registration, AuthenticatorHolder callback) {
        this.registration = registration;
        this.callback = callback;
    }

    public AuthenticatorHolder getCallback() {
        return this.callback;
    }

    public void setRegistration(com.qualevik.fido.client.sdk.discovery.AuthenticatorRegistry registration) {
        this.registration = registration;
    }

    public com.qualevik.fido.client.sdk.discovery.AuthenticatorRegistry getRegistration() {
        return this.registration;
    }
}
