/*
 * Accepts an authenticator when the criteria carry no assertion-scheme list or when its scheme
 * equals one listed entry; configure does nothing.
 */
package com.brilalix.sail.authselect;

import android.os.Bundle;

import com.qualevik.fido.client.sdk.model.Authenticator;
import com.qualevik.fido.client.sdk.model.MatchCriteria;

public class AssertionSchemeMatcher implements AuthenticatorMatcher {

    @Override
    public boolean matches(Authenticator authenticator, MatchCriteria criteria, Bundle config) {
        if (criteria.assertionSchemes == null) {
            return true;
        }
        for (String curScheme : criteria.assertionSchemes) {
            // The comparison is exact and case-sensitive, unlike the AAID matcher. A null list
            // passes everything, while an empty list passes nothing.
            if (authenticator.getAssertionScheme().equals(curScheme)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void configure(Bundle config) {
    }

}
