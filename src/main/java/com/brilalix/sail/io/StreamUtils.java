/*
 * Reads an InputStream fully into bytes through a 1024-byte buffer until read returns -1, and
 * readString decodes the result as UTF-8. readString does not throw: a null stream or any read
 * failure gives a decoded default string, and a failure also prints its stack trace.
 */
package com.brilalix.sail.io;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import strings.StringDecoder;

public abstract class StreamUtils {
    public static byte[] readBytes(InputStream inputStream) throws IOException {
        ByteArrayOutputStream byteBuffer = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];

        int len;
        while ((len = inputStream.read(buffer)) != -1) {
            byteBuffer.write(buffer, 0, len);
        }

        return byteBuffer.toByteArray();
    }

    public static String readString(InputStream inputStream) {
        if (inputStream != null) {
            try {
                return new String(readBytes(inputStream), StandardCharsets.UTF_8);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return StringDecoder.decode(6040);
    }
}
