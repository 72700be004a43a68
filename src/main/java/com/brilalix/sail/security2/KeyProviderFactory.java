package com.brilalix.sail.security2;

import android.content.Context;

import com.brilalix.sail.crypto2.CryptoFactory;

import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;

/**
 * Makes the key cipher over the engine and secret key of the current security mode.
 */
public final class KeyProviderFactory {
    private KeyProviderFactory() {
    }

    public static KeyCipher create(final Context context) {
        return new KeyCipher() {
            @Override
            public boolean isReady() {
                return SecurityManager.getInstance().isEnabled() && key() != null;
            }

            @Override
            public void reset() {
                CryptoFactory.cache.clear();
            }

            @Override
            public byte[] encrypt(byte[] data) throws IOException, InvalidKeyException, NoSuchAlgorithmException, NoSuchProviderException, InvalidKeySpecException, NoSuchPaddingException {
                return engine().encrypt(data, key());
            }

            @Override
            public byte[] decrypt(byte[] data) throws IOException, InvalidKeyException, NoSuchAlgorithmException, NoSuchProviderException, InvalidKeySpecException, NoSuchPaddingException {
                return engine().decrypt(data, key());
            }

            private CipherEngine engine() {
                return CryptoFactory.getProvider(SecurityManager.getInstance().getMode());
            }

            private SecretKey key() {
                return CryptoFactory.getSecretKey(context, SecurityManager.getInstance().getMode());
            }
        };
    }
}
