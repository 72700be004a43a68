/*
 * Creates a secret key under keyAlias, using a key store and key generator that the constructor
 * resolves, but only when the fingerprint permission is granted and the device has both hardware
 * and enrolled fingerprints. process() performs these checks and then calls
 * createFingerprintKey(), which loads the store, builds the key spec and keeps the generated key
 * in secretKey. Setup failures are only printed and leave the affected field null.
 */
package com.telletro.boc.authapp.task;

import android.content.Context;
import android.hardware.fingerprint.FingerprintManager;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;

import androidx.core.content.PermissionChecker;

import java.io.IOException;
import java.security.InvalidAlgorithmParameterException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.cert.CertificateException;

import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;

import decoder.StringDecoder;

public class UpdateFingerPrint {
    /**
     * Alias handed to the KeyGenParameterSpec builder, naming the generated key.
     */
    public final String keyAlias;
    public final String keyTag = StringDecoder.decode(9872);
    /**
     * Null until createFingerprintKey() completes; only that method assigns it.
     */
    public SecretKey secretKey;
    public Context context;
    public KeyStore keyStore;
    public KeyGenerator keyGenerator;
    public final boolean authRequired;

    public UpdateFingerPrint(Context context, String keyAlias, boolean authRequired) {
        // used both as key store type and as key generator provider
        String keyStoreName = StringDecoder.decode(9871);
        this.context = context;
        this.keyAlias = keyAlias;
        this.authRequired = authRequired;
        try {
            // A missing key store type is printed and turns into a null field rather than an
            // exception, so construction never throws here.
            this.keyStore = KeyStore.getInstance(keyStoreName);
        } catch (KeyStoreException e) {
            e.printStackTrace();
            this.keyStore = null;
        }
        try {
            // The same name serves as the provider, so that provider generates the key; if the
            // algorithm or provider is missing, keyGenerator is set to null.
            this.keyGenerator = KeyGenerator.getInstance(StringDecoder.decode(9873), keyStoreName);
        } catch (NoSuchAlgorithmException | NoSuchProviderException noSuchAlgorithmException) {
            noSuchAlgorithmException.printStackTrace();
            this.keyGenerator = null;
        }
    }

    public final void createFingerprintKey() {
        try {
            // A KeyStore must be loaded before use; null loads it without reading any stream, and
            // this happens on each call.
            this.keyStore.load(null);
            // The key may both encrypt and decrypt, and setUserAuthenticationRequired(true)
            // restricts its use to after the user authenticates.
            final KeyGenParameterSpec.Builder builder = new KeyGenParameterSpec.Builder(this.keyAlias, KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT).setBlockModes(StringDecoder.decode(9874))
                    .setUserAuthenticationRequired(true)
                    .setEncryptionPaddings(StringDecoder.decode(9875));

            // init must come before generateKey so the generator uses this spec.
            this.keyGenerator.init(builder.build());
            this.secretKey = this.keyGenerator.generateKey();
        } catch (NoSuchAlgorithmException | InvalidAlgorithmParameterException | CertificateException | IOException noSuchAlgorithmException) {
            // Failures are only printed, and secretKey keeps its previous value.
            noSuchAlgorithmException.printStackTrace();
        }
    }

    public void process() {
        try {
            // A value of 0 is PermissionChecker.PERMISSION_GRANTED; any other result skips key
            // creation silently.
            if (PermissionChecker.checkSelfPermission(this.context, StringDecoder.decode(9876)) == 0) {
                FingerprintManager fingerprintManager = this.context.getSystemService(FingerprintManager.class);
                // The && chain stops at the first false test, so the hardware and enrolment
                // queries only run when a manager exists.
                if (fingerprintManager != null
                        && fingerprintManager.isHardwareDetected()
                        && fingerprintManager.hasEnrolledFingerprints()
                ) {
                    createFingerprintKey();
                }
            }
        } catch (SecurityException e) {
            // A SecurityException from these queries is printed and swallowed, so process() never
            // throws it.
            e.printStackTrace();
        }
    }
}
