package com.brilalix.sail.codec;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * Turns a downloaded image body into image bytes: a base64 data URL is decoded, anything else
 * is kept as it is.
 */
public class ByteDecoder {
    public byte[] decode(byte[] body) {
        if (body == null) return null;
        String head = new String(body, 0, Math.min(body.length, 16), StandardCharsets.US_ASCII);
        if (head.startsWith("data:")) {
            String text = new String(body, StandardCharsets.US_ASCII);
            return Base64.decode(text.substring(text.indexOf(',') + 1), Base64.DEFAULT);
        }
        return body;
    }
}
