package com.brilalix.sail.auth3;

import com.brilalix.sail.fido3.FidoSdkContext;
import com.qualevik.fido.client.sdk.core.IFidoSdk;
import com.qualevik.fido.client.sdk.model.AuthenticationRequest;
import com.qualevik.fido.client.sdk.model.MatchCriteria;

public abstract class AuthChoiceFactory {

    /**
     * Here we create proper instance for Auth. There are
     * three types - standard, base and paged.
     *
     * @param auth the authentication request
     * @return concrete object instance based on behavior requested
     */
    public static CancellableAuthOperation createChooser(AuthenticationRequest auth) {
        // Standard ignores the request. A paged choice that the policy cannot support falls back
        // to BaseAuthChoice.
        if (FidoSdkContext.getInstance().getAuthenticatorChoiceUI() == IFidoSdk.AuthenticatorChoiceUI.Standard) {
            return new StandardAuthChoice();
        } else if (FidoSdkContext.getInstance().getAuthenticatorChoiceUI() ==
                IFidoSdk.AuthenticatorChoiceUI.PagedMultipleChoice &&
                supportsPagedChoice(auth)) {
            return new PagedChoiceAuth();
        } else {
            return new BaseAuthChoice();
        }
    }

    public static boolean supportsPagedChoice(AuthenticationRequest auth) {
        // Paged choice needs at least one criteria naming both an AAID and key IDs
        boolean sup = false;
        outer:
        for (MatchCriteria[] approve : auth.policy.accepted) {
            for (MatchCriteria s : approve) {
                // Non-null keyIDs count even if empty. The first criteria with both set ends the
                // search.
                if (s.aaid != null && s.keyIDs != null) {
                    sup = true;
                    break outer;
                }
            }
        }
        return sup;
    }
}
