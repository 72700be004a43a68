/*
 * Supplies stored key-count updates to embedded authenticators as an ExtensionProvider. provide
 * reads every setting whose key matches a pattern built from decoded text and the current
 * bundlePrefix, and splits each key into five parts. It passes parts 2 and 3 as aaid and username,
 * with the stored value as key data. processAuthenticator checks that the aaid is embedded and
 * asks the authenticator whether the key data is valid. It then either increments the stored
 * item's count at once or, in deferred mode, records the aaid in the registration state.
 * setDeferredMode also switches bundlePrefix, so it must run before provide.
 */
package com.brilalix.sail.uaf;

import android.os.BaseBundle;
import android.os.Bundle;

import com.brilalix.sail.attest.ConfigHolder;
import com.brilalix.sail.attest.ExtensionManager;
import com.brilalix.sail.attest.ExtensionProvider;
import com.brilalix.sail.id.RegistrationState;
import com.brilalix.sail.id.SdkAuthenticatorHolder;
import com.brilalix.sail.id.OperationState;
import com.brilalix.sail.logging.Logger2;
import com.brilalix.sail.uaf3.AuthenticatorRegistry;
import com.brilalix.sail.fido3.FidoSdkContext;
import com.brilalix.sail.storage3.Item;
import com.qualevik.fido.client.sdk.discovery.AuthenticatorGroup;
import com.qualevik.fido.client.sdk.core.Error;
import com.qualevik.fido.client.sdk.core.IFidoSdk;
import com.qualevik.fido.client.sdk.exception.UafProcessingException;
import com.qualevik.sdk.authenticator.Authenticator;

import java.util.List;

import static strings.StringDecoder.decode;

// Provide stored UAF updates to embedded authenticators
public class EmbeddedAuthenticatorLoader implements ExtensionProvider {

    /**
     * Settings store searched by pattern in provide. It is taken from ConfigHolder once, at
     * construction.
     */
    public ExtensionManager settings;
    public String bundlePrefix;

    /**
     * When true, counts are not written; valid aaids are collected in
     * RegistrationState.updatedAaids instead. Under the standard choice UI, only authenticators
     * the user selected are processed.
     */
    public boolean deferredMode;

    /**
     * Starts in non-deferred mode with the prefix from decode(4054), which is a different constant
     * from the one setDeferredMode(false) assigns.
     */
    public EmbeddedAuthenticatorLoader() {
        this.settings = ConfigHolder.getStore();
        this.bundlePrefix = decode(4054);
        deferredMode = false;
    }

    @Override
    public Bundle provide(OperationState operationState) {

        // provide returns null. Its work is done through side effects on each authenticator, the
        // key config or the registration state.
        Bundle b = null;

        // Process the stored key count information for each registered embedded authenticator
        String key = decode(4071).replace(decode(4072), decode(4073));
        // The pattern joins decoded fragments, a key with one separator replaced, and
        // bundlePrefix, so changing the prefix changes which settings match.
        String pattern = decode(4074) + key + decode(4075) + bundlePrefix;
        BaseBundle counts = settings.getByPattern(pattern);

        // When no keys match, the loop does not run and provide returns null without touching any
        // authenticator.
        for (String k: counts.keySet()) {

            String[] chunks = k.split(decode(4073));

            // Every matching key must split into exactly five parts. One malformed key aborts the
            // whole pass with PROTOCOL_ERROR, but keys handled before it remain processed.
            if (chunks.length != 5) {
                Logger2.logError(decode(4076) + k);
                throw new UafProcessingException(Error.PROTOCOL_ERROR);
            }

            // The cast requires provide to receive a RegistrationState. Any other OperationState
            // subtype throws ClassCastException.
            processAuthenticator(chunks[2], chunks[3], counts.getString(k), (RegistrationState)operationState);
        };

        return b;
    }

    private void processAuthenticator(String aaid, String username, String keyData, RegistrationState operationState) {

        Logger2.logDebug(decode(4055) + aaid + decode(4056) + username + decode(4057) + keyData + decode(4058) + deferredMode);

        // Get the authenticator type
        com.qualevik.fido.client.sdk.discovery.AuthenticatorRegistry.ProviderType type = AuthenticatorRegistry.getInstance().getAuthenticatorTypeByAaid(aaid);

        // Unlike AuthenticatorHandler.findAuthenticator, a non-embedded aaid is an error here
        // rather than a null result.
        if (type == null) {
            Logger2.logError(decode(4070) + aaid + decode(4059) + username);
            throw new UafProcessingException(Error.UNEXPECTED_ERROR);
        }
        else if (type != com.qualevik.fido.client.sdk.discovery.AuthenticatorRegistry.ProviderType.Embedded) {
            Logger2.logError(decode(4069) + aaid + decode(4059) + username);
            throw new UafProcessingException(Error.UNEXPECTED_ERROR);
        }

        // Selection filtering applies only in deferred mode with the standard choice UI. Other UIs
        // process every matched aaid.
        if (deferredMode && FidoSdkContext.getInstance().getAuthenticatorChoiceUI() == IFidoSdk.AuthenticatorChoiceUI.Standard) {

            // If in deferred mode and using standard choice UI, only process authenticators
            // selected by the user
            boolean select = false;
            List<AuthenticatorGroup> groups = operationState.operations;

            // A null operations list leaves select false, so the aaid is skipped. Scanning
            // continues after a match because nothing breaks out of the loops.
            if (groups != null) {
                for (AuthenticatorGroup group: groups) {
                    String[] aaids = group.getAaids();
                    for (String s: aaids) {
                        if (s.equals(aaid)) {
                            select = true;
                        }
                    }
                }
            }

            if (!select) {
                return;
            }
        }

        // Get the authenticator
        SdkAuthenticatorHolder embedded = (SdkAuthenticatorHolder)AuthenticatorRegistry.getInstance().getAuthenticatorInfo(aaid);

        // Nothing to do if the authenticator is already unlocked
        if (!deferredMode && embedded.getSdkAuthenticator().getLockState() == Authenticator.Lock.UNLOCKED) {
            // Reached only outside deferred mode. In deferred mode, unlocked authenticators are
            // still validated and may be recorded.
            Logger2.logDebug(decode(4060) + aaid + decode(4061));
            return;
        }

        // Get the stored key item
        Item item = FidoSdkContext.getInstance().getKeyConfig().findOne(aaid, username);

        // The item is looked up by aaid and username only, whereas AuthenticatorHandler also
        // matches the facet. A missing item is an error even in deferred mode, where the item is
        // never changed.
        if (item == null) {
            Logger2.logError(decode(4068) + aaid + decode(4059) + username);
            throw new UafProcessingException(Error.UNEXPECTED_ERROR);
        }

        // Send count details to the authenticator to see if they're still valid
        boolean valid = false;

        try {
            // Unlike AuthenticatorHandler, which validates freshly generated random bytes, this
            // passes the stored setting value straight through as the key data.
            valid = embedded.getSdkAuthenticator().isKeyValid(keyData);
        }
        catch (Exception e) {
            Logger2.logError(decode(4066) + aaid + decode(4067));
            Logger2.logError(Logger2.getStackTrace(e));
            throw new UafProcessingException(Error.UNEXPECTED_ERROR);
        }

        // If they're not, do nothing
        if (!valid) {

            Logger2.logDebug(decode(4062) + aaid + decode(4063));
            return;
        }

        // Outside deferred mode the count is incremented and saved now, for example from 0 to 1.
        // In deferred mode the item is left untouched and only the aaid is queued.
        if (!deferredMode) {
            item.setCount(item.getCount() + 1);
            FidoSdkContext.getInstance().getKeyConfig().updateItem(item);

            Logger2.logDebug(decode(4064));
        }
        else {
            operationState.updatedAaids.add(aaid);
        }

        Logger2.logDebug(decode(4065));
    }

    /**
     * Each call replaces bundlePrefix with one of two decoded values, so the same mode always
     * yields the same prefix no matter how often it is toggled.
     */
    public void setDeferredMode(boolean deferredMode) {
        this.deferredMode = deferredMode;

        if (deferredMode) {
            bundlePrefix = decode(4077);
        }
        else {
            bundlePrefix = decode(4078);
        }
    }
}
