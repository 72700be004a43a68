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

        // Signum 1 keeps the value non-negative. Leading zero digits are dropped: bytes {0x0A,
        // 0xFF} give "aff", not "0aff".
        BigInteger bigInt = new BigInteger(1, digest);
        return bigInt.toString(16);
    }

}
