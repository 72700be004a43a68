package com.brilalix.sail.crypto;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

/**
 * Random bytes and the message digest that goes with a UAF authentication algorithm.
 */
public final class CryptoUtils {
    private static final SecureRandom RANDOM = new SecureRandom();

    private CryptoUtils() {
    }

    public static byte[] randomBytes(int length) {
        byte[] bytes = new byte[length];
        RANDOM.nextBytes(bytes);
        return bytes;
    }

    public static byte[] generateRandomBytes(int length) {
        return randomBytes(length);
    }

    /**
     * UAF authentication algorithms (FIDO registry): the RSASSA-PSS and PKCS#1 v1.5 SHA-384 variants
     * (0x0A, 0x0D) and SHA-512 variants (0x0B, 0x0E) digest with those; every other algorithm,
     * PKCS#1 v1.5 SHA-256 (0x0C) among them, digests with SHA-256.
     */
    public static String digestName(short algorithm) {
        switch (algorithm) {
            case 0x0A:
            case 0x0D:
                return "SHA-384";
            case 0x0B:
            case 0x0E:
                return "SHA-512";
            default:
                return "SHA-256";
        }
    }

    public static byte[] hash(short algorithm, byte[] data) throws NoSuchAlgorithmException {
        return MessageDigest.getInstance(digestName(algorithm)).digest(data);
    }

    public static byte[] digest(short algorithm, byte[] data) throws NoSuchAlgorithmException {
        return hash(algorithm, data);
    }

    public static byte[] process(short algorithm, byte[] data) throws NoSuchAlgorithmException {
        return hash(algorithm, data);
    }
}
