/*
 * Maps a path to a MIME type through Android's MimeTypeMap, using the text after the last decoded
 * separator.
 */
package com.brilalix.sail.util4;

import android.webkit.MimeTypeMap;

import strings.StringDecoder;

public abstract class MimeUtils {
    public static String getFileName(String path) {
        int dotIndex = path.lastIndexOf(StringDecoder.decode(6431));
        // A separator at index 0 is treated the same as no separator (-1), and both give the
        // decoded fallback instead.
        return dotIndex > 0 ? path.substring(dotIndex + 1) : StringDecoder.decode(6432);
    }

    public static String getMimeType(String uri) {
        try {
            String fileName = getFileName(uri);
            // An extension that MimeTypeMap does not know returns null.
            return MimeTypeMap.getSingleton().getMimeTypeFromExtension(fileName);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
