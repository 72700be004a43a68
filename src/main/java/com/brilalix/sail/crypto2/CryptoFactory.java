package com.brilalix.sail.crypto2;

import android.content.Context;

import com.brilalix.sail.crypto.KeyManager;
import com.brilalix.sail.crypto.StreamCipher;
import com.brilalix.sail.security2.CipherEngine;
import com.brilalix.sail.security2.SecurityManager;

import java.util.HashMap;
import java.util.Map;

import javax.crypto.SecretKey;

import static strings.StringDecoder.decode;

/**
 * Secret keys are cached statically by mode and shared by every caller in the process.
 */
abstract public class CryptoFactory {
    static public Map<String,SecretKey> cache;

    static {

        // Cache of secret keys, by mode
        cache = new HashMap<>();
    }

    // Return an object capable of performing cryptographic functions
    static public CipherEngine getProvider(String mode) {

        // Assign default mode if null provided
        if (mode == null) {
            // A null mode falls back to SecurityManager.defaultMode.
            mode = SecurityManager.defaultMode;
        }

        CipherEngine cipherEngine;

        // Create a stream cipher provider
        if (mode.equals(decode(3678))) {
            StreamCipher obfuscatedProvider = new StreamCipher();
            obfuscatedProvider.setDigestAlgorithm(decode(3679));
            cipherEngine = obfuscatedProvider;
        }
        else {
            throw new RuntimeException(decode(3680) + mode);
        }

        return cipherEngine;
    }

    static public SecretKey getSecretKey(Context context, String mode) {

        SecretKey secretKey = null;

        // Check the cache first
        if (SecurityManager.getInstance().isEnabled()) {
            // The lookup uses the mode as passed, before the null default below is applied.
            secretKey = cache.get(mode);
        }

        if (secretKey == null) {

            // Assign default mode if null provided
            if (mode == null) {
                mode = SecurityManager.defaultMode;
            }

            if (mode.equals(decode(3678))) {

                // Obtain the secret key
                secretKey = new KeyManager().getOrCreateSecretKey(context);
            }
            else {
                throw new RuntimeException(decode(3682) + mode);
            }

            // Store in the cache
            if (SecurityManager.getInstance().isEnabled()) {
                cache.put(mode, secretKey);
            }
        }

        return secretKey;
    }
}
