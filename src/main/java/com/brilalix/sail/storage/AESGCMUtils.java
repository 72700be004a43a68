/*
 * Encrypts and decrypts byte arrays with an AES key held in a key store, packing each result as
 * the IV followed by the ciphertext. getSecretKey loads the key once into a static field that
 * encrypt and decrypt share and that deleteKey clears, so encrypt and decrypt need a key that
 * generateAESKey has created. containsAlias, encrypt, decrypt and deleteKey catch every exception
 * and return null or false, so callers see failure only as a missing result.
 */
package com.brilalix.sail.storage;

import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;

import java.security.KeyStore;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.GCMParameterSpec;

import decoder.StringDecoder;

class AESGCMUtils {
    private static final String AES_MODE_GCM = null;
    private static final String ALIAS = null;
    private static final int GCM_TAG_LENGTH = 0;
    private static final int IV_LENGTH = 0;
    private static final String KEYSTORE_PROVIDER = null;
    private static SecretKey secretKey;

    static {
        StringDecoder.initClass(AESGCMUtils.class, 164);
    }

    public AESGCMUtils() {
    }

    public static boolean containsAlias(String alias) {
        try {
            KeyStore keyStore = KeyStore.getInstance(StringDecoder.decode(14264));
            // A KeyStore must be loaded before it can be queried; if the store cannot be opened,
            // the method returns false.
            keyStore.load(null);
            return keyStore.containsAlias(alias);
        } catch (Exception e) {
            return false;
        }
    }

    public static byte[] decrypt(byte[] data) {
        try {
            byte[] iv = new byte[12];
            // Input shorter than 12 bytes gives a negative length, so the array allocation throws
            // and the method returns null. Exactly 12 bytes leaves an empty ciphertext that fails
            // in doFinal, which also ends in null.
            int length = data.length - 12;
            byte[] cipherText = new byte[length];
            System.arraycopy(data, 0, iv, 0, 12);
            System.arraycopy(data, 12, cipherText, 0, length);
            Cipher cipher = Cipher.getInstance(StringDecoder.decode(14265));
            GCMParameterSpec spec = new GCMParameterSpec(128, iv);
            // A 128-bit tag: a wrong key or altered bytes fail the tag check, and the method
            // returns null.
            cipher.init(Cipher.DECRYPT_MODE, getSecretKey(), spec);
            return cipher.doFinal(cipherText);
        } catch (Exception e) {
            return null;
        }
    }

    public static boolean deleteKey(String alias) {
        try {
            KeyStore keyStore = KeyStore.getInstance(StringDecoder.decode(14266));
            keyStore.load(null);
            keyStore.deleteEntry(alias);
            // Clearing the cached key makes the next getSecretKey read the key store again, which
            // returns null once the entry is gone.
            secretKey = null;
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public static byte[] encrypt(byte[] data) {
        try {
            Cipher cipher = Cipher.getInstance(StringDecoder.decode(14267));
            // No IV is passed, so the provider chooses one, which getIV reads back so it can be
            // stored in front of the ciphertext.
            cipher.init(Cipher.ENCRYPT_MODE, getSecretKey());
            // The result is iv.length plus the ciphertext length. decrypt reads the first 12 bytes
            // back as the IV, so it expects the IV chosen here to be that long.
            byte[] iv = cipher.getIV();
            byte[] cipherText = cipher.doFinal(data);
            byte[] result = new byte[iv.length + cipherText.length];
            System.arraycopy(iv, 0, result, 0, iv.length);
            System.arraycopy(cipherText, 0, result, iv.length, cipherText.length);
            return result;
        } catch (Exception e) {
            // If no key exists, getSecretKey returns null and cipher.init throws, so encrypt
            // returns null until generateAESKey has run.
            return null;
        }
    }

    public static void generateAESKey() throws Exception {
        // Generation is skipped when a key can already be loaded, so repeated calls keep the first
        // key.
        if (getSecretKey() == null) {
            KeyGenerator keyGenerator = KeyGenerator.getInstance(StringDecoder.decode(14268), StringDecoder.decode(14269));
            // Randomized encryption is required, so the caller cannot choose the IV when
            // encrypting.
            keyGenerator.init(new KeyGenParameterSpec.Builder(StringDecoder.decode(14270), KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT).setBlockModes(StringDecoder.decode(14271)).setEncryptionPaddings(StringDecoder.decode(14272)).setKeySize(256).setUserAuthenticationRequired(false).setRandomizedEncryptionRequired(true).build());
            // The returned key is not cached here; getSecretKey reads it from the key store on its
            // next call.
            keyGenerator.generateKey();
        }
    }

    /**
     * The method is synchronized, so concurrent first calls do one load into the shared field. A
     * missing entry returns null without caching anything, so a key created later is still found.
     */
    public static synchronized SecretKey getSecretKey() throws Exception {
        if (secretKey == null) {
            KeyStore keyStore = KeyStore.getInstance(StringDecoder.decode(14273));
            keyStore.load(null);
            KeyStore.SecretKeyEntry secretKeyEntry = (KeyStore.SecretKeyEntry) keyStore.getEntry(StringDecoder.decode(14274), null);
            if (secretKeyEntry == null) {
                return null;
            }
            secretKey = secretKeyEntry.getSecretKey();
        }
        return secretKey;
    }
}
