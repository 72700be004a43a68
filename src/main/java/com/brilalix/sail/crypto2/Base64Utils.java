/*
 * Static helpers that convert between bytes and Base64 text. Encoding writes a single line with no
 * breaks, and decoding uses the default flags.
 */
package com.brilalix.sail.crypto2;

import android.util.Base64;

abstract public class Base64Utils {

    public static String encodeBase64(byte[] bytes) {
        return Base64.encodeToString(bytes, Base64.NO_WRAP);
    }

    public static byte[] decodeBase64(String string) {
        return Base64.decode(string, Base64.DEFAULT);
    }
}
