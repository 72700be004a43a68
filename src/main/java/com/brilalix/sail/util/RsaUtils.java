/*
 * Handles public-key work: parsing a Base64 X.509 key, verifying signatures over a byte array or a
 * file, and encrypting with the public key. Every algorithm name comes from a decoded string.
 * encryptToBase64 calls encryptWithPublicKey, which asks findCryptoProvider for a provider whose
 * class name contains a decoded marker. The first match is cached in cachedProvider, and when
 * nothing matches the default provider lookup is used.
 */
package com.brilalix.sail.util;

import android.util.Base64;

import java.io.FileInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.Provider;
import java.security.PublicKey;
import java.security.Security;
import java.security.Signature;
import java.security.SignatureException;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import guard.StringDecoder;

public abstract class RsaUtils {
    /**
     * Set on the first match and reused after that. A miss is not cached, so each call rescans
     * Security.getProviders until some provider matches. The field is written without
     * synchronization.
     */
    private static Provider cachedProvider = null;

    public static PublicKey loadPublicKey(String pubKeyStr) throws NoSuchAlgorithmException, InvalidKeySpecException {
        // Replaces two decoded marker strings and every line separator with a decoded replacement
        // before the text is Base64-decoded. replaceAll treats the separator as a regex.
        pubKeyStr = pubKeyStr.replace(
                StringDecoder.decode(7759), StringDecoder.decode(7760))
                .replaceAll(System.lineSeparator(), StringDecoder.decode(7760))
                .replace(
                        StringDecoder.decode(7761), StringDecoder.decode(7760));
        // Malformed Base64 makes Base64.decode throw IllegalArgumentException; a badly structured
        // key makes generatePublic throw InvalidKeySpecException.
        byte[] pubKeyBytes = Base64.decode(pubKeyStr.getBytes(StandardCharsets.UTF_8), Base64.DEFAULT);
        X509EncodedKeySpec keySpec = new X509EncodedKeySpec(pubKeyBytes);

        KeyFactory keyFactory = KeyFactory.getInstance(StringDecoder.decode(7762));
        return keyFactory.generatePublic(keySpec);
    }

    public static boolean verifySignature(PublicKey publicKey, byte[] data, byte[] signatureBytes)
            throws InvalidKeyException, NoSuchAlgorithmException, SignatureException {

        // Uses decoded name 7764, while verifyFileSignature uses 7763, so the two verify methods
        // can run different signature algorithms.
        Signature signature = Signature.getInstance(StringDecoder.decode(7764));
        signature.initVerify(publicKey);
        signature.update(data);

        return signature.verify(signatureBytes);
    }

    public static byte[] encryptWithPublicKey(byte[] data, PublicKey publicKey)
            throws InvalidKeyException, NoSuchAlgorithmException, BadPaddingException,
            IllegalBlockSizeException, NoSuchPaddingException {
        Cipher cipher = null;
        // A provider matched by findCryptoProvider is passed in explicitly; otherwise
        // Cipher.getInstance picks the first installed provider that supports the transformation.
        Provider provider = findCryptoProvider();
        if (provider == null) {
            cipher = Cipher.getInstance(StringDecoder.decode(7765));
        } else {
            cipher = Cipher.getInstance(StringDecoder.decode(7765), provider);
        }
        cipher.init(Cipher.ENCRYPT_MODE, publicKey);
        // All the data goes through one doFinal call rather than being split, so it must fit in a
        // single block for this key.
        return cipher.doFinal(data);
    }

    private static Provider findCryptoProvider() {
        if (cachedProvider != null) {
            return cachedProvider;
        }
        Provider[] providers = Security.getProviders();
        if (providers != null) {
            for (Provider provider : providers) {
                String providerName = provider.getClass().getName();
                // Matches on the provider's class name, not its registered name, and takes the
                // first match in priority order.
                if (providerName.contains(StringDecoder.decode(7758))) {
                    cachedProvider = provider;
                    return provider;
                }
            }
        }
        return null;
    }

    public static boolean verifyFileSignature(PublicKey publicKey, String filePath, String signString)
            throws IOException, InvalidKeyException, NoSuchAlgorithmException, SignatureException {

        // A null key returns false instead of throwing, but a missing file still throws an
        // IOException.
        if (publicKey == null) {
            return false;
        }

        Signature signature = Signature.getInstance(StringDecoder.decode(7763));
        signature.initVerify(publicKey);
        try (FileInputStream fis = new FileInputStream(filePath)) {
            // Reads the file in 1024-byte pieces, so the whole file is never held in memory.
            byte[] buffer = new byte[1024];
            int len;
            while ((len = fis.read(buffer)) != -1) {
                signature.update(buffer, 0, len);
            }
        }
        return signature.verify(Base64.decode(signString, Base64.DEFAULT));
    }

    public static String encryptToBase64(byte[] plain, PublicKey publicKey) throws InvalidKeyException,
            NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        byte[] encrypted = encryptWithPublicKey(plain, publicKey);
        // NO_WRAP keeps the output on one line, unlike the Base64.DEFAULT output in AesCrypto.
        return new String(Base64.encode(encrypted, Base64.NO_WRAP), StandardCharsets.UTF_8);
    }

}
