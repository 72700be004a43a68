/*
 * Reads a whole stream as UTF-8 text and closes it in every case.
 */
package com.brilalix.sail.util;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

import guard.StringDecoder;

public abstract class StreamUtils {

    public static String readAll(InputStream inputStream) {
        InputStreamReader isr = null;
        BufferedReader br = null;
        String str = null;

        try {
            try {
                isr = new InputStreamReader(inputStream, StandardCharsets.UTF_8);
                br = new BufferedReader(isr);

                StringBuilder sb = new StringBuilder();
                String line;
                // readLine drops line terminators and the lines are appended without any, so
                // "a\nb" comes back as "ab".
                while ((line = br.readLine()) != null) {
                    sb.append(line);
                }
                str = sb.toString();
            } catch (Exception e) {
                // Read errors are logged at debug level and the method returns null, discarding
                // any text read before the error.
                Logger2.logDebug(StringDecoder.decode(7612), e.getMessage());
            }
        } finally {
            // Closes the reader, then its wrapper, then the caller's stream. Each close swallows
            // its own exception, so all three run.
            closeQuietly(br);
            closeQuietly(isr);
            closeQuietly(inputStream);
        }
        return str;
    }

    private static void closeQuietly(Closeable closeable) {
        try {
            if (closeable != null) {
                closeable.close();
            }
        } catch (Exception ignore) {}
    }

}
