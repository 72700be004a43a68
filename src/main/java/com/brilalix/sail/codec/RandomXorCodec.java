package com.brilalix.sail.codec;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;

/**
 * Masks a text with a random pad: the encoded form is the pad followed by the text XOR the pad.
 */
public class RandomXorCodec {
    private SecureRandom random;

    public void initRandom() {
        random = new SecureRandom();
    }

    public byte[] encode(String text) {
        byte[] plain = text.getBytes(StandardCharsets.UTF_8);
        byte[] out = new byte[plain.length * 2];
        byte[] pad = new byte[plain.length];
        random.nextBytes(pad);
        for (int i = 0; i < plain.length; i++) {
            out[i] = pad[i];
            out[plain.length + i] = (byte) (plain[i] ^ pad[i]);
        }
        return out;
    }

    public String decode(byte[] encoded) {
        int length = encoded.length / 2;
        byte[] plain = new byte[length];
        for (int i = 0; i < length; i++) {
            plain[i] = (byte) (encoded[length + i] ^ encoded[i]);
        }
        return new String(plain, StandardCharsets.UTF_8);
    }
}
