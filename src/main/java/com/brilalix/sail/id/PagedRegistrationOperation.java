/*
 * A cancellable server operation that runs paged registration over an AuthenticatorGroup with a
 * RegistrationContext. The callback reports errors, page changes and paged UI readiness per page
 * index.
 */
package com.brilalix.sail.id;

import com.qualevik.fido.client.sdk.discovery.AuthenticatorGroup;
import com.qualevik.fido.client.sdk.ui.RegistrationPagedUIAuthenticator;

public interface PagedRegistrationOperation extends CancellableServerOperation {

    public interface RegistrationCallback {
        void onError(com.qualevik.fido.client.sdk.core.Error error);

        void onPageChanged(int i, AuthenticatorListHolder authenticatorListHolder);

        void onPagedUiReady(int i, RegistrationPagedUIAuthenticator registrationPagedUIAuthenticator);
    }

    void startRegistration(AuthenticatorGroup authenticatorGroup, RegistrationContext registrationContext, RegistrationCallback registrationCallback);
}
