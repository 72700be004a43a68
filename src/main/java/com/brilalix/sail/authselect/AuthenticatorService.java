/*
 * Declares the service that selects authenticators for a policy and facet, maps them to
 * registration entries and narrows a selection by a protocol message. The checkers here obtain it
 * from the SDK context.
 */
package com.brilalix.sail.authselect;

import android.os.Bundle;

import com.qualevik.fido.client.sdk.core.IFidoSdk;
import com.qualevik.fido.client.sdk.model.Authenticator;
import com.qualevik.fido.client.sdk.model.AuthenticatorReg;
import com.qualevik.fido.client.sdk.model.Policy;
import com.qualevik.fido.client.sdk.model.UafProtocolMessageBase;

public interface AuthenticatorService {

    AuthenticatorReg[] toRegistrations(Authenticator[] entries);

    /**
     * isRegistered passes a 1x1 group and reads entry [0][0] back.
     */
    AuthenticatorReg[][] getRegistrationGroups(Authenticator[][] suppliedGroups, String username, String facetId);

    /**
     * Callers here pass the whole authenticator registry. PolicyChecker passes its filter and a
     * null config, and RegistrationChecker passes null for both, so either argument may be null.
     */
    AuthenticatorGroups selectAuthenticators(
            Authenticator[] entries,
            Policy policy,
            String facetId,
            IFidoSdk.AuthenticatorFilter filter,
            Bundle config);

    AuthenticatorGroups applyMessage(AuthenticatorGroups selectionList, UafProtocolMessageBase message);

}
