/*
 * Matches the assertions of a RegistrationResponse to AuthenticatorRecords by AAID, using two
 * passes that share one HashMap. The header extensions are applied to the config store before
 * anything is parsed. Each assertion is decoded and TLV-parsed exactly once, and the record loop
 * then reads only from the map. AssertionEntry keeps each assertion together with its parsed TLV
 * entries, so the keyID can be read later without parsing again.
 */
package com.brilalix.sail.registration;

import com.brilalix.sail.attest.ConfigHolder;
import com.brilalix.sail.id.PreferenceStore;
import com.brilalix.sail.id.SharedPreferenceStore;
import com.brilalix.sail.logging.Logger2;
import com.brilalix.sail.vd.TlvEntry;
import com.brilalix.sail.vd.TlvInputStream;
import com.brilalix.sail.vd.TlvMap;
import com.brilalix.sail.vd.TlvParser;
import com.qualevik.fido.client.sdk.model.AuthenticatorRegistrationAssertion;
import com.qualevik.fido.client.sdk.model.RegistrationResponse;
import com.qualevik.fido.client.sdk.uaf.UafMessageUtils;

import java.io.IOException;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import strings.StringDecoder;

/**
 * Processes a RegistrationResponse.
 * <p/>
 * The assertions in the response are parsed and keyed by their AAID. Each AuthenticatorRecord
 * is then matched by AAID with its assertion and updated with that assertion and the keyID
 * found in it.
 */
public class RegistrationResponseProcessor implements AuthenticatorCollector {
    public RegistrationResponse registrationResponse;
    public PreferenceStore store;

    public RegistrationResponseProcessor(RegistrationResponse registrationResponse) {
        this.store = new SharedPreferenceStore();
        this.registrationResponse = registrationResponse;
    }

    @Override
    public void process(Collection records) throws IOException {
        ConfigHolder.getStore().setInitialExtensions(this.registrationResponse.header.exts);
        TlvParser parser = new TlvParser();
        Map<String, AssertionEntry> keyed = new HashMap<>();
        AuthenticatorRegistrationAssertion[] assertions = this.registrationResponse.assertions;
        // A response with no assertions leaves the map empty before the record loop runs.
        int count = assertions.length;

        int index;
        AuthenticatorRegistrationAssertion assertion;
        for (index = 0; index < count; ++index) {
            assertion = assertions[index];
            Logger2.logDebug(StringDecoder.decode(21518) + index + StringDecoder.decode(21519) + assertion.assertion);
            TlvInputStream input = new TlvInputStream(UafMessageUtils.decodeBase64URL(assertion.assertion));
            // The same parser instance is reused for every assertion.
            TlvMap map = parser.parse(input, true);
            // The AAID bytes become the map key through new String with the platform default
            // charset. If two assertions carry the same AAID, the later one replaces the earlier
            // one in the map.
            keyed.put(new String(((TlvEntry) map.getEntries().get(Integer.valueOf(com.qualevik.fido.client.sdk.failure.UafTag.TAG_AAID.id))).value), new AssertionEntry(assertion, map.getEntries()));
        }

        Iterator iterator = records.iterator();

        while (iterator.hasNext()) {
            AuthenticatorRecord record = (AuthenticatorRecord) iterator.next();
            // The lookup uses the authenticator's AAID string, which must equal the decoded
            // TAG_AAID text for the record to find its assertion.
            AssertionEntry entry = keyed.get(record.entry.getCallback().getAuthenticator().getAaid());
            record.assertion = entry.getAssertion();
            // The keyID is read from the stored TLV entries, so no second parse is needed.
            record.keyId = entry.getTlvMap().get(com.qualevik.fido.client.sdk.failure.UafTag.TAG_KEYID.id).value;
            Logger2.logDebug(StringDecoder.decode(21520) + record.entry.getCallback().getAuthenticator().getAaid() + StringDecoder.decode(21521) + record.entry.getRegistration().getName());
            this.store.setPreference(record.entry.getCallback().getAuthenticator().getAaid(), record.entry.getRegistration().getName());
        }

    }

    /**
     * Pairs an assertion with its parsed tag map; both fields are set once, in the constructor.
     */
    public class AssertionEntry {
        public AuthenticatorRegistrationAssertion assertion;
        public Map<Integer, TlvEntry> tlvMap;

        public AssertionEntry(AuthenticatorRegistrationAssertion assertion, Map<Integer, TlvEntry> tlvMap) {
            this.assertion = assertion;
            this.tlvMap = tlvMap;
        }

        public AuthenticatorRegistrationAssertion getAssertion() {
            return this.assertion;
        }

        public Map<Integer, TlvEntry> getTlvMap() {
            return this.tlvMap;
        }
    }
}
