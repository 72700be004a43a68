/*
 * Can require a specific key-protection bit. configure reads a boolean setting from the shared
 * configuration store, and while that setting is on, matches rejects authenticators whose key
 * protection lacks bit value 2.
 */
package com.brilalix.sail.authselect;

import android.os.Bundle;

import com.brilalix.sail.attest.ConfigHolder;
import com.qualevik.fido.client.sdk.model.Authenticator;
import com.qualevik.fido.client.sdk.model.MatchCriteria;

import strings.StringDecoder;

public class ProtectedKeyMatcher implements AuthenticatorMatcher {

    /**
     * Defaults to false, so without configure no authenticator is rejected.
     */
    public boolean requireProtection;

    @Override
    public boolean matches(Authenticator authenticator, MatchCriteria criteria, Bundle config) {
        // The gate uses the AAID list, so criteria without one skip the protection test even when
        // protection is required.
        if (criteria.aaid == null) {
            return true;
        }
        // when enabled, the key protection must include flag 2
        if (requireProtection && (authenticator.getKeyProtection() & 2) == 0) {
            return false;
        }
        return true;
    }

    @Override
    public void configure(Bundle config) {
        // Boolean.parseBoolean yields true only for "true" in any letter case; any other value,
        // including null, turns the requirement off.
        requireProtection = Boolean.parseBoolean(ConfigHolder.getStore().getValue(StringDecoder.decode(1768), StringDecoder.decode(1769)));
    }

}
