package com.brilalix.sail.authselect;

import android.os.Bundle;

import com.qualevik.fido.client.sdk.model.Authenticator;
import com.qualevik.fido.client.sdk.model.MatchCriteria;

/**
 * Matches when the user verification values are equal, or when neither has bit 0x400 set
 * and they share at least one bit.
 */
public class UserVerificationCheck implements AuthenticatorMatcher {

    @Override
    public boolean matches(Authenticator authenticator, MatchCriteria criteria, Bundle context) {
        if (criteria.userVerification == null)
            return true;

        // For example, criteria 0x2 and authenticator 0x6 match. Criteria 0x402 and authenticator
        // 0x2 do not, because the values differ and the criteria has 0x400.
        return authenticator.getUserVerification() == criteria.userVerification ||
                ((authenticator.getUserVerification() & 0x400L) == 0) &&
                        ((criteria.userVerification & 0x400L) == 0) &&
                        ((authenticator.getUserVerification() & criteria.userVerification) != 0);
    }

    @Override
    public void configure(Bundle context) {
    }
}
