/*
 * Confirms which stored key entries a registration request may bind to and records those AAIDs on
 * the request. provide reads config keys under a fixed pattern and requires each key to have five
 * separator-delimited fields. It passes the AAID, the key ID and the key's stored string value,
 * used as a key handle, to bindKey. bindKey rejects unknown or non-embedded authenticators, may
 * require the AAID to appear in the request's authenticator groups, and checks that a key-config
 * item exists. It adds the AAID to pendingAuthenticators only when the authenticator holds the key
 * handle.
 */
package com.brilalix.sail.uaf;

import android.os.BaseBundle;
import android.os.Bundle;

import com.brilalix.sail.attest.ConfigHolder;
import com.brilalix.sail.attest.ExtensionManager;
import com.brilalix.sail.attest.ExtensionProvider;
import com.brilalix.sail.fido3.FidoSdkContext;
import com.brilalix.sail.id.OperationState;
import com.brilalix.sail.id.RegistrationState;
import com.brilalix.sail.id.SdkAuthenticatorHolder;
import com.brilalix.sail.logging.Logger2;
import com.brilalix.sail.storage3.Item;
import com.brilalix.sail.uaf3.AuthenticatorRegistry;
import com.qualevik.fido.client.sdk.discovery.AuthenticatorGroup;
import com.qualevik.fido.client.sdk.core.Error;
import com.qualevik.fido.client.sdk.core.IFidoSdk;
import com.qualevik.fido.client.sdk.exception.UafProcessingException;

import java.util.List;

import strings.StringDecoder;

/**
 * Processes stored key entries for a registration request.
 */
public class RegistrationProcessor implements ExtensionProvider {

    public ExtensionManager store;

    public RegistrationProcessor() {
        store = ConfigHolder.getStore();
    }

    @Override
    public Bundle provide(OperationState request) {
        // Same pattern shape as in AbstractEntryProcessor, but with a fixed last segment instead
        // of an operation name.
        String prefix = StringDecoder.decode(3950).replace(StringDecoder.decode(3951), StringDecoder.decode(3952)) ;
        String pattern = StringDecoder.decode(3953) + prefix + StringDecoder.decode(3954) + StringDecoder.decode(3955);
        BaseBundle bundle = store.getByPattern(pattern);

        for (String key : bundle.keySet()) {
            String keyParts[] = key.split(StringDecoder.decode(3952));
            if (keyParts.length != 5) {
                Logger2.logError(StringDecoder.decode(3956) + key);
                throw new UafProcessingException(Error.PROTOCOL_ERROR);
            }

            // The key handle comes from the key's value, not from its fields.
            String keyHandle = bundle.getString(key);
            // The request must be a RegistrationState; any other OperationState fails with a
            // ClassCastException.
            bindKey(keyParts[2], keyParts[3], keyHandle, (RegistrationState) request);
        }

        // Always null; the result is the updated pendingAuthenticators set on the request.
        return null;
    }

    public final void bindKey(String aaid, String keyId, String keyHandle, RegistrationState request) {
        Logger2.logDebug(StringDecoder.decode(3957) + aaid + StringDecoder.decode(3958) + keyId + StringDecoder.decode(3959) + keyHandle);

        com.qualevik.fido.client.sdk.discovery.AuthenticatorRegistry.ProviderType type = AuthenticatorRegistry.getInstance().getAuthenticatorTypeByAaid(aaid);
        if (type == null) {
            Logger2.logError(StringDecoder.decode(3968) + aaid + StringDecoder.decode(3960) + keyId);
            throw new UafProcessingException(Error.UNEXPECTED_ERROR);
        }
        // Binding with non-local Authenticators is not currently supported
        if (type != com.qualevik.fido.client.sdk.discovery.AuthenticatorRegistry.ProviderType.Embedded) {
            Logger2.logError(StringDecoder.decode(3967) + aaid + StringDecoder.decode(3960) + keyId);
            throw new UafProcessingException(Error.UNEXPECTED_ERROR);
        }

        // Only the Standard choice UI filters by the request's groups; with any other setting
        // every AAID that gets this far goes on.
        if (FidoSdkContext.getInstance().getAuthenticatorChoiceUI() == IFidoSdk.AuthenticatorChoiceUI.Standard) {
            boolean aaidAllowed = false;
            // Null operations leave aaidAllowed false, so the entry is skipped without an error.
            if (request.operations != null) {
                for (AuthenticatorGroup group : (List<AuthenticatorGroup>) request.operations) {
                    for (String groupAaid : group.getAaids()) {
                        if (groupAaid.equals(aaid)) {
                            aaidAllowed = true;
                        }
                    }
                }
            }

            if (!aaidAllowed) {
                return;
            }
        }

        // Make sure a record exists for the provided aaid/keyId
        Item item = FidoSdkContext.getInstance().getKeyConfig().findOne(aaid, keyId);
        if (item == null) {
            Logger2.logError(StringDecoder.decode(3966) + aaid + StringDecoder.decode(3960) + keyId);
            throw new UafProcessingException(Error.UNEXPECTED_ERROR);
        }

        SdkAuthenticatorHolder holder = (SdkAuthenticatorHolder) AuthenticatorRegistry.getInstance().getAuthenticatorInfo(aaid);
        boolean hasKey;

        try {
            // This checks the key handle taken from the config value, not the key ID.
            hasKey = holder.getSdkAuthenticator().hasKey(keyHandle);
        } catch (Exception e) {
            Logger2.logError(StringDecoder.decode(3964) + aaid + StringDecoder.decode(3965));
            Logger2.logError(Logger2.stackTraceToString(e));
            throw new UafProcessingException(Error.UNEXPECTED_ERROR);
        }

        if (!hasKey) {
            Logger2.logDebug(StringDecoder.decode(3961) + aaid + StringDecoder.decode(3962));
            // A missing key handle only logs and returns, so the AAID is not added and
            // DeregisterProcessor will not match it.
            return;
        }

        // We can now confirm that this AAID has been validated
        request.pendingAuthenticators.add(aaid);
        Logger2.logDebug(StringDecoder.decode(3963));
    }
}
