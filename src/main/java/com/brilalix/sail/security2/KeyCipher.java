package com.brilalix.sail.security2;

import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.NoSuchPaddingException;

/**
 * The app key that protects authenticator files: ready once a key exists, can be reset.
 */
public interface KeyCipher extends KeyValueStore {
    boolean isReady();

    void reset();
}
