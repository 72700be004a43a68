/*
 * Checks the key-ID criterion against key entries loaded by configure. An authenticator passes
 * when a loaded entry's note equals its AAID and that entry's key equals a requested key ID.
 * configure must run first, because matches reads the loaded entries. A config flag lets
 * authenticators for which isEmbeddedOrAdos is false skip the key check.
 */
package com.brilalix.sail.authselect;

import android.os.Bundle;

import com.brilalix.sail.fido3.FidoSdkContext;
import com.brilalix.sail.storage3.Item;
import com.brilalix.sail.storage3.ItemDao;
import com.brilalix.sail.uaf3.AuthenticatorRegistry;
import com.qualevik.fido.client.sdk.model.Authenticator;
import com.qualevik.fido.client.sdk.model.MatchCriteria;

import strings.StringDecoder;

public class KeyIdMatcher implements AuthenticatorMatcher {

    public ItemDao listener;
    /**
     * Null until configure runs, so configure must come first whenever the criteria carry key IDs.
     */
    public Item[] keyEntries;

    @Override
    public boolean matches(Authenticator authenticator, MatchCriteria criteria, Bundle config) {
        if (criteria.keyIDs == null) {
            return true;
        }
        // A null config counts as the flag being off.
        if ((config != null ? config.getBoolean(StringDecoder.decode(1847), false) : false) &&
                !AuthenticatorRegistry.getInstance().isEmbeddedOrAdos(authenticator.getAaid())) {
            return true;
        }
        for (String keyId : criteria.keyIDs) {
            for (Item entry : keyEntries) {
                // Both comparisons are exact and case-sensitive, unlike the AAID matcher.
                if (entry.getNote().equals(authenticator.getAaid()) && entry.getKey().equals(keyId)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public void configure(Bundle config) {
        String targetKeyHandle = null;
        if (config != null) {
            targetKeyHandle = config.getString(StringDecoder.decode(1848), null);
        }
        // A missing config or a missing handle is a hard error, not a non-match.
        if (targetKeyHandle == null) {
            throw new RuntimeException(StringDecoder.decode(1849));
        }
        // Entries are fetched once per configure call and reused for every later matches call.
        keyEntries = FidoSdkContext.getInstance().getKeyConfig().queryByKey(targetKeyHandle);
    }

    public void setListener(ItemDao listener) {
        this.listener = listener;
    }
}
