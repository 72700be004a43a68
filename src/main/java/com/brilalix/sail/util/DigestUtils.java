package com.brilalix.sail.util;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import guard.StringDecoder;

public abstract class DigestUtils {

    public static String digestHex(String data) throws NoSuchAlgorithmException {
        MessageDigest messageDigest = MessageDigest.getInstance(StringDecoder.decode(6559));
        byte[] digest = messageDigest.digest(data.getBytes(StandardCharsets.UTF_8));

        // Signum 1 keeps the value non-negative. Leading zero digits are kept: bytes {0x0A,
        // 0xFF} give "0aff", not "aff".
        BigInteger bigInt = new BigInteger(1, digest);
        return String.format("%0" + (digest.length * 2) + "x", bigInt);
    }

}
