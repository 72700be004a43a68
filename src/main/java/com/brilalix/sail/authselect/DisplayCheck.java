/*
 * Matches an authenticator's tcDisplay bits against the criteria's value. A null criteria value
 * matches everything; otherwise the two must share a bit, or both be zero.
 */
package com.brilalix.sail.authselect;

import android.os.Bundle;

import com.qualevik.fido.client.sdk.model.Authenticator;
import com.qualevik.fido.client.sdk.model.MatchCriteria;

public class DisplayCheck implements AuthenticatorMatcher {

    @Override
    public boolean matches(Authenticator authenticator, MatchCriteria criteria, Bundle context) {
        if (criteria.tcDisplay == null)
            return true;

        // For example, criteria 0x3 and authenticator 0x2 share bit 0x2 and match, while criteria
        // 0 matches only an authenticator whose value is also 0.
        return (criteria.tcDisplay == 0 && authenticator.getTcDisplay() == 0) ||
               (authenticator.getTcDisplay() & criteria.tcDisplay) != 0;
    }

    @Override
    public void configure(Bundle context) {
    }
}
