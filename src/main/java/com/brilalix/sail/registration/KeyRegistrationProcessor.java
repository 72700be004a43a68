/*
 * Turns each collected authenticator record into a signed registration assertion, using one
 * challenge for all records. For each record, in order, it stores the authenticator's settings as
 * extensions for its AAID and reads the authenticator ID from those settings. It then has
 * RegistrationPayloads build key registration data, signs that data, and wraps data and signature
 * into the record's assertion. The first failure stops the loop, so earlier records keep their
 * assertions and later records get none.
 */
package com.brilalix.sail.registration;

import com.brilalix.sail.attest.ConfigHolder;
import com.brilalix.sail.id.SdkAuthenticatorHolder;
import com.brilalix.sail.logging.Logger2;
import com.qualevik.fido.client.sdk.exception.UafProcessingException;
import com.qualevik.fido.client.sdk.uaf.UafMessageUtils;
import com.qualevik.sdk.crypto.exception.SecurityFactoryException;

import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.SignatureException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.security.spec.InvalidKeySpecException;
import java.util.Collection;

import strings.StringDecoder;

public class KeyRegistrationProcessor implements AuthenticatorCollector {
    public String challenge;

    public KeyRegistrationProcessor(String challenge) {
        this.challenge = challenge;
    }

    @Override
    public void process(Collection<AuthenticatorRecord> records) throws SecurityFactoryException, IOException, InvalidKeyException, NoSuchAlgorithmException, SignatureException, UnrecoverableKeyException, CertificateException, InvalidKeySpecException {
        for (AuthenticatorRecord record : records) {
            // The record's callback must be an SdkAuthenticatorHolder; any other type fails here
            // with ClassCastException.
            final SdkAuthenticatorHolder sdkInfo = (SdkAuthenticatorHolder) record.entry.getCallback();

            // Stored before anything is built, because the payload build and the assertion step
            // both read extension data for this AAID back from the same store.
            ConfigHolder.getStore().setAaidExtensions(
                sdkInfo.getAuthenticator().getAaid(),
                UafMessageUtils.uafEncodeKeyId(record.keyId),
                sdkInfo.getSdkAuthenticator().getSettings());

            record.authenticatorId = sdkInfo.getSdkAuthenticator().getSettings().getString(StringDecoder.decode(21398));

            // The key ID bytes become a String in the platform default charset, and the payload
            // builder turns that String back into bytes for its key ID element.
            final byte[] keyRegistrationData = RegistrationPayloads.buildKeyRegistrationData(sdkInfo, challenge, new String(record.keyId), record.authenticatorId);
            byte[] signature;

            try {
                signature = sdkInfo.getSdkAuthenticator().sign(new String(record.keyId), record.authenticatorId, keyRegistrationData);
            } catch (Exception ex) {
                // Boolean.parseBoolean is true only for a case-insensitive "true", so any other
                // value, null included, rethrows the signing exception unchanged.
                if (Boolean.parseBoolean(ConfigHolder.getStore().getValue(StringDecoder.decode(21399), StringDecoder.decode(21400)))) {
                    // report the failure as access denied when the setting is enabled
                    Logger2.logError(StringDecoder.decode(21401));
                    Logger2.logError(Logger2.stackTraceToString(ex));
                    throw new UafProcessingException(new com.qualevik.fido.client.sdk.core.Error(com.qualevik.fido.client.sdk.core.Error.AUTHENTICATOR_ACCESS_DENIED.getCode(), ex.getMessage()));
                } else {
                    throw ex;
                }
            }

            // Null attestation certificates select surrogate attestation, which carries only the
            // signature.
            record.assertion = RegistrationPayloads.buildAssertion(keyRegistrationData, signature, null, ConfigHolder.getStore().getAaidExtensions(sdkInfo.getAuthenticator().getAaid()));
        }
    }
}
