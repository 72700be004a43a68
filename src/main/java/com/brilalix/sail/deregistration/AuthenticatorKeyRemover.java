/*
 * Deregisters one key. For authenticators that the registry reports as Embedded or ADoS, it
 * decodes the UAF keyID and calls the SDK authenticator's validate with the key name and a delete
 * flag. For every provider type, it then records the aaid and keyID through the key config. Any
 * exception is logged and rethrown unchanged.
 */
package com.brilalix.sail.deregistration;

import com.brilalix.sail.attest.ConfigHolder;
import com.brilalix.sail.fido3.FidoSdkContext;
import com.brilalix.sail.id.SdkAuthenticatorHolder;
import com.brilalix.sail.logging.Logger2;
import com.brilalix.sail.uaf3.AuthenticatorRegistry;
import com.qualevik.fido.client.sdk.uaf.UafMessageUtils;
import com.qualevik.sdk.crypto.exception.SecurityFactoryException;

import java.io.IOException;
import java.security.cert.CertificateException;

import strings.StringDecoder;

public abstract class AuthenticatorKeyRemover {

	public static void removeAuthenticatorKey(final String aaid, final String keyID, final String keyName, final com.qualevik.fido.client.sdk.dereg.KeyDeletion deletionStatus) 
			throws SecurityFactoryException, IOException, CertificateException {
		String startMessage = StringDecoder.decode(13187);
		String keySeparator = StringDecoder.decode(13188);
		Logger2.logDebug(startMessage + aaid + keySeparator + keyID);
		try {
			com.qualevik.fido.client.sdk.discovery.AuthenticatorRegistry.ProviderType providerType = AuthenticatorRegistry.getInstance().getAuthenticatorTypeByAaid(aaid);
			// Other provider types skip the SDK call but still reach setValue.
			if ( providerType == com.qualevik.fido.client.sdk.discovery.AuthenticatorRegistry.ProviderType.Embedded || providerType == com.qualevik.fido.client.sdk.discovery.AuthenticatorRegistry.ProviderType.ADoS) {
				SdkAuthenticatorHolder authenticator = (SdkAuthenticatorHolder) 
						AuthenticatorRegistry.getInstance().getAuthenticatorInfo(aaid);
				String actualKeyID = UafMessageUtils.uafDecodeKeyId(keyID);
				Logger2.logDebug(StringDecoder.decode(13189) + actualKeyID);				
				boolean deleteStoredKey = false;
				
				// deleteStoredKey becomes true only when the caller allows deletion and the stored
				// config value parses as true. Boolean.parseBoolean gives false for null or any
				// other text, and KEEP always passes false.
				if (deletionStatus == com.qualevik.fido.client.sdk.dereg.KeyDeletion.COULD_DELETE) {
					String flag = ConfigHolder.getStore().getValue(StringDecoder.decode(13190), StringDecoder.decode(13191));
					Logger2.logDebug(StringDecoder.decode(13192) + flag);
					deleteStoredKey = Boolean.parseBoolean(flag);
				}			
				authenticator.getSdkAuthenticator().validate(actualKeyID, keyName, deleteStoredKey);
			} 
			FidoSdkContext.getInstance().getKeyConfig().setValue(aaid, keyID);
		} catch (Exception e) {
			Logger2.logError(StringDecoder.decode(13193) + aaid + keySeparator + keyID);
			Logger2.logError(Logger2.stackTraceToString(e));
			// Rethrowing a caught Exception compiles because Java's precise rethrow limits it to
			// the declared checked exceptions plus unchecked ones.
			throw e;
		}
	}
	
}
