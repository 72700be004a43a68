/*
 * Accepts an authenticator when the criteria list no authentication algorithms or when its
 * algorithm equals one listed value. A null list passes all authenticators and an empty list
 * passes none.
 */
package com.brilalix.sail.authselect;

import android.os.Bundle;

import com.qualevik.fido.client.sdk.model.Authenticator;
import com.qualevik.fido.client.sdk.model.MatchCriteria;

public class AuthenticationAlgorithmMatcher implements AuthenticatorMatcher {

    @Override
    public boolean matches(Authenticator authenticator, MatchCriteria criteria, Bundle config) {
        if (criteria.authenticationAlgorithms == null) {
            return true;
        }
        for (Integer curAlg : criteria.authenticationAlgorithms) {
            if (authenticator.getAuthenticationAlgorithm() == curAlg) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void configure(Bundle config) {
    }

}
