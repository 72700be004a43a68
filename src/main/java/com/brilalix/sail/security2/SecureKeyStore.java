package com.brilalix.sail.security2;

import android.os.Bundle;

import org.json.JSONException;

import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.Signature;
import java.security.SignatureException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

/**
 * A store of signing keys, each under an alias.
 */
public interface SecureKeyStore {
    String getAlias();

    String getAttestationJson(String alias) throws IOException, KeyStoreException, NoSuchAlgorithmException, CertificateException, JSONException;

    boolean hasKey(String alias) throws IOException, CertificateException;

    void storeKey(String alias, Bundle initBundle);

    PublicKey getPublicKey(String alias) throws IOException, CertificateException;

    byte[] sign(String alias, byte[] data) throws IOException, InvalidKeyException, NoSuchAlgorithmException, SignatureException, UnrecoverableKeyException, CertificateException;

    Signature initSignature(String alias) throws IOException, InvalidKeyException, NoSuchAlgorithmException, UnrecoverableKeyException, CertificateException;

    byte[] decrypt(String alias, byte[] data) throws IOException, InvalidKeyException, NoSuchAlgorithmException, UnrecoverableKeyException, CertificateException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException;

    boolean isValid(String alias) throws IOException, CertificateException;

    byte[] encrypt(String alias, byte[] data) throws IOException, InvalidKeyException, NoSuchAlgorithmException, CertificateException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException;
}
