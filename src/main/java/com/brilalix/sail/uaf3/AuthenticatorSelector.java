package com.brilalix.sail.uaf3;

import com.qualevik.fido.client.sdk.model.Authenticator;

/**
 * Contract for listing available authenticators while leaving out the ones with the given AAIDs.
 */
public interface AuthenticatorSelector {

    Authenticator[] getAuthenticatorsExcluding(String[] excludedAaids);
}
