package com.brilalix.sail.auth3;

import com.brilalix.sail.id.RegistrationState;
import com.brilalix.sail.authselect.AuthenticatorGroups;
import com.qualevik.fido.client.sdk.core.IUafCancellableClientOperation;

/**
 * A cancellable operation, started with registration state, authenticator groups and a listener.
 */
public interface CancellableAuthOperation extends IUafCancellableClientOperation {
    void startOperation(RegistrationState registrationState, AuthenticatorGroups authenticatorGroups, AuthCallbackListener authCallbackListener);
}
