package com.qualevik.fido.client.sdk.core;

import com.qualevik.fido.client.sdk.model.Authenticator;

/**
 * Answer of an authenticator choice.
 */
public interface IChooseAuthenticatorCallback {
    void onChooseAuthenticatorComplete(Authenticator[] authenticators);

    // The choice from the paged UI: one authenticator set per page
    void onChooseAuthenticatorComplete(Authenticator[][] authenticators);
    void onChooseAuthenticatorFailed(String message);
}
