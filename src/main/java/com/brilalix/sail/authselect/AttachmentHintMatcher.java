/*
 * Accepts an authenticator when the criteria set no attachment hint or when its hint bits overlap
 * the criteria's bits.
 */
package com.brilalix.sail.authselect;

import android.os.Bundle;

import com.qualevik.fido.client.sdk.model.Authenticator;
import com.qualevik.fido.client.sdk.model.MatchCriteria;

public class AttachmentHintMatcher implements AuthenticatorMatcher {

    @Override
    public boolean matches(Authenticator authenticator, MatchCriteria criteria, Bundle config) {
        if (criteria.attachmentHint == null) {
            return true;
        }
        // Bitwise AND: authenticator 0x1 with criteria 0x3 gives 0x1 and passes; with criteria 0x2
        // it gives 0 and fails.
        long hint = authenticator.getAttachmentHint() & criteria.attachmentHint.longValue();
        return hint != 0;
    }

    @Override
    public void configure(Bundle config) {

    }

}
