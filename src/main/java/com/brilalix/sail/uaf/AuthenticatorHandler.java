/*
 * Bridges lock-status queries and key registration to embedded authenticators found through
 * AuthenticatorRegistry. Both public operations require FidoSdkContext to report initialising and
 * otherwise throw SDK_NOT_INITIALISED. findAuthenticator returns the SDK authenticator only for
 * embedded aaids, returns null for other types and throws for unknown aaids. registerKey finds the
 * stored key item for the aaid, facet and user, and asks the authenticator whether a fresh random
 * key is valid. If it is, the item's count is incremented and saved through the key config.
 */
package com.brilalix.sail.uaf;

import android.util.Base64;

import com.brilalix.sail.id.SdkAuthenticatorHolder;
import com.brilalix.sail.logging.Logger2;
import com.brilalix.sail.uaf3.AuthenticatorRegistry;
import com.brilalix.sail.fido3.FidoSdkContext;
import com.brilalix.sail.storage3.Item;
import com.brilalix.sail.crypto.CryptoUtils;
import com.qualevik.fido.client.sdk.core.Error;
import com.qualevik.fido.client.sdk.core.IFidoSdk;
import com.qualevik.fido.client.sdk.exception.UafProcessingException;
import com.qualevik.fido.client.sdk.uaf.UafMessageUtils;
import com.qualevik.sdk.authenticator.Authenticator;

import static strings.StringDecoder.decode;

public class AuthenticatorHandler implements AuthBridge {

    @Override
    public IFidoSdk.LockStatus getLockStatus(String aaid) {

        if (FidoSdkContext.getInstance().isInitialising()) {

            Authenticator authbridgeAuthenticator = findAuthenticator(aaid);

            if (authbridgeAuthenticator == null) {
                // Null here means the aaid is registered but not embedded, because an unknown aaid
                // has already thrown inside findAuthenticator.
                return IFidoSdk.LockStatus.Unknown;
            }
            else if (authbridgeAuthenticator.isEnabled()) {
                // isEnabled true maps to Locked and false maps to Unlocked. The authenticator's
                // lock state itself is not consulted in this method.
                return IFidoSdk.LockStatus.Locked;
            }
            else {
                return IFidoSdk.LockStatus.Unlocked;
            }
        }
        else {
            throw new UafProcessingException(Error.SDK_NOT_INITIALISED);
        }
    }

    @Override
    public void registerKey(String aaid, String username, String facetId) {

        Logger2.logDebug(decode(3796) + aaid + decode(3797) + username + decode(3798) + facetId);

        if (FidoSdkContext.getInstance().isInitialising()) {

            // Find the right authenticator bridge
            Authenticator authenticator = findAuthenticator(aaid);

            // Non-embedded aaids and ADOS-type authenticators are both rejected, with different
            // messages, before any stored state is read.
            if (authenticator == null) {
                throw new RuntimeException(decode(3799) + aaid + decode(3811));
            }
            else if (authenticator.getType() == Authenticator.Type.ADOS) {
                throw new RuntimeException(decode(3799) + aaid + decode(3810));
            }

            // If the authenticator is unlocked, do nothing
            if (authenticator.getLockState() == Authenticator.Lock.UNLOCKED) {
                // An authenticator that is already unlocked needs no update, so the call returns
                // without reading or writing the key config.
                Logger2.logDebug(decode(3800) + aaid + decode(3801));
                return;
            }

            if (facetId == null || facetId.length() == 0) {
                // A null or empty facet falls back to the facet id that UafMessageUtils derives
                // from the SDK's Android context.
                facetId = UafMessageUtils.getFacetId(FidoSdkContext.getInstance().getContext());
                Logger2.logDebug(decode(3802) + facetId);
            }

            // Get the stored key items
            Item[] items = FidoSdkContext.getInstance().getKeyConfig().queryByFields(aaid, facetId, username);

            if (items.length == 0) {
                // Finding no stored item for this aaid, facet and user is an unexpected error.
                // When several items match, only the first is updated.
                Logger2.logError(decode(3809) + aaid + decode(3797) + username + decode(3798) + facetId);
                throw new UafProcessingException(Error.UNEXPECTED_ERROR);
            }

            Item item = items[0];

            // Generate a random key
            byte[] bytes = null;
            try {
                // Eight random bytes, Base64-encoded without padding or wrapping, give an
                // 11-character key string: 64 bits at 6 bits per character rounds up to 11. Any
                // generation failure becomes a RuntimeException that does not carry the cause.
                bytes = CryptoUtils.generateRandomBytes(8);
            }
            catch (Exception e) {
                throw(new RuntimeException(decode(3808)));
            }

            boolean isValid = false;

            try {
                 // Exceptions thrown by the authenticator are logged with their stack trace and
                 // rethrown as UNEXPECTED_ERROR.
                 isValid = authenticator.isKeyValid(Base64.encodeToString(bytes, Base64.NO_WRAP | Base64.NO_PADDING));
            }
            catch (Exception e) {
                Logger2.logError(decode(3806) + aaid + decode(3807));
                Logger2.logError(Logger2.getStackTrace(e));
                throw new UafProcessingException(Error.UNEXPECTED_ERROR);
            }

            // If it's not, do nothing
            if (!isValid) {

                // An invalid key ends the call quietly and leaves the stored count unchanged.
                Logger2.logDebug(decode(3803) + aaid + decode(3804));
                return;
            }

            // Each successful call raises the count by one, for example from 3 to 4, and
            // updateItem persists the change.
            item.setCount(item.getCount() + 1);
            FidoSdkContext.getInstance().getKeyConfig().updateItem(item);

            Logger2.logDebug(decode(3805));
        }
        else {
            throw new UafProcessingException(Error.SDK_NOT_INITIALISED);
        }
    }

    public Authenticator findAuthenticator(String aaid) {

        // Get the true type of authenticator
        com.qualevik.fido.client.sdk.discovery.AuthenticatorRegistry.ProviderType type = AuthenticatorRegistry.getInstance().getAuthenticatorTypeByAaid(aaid);

        if (type == null) {
            throw new RuntimeException(decode(3812) + aaid + decode(3813));
        }
        else if (type == com.qualevik.fido.client.sdk.discovery.AuthenticatorRegistry.ProviderType.Embedded) {

            // The cast assumes the registry holds SdkAuthenticatorHolder info for every embedded
            // aaid. Any other info type throws ClassCastException.
            SdkAuthenticatorHolder authenticator = (SdkAuthenticatorHolder)AuthenticatorRegistry.getInstance().getAuthenticatorInfo(aaid);
            return authenticator.getSdkAuthenticator();
        }
        else {
            return null;
        }
    }
}
