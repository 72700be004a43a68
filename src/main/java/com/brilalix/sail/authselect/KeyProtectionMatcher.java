/*
 * Accepts an authenticator when the criteria set no key-protection mask or when its key-protection
 * bits share at least one bit with that mask.
 */
package com.brilalix.sail.authselect;

import android.os.Bundle;

import com.qualevik.fido.client.sdk.model.Authenticator;
import com.qualevik.fido.client.sdk.model.MatchCriteria;

public class KeyProtectionMatcher implements AuthenticatorMatcher {

    @Override
    public boolean matches(Authenticator authenticator, MatchCriteria criteria, Bundle config) {
        if (criteria.keyProtection == null) {
            return true;
        }
        // any shared bit is enough
        int prot = authenticator.getKeyProtection() & criteria.keyProtection;
        // For example, 0x6 & 0x2 = 0x2 passes, while 0x4 & 0x2 = 0 fails.
        return prot != 0;
    }

    @Override
    public void configure(Bundle config) {
    }

}
