/*
 * Accepts an authenticator when the criteria list no attestation types or when any listed type
 * equals any of the authenticator's own attestation types.
 */
package com.brilalix.sail.authselect;

import android.os.Bundle;

import com.qualevik.fido.client.sdk.model.Authenticator;
import com.qualevik.fido.client.sdk.model.MatchCriteria;

public class AttestationTypeMatcher implements AuthenticatorMatcher {

    @Override
    public boolean matches(Authenticator authenticator, MatchCriteria criteria, Bundle config) {
        if (criteria.attestationTypes == null) {
            return true;
        }
        for (Integer attType : criteria.attestationTypes) {
            for (short authAttType : authenticator.getAttestationTypes()) {
                // The Integer is unboxed to compare with the short. For example, criteria [1, 5]
                // against authenticator types {5} match on the outer loop's second pass.
                if (authAttType == attType) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public void configure(Bundle config) {
    }

}
