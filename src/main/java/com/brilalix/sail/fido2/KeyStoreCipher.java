/*
 * Wraps a byte secret with a key pair held in a KeyStore and keeps the wrapped form in an
 * app-private file. The data constructors take Base64 text, decrypt it with the private key under
 * the given alias, and hold the result in primaryData. store then re-encrypts primaryData with the
 * public key of keyAlias and writes it out. loadAndDecrypt reads that file back and decrypts it
 * with the same key pair.
 */
package com.brilalix.sail.fido2;

import android.content.Context;
import android.util.Base64;

import com.brilalix.sail.auth5.FidoHolder;
import com.brilalix.sail.util6.KeyStoreUtils;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import strings.StringDecoder;

public class KeyStoreCipher {

    /**
     * These fields are null when the alias is absent, when decryption fails, or when the
     * no-argument constructor was used.
     */
    public byte[] primaryData;
    public byte[] secondaryData;

    public String keyAlias;


    public final String reservedValue;

    /**
     * This constructor loads nothing. It is used only to call loadAndDecrypt on an already stored
     * file.
     */
    public KeyStoreCipher() {
        keyAlias = StringDecoder.decode(2810);
        reservedValue = StringDecoder.decode(2811);
    }

    public KeyStoreCipher(String data, String keyAlias){
        this(data, null, keyAlias);
    }

    public KeyStoreCipher(String data, String secondary, String keyAlias) {
        // The keyAlias field is set to a fixed alias here, while the lookup below uses the
        // constructor argument. Decryption and later storage can therefore use different aliases.
        this.keyAlias = StringDecoder.decode(2812);
        reservedValue = StringDecoder.decode(2813);

        try {

            KeyStore ks = KeyStore.getInstance(StringDecoder.decode(2814));
            // load(null) opens a provider-backed keystore without a file or password.
            ks.load(null);

            if (ks.containsAlias(keyAlias)) {

                PrivateKey pk = (PrivateKey) ks.getKey(keyAlias, null);
                try {
                    // The input is Base64 without line wrapping. A decode or decrypt failure nulls
                    // only this value.
                    primaryData = KeyStoreUtils.decryptWithPrivateKey(Base64.decode(data.getBytes(), Base64.NO_WRAP), pk);
                } catch(Exception e){
                    e.printStackTrace();
                    primaryData = null;
                }

                // The two-argument constructor passes null here, so secondaryData stays null.
                if(secondary != null) {
                    try {
                        secondaryData = KeyStoreUtils.decryptWithPrivateKey(Base64.decode(secondary.getBytes(), Base64.NO_WRAP), pk);
                    } catch(Exception e){
                        e.printStackTrace();
                        secondaryData = null;
                    }
                }
            }

        } catch(Exception e){
            // Any failure while opening the keystore or reading the key nulls both values
            // together.
            e.printStackTrace();
            primaryData = null;
            secondaryData = null;
        }
    }


    public final void encryptAndStore() throws IOException, InvalidKeyException, KeyStoreException, NoSuchAlgorithmException, CertificateException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {

        KeyStore ks = KeyStore.getInstance(StringDecoder.decode(2815));
        ks.load(null);
        // Only the certificate's public key is needed to encrypt. This throws a
        // NullPointerException if no certificate exists under keyAlias.
        PublicKey publicKey = ks.getCertificate(keyAlias).getPublicKey();

        // Encrypt the data
        Cipher inCipher = Cipher.getInstance(StringDecoder.decode(2816));
        inCipher.init(Cipher.ENCRYPT_MODE, publicKey);

        // The whole secret is encrypted in one doFinal call, so it must fit the cipher's
        // single-block limit for this key.
        byte[] encodedBytes = inCipher.doFinal(primaryData);

        // With no context, the data is encrypted but not written, and the call still returns
        // normally.
        if(FidoHolder.getContext() != null) {
            String FILENAME = StringDecoder.decode(2817);
            // MODE_PRIVATE without append replaces any previous file contents.
            FileOutputStream fos = FidoHolder.getContext().openFileOutput(FILENAME, Context.MODE_PRIVATE);
            try {
                fos.write(encodedBytes);
            } finally {
                fos.close();
            }
        }
    }


    public byte[] getSecondaryData() {
        return secondaryData;
    }

    public void store() throws IOException, InvalidKeyException, KeyStoreException, NoSuchAlgorithmException, CertificateException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        // With no decrypted data there is nothing to store, and the call does nothing.
        if(primaryData != null) {
            encryptAndStore();
        }
    }

    public byte[] loadAndDecrypt() throws IOException, InvalidKeyException, KeyStoreException, NoSuchAlgorithmException, UnrecoverableKeyException, CertificateException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        KeyStore ks = KeyStore.getInstance(StringDecoder.decode(2818));
        ks.load(null);

        PrivateKey privateKey = (PrivateKey) ks.getKey(keyAlias, null);
        // decrypt the stored data
        String FILENAME = StringDecoder.decode(2819);
        FileInputStream fis = FidoHolder.getContext().openFileInput(FILENAME);
        byte[] encryptedBytes;
        try {
            // The buffer is sized from available() and filled by a single read call.
            encryptedBytes = new byte[fis.available()];
            fis.read(encryptedBytes);
        } finally {
            fis.close();
        }

        Cipher output = Cipher.getInstance(StringDecoder.decode(2820));
        output.init(Cipher.DECRYPT_MODE, privateKey);

        // This fails with an exception if the file is missing or was written under a different key
        // pair.
        return output.doFinal(encryptedBytes);
    }


}
