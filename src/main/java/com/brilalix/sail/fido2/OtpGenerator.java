/*
 * Produces six-digit-range codes from a secret loaded through KeyStoreCipher. It first digests the
 * message and appends that digest to the secret. It then HMACs a 30-second time counter with the
 * combined key and truncates the MAC to an int below 1,000,000. If loading the secret throws, a
 * code built from random bytes and random text is returned instead.
 */
package com.brilalix.sail.fido2;

import java.io.UnsupportedEncodingException;
import java.security.DigestException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Random;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import strings.StringDecoder;

public class OtpGenerator {
    /**
     * This is the length of the random fallback key and of the buffer that receives the message
     * digest.
     */
    private static final int CRYPTO_BYTE_COUNT = 64;
    private static final int AVERAGE_PIN_LENGTH = 4;
    private static final int MS_PER_SECOND = 1000;
    private static final int OTP_DEFAULT_INTERVAL = 30;
    /**
     * Taking the truncated value modulo this keeps the code in the range 0 to 999999.
     */
    private static final int MAX_PIN_VALUE = 1000000;
    public OtpGenerator() {
    }

    public String generateRandomCode() {
        return computeHotp(randomBytes(), randomAscii(AVERAGE_PIN_LENGTH), null);
    }

    public final byte[] randomBytes() {
        Random random = new SecureRandom();
        byte[] nums = new byte[CRYPTO_BYTE_COUNT];
        random.nextBytes(nums);
        return  nums;
    }

    /**
     * Integer division in Java rounds toward zero, so the result is moved down one when the signs
     * differ and there is a remainder. For example, -7 / 2 gives -3, and since -3 * 2 != -7 the
     * result becomes -4.
     */
    public final long floorDiv(long x, long y) {
        long r = x / y;
        // if the signs are different and modulo not zero, round down
        if ((x ^ y) < 0 && (r * y != x)) {
            r--;
        }
        return r;
    }

    public final String randomAscii(int max){
        Random random = new Random();
        StringBuilder builder = new StringBuilder();
        // nextInt(max) yields 0 to max - 1, so with max 4 the text is 0 to 3 characters long and
        // may be empty.
        int len = random.nextInt(max);

        while(builder.length() < len) {
            // printable ascii range from 32 to 127 (going 0+) which is a range of 96 values
            int char_to_append = random.nextInt(96) + 32;
            builder.append(((char)char_to_append));
        }

        return builder.toString();
    }

    public String generateTotp(String text){
        return this.generateTotpAt(text, null);
    }

    public String generateTotpAt(String text, String targetTime){
        Long server_time = null;

        if(targetTime != null) {
            try {
                // The target time is read as milliseconds. Non-numeric text leaves it null, so the
                // current clock is used.
                server_time = Long.valueOf(targetTime);
            } catch(NumberFormatException e){
                // nop do no nothing
            }
        }

        KeyStoreCipher cipher = new KeyStoreCipher();

        try {
            byte[] key = cipher.loadAndDecrypt();
            return computeHotp(key, text, server_time);
        } catch (Exception e) {
            // Any exception from loading or computing gives a code from a fresh random key. That
            // code will not match a server-side computation. Failures that computeHotp catches
            // itself return null rather than reaching this point.
            return generateRandomCode();
        }
    }

    public final String computeHotp(byte[] key, String message, Long time){
        String algorithm = StringDecoder.decode(2862);
        String charsetName = StringDecoder.decode(2863);
        try {
            MessageDigest mdigest = MessageDigest.getInstance(StringDecoder.decode(2864));
            mdigest.update(message.getBytes(charsetName));
            byte[] finalTotpKey = new byte[CRYPTO_BYTE_COUNT];

            // compute the key
            mdigest.digest(finalTotpKey, 0, CRYPTO_BYTE_COUNT);

            // The HMAC key is the secret followed by the 64 digest bytes.
            byte[] combinedTotpKey = new byte[key.length + finalTotpKey.length];
            System.arraycopy(key, 0, combinedTotpKey, 0, key.length);
            System.arraycopy(finalTotpKey, 0, combinedTotpKey, key.length, finalTotpKey.length);

            long milliSeconds = (time != null) ? time : System.currentTimeMillis() ;

            // The time is converted to whole seconds and then to 30-second steps. For example,
            // 90000 ms becomes 90 s, which gives counter 3. The counter is MACed as decimal text,
            // so 3 becomes the bytes of "3", not a fixed-width binary value.
            long timeCounter = floorDiv((milliSeconds / MS_PER_SECOND), OTP_DEFAULT_INTERVAL);
            SecretKeySpec signingKey = new SecretKeySpec(combinedTotpKey, algorithm);

            Mac mac = Mac.getInstance(algorithm);
            mac.init(signingKey);
            byte[] hash = mac.doFinal( Long.toString(timeCounter).getBytes(charsetName));
            // The low four bits of the last MAC byte choose an offset from 0 to 15. The four bytes
            // from that offset are read, so the MAC must be at least 19 bytes long.
            int offset = hash[hash.length - 1] & 0xf;

            byte[] truncatedHash = new byte[4];

            for (int i = 0; i < truncatedHash.length; ++i) {
                truncatedHash[i] = hash[offset + i];
            }

            int truncatedHashInt;
            truncatedHashInt = (truncatedHash[0] & 0xff) << 24 |
                    (truncatedHash[1] & 0xff) << 16 |
                    (truncatedHash[2] & 0xff) << 8 |
                    (truncatedHash[3] & 0xff);
            // Masking clears the sign bit, and the modulo trims the value to the code range. For
            // example, bytes 80 12 34 56 (hex) give 0x80123456, which masks to 0x123456 = 1193046
            // and ends as 193046.
            truncatedHashInt = truncatedHashInt & 0x7FFFFFFF;
            truncatedHashInt = truncatedHashInt % MAX_PIN_VALUE;

            return String.format(StringDecoder.decode(2865), truncatedHashInt);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (DigestException e) {
            e.printStackTrace();
        } catch (InvalidKeyException e) {
            e.printStackTrace();
        }

        // A null is returned when an algorithm, charset, digest buffer or key is rejected.
        return null;
    }
}
