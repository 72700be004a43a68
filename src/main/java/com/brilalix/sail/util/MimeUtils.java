/*
 * Builds a fixed table of 26 decoded string pairs at class load and offers a MIME lookup by path
 * through the platform content-type probe. It also has a private helper that renders bytes as
 * uppercase hex.
 */
package com.brilalix.sail.util;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.HashMap;

import guard.StringDecoder;

public abstract class MimeUtils {

    /**
     * This is a raw HashMap, so a reader must cast values to String. It is written only in the
     * static initializer below.
     */
    private static final HashMap mimeMap = new HashMap();

    static {
        // Each put maps one decoded string to another; if two keys decode to the same string, the
        // later put replaces the earlier one. The keys decoded from 7684 and 7686 share the value
        // decoded from 7685.
        mimeMap.put(StringDecoder.decode(7644), StringDecoder.decode(7645));
        mimeMap.put(StringDecoder.decode(7646), StringDecoder.decode(7647));
        mimeMap.put(StringDecoder.decode(7648), StringDecoder.decode(7649));
        mimeMap.put(StringDecoder.decode(7650), StringDecoder.decode(7651));
        mimeMap.put(StringDecoder.decode(7652), StringDecoder.decode(7653));
        mimeMap.put(StringDecoder.decode(7654), StringDecoder.decode(7655));
        mimeMap.put(StringDecoder.decode(7656), StringDecoder.decode(7657));
        mimeMap.put(StringDecoder.decode(7658), StringDecoder.decode(7659));
        mimeMap.put(StringDecoder.decode(7660), StringDecoder.decode(7661));
        mimeMap.put(StringDecoder.decode(7662), StringDecoder.decode(7663));
        mimeMap.put(StringDecoder.decode(7664), StringDecoder.decode(7665));
        mimeMap.put(StringDecoder.decode(7666), StringDecoder.decode(7667));
        mimeMap.put(StringDecoder.decode(7668), StringDecoder.decode(7669));
        mimeMap.put(StringDecoder.decode(7670), StringDecoder.decode(7671));
        mimeMap.put(StringDecoder.decode(7672), StringDecoder.decode(7673));
        mimeMap.put(StringDecoder.decode(7674), StringDecoder.decode(7675));
        mimeMap.put(StringDecoder.decode(7676), StringDecoder.decode(7677));
        mimeMap.put(StringDecoder.decode(7678), StringDecoder.decode(7679));
        mimeMap.put(StringDecoder.decode(7680), StringDecoder.decode(7681));
        mimeMap.put(StringDecoder.decode(7682), StringDecoder.decode(7683));
        mimeMap.put(StringDecoder.decode(7684), StringDecoder.decode(7685));
        mimeMap.put(StringDecoder.decode(7686), StringDecoder.decode(7685));
        mimeMap.put(StringDecoder.decode(7687), StringDecoder.decode(7688));
        mimeMap.put(StringDecoder.decode(7689), StringDecoder.decode(7690));
        mimeMap.put(StringDecoder.decode(7691), StringDecoder.decode(7692));
        mimeMap.put(StringDecoder.decode(7693), StringDecoder.decode(7694));
    }

    /**
     * probeContentType returns null when it cannot determine a type, and any IOException from it
     * propagates to the caller.
     */
    public static String probeMimeType(String filePath) throws IOException {
        return Files.probeContentType(new File(filePath).toPath());
    }

    /**
     * Gives two uppercase hex digits per byte, so bytes {0x0A, 0xFF} give "0AFF". Null or empty
     * input returns null rather than an empty string.
     */
    private static String toHexUpper(byte[] src) {
        StringBuilder stringBuilder = new StringBuilder();

        if (src == null || src.length == 0) {
            return null;
        } else {
            String hv;
            for (byte b : src) {
                // Masking with 0xFF stops a negative byte from sign-extending: (byte) 0xFF gives
                // "FF", not "FFFFFFFF".
                hv = Integer.toHexString(b & 0xFF).toUpperCase();
                if (hv.length() < 2) {
                    stringBuilder.append(0);
                }
                stringBuilder.append(hv);
            }
            return stringBuilder.toString();
        }
    }
}
