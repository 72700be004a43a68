package com.brilalix.sail.auth3;

import com.brilalix.sail.id.PreferenceStore;
import com.brilalix.sail.id.SharedPreferenceStore;
import com.brilalix.sail.logging.Logger2;
import com.brilalix.sail.vd.TlvEntry;
import com.brilalix.sail.vd.TlvInputStream;
import com.brilalix.sail.vd.TlvMap;
import com.brilalix.sail.vd.TlvParser;
import com.qualevik.fido.client.sdk.model.AuthenticateAsmResponse;
import com.qualevik.fido.client.sdk.model.AuthenticatorSignAssertion;
import com.qualevik.fido.client.sdk.uaf.UafMessageUtils;

import java.io.IOException;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import codec.StringDecoder;

/**
 * Turns an ASM authentication response into sign assertions for the authentication results.
 */
public class AssertionProcessor implements AuthStepHandler {

    /**
     * Keyed by authenticator aaid; a later result for the same aaid overwrites the stored
     * registration.
     */
    public PreferenceStore assertionStore = new SharedPreferenceStore();

    public AuthenticateAsmResponse asmResponse;
    public AccountManager accountSelection;

    public AssertionProcessor(AuthenticateAsmResponse aar, AccountManager accountSelection) {
        this.asmResponse = aar;
        this.accountSelection = accountSelection;
    }

    /**
     * Fills each result's assertion, parses it into TLVs to identify the account, and stores the
     * registration used for the authenticator.
     */
    @Override
    public void processAuthenticators(Collection authenticators) throws IOException {

        // Every result receives the same assertion, taken from the single ASM response.
        Iterator<AuthenticationResult> it = authenticators.iterator();
        while (it.hasNext()) {
            AuthenticationResult auth = it.next();

            // Fill the AuthenticatorSignAssertion.
            AuthenticatorSignAssertion assertion = new AuthenticatorSignAssertion();
            assertion.assertion = asmResponse.responseData.assertion;
            assertion.assertionScheme = asmResponse.responseData.assertionScheme;
            assertion.exts = asmResponse.exts;

            auth.assertion = assertion;

            // Parse the data in to TLVs.
            TlvParser parser = new TlvParser();
            // A new one-entry map for each result, keyed by the AAID tag bytes converted with the
            // default charset.
            Map<String, AuthSignResult> results = new HashMap<>();
            Logger2.logDebug(StringDecoder.b(10603) + assertion.assertion);
            // The assertion must be base64url; a parse failure propagates as IOException.
            TlvMap tlvMap = parser.parse(new TlvInputStream(UafMessageUtils.decodeBase64URL(assertion.assertion)), false);

            AuthSignResult signResult = new AuthSignResult(assertion, tlvMap.getEntries());
            results.put(new String(((TlvEntry) tlvMap.getEntries()
                    .get(Integer.valueOf(com.qualevik.fido.client.sdk.failure.UafTag.TAG_AAID.id))).value), signResult);

            // Give this to the AccountSelector to identify the selected account ID.
            accountSelection.saveAccountMap(results);

            // Persist the registration used for this authenticator.
            Logger2.logDebug(StringDecoder.b(10604) + auth.entry.getCallback().getAuthenticator().getAaid() + StringDecoder.b(10605) + auth.entry.getRegistration().getName());
            // Reached only if saveAccountMap accepted the account; a rejection stops the loop and
            // leaves earlier results stored.
            assertionStore.setPreference(auth.entry.getCallback().getAuthenticator().getAaid(), auth.entry.getRegistration().getName());
        }
    }

}
