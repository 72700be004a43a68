package com.brilalix.sail.verifier;

import android.content.Context;

import com.brilalix.sail.security2.CipherEngine;
import com.brilalix.sail.security2.KeyValueStore;

import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;

/**
 * Encrypts and decrypts values with the given engine under the given secret key.
 */
public class LocalVerifier implements KeyValueStore {
    private final CipherEngine engine;
    private final SecretKey key;

    public LocalVerifier(Context context, CipherEngine engine, SecretKey key) {
        this.engine = engine;
        this.key = key;
    }

    @Override
    public byte[] encrypt(byte[] data) throws IOException, InvalidKeyException, NoSuchAlgorithmException, NoSuchProviderException, InvalidKeySpecException, NoSuchPaddingException {
        return engine.encrypt(data, key);
    }

    @Override
    public byte[] decrypt(byte[] data) throws IOException, InvalidKeyException, NoSuchAlgorithmException, NoSuchProviderException, InvalidKeySpecException, NoSuchPaddingException {
        return engine.decrypt(data, key);
    }
}
