package com.brilalix.sail.security2;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;

/**
 * Symmetric encryption of byte arrays and streams under a secret key.
 */
public interface CipherEngine {
    byte[] encrypt(byte[] data, SecretKey secretKey) throws IOException, InvalidKeyException, NoSuchAlgorithmException, NoSuchProviderException, InvalidKeySpecException, NoSuchPaddingException;

    void encryptStream(InputStream inputStream, OutputStream outputStream, SecretKey secretKey) throws IOException, InvalidKeyException, NoSuchAlgorithmException, NoSuchProviderException, InvalidKeySpecException, NoSuchPaddingException;

    void decryptStream(InputStream inputStream, OutputStream outputStream, SecretKey secretKey);

    byte[] decrypt(byte[] data, SecretKey secretKey) throws IOException, InvalidKeyException, NoSuchAlgorithmException, NoSuchProviderException, InvalidKeySpecException, NoSuchPaddingException;
}
