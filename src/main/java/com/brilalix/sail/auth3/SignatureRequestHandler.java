/*
 * Signs each authentication result with its SDK authenticator and stores the resulting assertion
 * on that result. For every item, it first records extension data for the AAID and the encoded key
 * id, then builds the signed data. Next it asks the authenticator to sign that data with the
 * challenge, and finally builds the assertion from the signed data, the signature and the stored
 * extensions. A signing failure becomes a UafProcessingException carrying the access-denied code.
 */
package com.brilalix.sail.auth3;

import com.brilalix.sail.id.SdkAuthenticatorHolder;
import com.brilalix.sail.logging.Logger;
import com.brilalix.sail.attest.ConfigHolder;
import com.qualevik.fido.client.sdk.core.Error;
import com.qualevik.fido.client.sdk.exception.UafProcessingException;
import com.qualevik.fido.client.sdk.model.Transaction;
import com.qualevik.fido.client.sdk.uaf.UafMessageUtils;

import java.io.IOException;
import java.security.NoSuchAlgorithmException;
import java.util.Collection;

import static strings.StringDecoder.decode;

public class SignatureRequestHandler implements AuthStepHandler {
    public String appId;
    public String challenge;
    public String keyId;
    public Transaction transaction;

    /**
     * The three-argument form signs with no transaction, passing null for it.
     */
    public SignatureRequestHandler(String appId, String keyId, String challenge) {
        this(appId, keyId, challenge, null);
    }

    public SignatureRequestHandler(String appId, String keyId, String challenge, Transaction transaction) {
        this.appId = appId;
        this.keyId = keyId;
        this.challenge = challenge;
        this.transaction = transaction;
    }

    @Override
    public void processAuthenticators(Collection results) throws IOException, NoSuchAlgorithmException {
        for (AuthenticationResult item : (Collection<AuthenticationResult>) results) {
            byte[] signature;
            SdkAuthenticatorHolder info = (SdkAuthenticatorHolder) item.entry.getCallback();
            // Extensions are stored here before signing and read back for the assertion, so both
            // calls use the same AAID.
            ConfigHolder.getStore().setAaidExtensions(info.getAuthenticator().getAaid(), UafMessageUtils.uafEncodeKeyId(this.keyId), info.getSdkAuthenticator().getSettings());
            byte[] signedData = AssertionBuilder.buildSignedData(info, this.appId, this.keyId, this.transaction);
            try {
                signature = info.getSdkAuthenticator().sign(this.keyId, this.challenge, signedData);
            } catch (Exception e) {
                Logger.logError(decode(10681));
                Logger.logError(Logger.stackTraceToString(e));
                // Any exception from sign is reported with the access-denied code but keeps the
                // exception's localized message.
                throw new UafProcessingException(new Error(Error.AUTHENTICATOR_ACCESS_DENIED.getCode(), e.getLocalizedMessage()));
            }
            // The assertion is set on the result itself, so the caller reads it from the objects
            // it passed in.
            item.assertion = AssertionBuilder.buildAssertion(signedData, signature, ConfigHolder.getStore().getAaidExtensions(info.getAuthenticator().getAaid()));
        }
    }
}
