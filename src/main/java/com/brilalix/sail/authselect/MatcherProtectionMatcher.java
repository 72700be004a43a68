/*
 * Accepts an authenticator when the criteria set no matcher-protection mask or when its
 * matcher-protection bits share at least one bit with it.
 */
package com.brilalix.sail.authselect;

import android.os.Bundle;

import com.qualevik.fido.client.sdk.model.Authenticator;
import com.qualevik.fido.client.sdk.model.MatchCriteria;

public class MatcherProtectionMatcher implements AuthenticatorMatcher {

    @Override
    public boolean matches(Authenticator authenticator, MatchCriteria criteria, Bundle config) {
        if (criteria.matcherProtection == null) {
            return true;
        }
        // For example, 0x3 & 0x1 = 0x1 passes, while 0x2 & 0x1 = 0 fails.
        int prot = authenticator.getMatcherProtection() & criteria.matcherProtection;
        return prot != 0;
    }

    @Override
    public void configure(Bundle config) {
    }

}
