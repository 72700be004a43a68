package com.brilalix.sail.otp;

import java.nio.ByteBuffer;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.NoSuchAlgorithmException;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import javax.crypto.Mac;

/**
 * Time-based one-time passwords (RFC 6238): HOTP (RFC 4226) over the number of time steps since
 * the epoch.
 */
public class OtpGenerator {
    private final long timeStepMillis;
    private final int digits;
    private final String algorithm;

    public OtpGenerator(long timeStep, TimeUnit unit, int digits, String algorithm) {
        this.timeStepMillis = unit.toMillis(timeStep);
        this.digits = digits;
        this.algorithm = algorithm;
    }

    public int generate(Key key, Date time) throws InvalidKeyException, NoSuchAlgorithmException {
        Mac mac = Mac.getInstance(algorithm);
        mac.init(key);
        byte[] hash = mac.doFinal(ByteBuffer.allocate(8).putLong(time.getTime() / timeStepMillis).array());
        int offset = hash[hash.length - 1] & 0x0f;
        int binary = ((hash[offset] & 0x7f) << 24) | ((hash[offset + 1] & 0xff) << 16)
                | ((hash[offset + 2] & 0xff) << 8) | (hash[offset + 3] & 0xff);
        int modulus = 1;
        for (int i = 0; i < digits; i++) {
            modulus *= 10;
        }
        return binary % modulus;
    }
}
