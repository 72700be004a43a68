/*
 * Static helpers for the mimecraft parts: a stream copy, plus argument checks that each throw
 * IllegalStateException with the caller's message.
 */
package com.brilalix.sail.feature.container.intercept.html.mimecraft;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import njawb.aj;

abstract class MimeUtils {
    MimeUtils() {
    }

    public static void copy(InputStream in, OutputStream out, byte[] buf) throws IOException {
        int count;
        // Writes only the count just read, so a short final read does not emit stale buffer bytes;
        // neither stream is closed.
        while((count = in.read(buf)) != -1) {
            out.write(buf, 0, count);
        }

    }

    public static void checkNotNull(Object obj, String message) {
        if (null == obj) {
            throw new IllegalStateException(message);
        }
    }

    public static void checkText(String text, String message) {
        checkNotNull(text, message);
        String trimmed = text.trim();
        // Trimming first means surrounding whitespace does not change whether the text matches the
        // rejected value.
        if (aj.b(10000).equals(trimmed)) {
            throw new IllegalStateException(message);
        }
    }

    public static void checkZero(int num, String message) {
        if (0 != num) {
            throw new IllegalStateException(message);
        }
    }

    public static void checkIsNull(Object obj, String message) {
        if (null != obj) {
            throw new IllegalStateException(message);
        }
    }
}
