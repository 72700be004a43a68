/*
 * Decides whether stored key entries for a facet, optionally narrowed to one AAID, can still be
 * used, by probing the device keys behind them. Each public query uses the app's own facet ID when
 * given a null or empty one, reads Items from the key config DAO and runs isFactorUsable on them.
 * isFactorUsable opens a SecureKeyStore for the item and proves the key can sign a fixed probe.
 * For fingerprint authenticators it also needs a resolved factor key to be able to start a
 * signature.
 */
package com.brilalix.sail.uaf;

import android.os.Bundle;

import com.brilalix.sail.authui.ContextUtil;
import com.brilalix.sail.fido3.FidoSdkContext;
import com.brilalix.sail.logging.Logger2;
import com.brilalix.sail.security2.SecureKeyStore;
import com.brilalix.sail.security2.SecurityFactory;
import com.brilalix.sail.storage3.Item;
import com.brilalix.sail.storage3.ItemDao;
import com.brilalix.sail.uaf3.AuthenticatorRegistry;
import com.qualevik.fido.client.sdk.ui.UIHelper;
import com.qualevik.fido.client.sdk.uaf.UafMessageUtils;
import com.qualevik.sdk.authenticator.Authenticator;
import com.qualevik.sdk.crypto.exception.SecurityFactoryException;

import java.io.IOException;
import java.security.cert.CertificateException;

import strings.StringDecoder;

/**
 * Default implementation of the {@link EntryChecker} class.
 */
public class DefaultEntryChecker implements EntryChecker {

    /**
     * Fixed 8-byte payload that isKeyUsable signs only as a probe; the signature itself is thrown
     * away.
     */
    public static byte[] SALT = new byte[] {0, 1, 2, 3, 4, 5, 6, 7};

    @Override
    public boolean isFacetAllowed(String facetId) {
        String activeFacetId = (facetId == null || facetId.length() == 0) ? UafMessageUtils.getFacetId(FidoSdkContext.getInstance().getContext()) : facetId;

        // No entries for this facet: allowed
        Item[] arrItems = FidoSdkContext.getInstance().getKeyConfig().queryByKey(activeFacetId);
        // An empty result means the facet has no stored entries to restrict it, so it counts as
        // allowed rather than denied.
        if (arrItems.length == 0)
            return true;

        // Allowed if at least one entry is usable
        for (Item ki : arrItems) {
            // Stops at the first usable item; each check may open a key store and sign, so the
            // order changes the cost but not the result.
            if (isFactorUsable(ki)) {
                return true;
            }
        }

        return false;
    }

    @Override
    public boolean isKeyAllowed(String facetId, String aaid) {
        String activeFacetId = (facetId == null || facetId.length() == 0) ? UafMessageUtils.getFacetId(FidoSdkContext.getInstance().getContext()) : facetId;

        // No entries for this AAID and facet: allowed
        Item[] items = FidoSdkContext.getInstance().getKeyConfig().queryByPair(aaid, activeFacetId);
        // Same empty-means-allowed rule as isFacetAllowed, limited to items that match both the
        // AAID and the facet.
        if (items.length == 0)
            return true;

        // Allowed if at least one entry is usable
        for (Item item : items) {
            if (isFactorUsable(item)) {
                return true;
            }
        }

        return false;
    }

    /**
     * The note becomes the AAID and the key becomes the key ID; valid is computed live, so
     * building a list runs a signing probe for every item.
     */
    public final AuthenticatorEntry toEntry(Item item) {
        return new AuthenticatorEntry(item.getNote(), item.getKey(), isFactorUsable(item));
    }

    @Override
    public EntryList findEntries(String facetId, String aaid) {
        String activeFacetId = (facetId == null || facetId.length() == 0) ? UafMessageUtils.getFacetId(FidoSdkContext.getInstance().getContext()) : facetId;
        ItemDao keyDb = FidoSdkContext.getInstance().getKeyConfig();
        EntryList list = new EntryList();

        Item[] items = keyDb.queryByKeys(activeFacetId, aaid);
        for (Item item : items) {
            list.add(toEntry(item));
        }

        return list;
    }

    @Override
    public EntryList listEntries(String facetId) {
        String activeFacetId = (facetId == null || facetId.length() == 0) ? UafMessageUtils.getFacetId(FidoSdkContext.getInstance().getContext()) : facetId;
        ItemDao keyDb = FidoSdkContext.getInstance().getKeyConfig();
        EntryList list = new EntryList();

        Item[] items = keyDb.queryByKey(activeFacetId);
        for (Item item : items) {
            list.add(toEntry(item));
        }

        return list;
    }

    /**
     * Returns the key alias to use for the fingerprint factor, or null when no such key exists in
     * the store. A stored alias setting wins if the store has that key; otherwise the initial
     * default alias is tried. With no stored setting and no default key, a stored version number
     * decides: 0 selects a separate alias, and any other value is appended to the default, so
     * version 2 gives the default name followed by 2.
     */
    public final String resolveFactorKey(SecureKeyStore crypto) throws IOException, CertificateException {
        Logger2.logDebug(StringDecoder.decode(4181));
        try {
            String keyFactorId = ContextUtil.getString(FidoSdkContext.getInstance().getContext(), StringDecoder.decode(4182));

            String candidateKey = StringDecoder.decode(4183);
            if (keyFactorId != null) {
               Logger2.logDebug(StringDecoder.decode(4184) + keyFactorId);
                if (crypto.hasKey(keyFactorId)) {
                   Logger2.logDebug(keyFactorId + StringDecoder.decode(4186));
                    return keyFactorId;
                }
               // Falls through with candidateKey still holding the default alias, which the final
               // check below then tests.
               Logger2.logDebug(keyFactorId + StringDecoder.decode(4185));
            } else {
                Logger2.logDebug(StringDecoder.decode(4187));
                boolean hasKey = false;
                // An error from this probe counts as the key being absent, so the version lookup
                // still runs.
                try {
                    hasKey = crypto.hasKey(candidateKey);
                } catch (Exception e2) {
                }
                if (hasKey) {
                   Logger2.logDebug(StringDecoder.decode(4188));
                    return candidateKey;
                }
                int version = ContextUtil.getInt(FidoSdkContext.getInstance().getContext(), StringDecoder.decode(4189));
                if (version == 0) {
                    Logger2.logDebug(StringDecoder.decode(4190));
                    candidateKey = StringDecoder.decode(4191);
                } else {
                    Logger2.logDebug(StringDecoder.decode(4192) + version);
                    candidateKey = candidateKey + version;
                }
            }

            if (crypto.hasKey(candidateKey)) {
               Logger2.logDebug(candidateKey + StringDecoder.decode(4193));
                return candidateKey;
            } else {
               Logger2.logDebug(candidateKey + StringDecoder.decode(4194));
                return null;
            }
        } catch (Exception exception) {
           Logger2.logDebug(StringDecoder.decode(4195) + exception.getMessage());
            // Java's precise rethrow lets this catch-all rethrow while the method declares only
            // IOException and CertificateException.
            throw exception;
        }
    }

    public final boolean isKeyUsable(SecureKeyStore crypto, String keyId) {
        boolean usable;
        try {
            // The key counts as usable only when sign returns non-null without throwing; any
            // exception reads as unusable.
            byte[] signedData = crypto.sign(keyId, SALT);
            usable = signedData != null;
        } catch (Exception e) {
            usable = false;
        }

        return usable;
    }

    public final boolean isFactorUsable(Item item) {
        try {
            // The item's title names the key store alias; a null title falls back to the default
            // in openSecurityStore.
            SecureKeyStore store = openSecurityStore(item.getTitle());

            String keyId = UafMessageUtils.uafDecodeKeyId(item.getKey());
            if (!isKeyUsable(store, keyId)) {
                return false;
            }

            // Fingerprint authenticators also need a usable factor key
            if (UIHelper.getFactor(AuthenticatorRegistry.getInstance().getAuthenticator(item.getNote())) == Authenticator.Factor.FINGERPRINT) {
                String factorKey = resolveFactorKey(store);
                // When no factor key resolves, the fingerprint check is skipped and the item stays
                // usable.
                if (factorKey != null) {
                    if (!tryAuthenticate(store, factorKey)) {
                        return false;
                    }
                }
            }

            return true;
        } catch (Exception e) {
            // Any failure, including one rethrown by resolveFactorKey or thrown by
            // openSecurityStore, marks the item unusable instead of propagating.
            return false;
        }
    }

    public final boolean tryAuthenticate(SecureKeyStore crypto, String keyId) {
        try {
            // Only whether initSignature throws matters here; nothing is signed.
            crypto.initSignature(keyId);
        } catch (Exception e) {
            return false;
        }
        return true;
    }

    public final SecureKeyStore openSecurityStore(String securityAlias) throws SecurityFactoryException {
        if (securityAlias == null) {
            securityAlias = StringDecoder.decode(4196);
        }

        Bundle optionsBundle = new Bundle();
        optionsBundle.putString(StringDecoder.decode(4197), StringDecoder.decode(4198));
        optionsBundle.putString(StringDecoder.decode(4199), securityAlias);
        optionsBundle.putBoolean(StringDecoder.decode(4200), true);
        return SecurityFactory.createProvider(FidoSdkContext.getInstance().getContext(), optionsBundle);
    }
}
