/*
 * Manages a key pair held in a keystore under an alias and decrypts data with its private key.
 * getOrCreateKeyPair loads an existing pair through loadKeyPair unless told to recreate it.
 * Otherwise it generates a 2048-bit pair for encryption and decryption that needs no user
 * authentication. deleteKeyPair removes the alias. Keystore failures are printed and end in null
 * or no action, while decryptWithPrivateKey lets cipher errors propagate to its caller.
 */
package com.brilalix.sail.util6;

import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;

import java.io.IOException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.UnrecoverableEntryException;
import java.security.cert.CertificateException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import strings.StringDecoder;

public abstract class KeyStoreUtils {

    public static byte[] decryptWithPrivateKey(byte[] data, PrivateKey privateKey) throws NoSuchAlgorithmException, NoSuchPaddingException, InvalidKeyException, BadPaddingException, IllegalBlockSizeException {
            // A new Cipher with a decoded transformation is made on each call, and the whole input
            // is decrypted in one doFinal.
            Cipher cipher = Cipher.getInstance(StringDecoder.decode(11284));
            cipher.init(Cipher.DECRYPT_MODE, privateKey);
            byte[] decrypted = cipher.doFinal(data);
            return decrypted;
    }

    public static KeyPair getOrCreateKeyPair(String keyPairAlias, boolean recreate) {
        KeyPair keyPair = null;

        // When recreate is true, the stored pair is never read and a new pair is generated under
        // the same alias.
        if (!recreate) {
            keyPair = loadKeyPair(keyPairAlias);
        }

        // Also reached when loading finds nothing or fails, so a missing alias is created on
        // demand.
        if (keyPair == null) {
            try {
                KeyPairGenerator generator = KeyPairGenerator.getInstance(StringDecoder.decode(11285), StringDecoder.decode(11286));
                // The keys may be used only with the decoded digests and padding listed here.
                KeyGenParameterSpec.Builder parameterSpec = new KeyGenParameterSpec.Builder(
                        keyPairAlias, KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT)
                                .setDigests(StringDecoder.decode(11287), StringDecoder.decode(11288))
                                .setKeySize(2048)
                                .setUserAuthenticationRequired(false)
                                .setEncryptionPaddings(StringDecoder.decode(11289));

                generator.initialize(parameterSpec.build());
                keyPair = generator.generateKeyPair();
            } catch (InvalidAlgorithmParameterException e) {
                e.printStackTrace();
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            } catch (NoSuchProviderException e) {
                e.printStackTrace();
            }
        }

        return keyPair;
    }

    public static KeyPair loadKeyPair(String keyPairAlias) {
        KeyStore keyStore = null;
        try {
            keyStore = KeyStore.getInstance(StringDecoder.decode(11290));
            // A KeyStore must be loaded before use; null means no input stream and no password.
            keyStore.load(null);

            if (keyStore.containsAlias(keyPairAlias)) {
                // The entry is read without a protection parameter and cast to a private-key
                // entry, and the public key is taken from its certificate.
                KeyStore.PrivateKeyEntry keyEntry = (KeyStore.PrivateKeyEntry) keyStore.getEntry(keyPairAlias, null);

                PrivateKey privateKey = keyEntry.getPrivateKey();
                PublicKey publicKey = keyEntry.getCertificate().getPublicKey();

                return new KeyPair(publicKey, privateKey);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (CertificateException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (UnrecoverableEntryException e) {
            e.printStackTrace();
        } catch (KeyStoreException e) {
            e.printStackTrace();
        }

        // Null is returned both for a missing alias and for any caught keystore failure.
        return null;
    }


    public static void deleteKeyPair(String keyPairAlias) {
        KeyStore keyStore = null;
        try {
            keyStore = KeyStore.getInstance(StringDecoder.decode(11291));
            keyStore.load(null);

            // A missing alias does nothing, and errors are printed rather than rethrown.
            if (keyStore.containsAlias(keyPairAlias)) {
                keyStore.deleteEntry(keyPairAlias);
            }
        } catch (CertificateException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (KeyStoreException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
