package com.brilalix.sail.util;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Reads base64url text (RFC 4648 section 5, padding optional) into bytes and fails on any other
 * character, so it also checks that a UAF value is well-formed base64url.
 */
public class StreamEncoder implements Encoder {
    private static final String ALPHABET = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789-_";

    @Override
    public int encode(String data, OutputStream out) throws IOException {
        String text = data;
        int end = text.length();
        while (end > 0 && text.charAt(end - 1) == '=') {
            end--;
        }
        if (text.length() - end > 2 || end % 4 == 1) {
            throw new IOException("invalid base64url length");
        }
        int buffer = 0;
        int bits = 0;
        int written = 0;
        for (int i = 0; i < end; i++) {
            int value = ALPHABET.indexOf(text.charAt(i));
            if (value < 0) {
                throw new IOException("invalid base64url character at " + i);
            }
            buffer = (buffer << 6) | value;
            bits += 6;
            if (bits >= 8) {
                bits -= 8;
                out.write((buffer >> bits) & 0xff);
                written++;
            }
        }
        return written;
    }
}
