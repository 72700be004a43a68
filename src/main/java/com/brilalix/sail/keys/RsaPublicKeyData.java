package com.brilalix.sail.keys;

import java.math.BigInteger;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.spec.RSAPublicKeySpec;

/**
 * An RSA public key given by modulus and exponent, encoded as X.509 SubjectPublicKeyInfo (DER).
 */
public class RsaPublicKeyData {
    private final BigInteger modulus;
    private final BigInteger exponent;

    public RsaPublicKeyData(BigInteger modulus, BigInteger exponent) {
        this.modulus = modulus;
        this.exponent = exponent;
    }

    public byte[] encode(String format) {
        try {
            return KeyFactory.getInstance("RSA").generatePublic(new RSAPublicKeySpec(modulus, exponent)).getEncoded();
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }
}
