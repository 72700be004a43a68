/*
 * Accepts an authenticator for the AAID criterion. With no AAID list in the criteria, every
 * authenticator passes; otherwise its AAID must equal one listed entry; configure does nothing.
 */
package com.brilalix.sail.authselect;

import android.os.Bundle;

import com.qualevik.fido.client.sdk.model.Authenticator;
import com.qualevik.fido.client.sdk.model.MatchCriteria;

public class AaidMatcher implements AuthenticatorMatcher {

    @Override
    public boolean matches(Authenticator authenticator, MatchCriteria criteria, Bundle config) {
        if (criteria.aaid == null) {
            return true;
        }
        for (String curAaid : criteria.aaid) {
            // The comparison ignores case, so "abcd#0001" matches "ABCD#0001". An empty list
            // rejects every authenticator because the loop finds nothing.
            if (authenticator.getAaid().equalsIgnoreCase(curAaid)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void configure(Bundle config) {
    }

}
