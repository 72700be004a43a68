/*
 * Implements SecureKeyStore on top of the TrustedEnvironment singleton's key store. Construction
 * requires the environment to report secure crypto and trusted keys; applyBundle then sets logging
 * and algorithm. Existence checks, generation, public-key lookup, signing and deletion are
 * delegated to that key store by alias, with generation, lookup and signing passing a ParamSpec
 * from buildParams. Encryption, decryption and initSignature are not offered and throw
 * UnsupportedOperationException.
 */
package com.brilalix.sail.keys;

import android.os.Bundle;
import android.util.Log;

import com.brilalix.sail.security2.SecureKeyStore;
import com.brilalix.sail.tee.TrustedEnvironment;
import com.qualevik.sdk.crypto.exception.CryptoImplementationNotAvailableException;
import com.hypr.crypto.ParamSpec;
import com.hypr.crypto.TrustedCommandException;

import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.Signature;

import strings.StringDecoder;

/**
 * TrustedKeyProvider implements the SecureKeyStore for key pair creation and management
 * using the trusted environment's key store.
 */
public class TrustedKeyProvider implements SecureKeyStore {
    public String algorithm = StringDecoder.decode(7614);
    /**
     * 1 is also the only value parseKeyType can return.
     */
    public int keyType = 1;

    /**
     * Gates log; set only by applyBundle.
     */
    public boolean loggingEnabled;

    /**
     * Secure crypto is checked before trusted keys, so a device lacking both reports the first
     * message. A bundle naming an unknown algorithm or key type makes construction fail.
     */
    public TrustedKeyProvider( Bundle cfgBundle ) throws CryptoImplementationNotAvailableException, NoSuchAlgorithmException {

        if( !TrustedEnvironment.getInstance().hasSecureCrypto() )
            throw new CryptoImplementationNotAvailableException(StringDecoder.decode(7616));
        if( !TrustedEnvironment.getInstance().hasTrustedKeys() )
            throw new CryptoImplementationNotAvailableException(StringDecoder.decode(7615));

        applyBundle(cfgBundle);
    }

    @Override
    public String getAlias() {
        return StringDecoder.decode(7617);
    }

    @Override
    public String getAttestationJson(String alias) {
        return null;
    }

    @Override
    public boolean hasKey(String alias) {

        log(StringDecoder.decode(7618) + alias);

        return TrustedEnvironment.getInstance().getKeyStore().exists(alias);

    }

    @Override
    public void storeKey(String alias, Bundle initBundle) {

        log(StringDecoder.decode(7619) + alias);

        // An existing alias is kept as is; initBundle is never read.
        if( hasKey(alias) ) return;

        log(StringDecoder.decode(7620) + algorithm);
        if( algorithm.equals(StringDecoder.decode(7621))) {
            log(StringDecoder.decode(7622) + keyType);
        }

        TrustedEnvironment.getInstance().getKeyStore().generateKeyPair(buildParams(alias));

    }

    @Override
    public PublicKey getPublicKey(String alias) {

        log(StringDecoder.decode(7623) + alias);

        PublicKey publicKey;
        try {
            // Only TrustedCommandException is turned into null and logged; other exceptions reach
            // the caller.
            publicKey = TrustedEnvironment.getInstance().getKeyStore().getPublicKey(buildParams(alias));
        } catch( TrustedCommandException e ) {
            publicKey = null;

            log(StringDecoder.decode(7624) + e.getMessage());
        }
        return publicKey;
    }

    @Override
    public byte[] sign(String alias, byte[] data) {

        log(StringDecoder.decode(7625) + alias);

        // Nothing is caught here, so key-store failures propagate unchanged.
        return TrustedEnvironment.getInstance().getKeyStore().sign(buildParams(alias), data);
    }

    @Override
    public Signature initSignature(String alias) {
        // Callers must use sign; this always throws.
        throw new UnsupportedOperationException(StringDecoder.decode(7626));
    }

    @Override
    public byte[] decrypt(String alias, byte[] data) {
        throw new UnsupportedOperationException(StringDecoder.decode(7627));
    }

    @Override
    public boolean isValid(String alias) {

        log(StringDecoder.decode(7628) + alias);
        // The result is whatever the key store's delete reports for the alias.
        return TrustedEnvironment.getInstance().getKeyStore().delete(alias);
    }

    @Override
    public byte[] encrypt(String alias, byte[] data) {
        throw new UnsupportedOperationException(StringDecoder.decode(7629));
    }

    //MARK: - HELPER METHODS

    public final int parseKeyType( String value ) throws NoSuchAlgorithmException {
        // A null value throws NullPointerException here before any check.
        if( !value.equals(StringDecoder.decode(7630)) ) {
            throw new NoSuchAlgorithmException(StringDecoder.decode(7631) + value);
        }
        return 1;
    }

    public void applyBundle(Bundle configBundle) throws NoSuchAlgorithmException {
        // Environment-wide logging takes priority: the bundle can turn logging on but never off.
        // Without a bundle, algorithm and keyType keep their field defaults.
        this.loggingEnabled = TrustedEnvironment.getInstance().isLoggingEnabled();

        if( configBundle != null) {
            if( !loggingEnabled ) {
                this.loggingEnabled  = configBundle.getBoolean(TrustedEnvironment.LOGGING_KEY, false);
            }

            this.setAlgorithm(
                    configBundle.getString(StringDecoder.decode(7632), StringDecoder.decode(7633)),
                    configBundle.getString(StringDecoder.decode(7634), StringDecoder.decode(7635)));
        }
    }

    public final void setAlgorithm( String algorithm, String keyType ) throws NoSuchAlgorithmException {
        // The key type is parsed before any field is assigned, so an unknown algorithm, or an
        // accepted one with a bad key type, throws and leaves both fields unchanged. The other
        // accepted algorithm keeps the previous keyType.
        if (algorithm.equals(StringDecoder.decode(7637))) {
            this.keyType = this.parseKeyType(keyType);
        } else if (!algorithm.equals(StringDecoder.decode(7636))) {
            throw new NoSuchAlgorithmException(StringDecoder.decode(7638) + algorithm);
        }
        this.algorithm = algorithm;
    }

    // Always fails with a NullPointerException.
    public final ParamSpec buildParams( String alias ) {
        throw null;
    }

    public final void log( String msg ) {
        // When logging is off, the message string has already been built by the caller but is
        // dropped.
        if( loggingEnabled )
            Log.d( TrustedEnvironment.LOG_TAG, msg );
    }
}
