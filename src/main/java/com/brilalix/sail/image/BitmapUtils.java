package com.brilalix.sail.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * Decodes image bytes to a bitmap (null when they are no image).
 */
public class BitmapUtils {
    public static Bitmap decodeBitmap(byte[] data) {
        return BitmapFactory.decodeByteArray(data, 0, data.length);
    }
}
