package com.qualevik.fido.client.sdk.core;

import com.qualevik.fido.client.sdk.model.AuthenticatorReg;

/**
 * Result of a registration query.
 */
public interface IUafCheckForRegistrationsCallback {
    void onUafCheckForRegistrationsComplete(AuthenticatorReg[] registrations);
    void onUafCheckForRegistrationsFailed(int errorCode, String message);
}
