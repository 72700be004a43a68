package com.brilalix.sail.codec;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * Decodes image bytes; null bytes or bytes that are no image give null.
 */
public class BitmapUtils {
    public static Bitmap fromBytes(byte[] bytes) {
        return bytes == null ? null : BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }
}
