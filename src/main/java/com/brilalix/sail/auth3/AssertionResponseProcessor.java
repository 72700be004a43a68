/*
 * Takes a server-supplied authentication response and decodes each signed assertion from base64url
 * into a TLV map. It indexes the results by the AAID read from inside each assertion. It then
 * walks the operation's authenticators and attaches to each the assertion whose AAID matches its
 * authenticator's AAID. It also records each registration name in a preference store and hands the
 * whole AAID map to the account callback. Response extensions are queued in the config store
 * before any parsing.
 */
package com.brilalix.sail.auth3;

import com.brilalix.sail.attest.ConfigHolder;
import com.brilalix.sail.id.PreferenceStore;
import com.brilalix.sail.id.SharedPreferenceStore;
import com.brilalix.sail.logging.Logger2;
import com.brilalix.sail.vd.TlvEntry;
import com.brilalix.sail.vd.TlvInputStream;
import com.brilalix.sail.vd.TlvMap;
import com.brilalix.sail.vd.TlvParser;
import com.qualevik.fido.client.sdk.model.AuthenticationResponse;
import com.qualevik.fido.client.sdk.model.AuthenticatorSignAssertion;
import com.qualevik.fido.client.sdk.uaf.UafMessageUtils;

import java.io.IOException;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import strings.StringDecoder;

public class AssertionResponseProcessor implements AuthStepHandler {

	/**
	 * A new store object is created per processor and written once per authenticator, keyed by
	 * AAID.
	 */
	public PreferenceStore store = new SharedPreferenceStore();
	
	public AuthenticationResponse response;
	
	public AccountManager callback;
	
	
	public AssertionResponseProcessor(AuthenticationResponse response, AccountManager accountCallback) {

		this.response = response;
		this.callback = accountCallback;
	}


	/**
	 * Matches each assertion to an authenticator by AAID and attaches it to the result. Each
	 * registry's name is then stored under that AAID.
	 */
	@Override
	public void processAuthenticators(Collection authenticators) throws IOException {

		// Extensions from the response header are registered first, so they are queued even if
		// decoding an assertion later throws.
		ConfigHolder.getStore().addPendingExtensions(response.header.exts);

		// One parser instance is reused for every assertion in the loop.
		TlvParser parser = new TlvParser();
		Map<String, AuthSignResult> accountMap = new HashMap<String, AuthSignResult>();

		AuthenticatorSignAssertion[] signAssertions = response.assertions;

		// If two assertions carry the same AAID, the later one replaces the earlier entry in the
		// map.
		for (int nn = 0; nn < signAssertions.length; nn++) {

			AuthenticatorSignAssertion signAssertion = signAssertions[nn];

			Logger2.logDebug(StringDecoder.decode(17872) + nn + StringDecoder.decode(17873) + signAssertion.assertion);

			byte[] decodeBase64URL = UafMessageUtils.decodeBase64URL(signAssertion.assertion);
			TlvInputStream tis = new TlvInputStream(decodeBase64URL);
			TlvMap signMap = parser.parse(tis, false);

			// The AAID entry is looked up by its UAF tag id among the parsed entries, and its raw
			// bytes become the map key via the platform default charset.
			final TlvEntry aaidField = (TlvEntry) signMap.getEntries().get(com.qualevik.fido.client.sdk.failure.UafTag.TAG_AAID.id);

			String aaid = new String(aaidField.value);

			accountMap.put(aaid, new AuthSignResult(signAssertion, signMap.getEntries()));
		}

		for (Iterator iter = authenticators.iterator(); iter.hasNext(); ) {

			AuthenticationResult authData = (AuthenticationResult)iter.next();

			// The lookup uses the AAID of the authenticator the operation selected, so the
			// response must hold an assertion with that same AAID.
			authData.assertion = accountMap.get(authData.entry.getCallback().getAuthenticator()
					.getAaid()).getAssertion();

			Logger2.logDebug(StringDecoder.decode(17874) + authData.entry.getCallback().getAuthenticator().getAaid() + StringDecoder.decode(17875) +
						authData.entry.getRegistration().getName());

			store.setPreference(authData.entry.getCallback().getAuthenticator().getAaid(), 
						authData.entry.getRegistration().getName());
		}

		// The callback receives the full map, including assertions whose AAID matched no
		// authenticator in the collection.
		callback.saveAccountMap(accountMap);
	}
}
