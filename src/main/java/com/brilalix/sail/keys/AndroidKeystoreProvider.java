/*
 * Implements SecureKeyStore with two kinds of storage: key material wrapped into app-private files
 * through the CipherEngine and wrapKey, and entries in a platform KeyStore created with
 * KeyGenParameterSpec. storeKey picks the path from CertificateConstants.isSupported(). In the
 * software path it generates a pair and passes it to storeKeyPair, which writes the public and
 * private encodings to files. Otherwise the pair is generated inside the provider-backed store
 * under the alias. Lookups (hasKey, getPublicKey, getPrivateKey) try the wrapped files first and
 * fall back to the KeyStore entry, so sign, initSignature, decrypt and encrypt work with either
 * storage. The algorithm, keySize and curve fields drive generation, KeyFactory parsing and the
 * choice of transformation and signature algorithm, so they must match the algorithm the stored
 * keys were made with.
 */
package com.brilalix.sail.keys;

import android.content.Context;
import android.os.Bundle;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;
import android.util.Base64;
import android.util.Log;

import com.brilalix.sail.crypto2.CertificateConstants;
import com.brilalix.sail.security2.CipherEngine;
import com.brilalix.sail.security2.SecureKeyStore;
import com.brilalix.sail.security2.SecurityManager;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.Signature;
import java.security.SignatureException;
import java.security.UnrecoverableKeyException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.security.spec.ECGenParameterSpec;
import java.security.spec.EncodedKeySpec;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

import strings.StringDecoder;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * AndroidKeystoreProvider is a SecureKeyStore for key pair creation and management on Android devices.
 *
 * The implementation wraps the Key Pairs and encrypts these using the CipherEngine
 *
 */
public class AndroidKeystoreProvider implements SecureKeyStore {

    // configurable vars

    public String algorithm = StringDecoder.decode(7222);
    /**
     * Bit length passed to KeyPairGenerator.initialize or setKeySize in the branches that do not
     * use ECGenParameterSpec; configure replaces it only when it accepts the first of its two
     * algorithms.
     */
    public int keySize = 2048;
    /**
     * Curve name handed to ECGenParameterSpec in both generation paths; configure replaces it only
     * when it accepts the second of its two algorithms.
     */
    public String curve = StringDecoder.decode(7223);
    /**
     * Returned by getAlias; the constructor can override it from the bundle without any check.
     */
    public String digest = StringDecoder.decode(7224);

    public Context context;
    public CipherEngine cipher;
    /**
     * Key given to every encryptStream and decryptStream call, so files written under one wrapKey
     * are read back through this same field.
     */
    public SecretKey wrapKey;

    /**
     * Without a bundle the field defaults stand. With one, each missing entry falls back to the
     * current field value, so a bundle holding only a key size passes the default algorithm and
     * curve to configure. configure's NoSuchAlgorithmException for an unaccepted algorithm makes
     * construction fail.
     */
    public AndroidKeystoreProvider(Context context, CipherEngine cipher, SecretKey wrapKey, Bundle cfgBundle)
            throws NoSuchAlgorithmException {

        this.context = context;
        this.cipher = cipher;
        this.wrapKey = wrapKey;

        if (cfgBundle != null) {
            this.configure(
                    cfgBundle.getString(StringDecoder.decode(7225), algorithm),
                    cfgBundle.getInt(StringDecoder.decode(7226), keySize),
                    cfgBundle.getString(StringDecoder.decode(7227), curve));

            // Set apart from configure, so this value is not validated.
            this.digest = cfgBundle.getString(StringDecoder.decode(7228), digest);
        }
    }

    @Override
    public String getAlias() {
        return this.digest;
    }

    /**
     * Returns a JSON array of Base64 DER certificates, leaf first. Each entry keeps the line
     * breaks that Base64.DEFAULT inserts. Returns null when attestation is unavailable or the
     * alias has no chain.
     */
    @Override
    public String getAttestationJson(String alias) throws IOException, KeyStoreException, NoSuchAlgorithmException, CertificateException, JSONException {
        String jsonCertificateChain = null;

        if ( CertificateConstants.isAvailable() ) {
            // Get the certificate chain.
            KeyStore keystore = KeyStore.getInstance(StringDecoder.decode(7229));
            // A KeyStore instance must be loaded before it can be queried; otherwise it throws
            // KeyStoreException.
            keystore.load(null);

            Certificate[] certChain = keystore.getCertificateChain( alias );
            if (certChain != null) {
                String [] chain = new String[certChain.length];
                int index = 0;

                // Extract the attestation certificate from the certificate chain.
                for (Certificate certificate : certChain ) {
                    // The attestation certificate must be first in the certificate chain and have the attestation extension.
                    if (0 == index) {
                        // Only the first certificate is checked for the extension, and a missing
                        // extension discards the whole chain rather than returning the rest.
                        if (null == ((X509Certificate) certificate).getExtensionValue(StringDecoder.decode(7230) ))
                            return null;
                    }
                    // Get the certificate's encoded value.
                    byte[] buf = certificate.getEncoded();
                    // Convert the encoded value to Base64 for downstream processing.
                    chain[index++] = new String(Base64.encode(buf, Base64.DEFAULT));
                }
                // Convert the Base64 chain to a JSON array.
                JSONArray jsonArray = new JSONArray(chain);
                // Get the JSON string representation of the Base64 certificate chain.
                jsonCertificateChain = jsonArray.toString();
            }
        }

        return jsonCertificateChain;
    }

    /**
     * Checks three sources in order: wrapped private-key file, wrapped secret-key file, then the
     * KeyStore alias. Load errors inside the file loaders are swallowed, so an unreadable file
     * counts as absent. IOException and CertificateException from keystore.load still propagate.
     */
    @Override
    public boolean hasKey(String alias) throws IOException, CertificateException {
        boolean result = loadPrivateKey(alias) != null;
        if( !result ) {
            result = loadSecretKey(alias) != null;
            if( !result ) {
                try {
                    KeyStore keystore = KeyStore.getInstance(StringDecoder.decode(7231));
                    keystore.load(null);

                    result = keystore.containsAlias(alias);
                } catch (NoSuchAlgorithmException | KeyStoreException nsae) {
                    result = false;
                }
            }
        }
        return result;
    }

    /**
     * Does nothing if hasKey already finds the alias, so a second call keeps the first key. Each
     * flag defaults to false when the bundle or its entry is missing. Any Throwable escapes
     * unchecked through rethrow, but failures inside the inner KeyStore try are only logged, so
     * callers learn of them only through a later hasKey.
     */
    @Override
    public void storeKey(String alias, Bundle initBundle) {
        try {
            if(!hasKey(alias)) {
                boolean requiresAuth = initBundle != null ? initBundle.getBoolean(StringDecoder.decode(7232), false) : false,
                        invalidateEnrollment = initBundle != null ? initBundle.getBoolean(StringDecoder.decode(7233), false) : false,
                        strongBox = initBundle != null ? initBundle.getBoolean(StringDecoder.decode(7234), false) : false;

                String tag = StringDecoder.decode(7239);

                Log.d(tag, StringDecoder.decode(7235) + algorithm + StringDecoder.decode(7236) +
                        requiresAuth + StringDecoder.decode(7237) + invalidateEnrollment + StringDecoder.decode(7238) + strongBox);

                if( algorithm.equals(StringDecoder.decode(7240)) ) {
                    Log.d(tag, StringDecoder.decode(7241) + keySize);
                } else {
                    Log.d(tag, StringDecoder.decode(7242) + curve);
                }

                // The software path generates the pair in memory and persists it only through the
                // wrapped files.
                if (!CertificateConstants.isSupported()) {
                    Log.d(tag, StringDecoder.decode(7254));

                    KeyPairGenerator kpg = KeyPairGenerator.getInstance(algorithm);
                    if( algorithm.equals(StringDecoder.decode(7243)) ) {
                        kpg.initialize(new ECGenParameterSpec(curve));
                    } else {
                        kpg.initialize(keySize);
                    }
                    // storeKeyPair returns silently when cipher is null, in which case the
                    // generated pair is not kept anywhere.
                    storeKeyPair(kpg.generateKeyPair(), alias);
                } else {
                    Log.d(tag, StringDecoder.decode(7244));

                    try {
                        byte [] attestationChallenge = null;

                        // The KeyGenParameterSpec.Builder is used to specify how the key will be used.
                        KeyGenParameterSpec.Builder builder = null;

                        // The second argument names the provider, so the generated pair is stored
                        // in that provider's key store under the alias given to the builder.
                        KeyPairGenerator kpg = KeyPairGenerator.getInstance(algorithm, StringDecoder.decode(7245));
                        if( algorithm.equals(StringDecoder.decode(7243)) ) {
                            builder = new KeyGenParameterSpec.Builder( alias,
                                    KeyProperties.PURPOSE_DECRYPT | KeyProperties.PURPOSE_SIGN)
                            .setAlgorithmParameterSpec( new ECGenParameterSpec(curve) )
                            .setDigests( StringDecoder.decode(7246) )
                            .setUserAuthenticationRequired(requiresAuth);

                            // strongBox only decides whether the 300-second authentication window
                            // is set here; nothing else in this method reads it.
                            if( !strongBox ) {
                                builder.setUserAuthenticationValidityDurationSeconds(300);
                            }

                            if (CertificateConstants.isAvailable()) {
                                Log.d(tag, StringDecoder.decode(7247) + invalidateEnrollment);

                                builder.setInvalidatedByBiometricEnrollment(invalidateEnrollment);
                            }
                        } else {
                            // This branch always sets the 300-second window, whatever strongBox
                            // says, and does not set setInvalidatedByBiometricEnrollment.
                            builder = new KeyGenParameterSpec.Builder( alias,
                                            KeyProperties.PURPOSE_DECRYPT | KeyProperties.PURPOSE_SIGN)
                                    .setDigests( StringDecoder.decode(7246) )
                                    .setKeySize(keySize)
                                    .setSignaturePaddings( StringDecoder.decode(7248) )
                                    .setEncryptionPaddings( StringDecoder.decode(7249) )
                                    .setUserAuthenticationRequired(requiresAuth)
                                    .setUserAuthenticationValidityDurationSeconds(300);
                        }

                        // If attestation is supported and the device is attested, add the attestation challenge to the key.
                        if (CertificateConstants.isAvailable() && SecurityManager.getInstance().isAttested() )
                        {
                            Log.d(tag, StringDecoder.decode(7250));

                            // The challenge is read only when attestation is available and
                            // SecurityManager reports the device as attested; a missing byte array
                            // leaves the builder without a challenge.
                            attestationChallenge = initBundle != null ? initBundle.getByteArray(StringDecoder.decode(7251)) : null ;
                            if (attestationChallenge != null) {
                                Log.d(tag, StringDecoder.decode(7252));

                                builder.setAttestationChallenge(attestationChallenge);
                            }
                        }

                        kpg.initialize( builder.build() );

                        // The returned pair is discarded. The key lives in the provider store and
                        // is later reached through the KeyStore fallbacks in getPublicKey and
                        // getPrivateKey.
                        kpg.generateKeyPair();
                    } catch ( Exception e ) {
                        Log.d( tag, StringDecoder.decode(7253) + e.getLocalizedMessage() );
                    }
                }
            }
        } catch( Throwable t ) {
            throw rethrow(t);
        }
    }

    /**
     * Prefers the wrapped public-key file; for store-backed keys it takes the public key from the
     * alias's certificate, or null when the alias has no certificate.
     */
    @Override
    public PublicKey getPublicKey(String alias) throws IOException, CertificateException {
        PublicKey publicKey = loadPublicKey(alias);
        if( publicKey == null ) {
            try {
                KeyStore keystore = KeyStore.getInstance(StringDecoder.decode(7255));
                keystore.load(null);

                Certificate cert = keystore.getCertificate(alias);
                publicKey = cert != null ? cert.getPublicKey() : null;
            } catch (NoSuchAlgorithmException | KeyStoreException nsae) {
                publicKey = null;
            }
        }
        return publicKey;
    }

    /**
     * Returns null when neither storage holds a private key. getSignatureAlgorithm follows the
     * current algorithm field, so changing that field after key creation can make initSign reject
     * the key.
     */
    @Override
    public byte [] sign(String alias, byte[] data) throws IOException, InvalidKeyException, NoSuchAlgorithmException, SignatureException, UnrecoverableKeyException, CertificateException {
        PrivateKey privateKey = getPrivateKey(alias);
        byte[] signature = null;
        if (privateKey == null) return signature;

        // 1. Set signing algorithm
        Signature sig = Signature.getInstance(this.getSignatureAlgorithm());

        // 2. Initialize Signature with our private key and a SecureRandom source for signing
        sig.initSign(privateKey, new SecureRandom());

        // 3. Update signature with contents of data
        sig.update(data);

        // 4. Generate signature from data
        signature = sig.sign();

        return signature;
    }

    /**
     * Returns a Signature already in sign mode for the caller to update and finish, or null when
     * there is no private key.
     */
    @Override
    public Signature initSignature(String alias) throws IOException, InvalidKeyException, NoSuchAlgorithmException, UnrecoverableKeyException, CertificateException {
        PrivateKey privateKey = getPrivateKey(alias);
        Signature sig = null;
        if (privateKey == null) return sig;

        // 1. Set signing algorithm
        sig = Signature.getInstance(this.getSignatureAlgorithm());

        // 2. Initialize Signature with our private key and a SecureRandom source for signing
        sig.initSign(privateKey, new SecureRandom());

        return sig;
    }

    /**
     * The transformation is picked from the algorithm field, and the private key comes from file
     * or KeyStore through getPrivateKey. Returns null when no key exists.
     */
    @Override
    public byte[] decrypt(String alias, byte[] data) throws IOException, InvalidKeyException, NoSuchAlgorithmException, UnrecoverableKeyException, CertificateException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        PrivateKey privateKey = getPrivateKey(alias);
        byte[] payload = null;
        if (privateKey == null) return payload;

        String transformation = ( StringDecoder.decode(7256).equals(algorithm) ? StringDecoder.decode(7257) : StringDecoder.decode(7258));

        Cipher c = Cipher.getInstance( transformation );
        c.init(Cipher.DECRYPT_MODE, privateKey);
        payload = c.doFinal(data);

        return payload;
    }

    /**
     * Deletes key material for the alias. If the first wrapped file is deleted, the result is
     * whether the second file deletion also succeeds, and the KeyStore is not touched. Otherwise
     * it deletes the KeyStore entry and returns true once deleteEntry returns without an
     * exception.
     */
    @Override
    public boolean isValid(String alias) throws IOException, CertificateException {
        if( context.deleteFile(alias + StringDecoder.decode(7259)) ) {
            return context.deleteFile(alias + StringDecoder.decode(7260));
        }
        try {
            KeyStore ks = KeyStore.getInstance(StringDecoder.decode(7261));
            ks.load(null);

            ks.deleteEntry(alias);

            return true;
        } catch (NoSuchAlgorithmException | KeyStoreException nsae) {}

        return false;
    }

    /**
     * Uses getPublicKey, so encryption works for both file-backed and store-backed pairs; returns
     * null when no public key is found.
     */
    @Override
    public byte[] encrypt(String alias, byte[] data) throws IOException, InvalidKeyException, NoSuchAlgorithmException, CertificateException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        PublicKey publicKey = getPublicKey(alias);
        byte[] ciphertext = null;
        if( publicKey == null ) return ciphertext;

        String transformation = ( StringDecoder.decode(7262).equals(algorithm) ? StringDecoder.decode(7263) : StringDecoder.decode(7264));
        Cipher c = Cipher.getInstance( transformation );

        c.init(Cipher.ENCRYPT_MODE, publicKey);
        ciphertext = c.doFinal(data);

        return ciphertext;
    }

    //MARK: - HELPER METHODS

    public FileInputStream openKeyInput(String alias, String suffix ) throws FileNotFoundException {
        // Builds the file name as alias, separator and suffix. It must match openKeyOutput's
        // composition for stored files to be found.
        return context.openFileInput(alias + StringDecoder.decode(7265) + suffix);
    }

    public String getSignatureAlgorithm() {
        // Chosen the same way as the transformations in decrypt and encrypt: one string for the
        // matching algorithm, another for every other value.
        return ( StringDecoder.decode(7266).equals(algorithm) ? StringDecoder.decode(7267) : StringDecoder.decode(7268));
    }

    /**
     * Decrypts the wrapped file into memory and parses the bytes as PKCS#8 with a KeyFactory for
     * the current algorithm. Any exception, such as a missing file, a wrong wrapKey or an empty
     * file that KeyFactory rejects, yields null.
     */
    public PrivateKey loadPrivateKey( String alias ) {
        PrivateKey key;

        if( alias == null || cipher == null ) return null;

        try {
            ByteArrayOutputStream os = new ByteArrayOutputStream();
            cipher.decryptStream(openKeyInput(alias, StringDecoder.decode(7269)), os, wrapKey);

            byte[] keyBytes = os.toByteArray();
            if( keyBytes == null) return null;

            KeyFactory keyFactory = KeyFactory.getInstance(algorithm);
            EncodedKeySpec encodedKeySpec = new PKCS8EncodedKeySpec(keyBytes);

            key = keyFactory.generatePrivate(encodedKeySpec);
        } catch( Exception ex ) {
            key = null;
        }

        return key;
    }

    /**
     * Accepts exactly two algorithm strings. Each branch updates only its own parameter, so
     * switching algorithm leaves the other parameter at its previous value. Anything else throws
     * and leaves all fields unchanged.
     */
    public final void configure( String algorithm, int keySize, String curve ) throws NoSuchAlgorithmException {

        if (StringDecoder.decode(7270).equals(algorithm)) {
            this.algorithm = algorithm;
            this.keySize = keySize;
        } else if (StringDecoder.decode(7271).equals(algorithm)) {
            this.algorithm = algorithm;
            this.curve = curve;
        } else {
            throw new NoSuchAlgorithmException(StringDecoder.decode(7272) + algorithm);
        }
    }

    /**
     * Writes the public key first, then the private key, each encrypted with wrapKey into its own
     * file. If the second write fails, only the public file exists, and hasKey still reports false
     * unless the KeyStore holds the alias.
     */
    public final void storeKeyPair( KeyPair keyPair, String alias ) throws IOException, InvalidKeyException,
            NoSuchAlgorithmException, NoSuchProviderException,
            InvalidKeySpecException, NoSuchPaddingException {
        if( cipher == null ) return;

        PrivateKey privateKey = keyPair.getPrivate();
        PublicKey publicKey = keyPair.getPublic();

        X509EncodedKeySpec x509KeySpec = new X509EncodedKeySpec(publicKey.getEncoded());
        FileOutputStream os = openKeyOutput(alias, StringDecoder.decode(7273));
        cipher.encryptStream(new ByteArrayInputStream(x509KeySpec.getEncoded()), os, wrapKey);

        PKCS8EncodedKeySpec pkcs8KeySpec = new PKCS8EncodedKeySpec(privateKey.getEncoded());
        os = openKeyOutput(alias, StringDecoder.decode(7274));
        cipher.encryptStream(new ByteArrayInputStream(pkcs8KeySpec.getEncoded()), os, wrapKey);
    }

    public FileOutputStream openKeyOutput(String alias, String suffix ) throws FileNotFoundException {
        // MODE_PRIVATE overwrites any existing file with the same name.
        return context.openFileOutput(alias + StringDecoder.decode(7275) + suffix, Context.MODE_PRIVATE);
    }

    /**
     * Mirrors loadPrivateKey, parsing X.509 SubjectPublicKeyInfo bytes instead; every failure
     * yields null.
     */
    public PublicKey loadPublicKey( String alias ) {
        PublicKey publicKey;

        if( alias == null || cipher == null ) return null;

        try {
            ByteArrayOutputStream os = new ByteArrayOutputStream();
            cipher.decryptStream(openKeyInput(alias, StringDecoder.decode(7276)), os, wrapKey);

            byte[] keyBytes = os.toByteArray();
            if( keyBytes == null ) return null;

            KeyFactory keyFactory = KeyFactory.getInstance(algorithm);
            EncodedKeySpec encodedKeySpec = new X509EncodedKeySpec(keyBytes);

            publicKey = keyFactory.generatePublic(encodedKeySpec);
        } catch( Exception ex ) {
            publicKey = null;
        }

        return publicKey;
    }

    /**
     * Falls back to the KeyStore entry with a null password when no wrapped private key loads.
     * UnrecoverableKeyException and load errors propagate, while lookup errors give null.
     */
    public final PrivateKey getPrivateKey(String alias) throws IOException, UnrecoverableKeyException, CertificateException {
        PrivateKey privateKey = loadPrivateKey(alias);
        if( privateKey == null ) {
            try {
                KeyStore keystore = KeyStore.getInstance(StringDecoder.decode(7277));
                keystore.load(null);

                privateKey = (PrivateKey)keystore.getKey(alias, null);
            } catch (NoSuchAlgorithmException | KeyStoreException nsae) {
                privateKey = null;
            }
        }
        return privateKey;
    }

    /**
     * Wraps the decrypted bytes directly in a SecretKeySpec without checking them. An empty file
     * makes SecretKeySpec throw, which is caught, so the result is null.
     */
    public final SecretKey loadSecretKey( String alias ) {
        SecretKey key;

        if( alias == null || cipher == null ) return null;

        try {
            ByteArrayOutputStream os = new ByteArrayOutputStream();
            cipher.decryptStream(openKeyInput(alias, StringDecoder.decode(7278)), os, wrapKey);

            byte[] keyBytes = os.toByteArray();
            if( keyBytes == null) return null;

            key = new SecretKeySpec(keyBytes, StringDecoder.decode(7279));
        } catch( Exception ex ) {
            key = null;
        }

        return key;
    }

    // Rethrows any throwable without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // Erasure makes this cast unchecked, and T is inferred as RuntimeException at the call
        // site, so checked exceptions pass through undeclared. The method never returns normally;
        // its return type only lets callers write throw rethrow(t).
        throw (T) thrown;
    }
}
