/*
 * Holds the extensions and configuration for one UAF operation and turns them into the hashed
 * extension block sent for an authenticator. Values are read from a base bundle and from a copied
 * list of initial extensions. Pending, device, session and per-name AAID lists are added as the
 * operation proceeds. getExtensions and serializeAll walk the same sources in the same order, so
 * the list that is sent and the bytes that are hashed stay aligned; serializeAll additionally
 * includes the AAID list for the authenticator. protectList passes a list through a lazily created
 * AttestationHelper whose output adds three session extensions once, and reset clears all of this
 * per-operation state.
 */
package com.brilalix.sail.attest;

import android.content.SharedPreferences;
import android.os.BaseBundle;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Base64;

import com.brilalix.sail.attestation.AttestationUtils;
import com.brilalix.sail.fido3.FidoSdkContext;
import com.brilalix.sail.crypto.CryptoUtils;
import com.brilalix.sail.logging.Logger2;
import com.brilalix.sail.vd.ByteEncoder;

import com.qualevik.fido.client.sdk.exception.NoDekException;
import com.qualevik.fido.client.sdk.exception.UafProcessingException;
import com.qualevik.fido.client.sdk.failure.UafTag;
import com.qualevik.fido.client.sdk.model.Authenticator;
import com.qualevik.fido.client.sdk.model.Extension;
import com.qualevik.fido.client.sdk.model.UafProtocolMessageBase;
import com.qualevik.fido.client.sdk.uaf.UafMessageUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.spec.InvalidKeySpecException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import strings.StringDecoder;

public class ExtensionStore implements ExtensionManager {
	/**
	 * Keys handed to the helper when protect runs over the session extensions.
	 */
	public static final String[] keyNames = new String[]{ 
			StringDecoder.decode(20132), StringDecoder.decode(20130), StringDecoder.decode(20131)
    };
	/**
	 * Empty key set used when setAaidExtensions protects an AAID list.
	 */
	public static final String[] emptyKeys = new String[0];
	
	/**
	 * Supplies the alternate key name used as the second pattern source in buildHashedBundle,
	 * filterBundle and buildPrefixedBundle.
	 */
	public KeyResolver keyResolver = new DefaultKeyResolver();
	public Bundle baseBundle;
	public List deviceExtensions;
	public List sessionExtensions;
	public SecureRandom random;
	/**
	 * Created on first use by getSession and dropped by reset, so each operation gets a fresh
	 * nonce.
	 */
	public AttestationHelper session;
	public List pendingExtensions;
	/**
	 * Set once the signed extensions have been appended, so storeSignedExtensions adds them at
	 * most once until reset.
	 */
	public boolean extensionsAdded;
	/**
	 * Maps a name to its extension list; serializeAll looks the list up by the authenticator's
	 * AAID.
	 */
	public Map aaidExtensions;
	/**
	 * Holds copies of the caller's initial extensions; addPendingExtensions and
	 * addSessionExtensions remove entries that newer values supersede.
	 */
	public List initialExtensions;

	/**
	 * Protects the session extensions with keyNames; protectList makes this a no-op when the list
	 * is null or signing is off.
	 */
	@Override
	public void protect() {
		protectList(sessionExtensions, keyNames);
	}
	
	// Looks the key up in the extensions, then in the saved preferences, then falls back to the default.
	// The result is written back to the preferences unless it was read from them.
	@Override
	public String resolvePreference(String key, String defaultValue) {
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(FidoSdkContext.getInstance().getContext());
		String response = getValue(key, null);
		boolean shouldStore = true;
		if (response == null) {
			response = preferences.getString(key, null);
			if (response == null) {
				response = defaultValue;
			} else {
				shouldStore = false;
			}
		}
		if (shouldStore) {
			SharedPreferences.Editor editor = preferences.edit();
			editor.putString(key, response);
			editor.apply();
		}
		return response;
	}
	
	/**
	 * Merges base-bundle entries from buildPrefixedBundle with initial-extension entries from
	 * buildHashedBundle; on a key clash the latter win because putAll overwrites. Then adds the
	 * logger's license bytes as a string under a fixed key.
	 */
	@Override
	public Bundle buildBundle(String devkey) {
		Bundle keyBundle = buildPrefixedBundle(devkey);
		Bundle sessionBundle = buildHashedBundle(devkey);
		keyBundle.putAll(sessionBundle);
        String lastReading = new String(FidoSdkContext.getInstance().getLogger().getLicenseBytes());
        keyBundle.putString(StringDecoder.decode(20147), lastReading);
		return keyBundle;
	}

	/**
	 * Initial extensions take precedence over the base bundle. A key found in neither returns
	 * defaultValue, which may be null.
	 */
	@Override
	public String getValue(String key, String defaultValue) {
		String value = null;
		if (initialExtensions != null) {
			value = findValue(key, initialExtensions);
		}
		if (value == null) {
			if (baseBundle != null) {
				value = baseBundle.getString(key);
			}
		}
		String result;
		if (value == null) {
			result = defaultValue;
		} else {
			result = value;
		}
		return result;
	}

	/**
	 * Returns null, never an empty array, when every source is null or empty. The base bundle is
	 * included only while the signed switch is on, and AAID lists are left out here.
	 */
	@Override
	public Extension[] getExtensions() {
		List extensions = new ArrayList();
		if (baseBundle != null && isSignedEnabled())
			appendBundle(baseBundle, extensions);
		if (initialExtensions != null)
			extensions.addAll(initialExtensions);
		if (pendingExtensions != null)
			extensions.addAll(pendingExtensions);
		if (deviceExtensions != null)
			extensions.addAll(deviceExtensions);
		if (sessionExtensions != null)
			extensions.addAll(sessionExtensions);
		if (extensions.size() == 0) {
			return null;
		} else {
			return (Extension[])extensions.toArray(new Extension[extensions.size()]);
		}
	}

	/**
	 * The output is a tag, a length, then the encodeSignatureTag block, which carries a hash of
	 * serializeAll rather than the raw extensions. Returns null when nothing is serialized; any
	 * failure, including an unknown hash algorithm, becomes a RuntimeException.
	 */
	@Override
	public byte[] encodeExtensions(Authenticator authenticator) {
		try {
			byte[] extensionsBytes = serializeAll(authenticator);
			if (extensionsBytes == null || extensionsBytes.length == 0) 
				return null;
			ByteArrayOutputStream buffer = new ByteArrayOutputStream();
			buffer.write(ByteEncoder.toBytes(UafTag.TAG_EXTENSION_NON_CRITICAL.id));
			byte[] hash = encodeSignatureTag(authenticator, extensionsBytes);
			buffer.write(ByteEncoder.toBytes(hash.length));
			buffer.write(hash);
			return buffer.toByteArray();
		} catch (Exception e) {
			throw new RuntimeException(StringDecoder.decode(20161), e);
		}
	}
	
	/**
	 * Concatenates the id and data bytes of each entry with no separators or lengths, in the same
	 * source order as getExtensions. It also appends the AAID list keyed by
	 * authenticator.getAaid(); a missing entry contributes nothing because serializeList treats
	 * null as empty.
	 */
	public byte[] serializeAll(Authenticator authenticator) throws IOException {
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		if (baseBundle != null && isSignedEnabled())
			buffer.write(serializeBundle(baseBundle));
		if (initialExtensions != null)
			buffer.write(serializeList(initialExtensions));
		if (pendingExtensions != null)
			buffer.write(serializeList(pendingExtensions));
		if (deviceExtensions != null)
			buffer.write(serializeList(deviceExtensions));
		if (sessionExtensions != null)
			buffer.write(serializeList(sessionExtensions));
		if (aaidExtensions != null)
			buffer.write(serializeList((List)aaidExtensions.get(authenticator.getAaid())));
		return buffer.toByteArray();
	}
	
	/**
	 * The digest algorithm is chosen from the authenticator's authentication algorithm through
	 * CryptoUtils.
	 */
	public byte[] hashForAuthenticator(Authenticator authenticator, byte[] encodeTarget) throws NoSuchAlgorithmException {
		return CryptoUtils.hash(authenticator.getAuthenticationAlgorithm(), encodeTarget);
	}
	
	/**
	 * Matches initial extensions against two patterns, one built from the resolved key and one
	 * from devkey itself. It strips the corresponding prefix from each matched id and merges both
	 * results, with the devkey matches overwriting on a clash.
	 */
	public Bundle buildHashedBundle(String devkey) {
		String base = StringDecoder.decode(20133);
		String target = StringDecoder.decode(20134);
		String replacement = StringDecoder.decode(20135);
		String pfx = base.replace(target, replacement);
		String key2 = getKeyResolver().resolve(devkey);
		String patternHead = StringDecoder.decode(20136);
		String patternTail = StringDecoder.decode(20137);
		Bundle testSignedBundle1 = matchExtensions(patternHead + pfx + replacement + key2 + patternTail, initialExtensions);
		String keyHead = StringDecoder.decode(20138);
		Bundle testSignedBundle = replacePrefix(keyHead + key2 + target, testSignedBundle1);
		Bundle testSignedBundle2 = matchExtensions(patternHead + pfx + replacement + devkey + patternTail, initialExtensions);
		testSignedBundle.putAll(replacePrefix(keyHead + devkey + target, testSignedBundle2));
		return testSignedBundle;
	}
	
	/**
	 * String.matches requires the pattern to match the whole key. A null source gives an empty
	 * bundle, and values are read with getString, so non-string entries come out null.
	 */
	public Bundle filterByRegex(String pattern, Bundle source) {
		Bundle bundle = new Bundle();
		if (source != null) {
			for (String key : source.keySet()) {
				if (key.matches(pattern)) {
					bundle.putString(key, source.getString(key));
				}
			}
		}
		return bundle;
	}
	
	/**
	 * Whole-id regex match over Extension entries; if an id appears twice, the later entry
	 * overwrites the earlier one in the result.
	 */
	public Bundle matchExtensions(String pattern, List source) {
		Bundle bundle = new Bundle();
		if (source != null) {
			for (Extension ext : (List<Extension>)source) {
				if (ext.id.matches(pattern)) {
					bundle.putString(ext.id, ext.data);
				}
			}
		}
		return bundle;
	}
	
	/**
	 * Appends three session extensions: a fixed marker, then the helper's two byte arrays as
	 * URL-safe Base64 without line breaks. If either array is missing, the method returns early
	 * and leaves extensionsAdded false, so a later call can still add them.
	 */
	public void storeSignedExtensions(Bundle signedBundle) {
		if (extensionsAdded) {
			return;
		}
		byte[] firstArray = signedBundle.getByteArray(StringDecoder.decode(20139));
		byte[] secondArray = signedBundle.getByteArray(StringDecoder.decode(20140));
		if (firstArray == null || secondArray == null) {
			return;
		}

		Extension ext;

		ext = new Extension();
		ext.id = StringDecoder.decode(20141);
		ext.data = StringDecoder.decode(20142);
		sessionExtensions.add(ext);

		ext = new Extension();
		ext.id = StringDecoder.decode(20143);
		ext.data = Base64.encodeToString(firstArray, Base64.NO_WRAP | Base64.URL_SAFE);
		sessionExtensions.add(ext);

		ext = new Extension();
		ext.id = StringDecoder.decode(20144);
		ext.data = Base64.encodeToString(secondArray, Base64.NO_WRAP | Base64.URL_SAFE);
		sessionExtensions.add(ext);

		extensionsAdded = true;
	}
	
	/**
	 * Reads the switch through getValue, so an initial extension overrides the base bundle; any
	 * value other than "true" (case-insensitive) counts as false.
	 */
	public boolean isSignedEnabled() {
		return Boolean.parseBoolean(getValue(StringDecoder.decode(20145), StringDecoder.decode(20146)));
	}
	
	/**
	 * Writes each key followed by its string value, with no separators; a null bundle yields zero
	 * bytes.
	 */
	public byte[] serializeBundle(Bundle origin) throws IOException {
		if (origin == null) 
			return new byte[0];
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (String key : origin.keySet()) {
			out.write(key.getBytes());
			out.write(origin.getString(key).getBytes());
		}
		return out.toByteArray();
	}
	
	public KeyResolver getKeyResolver() {
		return keyResolver;
	}

	/**
	 * Clears every per-operation field, so the next getSession builds a new helper and signed
	 * extensions can be added again; keyResolver and random are kept.
	 */
	@Override
	public void reset() {
		baseBundle = null;
		initialExtensions = null;
		pendingExtensions = null;
		deviceExtensions = null;
		sessionExtensions = null;
		aaidExtensions = null;
		session = null;
		extensionsAdded = false;
	}

	/**
	 * Creates a single SecureRandom lazily and reuses it for every nonce.
	 */
	public final SecureRandom getRandom() {
		if (random == null) {
			random = new SecureRandom();
		}
		return random;
	}

	/**
	 * Validates extinfo as a UAF response and requires exactly one message; otherwise it logs and
	 * throws PROTOCOL_ERROR. It collects header extensions whose ids fully match the devkey
	 * pattern and returns them with the prefix removed.
	 */
	@Override
	public Bundle parseResponse(String extinfo, String devkey) {
		UafProtocolMessageBase[] messages = UafMessageUtils.validateUafMessage(extinfo, UafMessageUtils.OpDirection.Response, null);
		if (messages.length != 1) {
			Logger2.logError(StringDecoder.decode(20154));
			throw new UafProcessingException(com.qualevik.fido.client.sdk.core.Error.PROTOCOL_ERROR);
		}
		UafProtocolMessageBase payload = messages[UafMessageUtils.getMostPreferredMessageIndex(messages)];
		String base = StringDecoder.decode(20148);
		String target = StringDecoder.decode(20149);
		String replacement = StringDecoder.decode(20150);
		String pfx = base.replace(target, replacement);
		String pattern = StringDecoder.decode(20151) + pfx + replacement + devkey + StringDecoder.decode(20152);
		Bundle bundle = new Bundle();
		for (Extension ext : payload.header.exts) {
			if (ext.id.matches(pattern)) {
				bundle.putString(ext.id, ext.data);
			}
		}
		return replacePrefix(StringDecoder.decode(20153) + devkey + target, bundle);
	}

	@Override
	public void setBaseBundle(Bundle bundle) {
		this.baseBundle = bundle;
	}

	/**
	 * Copies id and data into new Extension objects, so the stored list holds its own objects.
	 * Null input still leaves an empty, non-null list.
	 */
	@Override
	public void setInitialExtensions(Extension[] initialExtensions) {
		this.initialExtensions = new ArrayList();
		if (initialExtensions != null) {
			for (Extension item : initialExtensions) {
				Extension ext = new Extension();
				ext.id = item.id;
				ext.data = item.data;
				this.initialExtensions.add(ext);
			}
		}
	}

	/**
	 * When an incoming id is already an initial extension, equal data drops the incoming entry and
	 * different data removes the initial one. Survivors are copied into pending unless that id is
	 * already pending, so the first pending value is kept. Example: initial {a=1,b=2} with
	 * incoming {a=1,b=3,c=4} leaves initial {a=1} and adds b=3 and c=4 as pending.
	 */
	@Override
	public void addPendingExtensions(Extension[] namedExtensions) {
		if (pendingExtensions == null) {
			pendingExtensions = new ArrayList();
		}
		if (namedExtensions != null) {
			List wanted = new ArrayList(Arrays.asList(namedExtensions));
			for (Extension ext2 : namedExtensions) {
				Extension ext1 = findExtension(ext2.id, initialExtensions);
				if (ext1 != null) {
					if (ext2.data.equals(ext1.data)) {
						wanted.remove(ext2);
					} else {
						initialExtensions.remove(ext1);
					}
				}
			}
			for (Extension ext2 : (List<Extension>)wanted) {
				if (findExtension(ext2.id, pendingExtensions) == null) {
					Extension ext = new Extension();
					ext.id = ext2.id;
					ext.data = ext2.data;
					pendingExtensions.add(ext);
				}
			}
		}
	}

	/**
	 * Uses the same two-pattern scheme as buildPrefixedBundle, but over the given bundle and with
	 * its own pattern pieces; the parameter shadows the baseBundle field.
	 */
	@Override
	public Bundle filterBundle(String extname, Bundle baseBundle) {
		String base = StringDecoder.decode(20155);
		String target = StringDecoder.decode(20156);
		String replacement = StringDecoder.decode(20157);
		String pfx = base.replace(target, replacement);
		String key2 = getKeyResolver().resolve(extname);

		String patternHead = StringDecoder.decode(20158);
		String patternTail = StringDecoder.decode(20159);
		Bundle testSignedBundle1 = filterByRegex(patternHead + pfx + replacement + key2 + patternTail, baseBundle);
		String keyHead = StringDecoder.decode(20160);
		Bundle testSignedBundle = replacePrefix(keyHead + key2 + target, testSignedBundle1);
		Bundle testSignedBundle2 = filterByRegex(patternHead + pfx + replacement + extname + patternTail, baseBundle);
		testSignedBundle.putAll(replacePrefix(keyHead + extname + target, testSignedBundle2));
		return testSignedBundle;
	}

	/**
	 * Initial extensions overwrite base-bundle entries that share a key.
	 */
	@Override
	public Bundle getByPattern(String pattern) {
		Bundle bundle = filterByRegex(pattern, baseBundle);
		bundle.putAll(matchExtensions(pattern, initialExtensions));
		return bundle;
	}

	/**
	 * Removes initial extensions that share a key with the incoming bundle, so getValue and
	 * getExtensions stop returning the old value. Then it appends every bundle entry to
	 * sessionExtensions without checking for duplicates.
	 */
	@Override
	public void addSessionExtensions(Bundle extensions) {
		if (sessionExtensions == null) {
			sessionExtensions = new ArrayList();
		}
		if (extensions != null) {
			for (String key : extensions.keySet()) {
				Extension ext = findExtension(key, initialExtensions);
				if (ext != null) {
					initialExtensions.remove(ext);
				}
			}
			appendBundle(extensions, sessionExtensions);
		}
	}

	/**
	 * Replaces, rather than extends, the list stored under name. The list starts with at most one
	 * entry from extractAuthExtension, which first removes its key from attestationBundle so that
	 * entry is not copied twice. Unless the switch read via getValue is true, every remaining
	 * attestation entry is then added with the PrefixKeyMapper prefix, and the list is protected
	 * with an empty key set.
	 */
	@Override
	public void setAaidExtensions(String name, String aaid, Bundle attestationBundle) {
		if (aaidExtensions == null) {
			aaidExtensions = new HashMap();
		}
		if (attestationBundle != null) {
			List list = (List)aaidExtensions.get(name);
			if (list == null) {
				list = new ArrayList();
				aaidExtensions.put(name, list);
			} else {
				list.clear();
			}
			list.addAll(extractAuthExtension(name, aaid, attestationBundle));
			if (!Boolean.parseBoolean(getValue(StringDecoder.decode(20162), StringDecoder.decode(20163)))) {
				appendMapped(attestationBundle, list, new PrefixKeyMapper());
				protectList(list, emptyKeys);
			}
		}
	}

	/**
	 * When the switch read via getValue is true, the call does nothing and deviceExtensions stays
	 * as it was. Otherwise entries are appended without de-duplication.
	 */
	@Override
	public void addDeviceExtensions(Bundle deviceBundle) {
        String pattern = StringDecoder.decode(20164);
        String defaultValue = StringDecoder.decode(20165);
		if (!Boolean.parseBoolean(getValue(pattern, defaultValue))) {
			if (deviceExtensions == null) {
				deviceExtensions = new ArrayList();
			}
			if (deviceBundle != null) {
				appendBundle(deviceBundle, deviceExtensions);
			}
		}
	}

	@Override
	public boolean hasPendingExtension(String id) {
		if (id == null) {
			return false;
		}
		return pendingExtensions != null && findExtension(id, pendingExtensions) != null;
	}

	/**
	 * Returns null for an unknown name or an empty list, never an empty array.
	 */
	@Override
	public Extension[] getAaidExtensions(String name) {
		if (aaidExtensions == null) {
			return null;
		}
		if (!aaidExtensions.containsKey(name)) {
			return null;
		}
		List list = (List)aaidExtensions.get(name);
		if (list.size() == 0) {
			return null;
		}
		return (Extension[])list.toArray(new Extension[list.size()]);
	}

	public String findValue(String key, List list) {
		Extension e = findExtension(key, list);
		return e == null ? null : e.data;
	}
	
	public void appendBundle(Bundle origin, List list) {
		appendMapped(origin, list, null);
	}
	
	/**
	 * Each bundle key becomes one Extension, with the key (passed through mapper when one is
	 * given) as id and the key's string value as data.
	 */
	public void appendMapped(Bundle origin, List target, KeyMapper mapper) {
		for (String key : origin.keySet()) {
			Extension ext = new Extension();
			if (mapper == null) {
				ext.id = key;
			} else {
				ext.id = (mapper.map(key));
			}
			ext.data = (origin.getString(key));
			target.add(ext);
		}
	}
	
	/**
	 * Does nothing unless signing is enabled. The helper's result feeds storeSignedExtensions. A
	 * NoDekException is only logged as a warning, and any other exception is logged with its stack
	 * trace, so protection failures never reach callers.
	 */
	public void protectList(List target, String[] keys) {
		if (target == null || keys == null || !isSignedEnabled()) {
			return;
		}
		try {
			storeSignedExtensions(getSession().processExtensions(target, keys));
		} catch (NoDekException e) { 
			Logger2.logWarn(StringDecoder.decode(20167));
		} catch (Exception e) {
			Logger2.logError(StringDecoder.decode(20166) + e.getMessage());
			Logger2.logError(Logger2.stackTraceToString(e));
		}
	}
	
	/**
	 * Builds two tag-length-value records: an extension-id record holding a fixed id string, then
	 * a data record holding the hash of encodeTarget. Example: a 32-byte digest yields the data
	 * tag, the length 32, then the 32 bytes.
	 */
	public byte[] encodeSignatureTag(Authenticator authenticator, byte[] encodeTarget) throws IOException, NoSuchAlgorithmException {
		
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		
        buffer.write(ByteEncoder.toBytes(UafTag.TAG_EXTENSION_ID.id));
        byte[] extId = StringDecoder.decode(20168).getBytes();
        buffer.write(ByteEncoder.toBytes(extId.length));
        buffer.write(extId);

		buffer.write(ByteEncoder.toBytes(UafTag.TAG_EXTENSION_DATA.id));
		byte[] hash = hashForAuthenticator(authenticator, encodeTarget);
		buffer.write(ByteEncoder.toBytes(hash.length));
		buffer.write(hash);
		return buffer.toByteArray();
	}

	public byte[] serializeList(List list) throws IOException {
		if (list == null) {
			return new byte[0];
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (Extension ext : (List<Extension>)list) {
			out.write(ext.id.getBytes());
			out.write(ext.data.getBytes());
		}
		return out.toByteArray();
	}

	/**
	 * Filters the base bundle twice, once with the pattern built from the resolved name and once
	 * with the pattern built from provideName. Each result has its own prefix replaced, and
	 * provideName matches overwrite resolved-name matches on a clash.
	 */
	public Bundle buildPrefixedBundle(String provideName) {
		String base = StringDecoder.decode(20169);
		String target = StringDecoder.decode(20170);
		String replacement = StringDecoder.decode(20171);
		String pfx = base.replace(target, replacement);
		String key2 = getKeyResolver().resolve(provideName);
		
		String patternHead = StringDecoder.decode(20172);
		String patternTail = StringDecoder.decode(20173);
		Bundle testSignedBundle1 = filterByRegex(patternHead + pfx + replacement + key2 + patternTail, baseBundle);
		String keyHead = StringDecoder.decode(20174);
		Bundle testSignedBundle = replacePrefix(keyHead + key2 + target, testSignedBundle1);
		Bundle testSignedBundle2 = filterByRegex(patternHead + pfx + replacement + provideName + patternTail, baseBundle);
		testSignedBundle.putAll(replacePrefix(keyHead + provideName + target, testSignedBundle2));
		return testSignedBundle;
	}

	/**
	 * String.replace substitutes every occurrence of prefix in the key, not only a leading one.
	 */
	public Bundle replacePrefix(String prefix, Bundle source) {
		Bundle result = new Bundle();
		for (String key : source.keySet()) {
			result.putString(key.replace(prefix, StringDecoder.decode(20175)), source.getString(key));
		}
		return result;
	}

	/**
	 * Built once per operation. Its parameters carry the key bytes only when a config value is
	 * present, plus a new 16-byte random nonce, and init runs before the helper is returned.
	 */
	public AttestationHelper getSession() throws NoSuchAlgorithmException, InvalidKeySpecException {
		if (session == null) {
			session = new AttestationHelper();
			Bundle params = new Bundle();
			if (getValue(StringDecoder.decode(20176), null) != null) {
				params.putByteArray(StringDecoder.decode(20177), AttestationUtils.getKeyBytes());
			}
			byte[] nonce = new byte[16];
			getRandom().nextBytes(nonce);
			params.putByteArray(StringDecoder.decode(20178), nonce);
			session.init(params);
		}
		return session;
	}

	/**
	 * Linear scan by exact id where the first match wins, so when ids are duplicated the later
	 * entries are never returned.
	 */
	public Extension findExtension(String key, List list) {
		if (list == null) {
			return null;
		}
		for (Extension item : (List<Extension>)list) {
			if (item.id.equals(key)) {
				return item;
			}
		}
		return null;
	}

	/**
	 * Always removes key from options, even when the result is empty. Returns one extension with
	 * the fixed id and the removed value only when that value exists and getByPattern finds the id
	 * in the base bundle or the initial extensions; otherwise it returns an empty list.
	 */
	public List extractAuthExtension(String name, String aaid, Bundle options) {
		String key = StringDecoder.decode(20179);
		String value = options.getString(key);
		options.remove(key);
		String patternHead = StringDecoder.decode(20180);
		String target = StringDecoder.decode(20181);
		String replacement = StringDecoder.decode(20182);
		String extensionId = StringDecoder.decode(20183);
		BaseBundle filteredExtensions = getByPattern(patternHead + extensionId.replace(target, replacement));
		if (value == null || !filteredExtensions.containsKey(extensionId)) {
			return new ArrayList();
		} else {
			Extension ext = new Extension();
			ext.id = extensionId;
			ext.data = value;
			List list = new ArrayList();
			list.add(ext);
			return list;
		}
	}
	
	public interface KeyMapper {
		String map(String key);
	}
	
	/**
	 * Prepends a fixed string to each key; setAaidExtensions uses it for the attestation entries
	 * it copies.
	 */
	public class PrefixKeyMapper implements KeyMapper {
        @Override
        public String map(String key) {
            return StringDecoder.decode(11374) + key;
        }
    }
}
