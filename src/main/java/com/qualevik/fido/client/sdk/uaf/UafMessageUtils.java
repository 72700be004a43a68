package com.qualevik.fido.client.sdk.uaf;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Bundle;
import android.util.Base64;

import com.brilalix.sail.attestation.AttestationUtils;
import com.brilalix.sail.crypto.CryptoUtils;
import com.brilalix.sail.fido3.FidoSdkContext;
import com.brilalix.sail.logging.Logger2;
import com.brilalix.sail.util.Encoder;
import com.brilalix.sail.util.OneShotPolicy;
import com.brilalix.sail.util.StreamEncoder;
import com.qualevik.fido.client.sdk.core.Error;
import com.qualevik.fido.client.sdk.exception.UafProcessingException;
import com.qualevik.fido.client.sdk.model.AuthenticationRequest;
import com.qualevik.fido.client.sdk.model.AuthenticationResponse;
import com.qualevik.fido.client.sdk.model.Authenticator;
import com.qualevik.fido.client.sdk.model.ChannelBinding;
import com.qualevik.fido.client.sdk.model.DeregisterAuthenticator;
import com.qualevik.fido.client.sdk.model.DeregistrationRequest;
import com.qualevik.fido.client.sdk.model.Extension;
import com.qualevik.fido.client.sdk.model.FinalChallengeParams;
import com.qualevik.fido.client.sdk.model.Operation;
import com.qualevik.fido.client.sdk.model.OperationHeader;
import com.qualevik.fido.client.sdk.model.Policy;
import com.qualevik.fido.client.sdk.model.RegistrationRequest;
import com.qualevik.fido.client.sdk.model.RegistrationResponse;
import com.qualevik.fido.client.sdk.model.Transaction;
import com.qualevik.fido.client.sdk.model.UafProtocolMessageBase;
import com.qualevik.fido.client.sdk.model.UafRequestWithPolicy;
import com.qualevik.fido.client.sdk.model.Version;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.text.DateFormat;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.StringTokenizer;
import java.util.TimeZone;

import njawb.aj;

/**
 * This class performs various utility operations on UAF protocol messages.
 */
public class UafMessageUtils {

	/**
	 * 
	 * Encodes a key ID as a Base-64 URL string without padding.
	 * 
	 * @param keyId
	 *            key ID
	 * 
	 * @return base-64 encoded string
	 */
	public static String uafEncodeKeyId(byte[] keyId) {

		return encodeBase64URLSafeString(keyId);
	}
	
	/**
	 * 
	 * Encodes the bytes of a key ID string as a Base-64 URL string without padding.
	 * 
	 * @param keyId
	 *            key ID
	 * 
	 * @return base-64 encoded string
	 */	
	public static String uafEncodeKeyId(String keyId) {
		
		// getBytes uses the platform default charset, and uafDecodeKeyId decodes with the same
		// charset.
		return encodeBase64URLSafeString(keyId.getBytes());
	}
	
	/**
	 * 
	 * Decodes a Base-64 URL encoded key and returns it as a {@code String}.
	 * 
	 * @param keyId
	 *            Base-64 encoded key ID
	 * 
	 * @return string of the key
	 */
	public static String uafDecodeKeyId(String keyId) {
		
		byte[] decodedKeyId = decodeBase64URL(keyId);
		// Bytes that the default charset cannot decode are replaced, so arbitrary binary key IDs
		// do not round-trip through a String.
		return new String(decodedKeyId);
	}	
	
	/**
	 * Validates the UAF message without generating missing challenges.
	 * 
	 * @param message
	 *            UAF Operation message json string
	 * @param direction
	 *            Whether the message should be a request or a response
	 * @param expectedOp
	 *            The expected Operation, or null to take the operation of the first message
	 * 
	 * @return the parsed messages
	 */
	public static UafProtocolMessageBase[] validateUafMessage(String message, UafMessageUtils.OpDirection direction, Operation expectedOp) {
		
		return validateUafMessage(message, direction, expectedOp, false);
	}	
	
	/**
	 * Validates the UAF message by parsing it with respect to the Operation (expectedOp) and OpDirection (direction). Note that during the process of parsing, more specific validation of each element that
	 * is parsed takes place.
	 * 
	 * @param message
	 *            UAF Operation message json string
	 * @param direction
	 *            Whether the message should be a request or a response
	 * @param expectedOp
	 *            The expected Operation, or null to take the operation of the first message
	 * @param generateIfMissing
	 *            Whether a missing request challenge is generated
	 * 
	 * @return the parsed messages
	 * 
	 * @throws UafProcessingException
	 */
	public static UafProtocolMessageBase[] validateUafMessage(String message, OpDirection direction, Operation expectedOp, boolean generateIfMissing) throws UafProcessingException {

		Logger2.logDebug(aj.b(19687) + message);
		
		Gson gson = new Gson();
		
		// A null or empty message is rejected before any parsing.
		if (message == null || message.length() == 0) {
			Logger2.logError(aj.b(19698));
			throw new UafProcessingException(Error.PROTOCOL_ERROR);
		}
		
		boolean matchedVersion = false;
		try {
			UafProtocolMessageBase[] uafMessages;
			
			try {
				// A message that is the JSON literal null parses to a null array; the length read
				// below then throws and ends as PROTOCOL_ERROR. An empty array runs no checks and
				// fails the version test.
				uafMessages = gson.fromJson(message, UafProtocolMessageBase[].class);
			} catch (Exception e) {
				Logger2.logError(aj.b(19696));
				Logger2.logError(Logger2.stackTraceToString(e));
				throw new UafProcessingException(Error.PROTOCOL_ERROR);
			}
			for (int i = 0; i < uafMessages.length; i++) {
				OperationHeader header = uafMessages[i].header;
				
				if (header == null) {
					Logger2.logError(aj.b(19688) + i + aj.b(19694));
					throw new UafProcessingException(Error.PROTOCOL_ERROR);
				}
				
				if (header.upv == null) {
					Logger2.logError(aj.b(19688) + i + aj.b(19693));
					throw new UafProcessingException(Error.PROTOCOL_ERROR);
				}
				
				validateAppId(header.appID);
				
				// serverData is capped at 1536 characters; null is allowed.
				if(uafMessages[i].header.serverData != null && uafMessages[i].header.serverData.length() > 1536) {
					Logger2.logError(aj.b(19689) + uafMessages[i].header.serverData.length());
					throw new UafProcessingException(Error.PROTOCOL_ERROR);
				}
				
				/* Validate the field types too */
				validateMessageAt(message, i);
				
				// Only one message needs a supported version. After the first match the remaining
				// messages skip this loop, and the check below rejects only an array where no
				// message matched.
				if (matchedVersion == false) {
					for (Version supportedVersion : FidoSdkContext.getInstance().getSupportedVersions()) {
						Version suppliedVersion = uafMessages[i].header.upv;
						if ((suppliedVersion.major == supportedVersion.major) && (suppliedVersion.minor == supportedVersion.minor)) {
							matchedVersion = true;
							break;
						}
					}					
				}
				
				Operation suppliedOp = uafMessages[i].header.op;
				if (suppliedOp == null) {
					Logger2.logError(aj.b(19688) + i + aj.b(19692));
					throw new UafProcessingException(Error.PROTOCOL_ERROR);
				}
				
				// With no expected operation the first message sets it, so every later message
				// must carry the same op.
				if (expectedOp == null) {
					expectedOp = suppliedOp;
				}
				// Operations are enum constants, so comparing by identity is exact.
				if (suppliedOp != expectedOp) {
					Logger2.logError(aj.b(19688) + i + aj.b(19690) + uafMessages[i].header.op + aj.b(19691) + expectedOp);
					throw new UafProcessingException(Error.PROTOCOL_ERROR);
				}
			}
			
		}
		catch (Exception e) {
			Logger2.logError(aj.b(19697) + e.getMessage());
			throw new UafProcessingException(Error.PROTOCOL_ERROR);
		}
		
		if (matchedVersion == false) {
			Logger2.logError(aj.b(19695));
			throw new UafProcessingException(Error.UNSUPPORTED_VERSION);
		}
		
		// Errors while parsing the operation messages are passed on unchanged
		return parseMessagesForOperation(gson, direction, expectedOp, message, generateIfMissing);
	}
	
	/**
	 * Add a caller's header extensions.
	 * @param extensions 
	 *            A bundle of extensions, the key of each extension is to be treated as the extension ID, and the corresponding data is to be treated as the extension data
	 * @param messages
	 *            Parsed uaf messages
	 */
	public static void addExtensions(Bundle extensions, UafProtocolMessageBase[] messages) {
		if (extensions != null) {
			for (UafProtocolMessageBase msg : messages) {
				// A null header.exts starts an empty list. The copy is needed because Arrays.asList
				// returns a fixed-size list that rejects add.
				List<Extension> exts = msg.header.exts == null ? new ArrayList<Extension>() : new ArrayList<Extension>(Arrays.asList(msg.header.exts));
				for (String key : extensions.keySet()) {						
					Extension ext = new Extension();
					
					ext.id = key;
					// getString yields null for a missing key or a non-String value, and such
					// entries are dropped below. Caller extensions follow the existing ones with
					// no duplicate check.
					ext.data = extensions.getString(key);
					
					if (ext.data != null) {
						exts.add(ext);
					}
				}
				msg.header.exts = exts.toArray(new Extension[exts.size()]);
			}
		}
	}
	
	/**
	 * Utility method for checking a UAF Auth Request for the confirmation OTP extension.
	 *            
	 * @param authRequestContainingExt UAF Auth Request JSON message
	 * 
	 * @return {@code true} if the first request's header contains the extension, {@code false} otherwise.
	 */
	public static boolean authRequestContainsConfirmationOTP(String authRequestContainingExt) {
		boolean isPresent = false;
		// The cast holds because Auth requests parse to an AuthenticationRequest array. An invalid
		// message throws UafProcessingException rather than returning false.
		AuthenticationRequest[] authenticationRequests = (AuthenticationRequest[])UafMessageUtils.validateUafMessage(authRequestContainingExt, OpDirection.Request, Operation.Auth); // Use array for validation
		if (authenticationRequests !=null && authenticationRequests.length > 0) {
			Extension[] exts = authenticationRequests[0].header.exts;
			if (exts != null) {
				for (Extension ext : exts) {
					if(ext.id.equals(aj.b(19609))) {
						// The id must match exactly; the data is compared ignoring case.
						if (ext.data.equalsIgnoreCase(aj.b(19610))) {
							isPresent = true;
							break;
						}
					}
				}
			}
		}
		return isPresent;
	}	
	
	/**
	 * Creates the Base-64 URL encoded final challenge parameters.
	 * 
	 * @param appID application id
	 * @param challenge server challenge
	 * @param gson serializer
	 * @return Base-64 URL string with padding
	 */
	public static String createFinalChallenge(String appID, String challenge, Gson gson) throws Exception {
		
		FinalChallengeParams params = new FinalChallengeParams();
		params.appID = appID;
		params.facetID = getFacetId(FidoSdkContext.getInstance().getContext());
		params.challenge = challenge;
		params.channelBinding = new ChannelBinding();
		
		// Unlike the key ID helpers, this output keeps '=' padding. getFacetId throws
		// UafProcessingException if the signing certificate cannot be read.
		return encodeBase64URLSafeStringWithPadding(gson.toJson(params).getBytes());
	}

	/**
	 * Determines the most preferred of a selection of UAF messages by selecting the most preferred version number defined within FidoSdkContext.getSupportedVersions().
	 * The most preferred version is the first version found in FidoSdkContext.getSupportedVersions().
	 * 
	 * @param messages
	 *            An array of UafProtocolMessageBase messages.
	 * 
	 * @return {@code int} representing the index of the most preferred message.
	 *         Returns {@code -1} if a suitable message was not found.
	 */
	public static int getMostPreferredMessageIndex(UafProtocolMessageBase[] messages) {
		
		// The outer loop runs over supported versions, so the SDK's preference order wins over
		// message order. For example, with supported versions [1.1, 1.0] and messages at [1.0,
		// 1.1], this returns 1.
		for (Version supportedVersion : FidoSdkContext.getInstance().getSupportedVersions()) {
						
			for (int j = 0; j < messages.length; j++) {
				
				Version msgVersion = messages[j].header.upv;
				
				if ((msgVersion.major == supportedVersion.major) && (msgVersion.minor == supportedVersion.minor)) {
					return j;
				}
			}
		}
		
		return -1;
	}

	/**
	 * Base-64 URL encodes a byte array without padding.
	 * 
	 * @param data byte array
	 * @return Base-64 URL string
	 */
	public static String encodeBase64URLSafeString(byte[] data) {
		// Base64.DEFAULT is 0 and adds nothing. NO_WRAP stops line breaks and NO_PADDING drops the
		// trailing '='. For example, 8 bytes give 11 characters here and 12 with padding.
		return Base64.encodeToString(data, Base64.DEFAULT | Base64.NO_PADDING | Base64.NO_WRAP | Base64.URL_SAFE);
	}
	
	/**
	 * Base-64 URL encodes a byte array with padding.
	 * 
	 * @param data byte array
	 * @return Base-64 URL string
	 */
	public static String encodeBase64URLSafeStringWithPadding(byte[] data) {
		return Base64.encodeToString(data, Base64.DEFAULT | Base64.NO_WRAP | Base64.URL_SAFE);
	}	

	/**
	 * Base-64 URL decodes a string to its byte array representation.
	 * 
	 * @param data Base-64 URL string
	 * @return byte array
	 */
	public static byte[] decodeBase64URL(String data) {
		// Input is accepted with or without '=' padding. Malformed input throws
		// IllegalArgumentException.
		return Base64.decode(data, Base64.DEFAULT | Base64.URL_SAFE);
	}
	
	/**
	 * Generates a challenge from the current date and time and 8 random bytes.
	 * 
	 * @return a new challenge
	 */
	public static String generateChallenge() {
		
		TimeZone tz = TimeZone.getTimeZone(aj.b(19605));
		DateFormat df = new SimpleDateFormat(aj.b(19606), Locale.US);
		df.setTimeZone(tz);
		String newDate = df.format(new Date());
		String finalChallenge = null;
		
		try {
			// Eight random bytes encode to 11 URL-safe characters. The challenge is the formatted
			// current time, a separator string, then those 11 characters.
			finalChallenge = encodeBase64URLSafeString(CryptoUtils.randomBytes(8));
		} catch (Exception e) {
			Logger2.logError(aj.b(19608));
			Logger2.logError(Logger2.stackTraceToString(e));
			throw new UafProcessingException(Error.UNEXPECTED_ERROR);
		}
		
		return newDate + aj.b(19607) + finalChallenge;		
	}
	
	/**
	 * Return the current facet id.
	 * This is the cached facet id, or one derived from a digest of the application signing certificate, which is then cached.
	 * 
	 * @param context application context.
	 *  
	 * @return Facet id.
	 */
	public static String getFacetId(Context context) throws UafProcessingException {
		
		Logger2.logDebug(aj.b(19650));
		

		// The host name slot doubles as the facet ID cache. Once it is set, here or elsewhere, it
		// is returned without reading the signature.
		String facetId = FidoSdkContext.getInstance().getHostName();
		
		if (facetId !=null) {
			Logger2.logDebug(aj.b(19651) + facetId);
			return facetId;
		}
			
		Logger2.logDebug(aj.b(19652));
		
		String packageName = context.getPackageName();
		
		try {
			PackageInfo packageInfo = context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
			// Only the first signing certificate is used; further signers do not change the facet
			// ID.
			Signature signature = packageInfo.signatures[0];

			byte[] signatureBytes = signature.toByteArray();

			CertificateFactory certFactory = CertificateFactory.getInstance(aj.b(19653));
			X509Certificate cert = (X509Certificate) certFactory.generateCertificate(new ByteArrayInputStream(signatureBytes));

			MessageDigest digest = MessageDigest.getInstance(aj.b(19654));
			byte[] digestedCert = digest.digest(cert.getEncoded());
			// This uses the standard Base64 alphabet, unlike the URL-safe helpers, so '+' and '/'
			// can appear. There is no padding and no line break.
			facetId = aj.b(19655) + Base64.encodeToString(digestedCert, Base64.NO_PADDING | Base64.NO_WRAP);			
			
			FidoSdkContext.getInstance().setHostName(facetId);
			
			Logger2.logDebug(aj.b(19656) + facetId);
			
		} catch (PackageManager.NameNotFoundException e) {
			Logger2.logError(aj.b(19659) + e.getMessage());
			throw new UafProcessingException(Error.UNEXPECTED_ERROR);
		} catch (CertificateException e) {
			Logger2.logError(aj.b(19658) + e.getMessage());
			throw new UafProcessingException(Error.UNEXPECTED_ERROR);
		} catch (NoSuchAlgorithmException e) {
			Logger2.logError(aj.b(19657) + e.getMessage());
			throw new UafProcessingException(Error.UNEXPECTED_ERROR);
		}
		
		return facetId;
	}	
	
	/**
	 * Determines if an answer to a challenge is one shot. This is achieved by checking the challenge is a timestamp.
	 * 
	 * @param uafRequestWithPolicy
	 *            UafRequestWithPolicy
	 * 
	 * @return {@code true} if one shot and {@code false} if not one shot.
	 */		
	public static boolean isOneShot(UafRequestWithPolicy uafRequestWithPolicy) {
		
		// check if the challenge is a timestamp
		Date date = null;
		
		// check if the challenge is null
		if (uafRequestWithPolicy.challenge == null)
		{
			return false;
		}
		
		TimeZone tz = TimeZone.getTimeZone(aj.b(19660));
		SimpleDateFormat df = new SimpleDateFormat(aj.b(19661), Locale.US);
		df.setTimeZone(tz);
		ParsePosition pp = new ParsePosition(0);
		// Parsing starts at index 0 and stops at the first character the pattern does not match,
		// so trailing text is allowed. A challenge that merely begins with a timestamp counts as
		// one-shot; the index check rejects a parse that consumed nothing.
		date = df.parse(uafRequestWithPolicy.challenge, pp);
		
		if((date == null) || (pp.getIndex() <= 0)) {
			return false;
		}
		return true;
	}		
	
	/**
	 * Adds extensions to a UAF protocol JSON base message header.
	 *            
	 * @param extensions
	 *            Extensions that need to be appended to the UAF protocol message
	 * @param uafProtocolMessage
	 *            The UAF protocol message that will have the extensions added too
	 */
	public static void appendExtensions(List extensions, UafProtocolMessageBase uafProtocolMessage) {
		
		//if no extensions then there is no reason to append them to the message
		if (extensions == null || extensions.size() == 0) {
			return;
		}			
		
		// Incoming extensions come first and the header's existing ones after. The raw list must
		// hold only Extension objects, or toArray throws ArrayStoreException.
		List newExts =  new ArrayList(extensions);
		if (uafProtocolMessage.header.exts != null) {
			Collections.addAll(newExts, uafProtocolMessage.header.exts);
		}
		
		uafProtocolMessage.header.exts = (Extension[])newExts.toArray(new Extension[newExts.size()]);	
	}
	
	
	/**
	 * Returns the extensions provided in the message
	 *            
	 * @return Returns the extensions from the provided message
	 */
	public static Extension[] getExtensionsFromMessage(String message) 	{
		
		if (message == null) {
			return null;
		}
		
		UafProtocolMessageBase[] uafMessages;
		
		try {
			Gson gson = new Gson();
			uafMessages = gson.fromJson(message, UafProtocolMessageBase[].class);
		} catch (Exception e) {
			Logger2.logError(aj.b(19663));
			Logger2.logError(Logger2.stackTraceToString(e));
			throw new UafProcessingException(Error.PROTOCOL_ERROR);
		}
		
		//we only have one message therefore the length should always be 1
		if (uafMessages.length != 1) {
			Logger2.logError(aj.b(19662) + message);
			throw new UafProcessingException(Error.PROTOCOL_ERROR);
		}	
		
		//if we do not have a header then we can not return our extensions
		if (uafMessages[0].header == null) {
			return null;
		}
		
		return uafMessages[0].header.exts;
	}
	
	/**
	 * Returns the header extensions provided in the message
	 *            
	 * @return Returns the bundle of header extensions from the provided message
	 */
	public static Bundle getHeaderExtensions(String message) {
		

		Extension[] extensions = getExtensionsFromMessage(message);
		
		Bundle headerExtensions = new Bundle();
		
		if (extensions != null) {
			for (Extension extension : extensions) {
				// Ids become bundle keys, so for a repeated id only the last data is kept.
				headerExtensions.putString(extension.id, extension.data);
			}
		}
		
		return headerExtensions;
	}
	
	/**
	 * Checks if UafProtocolMessageBase has extension with given id
	 *            
	 * @param message Message to search the extensions of
	 * @param id Id to search for
	 * @return boolean Returns if the UafProtocolMessageBase object contains an extension with the supplied id in it's header
	 */	
	public static boolean hasExtension(UafProtocolMessageBase message, String id) {
		// header must be non-null; a null header.exts holds no extensions.
		Extension [] exts = message.header.exts;
		if (exts == null) {
			return false;
		}
		for (Extension ext : exts) {
			if(ext.id.equals(id)) { 
				return true;
			}
		}
		return false;
	}	
	
	/**
	 * Determines whether two authenticator sets contain authenticators with the same AAIDs in the same order.
	 * 
	 * @param authenticatorSet1
	 *            An array of Authenticators that forms part of an array of Authenticators.
	 *            
	 * @param authenticatorSet2
	 *            An array of Authenticators that forms part of an array of Authenticators. 
	 * 
	 * @return {@code TRUE} if the array of Authenticators matches the defined array of Authenticators.
	 *         {@code FALSE} if the array of Authenticators does not match the defined array of Authenticators.
	 */	
	public static boolean matchesAuthenticatorSet(Authenticator[] authenticatorSet1, Authenticator[] authenticatorSet2) {
		
		// AAIDs are compared position by position, so the same authenticators in another order do
		// not match.
		if (authenticatorSet1.length != authenticatorSet2.length) {
			return false;
		}
		
		for (int i = 0; i < authenticatorSet1.length; i++) {
			if (authenticatorSet1[i].getAaid().equals(authenticatorSet2[i].getAaid()) == false) {
				return false;
			}
		}
		
		return true;
	}
	
	/**
	 * Validates a result from the FIDO UAF application to determine whether it is a suitable match for this client
	 * with regards to an array of Authenticators.
	 * 
	 * @param matchedAuthenticatorSet
	 *            An array of Authenticators.
	 *            
	 * @param authenticatorSet
	 *            An array of arrays of Authenticators, where each array of Authenticators defines a method for matching a policy against a list of Authenticators.
	 *            The client must select one of these cluster of Authenticators to use this method.
	 *             
	 */	
	public static void validateAuthenticatorSet(Authenticator[] matchedAuthenticatorSet, Authenticator[][] authenticatorSet) {
		
		Authenticator[][] matchedAuthenticatorSets = {matchedAuthenticatorSet};
		
		validateAuthenticatorSets(matchedAuthenticatorSets, authenticatorSet);
	}
	
	/**
	 *	Validates a result from the FIDO UAF application to determine whether it is a suitable match for this client
	 *	with regards to a set of arrays of Authenticators.
	 *	
	 * @param matchedAuthenticatorSets
	 *            An array of arrays of Authenticators.
	 *            
	 * @param authenticatorSets
	 *            An array of arrays of Authenticators, where each array of Authenticators defines a method for matching a policy against a list of Authenticators.
	 *            The client must select one of these cluster of Authenticators to use this method.
	 *            
	 * @throws UafProcessingException If an error occurs while checking for matching authenticator sets a UafProcessingException will be thrown.
	 * 
	 * @throws NullPointerException If a null pointer is passed as a matchedAuthenticatorSets. 
	 */		
	public static void validateAuthenticatorSets(Authenticator[][] matchedAuthenticatorSets, Authenticator[][] authenticatorSets) {
		
		// An empty selection is reported as NO_SUITABLE_AUTHENTICATOR rather than as a protocol
		// error.
		if (matchedAuthenticatorSets.length == 0) {
			throw new UafProcessingException(com.qualevik.fido.client.sdk.core.Error.NO_SUITABLE_AUTHENTICATOR);
		}		

		List<Integer> indexes = new ArrayList<Integer>();
						
		//match each authenticator set
		for (Authenticator[] matchedAuthenticators : matchedAuthenticatorSets) {
			// Starts at -1 so the increment at the top of each pass gives the current entry's
			// index, even when the pass ends in continue.
			int j = -1;
			boolean matched = false;

			//Check which authenticator set matches the matched authenticatorSet
			for (Authenticator[] authenticators : authenticatorSets) {

				j++; 	
				
				if (UafMessageUtils.matchesAuthenticatorSet(matchedAuthenticators, authenticators) == false) {	
					continue;
				}
				
				// No policy entry may be claimed by two matched sets. The scan stops at the first
				// entry that matches, and if that index is already taken the whole check fails.
				if (indexes.contains(j)) {
					Logger2.logError(aj.b(19685));
					throw new UafProcessingException(Error.PROTOCOL_ERROR);
				}
				
				//If here then this authenticator set matches
				indexes.add(j);
				matched = true;
				break;
			}

			if (matched == false) {
				Logger2.logError(aj.b(19686));
				throw new UafProcessingException(Error.PROTOCOL_ERROR);
			}
		}
	}
	
	/**
	 * Validates the policy
	 * 
	 * @param jsonPolicy
	 *            policy in json format
	 * @return parsed Policy
	 * @throws UafProcessingException
	 * @throws NullPointerException If a null pointer is passed as a jsonPolicy 
	 */
	public static Policy validateUafPolicy(String jsonPolicy) throws UafProcessingException {

		if (jsonPolicy == null)
		{
			throw new NullPointerException(aj.b(19702));
		}
		
		Logger2.logDebug(aj.b(19699) + jsonPolicy);
		
		Gson gson = new Gson();
		// This parse has no try, so malformed JSON leaves as Gson's own exception rather than
		// UafProcessingException.
		Policy policy = gson.fromJson(jsonPolicy, Policy.class);
		
		//No accepted criteria provided - reject
		if (policy.accepted == null) {
			Logger2.logError(aj.b(19701));
			throw new UafProcessingException(Error.PROTOCOL_ERROR);
		}

		//No accepted criteria provided - reject
		if (policy.accepted.length == 0 || policy.accepted[0].length == 0) {
			Logger2.logError(aj.b(19700));
			throw new UafProcessingException(Error.PROTOCOL_ERROR);
		}
		
		return policy;
	}	
	
	public static void validateChallenge(String challenge) {
		
		if (challenge == null || challenge.length() == 0) {
			Logger2.logError(aj.b(19681));
			throw new UafProcessingException(Error.PROTOCOL_ERROR);
		}
		
		// The encoder output is discarded. The call only makes a challenge the encoder cannot
		// handle fail as PROTOCOL_ERROR.
		try {
			Encoder encoder = new StreamEncoder();
			ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
			encoder.encode(challenge, outputStream);
		} catch (Exception e) {
			Logger2.logError(aj.b(19680));
			Logger2.logError(Logger2.stackTraceToString(e));
			throw new UafProcessingException(Error.PROTOCOL_ERROR);
		} 
		
		byte[] challengeBytes = decodeBase64URL(challenge);
		
		// The decoded challenge must be 8 to 64 bytes inclusive. For example, 11 unpadded
		// characters decode to 8 bytes, the minimum, and 86 decode to 64, the maximum.
		if ((challengeBytes.length < 8) || (challengeBytes.length > 64)) {
			Logger2.logError(aj.b(19679) + challengeBytes.length);
			throw new UafProcessingException(Error.PROTOCOL_ERROR);
		}
	}		
	
	public static UafProtocolMessageBase[] parseMessagesForOperation(Gson gson, OpDirection direction, Operation op, String message, boolean generateIfMissing) {
		
		// A null op makes the switch throw NullPointerException; validateUafMessage never passes
		// one. An operation without a case returns null.
		switch (op) {
		case Reg:
			return parseRegistrationMessages(gson, direction, message, generateIfMissing);
		case Auth:
			return parseAuthenticationMessages(gson, direction, message, generateIfMissing);
		case Dereg:
			return parseDeregistrationMessages(gson, direction, message);
		default:
			return null;
		}
	}
	
	public static void validateAaid(String aaid) {
		// StringTokenizer skips empty tokens, so repeated or leading separators collapse. Exactly
		// two parts are required.
		StringTokenizer tokens = new StringTokenizer(aaid, aj.b(19682));
		
		if (tokens.countTokens() != 2) {
			throw new RuntimeException(aj.b(19683));
		}
		
		String authenticatorVendorId = tokens.nextToken();
		String authenticatorSpecificId = tokens.nextToken();
		
		validateHexCode(authenticatorVendorId);
		validateHexCode(authenticatorSpecificId);		
	} 
	
	public static void validateHexCode(String code) {
		// Non-hex text throws NumberFormatException. A leading '-' parses and is then rejected as
		// negative; the accepted range is 0 to 0xFFFF.
		int id = Integer.parseInt(code, 16);
		
		if ((id < 0) || (id > 0xFFFF)) {
			throw new RuntimeException(aj.b(19684));
		}
	}	
	
	public static void validateNumericField(JsonElement value, String fieldName) {
		
		// A null value means the field is absent. An explicit JSON null arrives as JsonNull and
		// fails the primitive check below.
		if (value == null) {
			Logger2.logError(fieldName + aj.b(19642));
			throw new UafProcessingException(Error.PROTOCOL_ERROR);
		}

		if (value.isJsonPrimitive() == false) {
			Logger2.logError(fieldName + aj.b(19641));
			throw new UafProcessingException(Error.PROTOCOL_ERROR);
		}
		
		JsonPrimitive primitive = value.getAsJsonPrimitive();
		// A string of digits such as "1" is a primitive but not a number, so it fails here.
		if (primitive.isNumber() == false) {
			Logger2.logError(fieldName + aj.b(19640));
			throw new UafProcessingException(Error.PROTOCOL_ERROR);
		}			
	}	
	
	public static UafProtocolMessageBase[] parseAuthenticationMessages(Gson gson, OpDirection direction, String jsonMessageUaf, boolean generateIfMissing) {

		//Is this an authentication request
		if (direction.equals(OpDirection.Request)) {
			
			AuthenticationRequest[] authenticationRequests;
			
			try {
				authenticationRequests = gson.fromJson(jsonMessageUaf, AuthenticationRequest[].class);
			} catch (Exception e) {
				Logger2.logError(aj.b(19671));
				Logger2.logError(Logger2.stackTraceToString(e));
				throw new UafProcessingException(Error.PROTOCOL_ERROR);
			}
										
			for (int i = 0; i < authenticationRequests.length; i++) {
				validateAuthenticationRequest(authenticationRequests[i], generateIfMissing);
			}
			
			// Ensures fields that must be strings are not numbers
			validateStringFields(jsonMessageUaf);			
						
			return authenticationRequests;
		}
		else {
			
			AuthenticationResponse[] authenticationResponses;
			
			try {
				authenticationResponses = gson.fromJson(jsonMessageUaf, AuthenticationResponse[].class);
			} catch (Exception e) {
				
				Logger2.logError(aj.b(19672));
				Logger2.logError(Logger2.stackTraceToString(e));
				
				throw new UafProcessingException(Error.PROTOCOL_ERROR);
			}
			
			// Responses are only parsed, not validated field by field.
			return authenticationResponses;
		}
	}

	public static UafProtocolMessageBase[] parseRegistrationMessages(Gson gson, OpDirection direction, String jsonMessageUaf, boolean generateIfMissing) {
		
		if (direction.equals(OpDirection.Request)) {
			RegistrationRequest[] registrationRequests;
			
			try {
				registrationRequests = gson.fromJson(jsonMessageUaf, RegistrationRequest[].class);
			} catch (Exception e) {
				Logger2.logError(aj.b(19665));
				Logger2.logError(Logger2.stackTraceToString(e));
				throw new UafProcessingException(Error.PROTOCOL_ERROR);
			}
			
			for (int i = 0; i < registrationRequests.length; i++) {
								
				validateRegistrationRequest(registrationRequests[i], generateIfMissing);
			}
			
			validateStringFields(jsonMessageUaf);
			
			return registrationRequests;
		}
		else {
			RegistrationResponse[] registrationResponses;
			
			try {
				registrationResponses = gson.fromJson(jsonMessageUaf, RegistrationResponse[].class);
			} catch (Exception e) {
				Logger2.logError(aj.b(19666));
				Logger2.logError(Logger2.stackTraceToString(e));
				throw new UafProcessingException(Error.PROTOCOL_ERROR);
			}
			
			return registrationResponses;
		}
	}

	/**
	 * direction is ignored here; the message is always parsed as deregistration requests.
	 */
	public static UafProtocolMessageBase[] parseDeregistrationMessages(Gson gson, OpDirection direction, String jsonMessageUaf) {
		
		DeregistrationRequest[] deregistrationRequests;
		
		try {
			deregistrationRequests = gson.fromJson(jsonMessageUaf, DeregistrationRequest[].class);
		} catch (Exception e) {
			Logger2.logError(aj.b(19664));
			Logger2.logError(Logger2.stackTraceToString(e));
			throw new UafProcessingException(Error.PROTOCOL_ERROR);
		}
				
		for (int i = 0; i < deregistrationRequests.length; i++) {
						
			validateDeregistrationRequest(deregistrationRequests[i]);
		}		
		
		return deregistrationRequests;
	}
	
	/**
	 * Checks on the raw JSON tree that one top-level field of every message, when it is a
	 * primitive, is a JSON string. Gson's String adapter accepts a JSON number for a String field,
	 * so this check cannot be made on the parsed model objects. An absent field, or an object or
	 * array in that slot, passes. A top level that is not an array, or an element that is not an
	 * object, fails as PROTOCOL_ERROR.
	 */
	public static void validateStringFields(final String jsonMessageUaf) {
		try {
			JsonParser parser = new JsonParser();
			JsonArray elements = parser.parse(jsonMessageUaf).getAsJsonArray();
			
			for (JsonElement root : elements) {
				JsonObject rootObj = root.getAsJsonObject();

				JsonElement fieldEl = rootObj.get(aj.b(19673));
				if (fieldEl != null && fieldEl.isJsonPrimitive()) {
					JsonPrimitive fieldPrim = fieldEl.getAsJsonPrimitive();
					if (fieldPrim.isString() == false) {
						Logger2.logError(aj.b(19674));
						throw new UafProcessingException(Error.PROTOCOL_ERROR);
					}
				}
			}
		}
		catch (Exception e) {
			Logger2.logError(aj.b(19675));
			Logger2.logError(Logger2.stackTraceToString(e));
			throw new UafProcessingException(Error.PROTOCOL_ERROR);
		}
	}
	
	/**
	 * Checks the JSON types in element index directly, because Gson also accepts a quoted number
	 * for a numeric model field. A missing section, a wrong node type or an index out of range
	 * throws here and is reported as PROTOCOL_ERROR.
	 */
	public static void validateMessageAt(final String message, final int index) {

	        String secondNumericFieldName = aj.b(19643);
	        String firstNumericFieldName = aj.b(19644);
			
			try
			{
				JsonParser parser = new JsonParser();
				JsonArray elements = parser.parse(message).getAsJsonArray();
				JsonObject root = elements.get(index).getAsJsonObject();
				
		        JsonObject messageSection = root.get(aj.b(19645)).getAsJsonObject();
		        
		        // This element may be absent but must not be JSON null
		        JsonElement nonNullEl = messageSection.get(aj.b(19646));
		        if (nonNullEl != null && nonNullEl.isJsonNull() == true) {
		        	Logger2.logError(aj.b(19647));
		        	throw new UafProcessingException(Error.PROTOCOL_ERROR);
		        }
		        
			    JsonObject numericSection = messageSection.get(aj.b(19648)).getAsJsonObject();
			    
			    JsonElement firstNumericEl = numericSection.get(firstNumericFieldName);
			    validateNumericField(firstNumericEl, firstNumericFieldName);
			    
			    JsonElement secondNumericEl = numericSection.get(secondNumericFieldName);
			    validateNumericField(secondNumericEl, secondNumericFieldName);
			}
			catch (Exception e) {
				Logger2.logError(aj.b(19649));
				Logger2.logError(Logger2.stackTraceToString(e));
				throw new UafProcessingException(Error.PROTOCOL_ERROR);
			}
	}	
	
	public static void processOneShotMessage(UafRequestWithPolicy uafRequestWithPolicy) {

		// Extensions are added only when the policy applies and the challenge reads as a
		// timestamp. An id already in the header is never replaced, and a null attestation is
		// skipped. hasExtension treats a null header.exts as holding none.
		if(OneShotPolicy.isApplicable(uafRequestWithPolicy)) {
			if (isOneShot(uafRequestWithPolicy)) {
				List inputExtensions = new ArrayList();
				String oneShotAtt1ExtId = aj.b(19676);
				if (hasExtension(uafRequestWithPolicy, oneShotAtt1ExtId) == false) {
					String att1 = AttestationUtils.getFirstAttestation();
					if (att1 != null) {
						Extension att1Ext = new Extension();
						att1Ext.id = oneShotAtt1ExtId;
						att1Ext.data = att1;					
						inputExtensions.add(att1Ext);	
					}
				}
				String oneShotAtt2ExtId = aj.b(19677);
				if (hasExtension(uafRequestWithPolicy, oneShotAtt2ExtId) == false) {	
					String att2 = AttestationUtils.getSecondAttestation();
					if (att2 != null) {
						Extension att2Ext = new Extension();
						att2Ext.id = oneShotAtt2ExtId;
						att2Ext.data = att2;					
						inputExtensions.add(att2Ext);							
					}
				}
				String oneShotAtt3ExtId = aj.b(19678);			
				if (hasExtension(uafRequestWithPolicy, oneShotAtt3ExtId) == false) {		
					String att3 = AttestationUtils.getThirdAttestation();
					if (att3 != null) {
						Extension att3Ext = new Extension();
						att3Ext.id = oneShotAtt3ExtId;
						att3Ext.data = att3;					
						inputExtensions.add(att3Ext);	
					}
				}
				// New extensions go before the existing ones. If all three were skipped, the list
				// is empty and nothing changes.
				appendExtensions(inputExtensions, uafRequestWithPolicy);
			}
		}
	}
	
	public static void validateAuthenticationRequest(AuthenticationRequest authenticationRequest, boolean generateIfMissing) {
		
		Logger2.logDebug(aj.b(19611));
		
		if (authenticationRequest.header == null) {
			Logger2.logError(aj.b(19617));
			throw new UafProcessingException(Error.PROTOCOL_ERROR);
		}		
		
		// A missing challenge is generated only when asked; a supplied challenge is always
		// validated. A generated challenge is not passed through validateChallenge.
		if (generateIfMissing == true) {
			if ((authenticationRequest.challenge == null) || (authenticationRequest.challenge.length() == 0)) {
				authenticationRequest.challenge = generateChallenge();
			} else {
				validateChallenge(authenticationRequest.challenge);
			}
		} else {
			validateChallenge(authenticationRequest.challenge);
		}
		
		//If the transaction exists, it needs to be valid
		if (authenticationRequest.transaction != null) {	
			// The transaction array may be absent. Each entry that is present needs non-empty
			// content and a non-empty content type.
			for (int i = 0, count = authenticationRequest.transaction.length; i < count; i++) {	
	
				Transaction transaction = authenticationRequest.transaction[i];
				
				if (transaction.content == null || transaction.content.length() == 0) {
					Logger2.logError(aj.b(19612) + i + aj.b(19614));
					throw new UafProcessingException(Error.PROTOCOL_ERROR);
				}
				
				if (transaction.contentType == null || transaction.contentType.length() == 0) {
					Logger2.logError(aj.b(19612) + i + aj.b(19613));
					throw new UafProcessingException(Error.PROTOCOL_ERROR);
				}				
			}
		}
		
		if (authenticationRequest.policy == null) {
			Logger2.logError(aj.b(19616));
			throw new UafProcessingException(Error.PROTOCOL_ERROR);
		}
		
		// Only a null accepted list fails here. An empty one passes, unlike in validateUafPolicy.
		if (authenticationRequest.policy.accepted == null) {
			Logger2.logError(aj.b(19615));
			throw new UafProcessingException(Error.PROTOCOL_ERROR);
		}				
	}	
	
	public static void validateDeregistrationRequest(DeregistrationRequest deregistrationRequest) {
		
		Logger2.logDebug(aj.b(19618));
		
		if (deregistrationRequest.header == null) {
			Logger2.logError(aj.b(19633));
			throw new UafProcessingException(Error.PROTOCOL_ERROR);
		}
		
		if (deregistrationRequest.authenticators == null) {
			Logger2.logError(aj.b(19632));
			throw new UafProcessingException(Error.PROTOCOL_ERROR);
		}
				
		if (deregistrationRequest.authenticators.length == 0) {
			Logger2.logError(aj.b(19631));
			throw new UafProcessingException(Error.PROTOCOL_ERROR);
		}
		
		for (int i = 0, count = deregistrationRequest.authenticators.length; i < count; i++) {	

			DeregisterAuthenticator authenticator =	deregistrationRequest.authenticators[i];
			
			if (authenticator.aaid == null) {
				Logger2.logError(aj.b(19619) + i + aj.b(19630));
				throw new UafProcessingException(Error.PROTOCOL_ERROR);
			}				
			
			// An empty AAID skips the format checks. Any other AAID must be exactly 9 characters
			// and split into two hex parts, each at most 0xFFFF.
			if (authenticator.aaid.length() > 0) {
				if (authenticator.aaid.length() != 9) {
					Logger2.logError(aj.b(19619) + i + aj.b(19621));
					throw new UafProcessingException(Error.PROTOCOL_ERROR);				
				}
			
				try {
					validateAaid(authenticator.aaid);
				}
				catch (Exception e) {
					Logger2.logError(aj.b(19619) + i + aj.b(19620));
					throw new UafProcessingException(Error.PROTOCOL_ERROR);					
				}
			}
			
			if (authenticator.keyID == null) {
				Logger2.logError(aj.b(19619) + i + aj.b(19629));
				throw new UafProcessingException(Error.PROTOCOL_ERROR);
			}
			
			// An empty key ID skips the encoding, suffix and length checks.
			if (authenticator.keyID.length() > 0) {
				
				try {
					Encoder encoder = new StreamEncoder();
					ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
					encoder.encode(authenticator.keyID, outputStream);
				} catch (Exception e) {
					Logger2.logError(aj.b(19619) + i + aj.b(19625));
					Logger2.logError(Logger2.stackTraceToString(e));
					throw new UafProcessingException(Error.PROTOCOL_ERROR);
				} 
			
				if (authenticator.keyID.endsWith(aj.b(19622))) {
					Logger2.logError(aj.b(19619) + i + aj.b(19624));
					throw new UafProcessingException(Error.PROTOCOL_ERROR);					
				}
								
				byte[] keyIdBytes = decodeBase64URL(authenticator.keyID);
				
				// The decoded key ID must be exactly 32 or 36 bytes. For example, 32 bytes are 43
				// unpadded characters and 36 bytes are 48.
				if ((keyIdBytes.length != 32) && (keyIdBytes.length != 36)) {
					Logger2.logError(aj.b(19619) + i + aj.b(19623) + keyIdBytes.length);
					throw new UafProcessingException(Error.PROTOCOL_ERROR);												
				}
			}
			
			// The same value is required for both the aaid and the key ID
			String specialValue = aj.b(19626);
			// This applies at every index. If any entry's AAID equals the special value, its key
			// ID must equal it too and the request may hold no other authenticator.
			if (authenticator.aaid.equals(specialValue)) {
				
				if (!authenticator.keyID.equals(specialValue)) {
					Logger2.logError(aj.b(19628));
					throw new UafProcessingException(Error.PROTOCOL_ERROR);					
				}
								
				if (deregistrationRequest.authenticators.length > 1) {
					Logger2.logError(aj.b(19627));
					throw new UafProcessingException(Error.PROTOCOL_ERROR);					
				}
			}
		}	
	}	

	public static void validateRegistrationRequest(RegistrationRequest registrationRequest, boolean generateIfMissing) {
		
		Logger2.logDebug(aj.b(19634));
		
		if (registrationRequest.header == null) {
			Logger2.logError(aj.b(19639));
			throw new UafProcessingException(Error.PROTOCOL_ERROR);
		}
	
		if (generateIfMissing == true) {
			if ((registrationRequest.challenge == null) || (registrationRequest.challenge.length() == 0)) {
				registrationRequest.challenge = generateChallenge();
			} else {
				validateChallenge(registrationRequest.challenge);
			}
		} else {
			validateChallenge(registrationRequest.challenge);
		}
		
		// The username must be 1 to 128 characters, counted in UTF-16 units by String.length.
		if (registrationRequest.username == null || registrationRequest.username.length() == 0) {
			Logger2.logError(aj.b(19638));
			throw new UafProcessingException(Error.PROTOCOL_ERROR);
		}
		
		if (registrationRequest.username.length() > 128) {
			Logger2.logError(aj.b(19637) + registrationRequest.username.length());
			throw new UafProcessingException(Error.PROTOCOL_ERROR);
		}	
		
		if (registrationRequest.policy == null) {
			Logger2.logError(aj.b(19636));
			throw new UafProcessingException(Error.PROTOCOL_ERROR);
		}
		
		if (registrationRequest.policy.accepted == null) {
			Logger2.logError(aj.b(19635));
			throw new UafProcessingException(Error.PROTOCOL_ERROR);
		}	
	}
	
	public static void validateAppId(String appId) {
		
		// A null appID, or one equal to this value, is accepted with no length or facet check.
		if ((appId == null) || (appId.equals(aj.b(19667)))) {
			return;
		}
		
		if (appId.length() > 512) {
			Logger2.logError(aj.b(19670) + appId.length());
			throw new UafProcessingException(Error.PROTOCOL_ERROR);
		}

		// This may read the signing certificate and fills the facet ID cache as a side effect.
		String facetId = UafMessageUtils.getFacetId(FidoSdkContext.getInstance().getContext());
		
		if (appId.equals(facetId)) {
			return;
		}
		// Apart from the early return above, only an appID equal to the facet ID or starting with
		// this prefix passes.
		if (appId.startsWith(aj.b(19668))) {
			return;
		}
		Logger2.logError(aj.b(19669));
		throw new UafProcessingException(Error.PROTOCOL_ERROR);
	}
	
	/**
	 * Request selects request parsing with per-field validation; Response only parses.
	 */
	public enum OpDirection {
		Request, Response
	}	
}
