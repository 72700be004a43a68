/*
 * Matches an authenticator when the part of its AAID before the first separator equals any of the
 * criteria's vendor IDs, ignoring case. A criteria with no vendor IDs matches every authenticator.
 */
package com.brilalix.sail.authselect;

import android.os.Bundle;

import com.qualevik.fido.client.sdk.model.Authenticator;
import com.qualevik.fido.client.sdk.model.MatchCriteria;

import strings.StringDecoder;

public class VendorIdCheck implements AuthenticatorMatcher {

    @Override
    public boolean matches(Authenticator authenticator, MatchCriteria criteria, Bundle context) {
        if (criteria.vendorID == null)
            return true;

        for(String vendor: criteria.vendorID) {
            if(vendorOf(authenticator.getAaid()).equalsIgnoreCase(vendor))
                return true;
        }

        return false;
    }

    @Override
    public void configure(Bundle context) {
    }

    /**
     * split treats the decoded text as a regular expression. If the AAID contains no match, the
     * whole AAID is returned and compared.
     */
    public final String vendorOf(String aaid) {
        return aaid.split(StringDecoder.decode(1977))[0];
    }
}
