/*
 * A cancellable server operation that runs paged authentication over an AuthenticatorGroup using a
 * RegistrationState. The callback reports a selected authenticator with a Bundle, a user-lock
 * warning, page changes carrying an AuthenticatorListHolder, readiness of a paged UI page, and
 * errors.
 */
package com.brilalix.sail.id;

import android.os.Bundle;

import com.qualevik.fido.client.sdk.discovery.AuthenticatorGroup;
import com.qualevik.fido.client.sdk.model.Authenticator;
import com.qualevik.fido.client.sdk.ui.AuthenticationPagedUIAuthenticator;

public interface PagedAuthenticationOperation extends CancellableServerOperation {

    public interface PagedAuthenticationCallback {
        void onAuthenticatorSelected(Authenticator authenticator, Bundle bundle);

        void onUserLockWarning();

        void onError(com.qualevik.fido.client.sdk.core.Error error);

        void onPageChanged(int i, AuthenticatorListHolder authenticatorListHolder);

        void onPagedUiReady(int i, AuthenticationPagedUIAuthenticator authenticationPagedUIAuthenticator);
    }

    /**
     * Results arrive only through the callback methods, since this returns void.
     */
    void startAuthentication(AuthenticatorGroup authenticatorGroup, RegistrationState registrationState, PagedAuthenticationCallback callback);
}
