/*
 * Applies per-key counter updates to stored entries that a finished UAF request actually used;
 * subclasses supply the operation name, the AAID filter and the update itself. processRequest
 * looks up config keys whose pattern ends with getOperation(), splits each key into five fields
 * and hands the AAID and key ID fields to processEntry. processEntry drops entries the subclass
 * does not match, then decodes the authentication assertions in the request, looking for one with
 * the same AAID and key ID. Only after a match does it load the stored Item and pass it to
 * applyUpdate.
 */
package com.brilalix.sail.uaf;

import android.os.BaseBundle;
import android.os.Bundle;

import com.brilalix.sail.attest.ConfigHolder;
import com.brilalix.sail.attest.ExtensionManager;
import com.brilalix.sail.fido3.FidoSdkContext;
import com.brilalix.sail.id.AuthenticatorListHolder;
import com.brilalix.sail.id.RegistrationState;
import com.brilalix.sail.logging.Logger2;
import com.brilalix.sail.storage3.Item;
import com.brilalix.sail.vd.TlvEntry;
import com.brilalix.sail.vd.TlvInputStream;
import com.brilalix.sail.vd.TlvMap;
import com.brilalix.sail.vd.TlvParser;
import com.brilalix.sail.auth3.AuthenticationResult;
import com.qualevik.fido.client.sdk.core.Error;
import com.qualevik.fido.client.sdk.exception.UafProcessingException;
import com.qualevik.fido.client.sdk.uaf.UafMessageUtils;

import java.io.IOException;
import java.util.List;

import strings.StringDecoder;

public abstract class AbstractEntryProcessor implements BundleProcessor {

    /**
     * Taken from ConfigHolder once, at construction; every processRequest call queries this same
     * store.
     */
    public ExtensionManager store;

    public AbstractEntryProcessor() {
        store = ConfigHolder.getStore();
    }

    public abstract String getOperation();

    public abstract void applyUpdate(Item item);

    @Override
    public Bundle processRequest(RegistrationState request) {
        // The separator put in here is the same one used to split keys below, so the lookup
        // pattern and the key layout agree.
        String prefix = StringDecoder.decode(4212).replace(StringDecoder.decode(4213), StringDecoder.decode(4214)) ;
        String pattern = StringDecoder.decode(4215) + prefix + StringDecoder.decode(4216) + getOperation();
        BaseBundle bundle = store.getByPattern(pattern);

        for (String key : bundle.keySet()) {
            String keyParts[] = key.split(StringDecoder.decode(4214));
            // String.split takes a regular expression and drops trailing empty fields, so a key
            // whose last field is empty gives fewer than five parts and is rejected here with
            // PROTOCOL_ERROR.
            if (keyParts.length != 5) {
                Logger2.logError(StringDecoder.decode(4217) + getOperation() + StringDecoder.decode(4218) + key);
                throw new UafProcessingException(Error.PROTOCOL_ERROR);
            }

            // Fields 2 and 3 are the AAID and key ID; the other three fields are counted but never
            // read.
            processEntry(keyParts[2], keyParts[3], request);
        }

        // Always null; the effect of the call comes through applyUpdate, not through a reply
        // Bundle.
        return null;
    }

    public abstract boolean matchesEntry(String aaid, RegistrationState request);

    public void processEntry(String aaid, String keyId, RegistrationState request) {
        Logger2.logDebug(StringDecoder.decode(4219) + getOperation() + StringDecoder.decode(4220) + aaid + StringDecoder.decode(4221) + keyId);

        if (!matchesEntry(aaid, request))
            return;

        // Check that the entry was used in this request
        TlvParser parser = new TlvParser();
        boolean resultFound = false;
        // The first assertion whose AAID and encoded key ID both equal the entry's ends both
        // loops.
        for (AuthenticatorListHolder holder : (List<AuthenticatorListHolder>) request.pendingOperations) {
            for (AuthenticationResult result : (List<AuthenticationResult>) holder.getItems()) {
                TlvInputStream stream = new TlvInputStream(UafMessageUtils.decodeBase64URL(result.assertion.assertion));
                TlvMap map;
                try {
                    map = parser.parse(stream, false);
                } catch (IOException e) {
                    throw new RuntimeException(StringDecoder.decode(4222), e);
                }
                String authAaid = new String(((TlvEntry) map.getEntries().get(com.qualevik.fido.client.sdk.failure.UafTag.TAG_AAID.id)).value);
                // The raw key ID bytes are re-encoded with uafEncodeKeyId so that they compare
                // with keyId in the same string form that came from the config key.
                String authKeyId = UafMessageUtils.uafEncodeKeyId(((TlvEntry) map.getEntries().get(com.qualevik.fido.client.sdk.failure.UafTag.TAG_KEYID.id)).value);

                if (authAaid.equals(aaid) && authKeyId.equals(keyId)) {
                    resultFound = true;
                    break;
                }
            }

            if (resultFound)
                break;
        }

        if (resultFound) {
            // Found result that can affect this entry
            Item item = FidoSdkContext.getInstance().getKeyConfig().findOne(aaid, keyId);

            // Make sure a record exists for the provided aaid/keyId
            if (item == null) {
                Logger2.logError(StringDecoder.decode(4223) + getOperation() + StringDecoder.decode(4224) + aaid + StringDecoder.decode(4225) + keyId);
                throw new UafProcessingException(Error.UNEXPECTED_ERROR);
            }

            applyUpdate(item);
        }
    }


}
