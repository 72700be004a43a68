/*
 * Fills in each AuthenticatorRecord from a single ASM register response. The response's base64url
 * assertion is decoded and TLV-parsed to read its keyID, and a registration assertion is built
 * from the response's assertion, scheme and extensions. The authenticator's AAID is then stored
 * against the registration name in a PreferenceStore. Every record in the collection receives the
 * same keyID and assertion content, since all of them come from the one response.
 */
package com.brilalix.sail.registration;

import com.brilalix.sail.id.PreferenceStore;
import com.brilalix.sail.id.SharedPreferenceStore;
import com.brilalix.sail.logging.Logger2;
import com.brilalix.sail.vd.TlvEntry;
import com.brilalix.sail.vd.TlvInputStream;
import com.brilalix.sail.vd.TlvMap;
import com.brilalix.sail.vd.TlvParser;
import com.qualevik.fido.client.sdk.model.AuthenticatorRegistrationAssertion;
import com.qualevik.fido.client.sdk.model.RegisterAsmResponse;
import com.qualevik.fido.client.sdk.uaf.UafMessageUtils;

import java.io.IOException;
import java.util.Collection;

import strings.StringDecoder;

public class RegisterAssertionProcessor implements AuthenticatorCollector {
    public RegisterAsmResponse registerResponse;
    public PreferenceStore store;

    public RegisterAssertionProcessor(RegisterAsmResponse registerResponse) {
        this.store = new SharedPreferenceStore();
        this.registerResponse = registerResponse;
    }

    @Override
    public void process(Collection records) throws IOException {
        // The raw Collection is cast element by element in the enhanced for loop, so an element
        // that is not an AuthenticatorRecord fails with ClassCastException.
        for (AuthenticatorRecord record : (Collection<AuthenticatorRecord>) records) {
            TlvParser parser = new TlvParser();
            TlvInputStream input = new TlvInputStream(UafMessageUtils.decodeBase64URL(this.registerResponse.responseData.assertion));
            TlvMap map = parser.parse(input, true);
            // The parsed map is keyed by tag id, and the keyID is the raw value of the entry
            // stored under TAG_KEYID.
            record.keyId = ((TlvEntry) map.getEntries().get(com.qualevik.fido.client.sdk.failure.UafTag.TAG_KEYID.id)).value;

            AuthenticatorRegistrationAssertion assertion = new AuthenticatorRegistrationAssertion();
            assertion.assertion = this.registerResponse.responseData.assertion;
            assertion.assertionScheme = this.registerResponse.responseData.assertionScheme;
            assertion.exts = this.registerResponse.exts;
            record.assertion = assertion;

            Logger2.logDebug(StringDecoder.decode(21539) + record.entry.getCallback().getAuthenticator().getAaid() + StringDecoder.decode(21540) + record.entry.getRegistration().getName());
            // This stores the same AAID-to-name pairing that the line above logs.
            this.store.setPreference(record.entry.getCallback().getAuthenticator().getAaid(), record.entry.getRegistration().getName());
        }
    }
}
