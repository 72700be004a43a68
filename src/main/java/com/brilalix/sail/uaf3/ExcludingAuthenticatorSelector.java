/*
 * Returns the registered authenticators whose AAID is not on an exclusion list, after checking
 * that the SDK is initialising.
 */
package com.brilalix.sail.uaf3;

import com.brilalix.sail.fido3.FidoSdkContext;
import com.qualevik.fido.client.sdk.core.Error;
import com.qualevik.fido.client.sdk.exception.UafProcessingException;
import com.qualevik.fido.client.sdk.model.Authenticator;

import java.util.ArrayList;
import java.util.List;

public class ExcludingAuthenticatorSelector implements AuthenticatorSelector {

    public Authenticator[] getAuthenticatorsExcluding(String[] excludedAaids) {
        if (!FidoSdkContext.getInstance().isInitialising()) {
            throw new UafProcessingException(Error.SDK_NOT_INITIALISED);
        }

        // A null exclusion list excludes nothing; an empty registry gives an empty array rather
        // than null.
        if (excludedAaids == null) {
            excludedAaids = new String[0];
        }

        List<Authenticator> output = new ArrayList<Authenticator>();
        if (AuthenticatorRegistry.getInstance().getAllAuthenticators() != null) {
            for (Authenticator authenticator : AuthenticatorRegistry.getInstance()
                .getAllAuthenticators()) {
                if (!matchesAnyAaid(authenticator, excludedAaids)) {
                    output.add(authenticator);
                }
            }
        }

        return output.toArray(new Authenticator[output.size()]);
    }

    public final boolean matchesAnyAaid(Authenticator authenticator, String[] aaids) {
        for (String aaid : aaids) {
            // Uses exact, case-sensitive comparison, and a null entry in aaids never matches.
            if (authenticator.getAaid().equals(aaid)) {
                return true;
            }
        }

        return false;
    }

}
