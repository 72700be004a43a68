/*
 * Records one use of a stored key by raising the total on its key-config item. Before that it
 * confirms that the AAID belongs to an embedded, non-ADOS authenticator that still holds the key.
 * getAuthenticator resolves the AAID through AuthenticatorRegistry and returns an authenticator
 * only for embedded providers. recordUsage checks SDK state and the authenticator, looks up the
 * item for the AAID, facet and key ID, and updates it only when hasKey succeeds.
 */
package com.brilalix.sail.uaf;

import android.util.Base64;

import com.brilalix.sail.crypto.CryptoUtils;
import com.brilalix.sail.fido3.FidoSdkContext;
import com.brilalix.sail.id.SdkAuthenticatorHolder;
import com.brilalix.sail.logging.Logger2;
import com.brilalix.sail.storage3.Item;
import com.brilalix.sail.uaf3.AuthenticatorRegistry;
import com.qualevik.fido.client.sdk.core.Error;
import com.qualevik.fido.client.sdk.exception.UafProcessingException;
import com.qualevik.fido.client.sdk.uaf.UafMessageUtils;
import com.qualevik.sdk.authenticator.Authenticator;

import strings.StringDecoder;

public class KeyUpdater implements UsageRecorder {

    public Authenticator getAuthenticator(String aaid) {

        com.qualevik.fido.client.sdk.discovery.AuthenticatorRegistry.ProviderType type = AuthenticatorRegistry.getInstance().getAuthenticatorTypeByAaid(aaid);
        // An unknown AAID throws here, while a known non-embedded one returns null and is then
        // rejected by recordUsage.
        if (type == null) {
            throw new RuntimeException(StringDecoder.decode(3986) + aaid + StringDecoder.decode(3987));
        }
        if (type != com.qualevik.fido.client.sdk.discovery.AuthenticatorRegistry.ProviderType.Embedded) {
            return null;
        } else {
            // Embedded providers are expected to register an SdkAuthenticatorHolder; any other
            // info type would fail this cast.
            SdkAuthenticatorHolder authenticatorHolder = (SdkAuthenticatorHolder) AuthenticatorRegistry.getInstance().getAuthenticatorInfo(aaid);
            return authenticatorHolder.getSdkAuthenticator();
        }
    }

    @Override
    public void recordUsage(String aaid, String keyId, String facetId) {
        Logger2.logDebug(StringDecoder.decode(3988) + aaid + StringDecoder.decode(3989) + keyId + StringDecoder.decode(3990) + facetId);

        // Check that the SDK has been initialised
        if (!FidoSdkContext.getInstance().isInitialising()) {
            // The check passes only while isInitialising() reports true.
            throw new UafProcessingException(Error.SDK_NOT_INITIALISED);
        }

        Authenticator authenticator = getAuthenticator(aaid);
        if (authenticator == null) {
            throw new RuntimeException(StringDecoder.decode(3991) + aaid + StringDecoder.decode(4001));
        }

        // Check that it is not an ADOS Authenticator.
        if (authenticator.getType() == Authenticator.Type.ADOS) {
            throw new RuntimeException(StringDecoder.decode(3991) + aaid + StringDecoder.decode(4000));
        }

        String activeFacetId = facetId;
        // A null or empty facet ID falls back to the app's own facet ID from the SDK context.
        if (activeFacetId == null || activeFacetId.length() == 0) {
            activeFacetId = UafMessageUtils.getFacetId(FidoSdkContext.getInstance().getContext());
            Logger2.logDebug(StringDecoder.decode(3992) + activeFacetId);
        }

        // Retrieve and update the existing key entry for the AAID, keyID, active facet ID combo
        Item[] items = FidoSdkContext.getInstance().getKeyConfig().queryByFields(aaid, activeFacetId, keyId);

        // Make sure we found a record for the provided aaid/keyId/facetId combo
        if (items.length == 0) {
            Logger2.logError(StringDecoder.decode(3999) + aaid + StringDecoder.decode(3989) + keyId + StringDecoder.decode(3990) + activeFacetId);
            throw new UafProcessingException(Error.UNEXPECTED_ERROR);
        }
        // Only the first matching item is updated, even if the query returns several.
        Item item = items[0];

        byte[] bytes;
        try {
            bytes = CryptoUtils.randomBytes(8);
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder.decode(3998));
        }
        // 8 random bytes give an 11-character string with no '='
        // and no newline.
        String challenge = Base64.encodeToString(bytes, Base64.NO_PADDING | Base64.NO_WRAP);

        boolean hasKey;

        try {
            hasKey = authenticator.hasKey(keyId);
        } catch (Exception e) {
            Logger2.logError(StringDecoder.decode(3996) + aaid + StringDecoder.decode(3997));
            Logger2.logError(Logger2.stackTraceToString(e));
            throw new UafProcessingException(Error.UNEXPECTED_ERROR);
        }

        // A missing key is logged and ends the call without an error, leaving the stored total
        // unchanged.
        if (!hasKey) {
            Logger2.logDebug(StringDecoder.decode(3993) + aaid + StringDecoder.decode(3994));
            return;
        }

        item.setTotal(item.getTotal() + 1);
        // Unlike the entry processors, this path writes with updateItem rather than insertItem.
        FidoSdkContext.getInstance().getKeyConfig().updateItem(item);

        Logger2.logDebug(StringDecoder.decode(3995));
    }
}
