/*
 * Extends the SDK's cancellable client operation with one entry point that starts work from a
 * registration context, authenticator groups and a registration callback.
 */
package com.brilalix.sail.registration;

import com.brilalix.sail.authselect.AuthenticatorGroups;
import com.brilalix.sail.id.RegistrationContext;
import com.qualevik.fido.client.sdk.core.IUafCancellableClientOperation;

public interface UafCancellableOperation extends IUafCancellableClientOperation {

    void startOperation(RegistrationContext regContext, AuthenticatorGroups authGroup, UafRegistrationCallback callback);
}
