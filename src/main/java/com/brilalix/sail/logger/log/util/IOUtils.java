/*
 * Reads an input stream to its end into a byte array or a UTF-8 string. toString catches any
 * failure and returns a fixed fallback string instead of throwing.
 */
package com.brilalix.sail.logger.log.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import decoder.StringDecoder;

public class IOUtils {
    public static byte[] readFully(InputStream inputStream) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] b = new byte[1024];
        int n;
        // read returns -1 only at the end of the stream, and the stream is left open for the
        // caller to close.
        while ((n = inputStream.read(b)) != -1) {
            bos.write(b, 0, n);
        }
        return bos.toByteArray();
    }

    public static String toString(InputStream inputStream) {
        if (inputStream != null) {
            try {
                return new String(readFully(inputStream), StandardCharsets.UTF_8);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Reached on null input or on any read failure.
        return StringDecoder.decode(15514);
    }
}
